/*
 * Gives callers a fixed Kotlin entry point to an optional receipt printing helper that is reached
 * only through reflection. The helper class is looked up once, lazily, and each public method
 * finds a static method on it by name and exact parameter types, then invokes it with a null
 * receiver. When the class cannot be loaded, the methods that return nothing do nothing, and
 * isSoloPrinterConnected and isPrintingFeatureEnabled return false. The wrapper keeps no state
 * apart from the cached class reference.
 */
package com.fenvevo.merchant.reader.presenter

import android.app.Activity
import android.content.Context
import com.fenvevo.merchant.reader.print.ReceiptDownloaderListener

object ReceiptPrinterHelperWrapper {

    // Resolved reflectively; null when the receipt printing helper is not available.
    private val receiptPrinterHelperClass: Class<*>? by lazy { loadReceiptPrinterHelperClass() }

    /**
     * Kotlin's default lazy delegate is synchronized, so this lookup runs once and its result,
     * including a null, is cached. Only ClassNotFoundException is caught, so any other failure
     * while loading the class escapes from the first access to the field.
     */
    private fun loadReceiptPrinterHelperClass(): Class<*>? {
        return try {
            Class.forName("com.fenvevo.merchant.reader.print.ReceiptPrinterHelper")
        } catch (e: ClassNotFoundException) {
            null
        }
    }

    /**
     * getDeclaredMethod matches exact parameter types, so the helper must declare this method with
     * Activity and java.util.Map parameters. invoke with a null receiver works only because the
     * target is static. Renaming the method or changing its signature in the helper makes the
     * lookup fail at runtime.
     */
    fun printReceiptForTxSuccess(activity: Activity, receiptUrls: Map<String, String>) {
        receiptPrinterHelperClass?.let { receiptPrinterHelper ->
            receiptPrinterHelper
                .getDeclaredMethod(
                    "printReceiptForTxSuccess",
                    Activity::class.java,
                    Map::class.java
                )
                .invoke(null, activity, receiptUrls)
        }
    }

    fun cacheReceiptImageForTxSuccess(activity: Activity, receiptUrls: Map<String, String>) {
        receiptPrinterHelperClass?.let { receiptPrinterHelper ->
            receiptPrinterHelper
                .getDeclaredMethod(
                    "cacheReceiptImageForTxSuccess",
                    Activity::class.java,
                    Map::class.java
                )
                .invoke(null, activity, receiptUrls)
        }
    }

    /**
     * The && short-circuits, so isPrinterSelected is called only after isPrintingEnabled has
     * returned true.
     */
    fun isReceiptPrintingConfigured(context: Context): Boolean {
        return isPrintingEnabled(context) && isPrinterSelected(context)
    }

    private fun isPrintingEnabled(context: Context): Boolean {
        return receiptPrinterHelperClass?.let { receiptPrinterHelper ->
            receiptPrinterHelper
                .getDeclaredMethod("isPrintingEnabled", Context::class.java)
                .invoke(null, context)
        } as Boolean
    }

    private fun isPrinterSelected(context: Context): Boolean {
        return receiptPrinterHelperClass?.let { receiptPrinterHelper ->
            receiptPrinterHelper
                .getDeclaredMethod("isPrinterSelected", Context::class.java)
                .invoke(null, context)
        } as Boolean
    }

    /**
     * The nullable cast and the elvis give false in two cases: when the helper class was not
     * found, and when the helper returns null.
     */
    fun isSoloPrinterConnected(context: Context): Boolean {
        return receiptPrinterHelperClass?.let { receiptPrinterHelper ->
            receiptPrinterHelper
                .getDeclaredMethod("isSoloPrinterConnected", Context::class.java)
                .invoke(null, context)
        } as Boolean? ?: false
    }

    fun isAutoPrintingEnabled(context: Context): Boolean {
        return receiptPrinterHelperClass?.let { receiptPrinterHelper ->
            receiptPrinterHelper
                .getDeclaredMethod("isAutoPrintingEnabled", Context::class.java)
                .invoke(null, context)
        } as Boolean
    }

    /**
     * The safe cast also turns a non-Boolean result into false. For example, a missing class gives
     * null, the cast gives null, and the method returns false.
     */
    fun isPrintingFeatureEnabled(context: Context): Boolean {
        return receiptPrinterHelperClass?.let { receiptPrinterHelper ->
            receiptPrinterHelper
                .getDeclaredMethod("isPrintingFeatureEnabled", Context::class.java)
                .invoke(null, context)
        } as? Boolean ?: false
    }

    fun printWithSoloPrinter(activity: Activity, transactionId: String) {
        receiptPrinterHelperClass?.let { receiptPrinterHelper ->
            receiptPrinterHelper
                .getDeclaredMethod("printWithSoloPrinter", Activity::class.java, String::class.java)
                .invoke(null, activity, transactionId)
        }
    }

    /**
     * A Kotlin String? still maps to String.class, so the lookup matches the helper's String
     * parameter. A null salesId is passed through unchanged.
     */
    fun printReceiptForTxHistory(activity: Activity, transactionCode: String, salesId: String?) {
        receiptPrinterHelperClass?.let { receiptPrinterHelper ->
            receiptPrinterHelper
                .getDeclaredMethod("printReceiptForTxHistory", Activity::class.java, String::class.java, String::class.java)
                .invoke(null, activity, transactionCode, salesId)
        }
    }

    fun cacheReceiptImageForTxFailed(activity: Activity, txCode: String) {
        receiptPrinterHelperClass?.let { receiptPrinterHelper ->
            receiptPrinterHelper
                .getDeclaredMethod("cacheReceiptImageForTxFailed", Activity::class.java, String::class.java)
                .invoke(null, activity, txCode)
        }
    }

    fun cacheReceiptImageForTxHistory(activity: Activity, transactionCode: String, salesId: String?) {
        receiptPrinterHelperClass?.let { receiptPrinterHelper ->
            receiptPrinterHelper
                .getDeclaredMethod("cacheReceiptImageForTxHistory", Activity::class.java, String::class.java, String::class.java)
                .invoke(null, activity, transactionCode, salesId)
        }
    }

    /**
     * The listener is passed to the helper as it is. This wrapper never calls the listener itself,
     * so when the helper class is absent the listener is never notified.
     */
    fun downloadReceiptAsPdfForTxHistory(
        context: Context,
        transactionCode: String,
        salesId: String?,
        listener: ReceiptDownloaderListener
    ) {
        receiptPrinterHelperClass?.let { receiptPrinterHelper ->
            receiptPrinterHelper
                .getDeclaredMethod("downloadReceiptAsPdfForTxHistory", Context::class.java, String::class.java, String::class.java, ReceiptDownloaderListener::class.java)
                .invoke(null, context, transactionCode, salesId, listener)
        }
    }

    fun downloadReceiptAsPdfForTxSuccess(
        context: Context,
        transactionCode: String,
        receiptUrls: Map<String, String>,
        listener: ReceiptDownloaderListener
    ) {
        receiptPrinterHelperClass?.let { receiptPrinterHelper ->
            receiptPrinterHelper
                .getDeclaredMethod("downloadReceiptAsPdfForTxSuccess", Context::class.java, String::class.java, Map::class.java, ReceiptDownloaderListener::class.java)
                .invoke(null, context, transactionCode, receiptUrls, listener)
        }
    }

    /**
     * When the helper class is absent, this call does nothing.
     */
    fun clearCache(context: Context) {
        receiptPrinterHelperClass?.let { receiptPrinterHelper ->
            receiptPrinterHelper
                .getDeclaredMethod("clearCache", Context::class.java)
                .invoke(null, context)
        }
    }
}
