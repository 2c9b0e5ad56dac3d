/*
 * Singleton VatManager that reads and writes VAT rows through AppStorage's vatDao, calling
 * AppStorage.get() afresh each time. Selection lookups require deleted to be false and the rate to
 * be in VatManager.selectableVatValues, while getAllWrappersByValue matches on the rate alone.
 * changeVatFromTo moves VAT references from one id to another across price list, storage, bill,
 * macro, receipt and receipt item tables.
 */
package cz.pelraren.pexeso.core.repo

import cz.pelraren.pexeso.core.database.AppStorage
import cz.pelraren.pexeso.core.database.entity.vat.VAT
import cz.pelraren.shared.repo.Preferences
import cz.pelraren.shared.repo.vat.VatManager
import cz.pelraren.shared.repo.vat.VatWrapper

import java.math.BigDecimal

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class VatManagerWrapper @Inject constructor(
    preferences: Preferences
) : VatManager(preferences)
{
    companion object
    {
        val TAG = VatManagerWrapper::class.java.simpleName
    }

    override fun getAllWrappersByValue(value: BigDecimal): List<VatWrapper>
    {
        // This matches on mVat only, so rows flagged deleted are returned too.
        val vats = AppStorage
            .get()
            .vatDao
            .queryForEq("mVat", value)
        return vats.map { VatWrapper(it.id, it.name, it.vat) }
    }

    override fun getAllSelectable(): List<VAT>
    {
        return AppStorage
            .get()
            .vatDao
            .queryBuilder()
            .where()
            .eq("deleted", false)
            .and()
            .`in`("mVat", VatManager.selectableVatValues)
            .query()
    }

    override fun getSelectableByValue(value: BigDecimal): VAT?
    {
        // A value outside selectableVatValues always yields null, and if several rows match, the
        // first row the query returns wins.
        return AppStorage
            .get()
            .vatDao
            .queryBuilder()
            .where()
            .eq("deleted", false)
            .and()
            .`in`("mVat", VatManager.selectableVatValues)
            .and()
            .eq("mVat", value)
            .query()
            .firstOrNull()
    }

    override fun create(name: String, value: BigDecimal): VAT
    {
        val vatDao = AppStorage
            .get()
            .vatDao
        val item = VAT()
        item.name = name
        item.vat = value
        // Exactly one row must be inserted
        vatDao.create(item)
            .takeIf { it != 1 }
            ?.let { throw IllegalStateException("Can't create VAT $item, updated rows = $it.") }
        return item
    }

    override fun createWrapper(name: String, value: BigDecimal): VatWrapper
    {
        // A failed insert throws here, before any wrapper is built.
        val vat = create(name, value)
        return VatWrapper(vat.id, vat.name, vat.vat)
    }

    override fun deleteById(id: Int): Int
    {
        return AppStorage
            .get()
            .vatDao
            .deleteById(id)
    }

    override fun deleteAllByExceptIds(except: Set<Int>)
    {
        val vatDao = AppStorage
            .get()
            .vatDao
        val allVatItems = vatDao
            .queryForAll()
            .map { it.id }
        // Subtracting a set removes every id it contains: ids [1, 2, 3] with except {2} delete 1
        // and 3.
        vatDao.deleteIds(allVatItems - except)
    }

    override fun changeVatFromTo(fromVatId: Int, toVatId: Int)
    {
        val appStorage = AppStorage
            .get()

        // Each call gives the overload a DAO, the column holding the VAT id and a setter for the
        // matching field. Price list items go through twice because they keep separate mVatID and
        // mVatOutID columns.
        changeVatFromTo(fromVatId, toVatId, appStorage.priceListItemDao, "mVatID")
        {
            it.vatID = toVatId
        }

        changeVatFromTo(fromVatId, toVatId, appStorage.priceListItemDao, "mVatOutID")
        {
            it.vatOutID = toVatId
        }

        changeVatFromTo(fromVatId, toVatId, appStorage.storageItemDao, "idVat")
        {
            it.idVat = toVatId
        }

        changeVatFromTo(fromVatId, toVatId, appStorage.calBillItemsDao, "idVat")
        {
            it.idVat = toVatId
        }

        changeVatFromTo(fromVatId, toVatId, appStorage.calcularotMacro, "idVat")
        {
            it.idVat = toVatId
        }

        changeVatFromTo(fromVatId, toVatId, appStorage.receiptItemDao, "idVat")
        {
            it.idVat = toVatId
        }

        changeVatFromTo(fromVatId, toVatId, appStorage.receiptDao, "idVat")
        {
            it.idVAt = toVatId
        }
    }
}
