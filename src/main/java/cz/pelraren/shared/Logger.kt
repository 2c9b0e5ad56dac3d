/*
 * Sends log messages to Timber and, only when DEBUG is true, also straight to android.util.Log,
 * using the caller's tag or APP_TAG. The tagged overloads set a Timber tag just before each call.
 * The overloads taking only a message, an Any or an Exception under log never touch Timber. Since
 * DEBUG is false, the Log branches are skipped and only the Timber calls produce output.
 */
package cz.pelraren.shared

import android.util.Log

import timber.log.Timber

object Logger {
    const val APP_TAG = "Pexeso"

    val DEBUG = false

    @JvmStatic
    fun log(tag: String?, msg: String?) {
        // Timber.tag applies only to the next logging call, so it must come right before Timber.d;
        // a null tag leaves Timber's default tag in place.
        if (tag != null) {
            Timber.tag(tag)
        }
        Timber.d(msg)
        if (msg != null && DEBUG) {
            Log.d(tag, msg)
        }
    }

    @JvmStatic
    fun logW(tag: String?, msg: String?) {
        if (tag != null) {
            Timber.tag(tag)
        }
        Timber.w(msg)
        if (msg != null && DEBUG) {
            Log.w(tag, msg)
        }
    }

    @JvmStatic
    fun logE(tag: String?, msg: String?) {
        if (tag != null) {
            Timber.tag(tag)
        }
        Timber.e(msg)
        if (msg != null && DEBUG) {
            Log.e(tag, msg)
        }
    }

    /**
     * Unlike the tagged overload, this reaches Log only, so it emits nothing while DEBUG is false.
     */
    @JvmStatic
    fun log(msg: String?) {
        try {
            if (DEBUG) {
                // The !! throws on a null msg, and the catch below prints that stack trace instead
                // of letting it escape.
                Log.d(APP_TAG, msg!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun log(msg: Any?) {
        if (DEBUG) {
            // A null msg is logged as the fixed text "cannot log null" rather than skipped.
            Log.d(APP_TAG, msg?.toString() ?: "cannot log null")
        }
    }

    @JvmStatic
    fun log(msg: Exception?) {
        if (DEBUG) {
            Log.d(APP_TAG, msg?.toString() ?: "cannot log null")
            msg?.printStackTrace()
        }
    }

    @JvmStatic
    fun logW(msg: String?) {
        Timber.w(msg)
        if (msg != null && DEBUG) {
            Log.w(APP_TAG, msg)
        }
    }

    @JvmStatic
    fun logE(msg: String?) {
        Timber.e(msg)
        if (msg != null && DEBUG) {
            Log.e(APP_TAG, msg)
        }
    }

    @JvmStatic
    fun logE(msg: String?, e: Exception?) {
        Timber.e(msg, e)
        if (DEBUG) {
            Log.e(APP_TAG, msg, e)
        }
    }

    @JvmStatic
    fun logE(msg: String?, tr: Throwable?) {
        Timber.e(msg, tr)
        if (DEBUG) {
            Log.e(APP_TAG, msg, tr)
        }
    }

    /**
     * Logs the exception's localized message as the text, with the exception itself attached for
     * its stack trace.
     */
    @JvmStatic
    fun logE(e: Exception) {
        Timber.e(e)
        if (DEBUG) {
            Log.e(APP_TAG, e.localizedMessage, e)
            e.printStackTrace()
        }
    }
}
