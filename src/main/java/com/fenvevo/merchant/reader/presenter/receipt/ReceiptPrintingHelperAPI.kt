/*
 * Declares the receipt screen's printing operations: automatic, manual and solo-printer printing,
 * caching receipt images, sharing a PDF, progress and UI toggles, and boolean checks of printing
 * availability.
 */
package com.fenvevo.merchant.reader.presenter.receipt

import android.app.Activity
import android.content.Context

interface ReceiptPrintingHelperAPI {
    fun abortPrinting(context: Context)
    fun autoPrintReceipt(activity: Activity)
    fun cacheReceipt(activity: Activity)
    fun cacheReceiptForTxFailed(activity: Activity, txCode: String)
    fun isAutoPrintingEnabled(context: Context): Boolean
    fun isReceiptPrintingEnabled(context: Context): Boolean
    fun isSoloPrinterConnected(context: Context): Boolean
    fun printReceipt(activity: Activity)
    fun printWithSoloPrinter(activity: Activity, transactionId: String)
    /**
     * ReceiptPrintingHelper stores this flag and mirrors it to ReceiptUI; its abortPrinting skips
     * clearing the cache while the flag is true.
     */
    fun setPrintingInProgress(isPrintingInProgress: Boolean)
    fun setupPrinting(activity: Activity)
    fun shareReceipt(context: Context)
    fun showReceiptUiForSoloPrinter()
    fun trackManualPrintingEvent()
}
