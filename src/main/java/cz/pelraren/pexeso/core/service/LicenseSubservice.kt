/*
 * Keeps the license synchronized while a key is stored. It watches the license key, and whenever a
 * non-null key is present it also watches the trial start timestamp. It then syncs with the
 * license manager once immediately and again every hour. Each switchMap level cancels its inner
 * stream when its input changes, so only the newest key and timestamp pair keeps a timer running.
 * Disposing the returned Disposable ends all polling.
 */
package cz.pelraren.pexeso.core.service

import cz.pelraren.pexeso.core.App
import cz.pelraren.pexeso.core.utils.preference.PrefUtils
import cz.pelraren.shared.Logger
import cz.pelraren.shared.repo.Preferences
import cz.pelraren.shared.repo.license.LicenseManager
import cz.pelraren.shared.repo.license.dto.LicenseCheckDto
import cz.pelraren.shared.service.Subservice
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import retrofit2.Response

class LicenseSubservice @Inject constructor(
        internal val licenseManager: LicenseManager,
        private val preferences: Preferences
) : Subservice(LicenseSubservice.TAG) {
    companion object {
        internal const val TAG = "LicenseSubservice"

        /**
         * Period in seconds, so 3600 means one hour, matching the TimeUnit.SECONDS passed to
         * interval.
         */
        private const val LICENSE_CHECKING_PERIOD = 3600L
    }

    override fun subscribe(): Disposable {
        Logger.log(TAG, "subscribe")

        // Kept as a lambda so every trial timestamp change builds a fresh interval that starts
        // again at tick 0.
        val periodicalCheckingLicense: () -> Flowable<Response<LicenseCheckDto>> = {
            Flowable
                    .interval(
                            0, // start immediately
                            LICENSE_CHECKING_PERIOD,
                            TimeUnit.SECONDS
                    )
                    .switchMap {
                        // switchMap drops a sync still in flight when the next tick arrives, so at
                        // most one request per chain is outstanding.
                        licenseManager.sync(App.getHWID(), PrefUtils.getAppType(), "2.3.23")
                    }
        }

        val disp = preferences.licenseKeyFlowable
                .distinctUntilChanged()
                .switchMap { licenseKeyChange ->
                    Logger.log(TAG, "license key is ${licenseKeyChange.curr}")

                    // A null key maps to an empty Flowable, which through the outer switchMap
                    // cancels any polling started for an earlier key.
                    if (licenseKeyChange.curr == null) {
                        Flowable.empty()
                    } else {
                        // Each distinct trial timestamp restarts polling, so a change triggers an
                        // immediate sync instead of waiting up to an hour.
                        preferences
                                .trialStartTimestampFlowable
                                .distinctUntilChanged()
                                .switchMap { trialStartTimestamp ->

                                    Logger.log(TAG, "trial version is $trialStartTimestamp")

                                    periodicalCheckingLicense.invoke()
                                }
                    }
                }
                .subscribe({
                }) { err ->
                    err.printStackTrace()
                }

        return disp
    }
}
