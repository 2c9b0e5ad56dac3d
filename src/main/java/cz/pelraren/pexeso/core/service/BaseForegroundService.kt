/*
 * Base class for foreground services. The static start helper asks the platform to launch a
 * service in the foreground. On every start command, the service posts a notification on the
 * shared channel and promotes itself to the foreground, using an id derived from its
 * ServiceNotificationId. Subclasses supply licenseKey; when it is null, the notification text
 * becomes a registration prompt.
 */
package cz.pelraren.pexeso.core.service

import android.app.Service
import android.content.Context
import android.content.Intent
import cz.pelraren.pexeso.core.createNotification
import cz.pelraren.shared.Logger
import cz.pelraren.shared.service.ServiceNotificationId

abstract class BaseForegroundService(
        private val serviceNotificationId: ServiceNotificationId
) : Service() {
    companion object {
        private const val TAG = "BaseForegroundService"

        const val CHANNEL_NAME = "Pexeso"

        /**
         * The channel id reuses the channel name, so both values passed to createNotification are
         * the same string.
         */
        const val CHANNEL_ID = CHANNEL_NAME

        fun start(context: Context, intent: Intent) {
            Logger.log(TAG, "-- start(${context}) --")

            context.startForegroundService(intent)
        }
    }

    abstract val licenseKey: String?

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        Logger.log(TAG, "-- onStartCommand($intent, $flags, $startId) --")

        // With no license key the notification carries the registration prompt; with any key, null
        // is passed as the text.
        val CONTENT_TEXT = if (licenseKey == null)
            "No license, please register and obtain your license key."
        else
            null

        val notification = createNotification(
                CHANNEL_ID,
                CHANNEL_NAME,
                text = CONTENT_TEXT
        )

        // foreground notification id must not be 0, hence the +1
        startForeground(
                serviceNotificationId.ordinal + 1,
                notification
        )

        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent.
        return START_STICKY
    }
}
