/*
 * Keeps the VAT table to one record per rate in allVatValues. recreateVatWithoutAppType rebuilds
 * those records, repoints references from the old records through the subclass's changeVatFromTo,
 * deletes every other record and clears the old migration preferences. createVatsIfNeeded only
 * adds missing rates. All storage work is left to the abstract methods.
 */
package cz.pelraren.shared.repo.vat

import com.j256.ormlite.dao.Dao
import cz.pelraren.shared.Logger
import cz.pelraren.shared.repo.Preferences
import io.reactivex.rxjava3.core.Completable
import java.math.BigDecimal
import java.sql.SQLException

abstract class VatManager(
    private val preferences: Preferences
) {

    fun recreateVatWithoutAppType(): Completable {
        return Completable.fromCallable {

            // The old records are fetched before the replacement is created, so the new record is
            // never among those repointed and deleted.
            val newVatWrappers = allVatValues.map { oldVatValue ->
                val oldWrappers = getAllWrappersByValue(oldVatValue)
                val newVatWrapper = createWrapper(oldVatValue.toString(), oldVatValue)

                oldWrappers.forEach { oldVatWrapper ->
                    changeVatFromTo(oldVatWrapper.id, newVatWrapper.id)
                    deleteById(oldVatWrapper.id)
                    Logger.log(TAG, "delete old VAT $oldVatWrapper")
                }

                newVatWrapper
            }

            // move VAT "10.0" entries to VAT "10", which must exist
            val newVat12 = getAllWrappersByValue(vat10).firstOrNull()
            newVat12?.let { newVat12Value ->
                getAllWrappersByValue(vat10_0).forEach{ oldVatWrapper ->
                    changeVatFromTo(oldVatWrapper.id, newVat12Value.id)
                    deleteById(oldVatWrapper.id)
                    Logger.log(TAG, "delete old VAT $oldVatWrapper")
                }
            } ?: error("can't find VAT $vat10")

            // Only the records made in this run survive, which drops any rate outside
            // allVatValues.
            deleteAllByExceptIds(newVatWrappers.map { it.id }.toSet())

            preferences.remove("migration_zero_vat")
            preferences.remove("migration_ten_to_twelve_vat")
            preferences.remove("migration_twelve_vat")
            preferences.remove("notification_purchase_module_vat12")
            // The flag is set last, so it is only recorded once every earlier step has succeeded.
            preferences.withoutAppTypeVatAdded = true
            Unit
        }
    }

    @Throws(SQLException::class)
    fun <T, ID> changeVatFromTo(fromVatId: Int, toVatId: Int, dao: Dao<T, ID>, vatColumnName: String, preUpdate: (T) -> Unit) {
        dao.queryBuilder()
            .where().eq(vatColumnName, fromVatId)
            .query()
            .forEach {
                Logger.log(TAG, "- $it, update VAT id from $fromVatId to $toVatId")
                preUpdate(it)
                dao.update(it)
            }
    }

    fun createVatsIfNeeded() {
        allVatValues.forEach { value ->
            if (getAllWrappersByValue(value).isEmpty()) {
                // The name is the rate's plain string, for example "12".
                create(value.toString(), value)
            }
        }
    }

    @Throws(SQLException::class)
    abstract fun deleteById(id: Int): Int
    abstract fun getAllWrappersByValue(value: BigDecimal): List<VatWrapper>
    @Throws(SQLException::class)
    abstract fun changeVatFromTo(fromVatId: Int, toVatId: Int)
    abstract fun create(name: String, value: BigDecimal): Any
    @Throws(SQLException::class)
    abstract fun deleteAllByExceptIds(except: Set<Int>)
    abstract fun getAllSelectable(): List<*>
    @Throws(SQLException::class)
    abstract fun getSelectableByValue(value: BigDecimal): Any?
    abstract fun createWrapper(name: String, value: BigDecimal): VatWrapper

    companion object {
        val TAG: String = VatManager::class.java.simpleName

        val vat0: BigDecimal = 0.toBigDecimal()
        val vat10: BigDecimal = 10.toBigDecimal()
        /**
         * Built from the Double's string, so it has scale 1 ("10.0") and is not equal to vat10
         * under BigDecimal.equals.
         */
        val vat10_0: BigDecimal = 10.0.toBigDecimal()
        val vat12: BigDecimal = 12.toBigDecimal()
        val vat15: BigDecimal = 15.toBigDecimal()
        val vat21: BigDecimal = 21.toBigDecimal()

        val allVatValues = arrayListOf(vat0, vat10, vat12, vat15, vat21)
        val selectableVatValues = arrayListOf(vat0, vat12, vat21)
    }
}
