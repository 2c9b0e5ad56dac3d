/*
 * Backs the licence dialog. It reads the key and registration time from Preferences once, at
 * construction. It runs a LicenseManager sync for this device's Android ID and shows a toast when
 * the sync succeeds. Subscriptions go into a CompositeDisposable, which is cleared when the view
 * model is cleared.
 */
package cz.pelraren.shared.main.license

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import androidx.lifecycle.ViewModel
import cz.pelraren.shared.AppType
import cz.pelraren.shared.R
import cz.pelraren.shared.repo.Preferences
import cz.pelraren.shared.repo.license.LicenseManager
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.text.SimpleDateFormat
import javax.inject.Inject

@HiltViewModel
class LicenseDialogViewModel @Inject constructor(
    private val licenseManager: LicenseManager,
    private val preferences: Preferences
) : ViewModel() {

    val licenseKey = preferences.licenseKey
    /**
     * Formatted once with the default locale, so later changes to the stored timestamp don't show
     * until a new view model is made.
     */
    val licenseRegistrationTimestamp: String = SimpleDateFormat("dd. MM. yyyy").format(preferences.licenseRegistrationTimestamp)
    val deviceName: String = "${Build.BRAND} - ${Build.MODEL}"

    private val disposables = CompositeDisposable()

    override fun onCleared() {
        // Disposes any sync still running, so its toast callback can't run after the screen is
        // gone.
        disposables.clear()
    }

    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    fun sync(context: Context, appType: AppType, versionName: String) {
        disposables.add(
            licenseManager.sync(getAndroidId(context), appType, versionName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    Toast.makeText(context, R.string.ok, Toast.LENGTH_SHORT).show()
                }
        )
    }
}
