/*
 * Single foreground service that hosts the subservices, currently only the license subservice.
 * Hilt injects the fields before onCreate builds the subservice list. Each start command first
 * runs the base class to go foreground, then starts every subservice. Destruction stops them all.
 * The license key that decides the notification text is read from Preferences.
 */
package cz.pelraren.pexeso.core.service

import android.content.Context
import android.content.Intent
import android.os.IBinder
import cz.pelraren.shared.repo.Preferences
import cz.pelraren.shared.service.ServiceNotificationId
import cz.pelraren.shared.service.Subservice
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(BaseForegroundService::class)
class MultiService :
        Hilt_MultiService(
                ServiceNotificationId.MULTI_SERVICE
        ) {
    companion object {
        fun start(context: Context) {
            BaseForegroundService.start(context, Intent(context, MultiService::class.java))
        }
    }

    @Inject
    lateinit var licenseSubservice: LicenseSubservice

    @Inject
    lateinit var preferences: Preferences

    private lateinit var subservices: List<Subservice>

    override fun onCreate() {
        super.onCreate()
        // Built after super.onCreate(), where Hilt performs field injection, so licenseSubservice
        // is already set at this point.
        subservices = listOf(licenseSubservice)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val res = super.onStartCommand(intent, flags, startId)

        // Runs on every start command, so repeated starts call start() again on each subservice.
        for (subservice in subservices)
            subservice.start()

        return res
    }

    override val licenseKey: String?
        get() = preferences.licenseKey

    override fun onDestroy() {
        stopAll()

        super.onDestroy()
    }

    fun stopAll() {
        for (subservice in subservices)
            subservice.stop()
    }

    /**
     * Returning null means binding yields no binder; the service is used only as a started
     * service.
     */
    override fun onBind(intent: Intent?): IBinder? = null
}
