/*
 * Singleton StorageItemManager that lists every stored item from AppStorage as a
 * StorageItemWrapper carrying only its id and plu. No filter is applied, so an empty store gives
 * an empty list.
 */
package cz.pelraren.pexeso.core.repo

import cz.pelraren.pexeso.core.database.AppStorage
import cz.pelraren.shared.repo.storageitem.StorageItemManager
import cz.pelraren.shared.repo.storageitem.StorageItemWrapper

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class StorageItemManagerWrapper @Inject constructor() : StorageItemManager()
{
    companion object
    {
        val TAG = StorageItemManagerWrapper::class.java.simpleName
    }
    override fun getAllWrappers(): List<StorageItemWrapper>
    {
        val storageItems = AppStorage.StorageItemsHandler.getAll()
        return storageItems.map {
            StorageItemWrapper(
                it.id,
                it.plu
            )
        }
    }
}
