/*
 * Defines the callbacks a receipt screen offers its presenter: the share sheet, error messages,
 * email and phone fields, send-button state, and progress and printing indicators.
 * ReceiptPrintingHelper calls the share, PDF-error, progress-dialog and both printing methods.
 */
package com.fenvevo.merchant.reader.presenter.receipt

import com.fenvevo.merchant.reader.print.event.ReceiptPrintingFailedEvent
import java.io.File

interface ReceiptUI {

    fun displayShareSheet(receiptFile: File)

    fun showReceiptImageDownloadError()

    fun showReceiptPDFDownloadError()

    fun showPhoneNumberConfirmationDialog(
        phoneNumber: String,
        countryCode: String,
        countryName: String,
    )

    fun showReceiptPrintingError(event: ReceiptPrintingFailedEvent)

    fun showRequestError()

    fun setEmail(email: String)

    fun setPhoneNumber(phoneNumber: String)

    fun setSendButtonState(isEnabled: Boolean)

    fun setProgressDialog(isInProgress: Boolean)

    /**
     * Set by setupPrinting from the printing-enabled check, and forced true by
     * showReceiptUiForSoloPrinter; setPrintingInProgress tracks a single running print.
     */
    fun setPrintingUI(isPrintingEnabled: Boolean)
    fun setPrintingInProgress(isInProgress: Boolean)

    fun finishAfterSuccess()
}
