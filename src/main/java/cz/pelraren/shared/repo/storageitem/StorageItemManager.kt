/*
 * Finds the PLU number for a new storage item: the lowest gap among the existing numeric PLUs, or
 * else one past the top. The search runs on an IO thread and the result is delivered on the
 * Android main thread.
 */
package cz.pelraren.shared.repo.storageitem

import cz.pelraren.shared.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

abstract class StorageItemManager {

    fun nextFreePluNumber(): Single<Int> {
        return Single.fromCallable{ generateNextFreePluNumber() }
            .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
    }

    private fun generateNextFreePluNumber(): Int {
        val pluSet = getAllWrappers().map { it.plu.toInt() }.toSet()
        // The bound is max(highest PLU, count). For example, {1, 2, 4} gives 4 and the loop finds
        // 3 missing; {1, 2, 3} gives 3 and returns 4; no items gives 0 and returns 1.
        val max = pluSet.maxOrNull()?.let{ kotlin.math.max(pluSet.size, it) } ?: pluSet.size
        (1 until max).forEach {
            if (!pluSet.contains(it)) {
                Logger.log("The PLU series is NOT complete, next should be $max, missing one is $it")

                // Reuse the first gap in the PLU series
                return it
            }
        }

        Logger.log("The PLU series is complete, generate next ${max + 1}")
        return max + 1
    }

    abstract fun getAllWrappers(): List<StorageItemWrapper>

    companion object{
        val TAG: String = StorageItemManager::class.java.simpleName
    }
}
