/*
 * Wraps the licensing API in RxJava Singles that deliver on the Android main thread. register
 * creates a license and, on a fully successful reply, saves the key and registration time to
 * Preferences. check reads that saved key back, so it has something to send only once a key is
 * stored.
 */
package cz.pelraren.pexeso.core.repo.license

import cz.pelraren.pexeso.core.App
import cz.pelraren.pexeso.core.repo.Preferences
import cz.pelraren.pexeso.core.repo.license.dto.LicenseCheckDto
import cz.pelraren.pexeso.core.repo.license.dto.LicenseCreateDto
import cz.pelraren.pexeso.core.repo.license.remote.LicenseApiService
import cz.pelraren.shared.AppType
import cz.pelraren.pexeso.core.utils.preference.PrefUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject
import retrofit2.Response

class LicenseManager
@Inject constructor(
    private val licenseApiService: LicenseApiService,
    private val preferences: Preferences
) {

    companion object {
        val TAG: String = LicenseManager::class.java.simpleName
        /**
         * Turns the app type from PrefUtils into the product name the check call sends; any type
         * not listed gets the fallback name.
         */
        fun appTypeToString(appType: AppType): String {
            return when (appType) {
                AppType.BASIC -> "mCalkulacka"
                AppType.GASTRO -> "mGastro"
                AppType.SHOP -> "mObchod"
                AppType.PERSONAL -> "mPersonal"
                else -> "mUnspecificate"
            }
        }
    }

    /**
     * Register license; on a successful response the returned key is stored in preferences.
     */
    fun register(hwid: String, firstName: String, lastName: String, email: String, phone: String,
                 app: String, zip: String?) : Single<Response<LicenseCreateDto>> {

        return licenseApiService.create(hwid, firstName, lastName, email, phone, app, zip)
            .doOnSuccess {
                // This runs before observeOn, on the io thread. Storing needs all three guards to
                // pass: HTTP success, a non-null body and ok true. Otherwise nothing is saved, but
                // the Single still emits the response.
                if (!it.isSuccessful) return@doOnSuccess

                val body = it.body() ?: return@doOnSuccess

                if (!body.ok) return@doOnSuccess

                preferences.licenseKey = body.msg
                preferences.licenseRegistrationTimestamp = System.currentTimeMillis()

            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun check(): Single<Response<LicenseCheckDto>> {

        App.log(TAG, "checking license from server")

        val licenseKey = preferences.licenseKey

        if (licenseKey == null) {
            App.log(TAG, "can't check license if license key is null")
            // A Single that never signals: subscribers get neither a value nor an error, so no
            // downstream callback runs.
            return Single.never()
        }

        return licenseApiService.check(App.getHWID(), licenseKey, appTypeToString(PrefUtils.getAppType()), "2.3.1(495)")
            .observeOn(AndroidSchedulers.mainThread())
    }
}
