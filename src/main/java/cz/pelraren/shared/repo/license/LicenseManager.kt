/*
 * Talks to the license server through LicenseApiService and mirrors its answers into Preferences.
 * register sends the registration data and, when the body is ok, stores the returned key and the
 * registration time. check reads that stored key and sends it with the hardware id, the app type
 * string and the version. sync wraps check and decides how errors end the stream; on a valid
 * answer it records the check time and copies each reported extension into the matching module
 * flag or trial timestamp. register must therefore succeed before check or sync can reach the
 * server.
 */
package cz.pelraren.shared.repo.license

import cz.pelraren.shared.AppType
import cz.pelraren.shared.Logger
import cz.pelraren.shared.repo.Preferences
import cz.pelraren.shared.repo.license.dto.LicenseCheckDto
import cz.pelraren.shared.repo.license.dto.LicenseCreateDto
import cz.pelraren.shared.repo.license.remote.LicenseApiService
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import java.lang.System.currentTimeMillis
import java.net.ConnectException
import javax.inject.Inject
import retrofit2.Response

class LicenseManager @Inject constructor(
    private val licenseApiService: LicenseApiService,
    private val preferences: Preferences
) {

    /**
     * Returns the Retrofit Response wrapper, so callers see the HTTP outcome through isSuccessful
     * as well as the parsed body.
     */
    fun register(
        hwid: String,
        firstName: String,
        lastName: String,
        email: String,
        phone: String,
        app: String,
        zip: String?,
    ): Single<Response<LicenseCreateDto>> {
        // doOnSuccess sits before observeOn, so the preference writes run on whatever thread
        // create emits on, and only downstream subscribers are moved to the Android main thread.
        return licenseApiService.create(
            hwid,
            firstName,
            lastName,
            email,
            phone,
            app,
            zip
        )
            .doOnSuccess {
                // Nothing is stored unless the HTTP call succeeded, a body was parsed and its ok
                // flag is true; in every case the response still reaches the caller unchanged.
                if (it.isSuccessful) {
                    it.body()?.let { result ->
                        if (result.ok) {
                            // On success the msg field carries the license key that check later
                            // reads back from preferences.
                            preferences.licenseKey = result.msg
                            preferences.licenseRegistrationTimestamp = currentTimeMillis()
                        }
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Sends one license check using the stored key, with the result delivered on the main thread.
     */
    fun check(
        hwid: String,
        appType: AppType,
        versionName: String
    ): Single<Response<LicenseCheckDto>> {
        Logger.log(TAG, "checking license from server")

        // A null key goes to the elvis branch, so no request is made at all.
        return preferences.licenseKey?.let {
            licenseApiService
                .check(
                    hwid,
                    it,
                    appTypeToString(appType),
                    versionName
                )
                .observeOn(AndroidSchedulers.mainThread())
        } ?: let {
            Logger.log(TAG, "can't check license if license key is null")

            // Single.never neither emits nor errors, so a caller, sync included, just waits with
            // no response and no failure.
            Single.never()
        }
    }

    /**
     * justOnce decides what happens when check fails: true passes the error on to the subscriber,
     * while false, the default, swallows it and leaves the stream open and silent. The Flowable
     * carries at most one response because it comes from a Single.
     */
    fun sync(
        hwid: String,
        appType: AppType,
        versionName: String,
        justOnce: Boolean = false
    ): Flowable<Response<LicenseCheckDto>> {
        // A failed request becomes either error or never; a ConnectException gets its own log
        // line, then takes the same path as any other error.
        return check(hwid, appType, versionName)
            .onErrorResumeNext { throwable ->
                if (throwable is ConnectException) {
                    Logger.logE(TAG, "Can't connect to the server!")
                }

                if (justOnce) {
                    Single.error(throwable)
                } else {
                    Single.never()
                }
            }
            .toFlowable()
            .doOnNext { response ->
                if (!response.isSuccessful) {
                    // doOnNext cannot drop items, so a failed or non-OK response is only logged
                    // here and is still emitted to the subscriber without touching preferences.
                    Logger.logE("no response from license server")
                    return@doOnNext
                }

                // A missing body also counts as not OK, because the safe call yields null, which
                // differs from LicenseResponse.OK.
                if (response.body()?.response != LicenseResponse.OK) {
                    Logger.logE("invalid response from license server")
                    return@doOnNext
                }

                // One time value serves both the successful check stamp and any trial start set
                // below, so they match exactly.
                val actualTime: Long = currentTimeMillis()
                preferences.licenseSuccessfulCheckTimestamp = actualTime

                // A null extensions list skips all module updates, but the check timestamp above
                // is already saved. Each entry is compared against every block in turn. Because
                // the names differ, an entry matches at most one block, and if the same name
                // appears twice the later entry's values win.
                response.body()?.extensions?.forEach { licenseExtensionDto ->
                    if (licenseExtensionDto.name == MODULE_NAME_WAITER) {
                        // Each boolean module follows the same pattern: the flag is written only
                        // when it differs from isEnabled, so the net effect is flag = isEnabled.
                        // For example, stored true with isEnabled false becomes false, while
                        // matching values cause no write.
                        if (preferences.moduleWaiter) {
                            if (!licenseExtensionDto.isEnabled) {
                                preferences.moduleWaiter = false
                            }
                        } else {
                            if (licenseExtensionDto.isEnabled) {
                                preferences.moduleWaiter = true
                            }
                        }
                    }

                    if (licenseExtensionDto.name == MODULE_NAME_VAT12) {
                        if (preferences.moduleVat12) {
                            if (!licenseExtensionDto.isEnabled) {
                                preferences.moduleVat12 = false
                            }
                        } else {
                            if (licenseExtensionDto.isEnabled) {
                                preferences.moduleVat12 = true
                            }
                        }
                    }

                    if (licenseExtensionDto.name == MODULE_NAME_STO) {
                        if (preferences.moduleSto) {
                            if (!licenseExtensionDto.isEnabled) {
                                preferences.moduleSto = false
                            }
                        } else {
                            if (licenseExtensionDto.isEnabled) {
                                preferences.moduleSto = true
                            }
                        }
                    }

                    // Same rule as the other flags, with a log line for each real change.
                    if (licenseExtensionDto.name == MODULE_NAME_SUMUP) {
                        if (preferences.moduleSumUp) {
                            if (!licenseExtensionDto.isEnabled) {
                                Logger.log(TAG, "sumup: change from enabled to disabled")

                                preferences.moduleSumUp = false
                            }
                        } else {
                            if (licenseExtensionDto.isEnabled) {
                                Logger.log(TAG, "sumup: change from disabled to enabled")

                                preferences.moduleSumUp = true
                            }
                        }
                    }

                    if (licenseExtensionDto.name == MODULE_NAME_UNLIMITED) {
                        // Here a null trial start means full version; any non-null value is the
                        // time trial mode began.
                        if (preferences.trialStartTimestamp == null) {
                            if (!licenseExtensionDto.isFullVersion) {
                                Logger.log(TAG, "change from full to trial version")

                                // Moving to trial records the current check time. A trial that is
                                // already running keeps its original start, because the else
                                // branch only clears it when the server reports full version.
                                preferences.trialStartTimestamp = actualTime
                            }
                        } else {
                            if (licenseExtensionDto.isFullVersion) {
                                Logger.log(TAG, "change from trial to full version")

                                preferences.trialStartTimestamp = null
                            }
                        }
                    }

                    if (licenseExtensionDto.name == MODULE_NAME_AIRPORT) {
                        if (preferences.moduleAirport) {
                            if (!licenseExtensionDto.isEnabled) {
                                preferences.moduleAirport = false
                            }
                        } else {
                            if (licenseExtensionDto.isEnabled) {
                                preferences.moduleAirport = true
                            }
                        }
                    }

                    if (licenseExtensionDto.name == MODULE_NAME_BACKUP) {
                        if (preferences.moduleBackup) {
                            if (!licenseExtensionDto.isEnabled) {
                                preferences.moduleBackup = false
                            }
                        } else {
                            if (licenseExtensionDto.isEnabled) {
                                preferences.moduleBackup = true
                            }
                        }
                    }

                    if (licenseExtensionDto.name == MODULE_NAME_BILL) {
                        if (preferences.moduleBill) {
                            if (!licenseExtensionDto.isEnabled) {
                                preferences.moduleBill = false
                            }
                        } else {
                            if (licenseExtensionDto.isEnabled) {
                                preferences.moduleBill = true
                            }
                        }
                    }

                    if (licenseExtensionDto.name == MODULE_NAME_CALC) {
                        if (preferences.moduleCalc) {
                            if (!licenseExtensionDto.isEnabled) {
                                preferences.moduleCalc = false
                            }
                        } else {
                            if (licenseExtensionDto.isEnabled) {
                                preferences.moduleCalc = true
                            }
                        }
                    }

                    if (licenseExtensionDto.name == MODULE_NAME_CE) {
                        // The price list state lives in one nullable timestamp: null means full, a
                        // negative value means disabled, and zero or more is the time a trial
                        // started. The server sends two ints: active other than 1 means disabled,
                        // and trial 1 means trial while trial 0 means full.
                        preferences.modulePricelistTrialStartTimestamp.let { trialStartTimestamp ->
                            if (trialStartTimestamp == null) { // full register
                                if (licenseExtensionDto.active == 1) { // full register
                                    if (licenseExtensionDto.trial == 1) { // full register - trial version
                                        Logger.log(TAG, "change price list from full to trial")

                                        preferences.modulePricelistTrialStartTimestamp = actualTime
                                    }
                                } else { // full register - disable version
                                    Logger.log(TAG, "change price list from full to disable")

                                    // The disabled marker is minus thirty days in milliseconds: 30
                                    // * 24 * 60 * 60 * 1000 = 2,592,000,000, stored as
                                    // -2,592,000,000. Only its sign is tested below.
                                    preferences.modulePricelistTrialStartTimestamp =
                                        -(30L * 24 * 60 * 60 * 1000)  // disable register
                                }
                            } else { // trial or disable register
                                // While disabled and active is not 1, the state is kept and
                                // nothing is written.
                                if (trialStartTimestamp < 0) { // disable register
                                    if (licenseExtensionDto.active == 1) { // disable register
                                        if (licenseExtensionDto.trial == 0) { // disable register - full version
                                            Logger.log(TAG, "change price list from disable to full")

                                            preferences.modulePricelistTrialStartTimestamp = null
                                        } else {
                                            Logger.log(TAG, "change price list from disable to trial")

                                            preferences.modulePricelistTrialStartTimestamp =
                                                actualTime
                                        }
                                    }
                                } else { // trial register
                                    // In trial, active 1 with any trial value other than 0 leaves
                                    // the stored start untouched, so the trial is not restarted on
                                    // each check.
                                    if (licenseExtensionDto.active == 1) { // trial register
                                        if (licenseExtensionDto.trial == 0) { // trial register - full version
                                            Logger.log(TAG, "change price list from trial to full")

                                            preferences.modulePricelistTrialStartTimestamp = null
                                        }
                                    } else { //trial register - disable version
                                        Logger.log(TAG, "change price list from trial to disable")

                                        preferences.modulePricelistTrialStartTimestamp =
                                            -(30L * 24 * 60 * 60 * 1000)  //disable register
                                    }
                                }
                            }
                        }
                    }

                    if (licenseExtensionDto.name == MODULE_NAME_INVOICE) {
                        if (preferences.moduleInvoice) {
                            if (!licenseExtensionDto.isEnabled) {
                                preferences.moduleInvoice = false
                            }
                        } else {
                            if (licenseExtensionDto.isEnabled) {
                                preferences.moduleInvoice = true
                            }
                        }
                    }

                    if (licenseExtensionDto.name == MODULE_NAME_DISPLAY) {
                        if (preferences.moduleDisplay) {
                            if (!licenseExtensionDto.isEnabled) {
                                preferences.moduleDisplay = false
                            }
                        } else {
                            if (licenseExtensionDto.isEnabled) {
                                preferences.moduleDisplay = true
                            }
                        }
                    }

                    if (licenseExtensionDto.name == MODULE_NAME_CP) {
                        if (preferences.moduleCp) {
                            if (!licenseExtensionDto.isEnabled) {
                                preferences.moduleCp = false
                            }
                        } else {
                            if (licenseExtensionDto.isEnabled) {
                                preferences.moduleCp = true
                            }
                        }
                    }

                    // This is the last module block; extension names that match none of the blocks
                    // are ignored without error.
                    if (licenseExtensionDto.name == MODULE_NAME_STORAGE) {
                        if (preferences.moduleStorage) {
                            if (!licenseExtensionDto.isEnabled) {
                                preferences.moduleStorage = false
                            }
                        } else {
                            if (licenseExtensionDto.isEnabled) {
                                preferences.moduleStorage = true
                            }
                        }
                    }
                }
            }
    }

    /**
     * TAG is public and is the log tag for this class's messages.
     */
    companion object {
        val TAG: String = LicenseManager::class.java.simpleName

        private const val MODULE_NAME_SHOP = "mShop"
        private const val MODULE_NAME_PERSONAL = "mPersonal"
        private const val MODULE_NAME_GASTRO = "mGastro"
        private const val MODULE_NAME_VIVA_WALLET = "mVW"

        /**
         * sync matches these names against licenseExtensionDto.name, and each one maps to a single
         * preference.
         */
        private const val MODULE_NAME_WAITER = "mWaiter"
        private const val MODULE_NAME_VAT12 = "mD12"
        private const val MODULE_NAME_STO = "mSto"
        private const val MODULE_NAME_SUMUP = "mSU"
        private const val MODULE_NAME_UNLIMITED = "mUnlimited"
        private const val MODULE_NAME_AIRPORT = "mAirport"
        private const val MODULE_NAME_BACKUP = "mBackup"
        private const val MODULE_NAME_BILL = "mReklUvyp"
        private const val MODULE_NAME_CALC = "mKalkulacka"
        private const val MODULE_NAME_CE = "mCe"
        private const val MODULE_NAME_INVOICE = "mFaktura"
        private const val MODULE_NAME_DISPLAY = "mReklDvyp"
        private const val MODULE_NAME_CP = "mCP"
        private const val MODULE_NAME_STORAGE = "mStorage"

        /**
         * Turns the app type into the string that check sends to the server; any value without its
         * own branch falls through to the default string.
         */
        fun appTypeToString(appType: AppType): String {
            return when (appType) {
                AppType.BASIC -> "mCalkulacka"
                AppType.GASTRO -> "mGastro"
                AppType.PERSONAL -> "mPersonal"
                AppType.SHOP -> "mObchod"
                else -> "mUnspecificate"
            }
        }
    }
}
