/*
 * Moves stored records off the 10% and 15% VAT rates onto the 12% rate, then records in
 * preferences that the move has run. The public entry method resolves the three rate rows once and
 * calls changeVatFromTo for each source rate and each of the GASTRO, SHOP and PERSONAL app types.
 * changeVatFromTo runs seven passes over price list items, storage items, calculator bill items,
 * calculator macros, receipt items and receipts. Each pass rewrites the matching VAT id field and
 * saves that row on its own, so a failure on one row does not stop the others.
 */
package cz.pelraren.pexeso.core.repo

import cz.pelraren.pexeso.core.App
import cz.pelraren.pexeso.core.database.AppStorage
import cz.pelraren.pexeso.core.database.AppStorage.CalculatorBillItemsHandler
import cz.pelraren.pexeso.core.database.AppStorage.CalculatorMacroHandler
import cz.pelraren.pexeso.core.database.AppStorage.PriceListItemHandler
import cz.pelraren.pexeso.core.database.AppStorage.ReceiptHandler
import cz.pelraren.pexeso.core.database.AppStorage.ReceiptItemHandler
import cz.pelraren.pexeso.core.database.AppStorage.StorageItemsHandler
import cz.pelraren.pexeso.core.database.AppStorage.VATHandler
import cz.pelraren.pexeso.core.database.entity.vat.VAT
import cz.pelraren.shared.AppType
import cz.pelraren.shared.AppType.GASTRO
import cz.pelraren.shared.AppType.PERSONAL
import cz.pelraren.shared.AppType.SHOP
import java.math.BigDecimal
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MigrationManager @Inject constructor(val preferences: Preferences) {

    /**
     * Returns false only when no 12% rate exists, and then the preference flag stays unset. A
     * missing 10% or 15% rate is only logged, and the method still returns true.
     */
    fun migrateTenAndFifteenVatToTwelveVat(): Boolean {
        val twelveVAT = VATHandler.getByVat(BigDecimal("12"))
        if (twelveVAT == null) {
            App.logE(TAG, "VAT 12 doesn't exist, can't migrate from 10")
            return false
        }

        val tenVAT = VATHandler.getByVat(BigDecimal("10"))
        if (tenVAT == null) {
            App.logE(TAG, "VAT 10 doesn't exist, can't migrate to 12")
        } else {
            // Runs once per app type, because most passes in changeVatFromTo load rows by app
            // type.
            for (appType in arrayOf(GASTRO, SHOP, PERSONAL)) {
                changeVatFromTo(appType, tenVAT, twelveVAT)
            }
        }

        val fifteenVAT = VATHandler.getByVat(BigDecimal("15"))
        if (fifteenVAT == null) {
            App.logE(TAG, "VAT 15 doesn't exist, can't migrate to 12")
        } else {
            for (appType in arrayOf(GASTRO, SHOP, PERSONAL)) {
                changeVatFromTo(appType, fifteenVAT, twelveVAT)
            }
        }

        // Reached even when neither the 10% nor the 15% rate was found, so the flag means
        // "attempted", not "rows changed".
        preferences.migrateTenToTwelveVat = true
        return true
    }

    /**
     * For example, if the 10% rate has id 3 and the 12% rate has id 5, every matching field
     * holding 3 is set to 5. A null list from a handler skips that pass through the safe calls. A
     * SQLException on one row is logged and the loop goes on to the next row.
     */
    fun changeVatFromTo(appType: AppType, fromVat: VAT, toVat: VAT) {
        PriceListItemHandler.getAll(appType)?.stream()?.filter { it.vatID == fromVat.id }?.forEach { priceListItem ->
            run {
                try {
                    App.log(TAG, "- priceListItem $priceListItem, update VAT id from ${priceListItem.vatID} to ${toVat.id}")
                    priceListItem.vatID = toVat.id
                    AppStorage.get().priceListItemDao.update(priceListItem)
                } catch (e: SQLException) {
                    App.logE(e)
                }
            }
        }

        // Reloads the price list items and checks the output VAT id separately from the input one.
        // An item whose two ids both equal fromVat is therefore saved twice, once for each field.
        PriceListItemHandler.getAll(appType)?.stream()?.filter { it.vatOutID == fromVat.id }?.forEach { priceListItem ->
            run {
                try {
                    App.log(TAG, "- priceListItem $priceListItem, update VAT out id from ${priceListItem.vatOutID} to ${toVat.id}")
                    priceListItem.vatOutID = toVat.id
                    AppStorage.get().priceListItemDao.update(priceListItem)
                } catch (e: SQLException) {
                    App.logE(e)
                }
            }
        }

        StorageItemsHandler.getAll(appType)?.stream()?.filter { it.idVat == fromVat.id }?.forEach { storageItem ->
            run {
                try {
                    App.log(TAG, "- storageItem $storageItem, update VAT id from ${storageItem.idVat} to ${toVat.id}")
                    storageItem.idVat = toVat.id
                    AppStorage.get().storageItemDao.update(storageItem)
                } catch (e: SQLException) {
                    App.logE(e)
                }
            }
        }

        // Unlike the other passes, these rows are selected by VAT id, not by appType. The filter
        // then checks the same id again.
        CalculatorBillItemsHandler.getByIdVat(fromVat.id)?.stream()?.filter { it.idVat == fromVat.id }?.forEach { calculatorBillItem ->
            run {
                try {
                    App.log(TAG, "- calculatorBillItem $calculatorBillItem, update VAT id from ${calculatorBillItem.idVat} to ${toVat.id}")
                    calculatorBillItem.idVat = toVat.id
                    AppStorage.get().calBillItemsDao.update(calculatorBillItem)
                } catch (e: SQLException) {
                    App.logE(e)
                }
            }
        }

        CalculatorMacroHandler.getAll(appType)?.stream()?.filter { it.idVat == fromVat.id }?.forEach { calculatorMacro ->
            run {
                try {
                    App.log(TAG, "- calculatorMacro $calculatorMacro, update VAT id from ${calculatorMacro.idVat} to ${toVat.id}")
                    calculatorMacro.idVat = toVat.id
                    AppStorage.get().calcularotMacro.update(calculatorMacro)
                } catch (e: SQLException) {
                    App.logE(e)
                }
            }
        }

        ReceiptItemHandler.getAll(appType)?.stream()?.filter { it.idVat == fromVat.id }?.forEach { receiptItem ->
            run {
                try {
                    App.log(TAG, "- recepitItem $receiptItem, update VAT id from ${receiptItem.idVat} to ${toVat.id}")
                    receiptItem.idVat = toVat.id
                    AppStorage.get().receiptItemDao.update(receiptItem)
                } catch (e: SQLException) {
                    App.logE(e)
                }
            }
        }

        // Receipts keep their VAT id in the field spelled idVAt, unlike the idVat used by the
        // other entities.
        ReceiptHandler.getAll(appType)?.stream()?.filter { it.idVAt == fromVat.id }?.forEach { receipt ->
            run {
                try {
                    App.log(TAG, "- recepit $receipt, update VAT id from ${receipt.idVAt} to ${toVat.id}")
                    receipt.idVAt = toVat.id
                    AppStorage.get().receiptDao.update(receipt)
                } catch (e: SQLException) {
                    App.logE(e)
                }
            }
        }
    }

    companion object {
        /**
         * Tag passed to every App.log and App.logE call in this class.
         */
        val TAG: String = MigrationManager::class.java.simpleName
    }
}
