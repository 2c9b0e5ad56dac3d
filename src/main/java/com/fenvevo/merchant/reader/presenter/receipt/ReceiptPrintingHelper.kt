/*
 * Routes a receipt screen's printing, caching and PDF-sharing actions to a printer helper wrapper.
 * Most actions pick a transaction-history or transaction-success variant from
 * isHistoryReceiptMode. Every wrapper call is guarded against IllegalAccessException,
 * InvocationTargetException and NoSuchMethodException. Boolean queries then fall back to false,
 * while actions clear the UI's in-progress indicator and report the exception message to the
 * observability adapter. An in-progress flag is mirrored to the optional UI, and a downloaded
 * receipt PDF is kept so later shares reuse it.
 */
package com.fenvevo.merchant.reader.presenter.receipt

import android.app.Activity
import android.content.Context
import com.fenvevo.analyticskit.Analytics
import com.fenvevo.android.logging.Log
import com.fenvevo.base.analytics.util.trackEvent
import com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi
import com.fenvevo.merchant.reader.presenter.ReceiptPrinterHelperWrapper
import com.fenvevo.merchant.reader.print.ReceiptDownloaderListener
import com.fenvevo.merchant.reader.print.analytics.ManualPrintAnalyticsEvent
import java.io.File
import java.lang.reflect.InvocationTargetException

/**
 * A null receiptUI turns every UI update into a no-op. A null transactionReceiptUrls becomes an
 * empty map when passed on, and outside history mode it makes isReceiptPrintingEnabled return
 * false.
 */
class ReceiptPrintingHelper(
    private val receiptUI: ReceiptUI?,
    private val observabilityAdapter: ReaderObservabilityAdapterApi,
    private val analytics: Analytics,
    private val receiptPrinterHelperWrapper: ReceiptPrinterHelperWrapper,
    private val isHistoryReceiptMode: Boolean,
    private val transactionReceiptUrls: Map<String?, String?>?,
    private val transactionCode: String?,
    private val saleId: String?,
) : ReceiptPrintingHelperAPI {

    /**
     * Assigned only when a PDF download completes; once set, shareReceipt shows it again without
     * downloading.
     */
    private var receiptFile: File? = null
    /**
     * Written only by setPrintingInProgress; abortPrinting reads it to decide whether to clear the
     * cache.
     */
    private var isPrintingInProgress = false

    /**
     * Shared failure path for guarded wrapper calls: hides the UI progress indicator, then logs
     * the message, so an exception with a null message reaches only the debug log.
     */
    private fun abortPrintingAndSendReportForPrinterHelperReflectionIssue(
        e: Exception,
    ) {
        Log.d("abortPrintingAndSendReportForPrinterHelperReflectionIssue() called with: e = [$e]")
        receiptUI?.setPrintingInProgress(false)
        e.message?.let { observabilityAdapter.logException(it) }
    }

    /**
     * Clears the wrapper's cache only when no print is marked in progress. It repeats the
     * three-exception catch inline, so unlike withCatchReflectionExceptions it prints no stack
     * trace.
     */
    override fun abortPrinting(context: Context) {
        if (!isPrintingInProgress) {
            try {
                receiptPrinterHelperWrapper.clearCache(context)
            } catch (e: IllegalAccessException) {
                abortPrintingAndSendReportForPrinterHelperReflectionIssue(e)
            } catch (e: InvocationTargetException) {
                abortPrintingAndSendReportForPrinterHelperReflectionIssue(e)
            } catch (e: NoSuchMethodException) {
                abortPrintingAndSendReportForPrinterHelperReflectionIssue(e)
            }
        }
    }

    /**
     * If the auto-print check fails through a reflection exception, it yields false, so the
     * receipt is cached instead of printed.
     */
    override fun autoPrintReceipt(activity: Activity) = withCatchReflectionExceptions(
        onFailure = {
            abortPrintingAndSendReportForPrinterHelperReflectionIssue(
                it,
            )
        },
    ) {
        Log.d("autoPrintReceipt() called with: activity = [$activity]")
        if (isAutoPrintingEnabled(activity.baseContext)) {
            // Marked before the print call, so the UI shows progress during it; a reflection
            // failure then resets only the UI through the failure handler.
            setPrintingInProgress(true)

            receiptPrinterHelperWrapper.printReceiptForTxSuccess(
                activity,
                transactionReceiptUrls ?: emptyMap(),
            )
        } else {
            cacheReceipt(activity)
        }
    }

    override fun cacheReceipt(activity: Activity) = withCatchReflectionExceptions(
        onFailure = {
            abortPrintingAndSendReportForPrinterHelperReflectionIssue(
                it,
            )
        },
    ) {
        // History receipts are looked up by transaction code, with null sent as an empty string,
        // and by saleId. Success receipts use the URL map.
        if (isHistoryReceiptMode) {

            receiptPrinterHelperWrapper.cacheReceiptImageForTxHistory(
                activity,
                transactionCode ?: "",
                saleId,
            )
        } else {
            receiptPrinterHelperWrapper.cacheReceiptImageForTxSuccess(
                activity,
                transactionReceiptUrls ?: emptyMap(),
            )
        }
    }

    /**
     * Independent of history mode: always caches the failed-transaction image for the given
     * txCode.
     */
    override fun cacheReceiptForTxFailed(activity: Activity, txCode: String) =
        withCatchReflectionExceptions(
            onFailure = { abortPrintingAndSendReportForPrinterHelperReflectionIssue(it) },
        ) {
            receiptPrinterHelperWrapper.cacheReceiptImageForTxFailed(
                activity,
                txCode,
            )
        }

    override fun isAutoPrintingEnabled(context: Context): Boolean {
        return withCatchReflectionExceptions(
            onFailure = { false },
        ) {
            receiptPrinterHelperWrapper.isAutoPrintingEnabled(context)
        }
    }

    override fun isReceiptPrintingEnabled(context: Context): Boolean {
        return withCatchReflectionExceptions(
            onFailure = { false },
        ) {
            // Short-circuits in order. For example, outside history mode with null URLs it returns
            // false without asking the wrapper; otherwise both the feature and configuration
            // checks must be true.
            if ((isHistoryReceiptMode || transactionReceiptUrls != null) &&
                receiptPrinterHelperWrapper.isPrintingFeatureEnabled(context) &&
                receiptPrinterHelperWrapper.isReceiptPrintingConfigured(context)

            ) {
                return@withCatchReflectionExceptions true
            }
            false
        }
    }

    override fun isSoloPrinterConnected(context: Context): Boolean {
        return withCatchReflectionExceptions(
            onFailure = { false },
        ) {
            receiptPrinterHelperWrapper.isSoloPrinterConnected(context)
        }
    }

    /**
     * The progress flag and analytics event are set before the guarded call, so a manual print
     * attempt is tracked even when the wrapper call then fails.
     */
    override fun printReceipt(activity: Activity) {
        Log.d("printReceipt() called with: activity = [$activity]")
        setPrintingInProgress(true)
        trackManualPrintingEvent()
        withCatchReflectionExceptions(
            onFailure = { abortPrintingAndSendReportForPrinterHelperReflectionIssue(it) },
        ) {
            if (isHistoryReceiptMode) {
                receiptPrinterHelperWrapper.printReceiptForTxHistory(
                    activity,
                    transactionCode ?: "",
                    saleId,
                )
            } else {
                receiptPrinterHelperWrapper.printReceiptForTxSuccess(
                    activity,
                    transactionReceiptUrls ?: emptyMap(),
                )
            }
        }
    }

    /**
     * Unlike printReceipt, this does not branch on history mode and tracks no analytics event.
     */
    override fun printWithSoloPrinter(activity: Activity, transactionId: String) {
        Log.d("printWithSoloPrinter() called with: transactionId = [$transactionId]")
        setPrintingInProgress(true)
        withCatchReflectionExceptions(
            onFailure = {
                abortPrintingAndSendReportForPrinterHelperReflectionIssue(
                    it,
                )
            },
        ) {
            receiptPrinterHelperWrapper.printWithSoloPrinter(activity, transactionId)
        }
    }

    /**
     * Keeps the field and the UI indicator in step; callers outside this class use it to end a
     * print.
     */
    override fun setPrintingInProgress(isPrintingInProgress: Boolean) {
        Log.d("setPrintingInProgress() called with: isPrintingInProgress = [ $isPrintingInProgress ]")
        this.isPrintingInProgress = isPrintingInProgress
        receiptUI?.setPrintingInProgress(isPrintingInProgress)
    }

    /**
     * Shows or hides the printing controls according to isReceiptPrintingEnabled, which treats
     * reflection failures as disabled.
     */
    override fun setupPrinting(activity: Activity) {
        Log.d("setupPrinting() called with: activity = [$activity]")
        if (isReceiptPrintingEnabled(activity)) {
            receiptUI?.setPrintingUI(true)
        } else {
            receiptUI?.setPrintingUI(false)
        }
    }

    override fun shareReceipt(context: Context) {
        // The first share downloads the PDF behind a progress dialog. On success the file is kept
        // and shared; on error the dialog closes, an error is shown, and receiptFile stays null,
        // so the next share retries.
        if (receiptFile == null) {
            receiptUI?.setProgressDialog(true)
            val receiptDownloadListener: ReceiptDownloaderListener =
                object : ReceiptDownloaderListener {
                    override fun onComplete(receipt: File) {
                        receiptFile = receipt
                        receiptUI?.setProgressDialog(false)
                        receiptUI?.displayShareSheet(receipt)
                    }

                    override fun onError(ex: Exception) {
                        receiptUI?.setProgressDialog(false)
                        receiptUI?.showReceiptPDFDownloadError()
                        Log.e("Error while downloading the receipt: $ex")
                    }
                }
            withCatchReflectionExceptions(
                onFailure = {
                    abortPrintingAndSendReportForPrinterHelperReflectionIssue(
                        it,
                    )
                },
            ) {
                if (isHistoryReceiptMode) {
                    receiptPrinterHelperWrapper.downloadReceiptAsPdfForTxHistory(
                        context,
                        transactionCode ?: "",
                        saleId,
                        receiptDownloadListener,
                    )
                } else {
                    // The success variant receives both the transaction code and the URL map.
                    receiptPrinterHelperWrapper.downloadReceiptAsPdfForTxSuccess(
                        context,
                        transactionCode ?: "",
                        transactionReceiptUrls ?: emptyMap(),
                        receiptDownloadListener,
                    )
                }
            }
        } else {
            // Reached only when receiptFile was non-null at the check above.
            receiptUI?.displayShareSheet(receiptFile = receiptFile!!)
        }
    }

    /**
     * Enables the printing controls without the feature or configuration checks that setupPrinting
     * makes.
     */
    override fun showReceiptUiForSoloPrinter() {
        receiptUI?.setPrintingUI(true)
    }

    override fun trackManualPrintingEvent() {
        analytics.trackEvent(ManualPrintAnalyticsEvent)
    }

    /**
     * Returns the block's value, or onFailure's value for the three caught exception types after
     * printing the stack trace. Boolean queries pass { false }, and actions pass the abort
     * handler. Other exceptions propagate.
     */
    private inline fun <T> withCatchReflectionExceptions(
        onFailure: (exception: Exception) -> T,
        block: () -> T,
    ): T {
        return try {
            block()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
            onFailure(e)
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
            onFailure(e)
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
            onFailure(e)
        }
    }
}
