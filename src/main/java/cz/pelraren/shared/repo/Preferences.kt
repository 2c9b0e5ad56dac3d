/*
 * Wraps the injected SharedPreferences in typed properties for feature-module flags, migration
 * markers, backup settings, the license key and several license and trial timestamps. Setting the
 * license key or any of three timestamp properties also pushes a ValueChange into a
 * BehaviorSubject, which is exposed as a Flowable that keeps only the latest item under
 * backpressure. observeLicenseExpiration and observeLicenseOffline build on those flowables, using
 * switchMap and timers to emit license state changes. Private helpers at the bottom do every read
 * and write; their OrNull variants treat an absent key as null, and passing null to a setter
 * removes the key.
 */
package cz.pelraren.shared.repo

import android.content.SharedPreferences
import androidx.core.content.edit
import cz.pelraren.shared.Logger
import cz.pelraren.shared.repo.backup.BackupUtils
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class Preferences @Inject constructor(private val preferences: SharedPreferences) {

    companion object {
        val TAG: String = Preferences::class.java.simpleName
        /**
         * 1000L makes the product Long: 1000 * 60 * 60 * 24 * 30 = 2,592,000,000 ms, which is 30
         * days and would overflow Int.
         */
        const val TRIAL_DURATION_MILLIS = 1000L * 60 * 60 * 24 * 30
        /**
         * 365 days, 31,536,000,000 ms.
         */
        const val OFFLINE_DURATION_MILLIS = 1000L * 60 * 60 * 24 * 365

        /**
         * The strings below are the stored SharedPreferences keys, so renaming one makes values
         * already saved under the old key unreachable.
         */
        const val APP_TYPE = "pref_application"
        const val MODULE_AIRPORT = "use_on_airport_modul"
        const val MODULE_BACKUP = "module_backup"
        const val MODULE_BILL = "bill_comercial"
        const val MODULE_CALC = "calculacka"
        const val MODULE_CLIENTS = "customer_modul"
        const val MODULE_DISPLAY = "display_comercial"
        const val MODULE_INVOICE = "modul_fakturace"
        const val MODULE_STO = "do_sto"
        const val MODULE_STORAGE = "storage_modul"
        const val MODULE_VAT12 = "module_vat12"
        const val MODULE_WAITER = "mwaiter"
        const val MODULE_SUMUP = "module_sumup"
        const val MODULE_CP = "firestore"
        const val MODULE_PRICELIST_TRIAL_START_TIMESTAMP = "module_pricelist_trial_start_timestamp"
        const val BACKUP_DESTINATION = "preferences_backup_destination"
        const val LICENSE_KEY = "licence_key"
        const val TRIAL_START_TIMESTAMP = "trial_start_timestamp"
        const val LICENCE_REGISTRATION_TIMESTAMP = "date_of_first_registration"
        const val LICENCE_SUCCESSFUL_CHECK_TIMESTAMP = "date_of_last_licence_check"
        const val EXTERNAL_STORAGE_DIRECTORY = "external_storage_folder"
        const val MIGRATION_TEN_AND_FIFTEEN_TO_TWENTY_ONE_VAT = "migration_ten_and_fifteen_to_twenty_one_vat"
        const val MIGRATION_WITHOUT_APP_TYPE_VAT = "migration_without_app_type_vat"
    }

    val appType: String?
        get() = getStringOrNull(APP_TYPE)

    /**
     * Every module flag below reads false when its key was never written.
     */
    var moduleAirport: Boolean
        get() = getBooleanOrDefault(MODULE_AIRPORT, false)
        set(isChecked) {
            setBooleanOrDefault(MODULE_AIRPORT, isChecked)
        }

    var moduleSto: Boolean
        get() = getBooleanOrDefault(MODULE_STO, false)
        set(isChecked) {
            setBooleanOrDefault(MODULE_STO, isChecked)
        }

    var moduleInvoice: Boolean
        get() = getBooleanOrDefault(MODULE_INVOICE, false)
        set(isChecked) {
            setBooleanOrDefault(MODULE_INVOICE, isChecked)
        }

    var moduleDisplay: Boolean
        get() = getBooleanOrDefault(MODULE_DISPLAY, false)
        set(isChecked) {
            setBooleanOrDefault(MODULE_DISPLAY, isChecked)
        }

    var moduleBill: Boolean
        get() = getBooleanOrDefault(MODULE_BILL, false)
        set(isChecked) {
            setBooleanOrDefault(MODULE_BILL, isChecked)
        }

    var moduleBackup: Boolean
        get() = getBooleanOrDefault(MODULE_BACKUP, false)
        set(isChecked) {
            setBooleanOrDefault(MODULE_BACKUP, isChecked)
        }

    var moduleWaiter: Boolean
        get() = getBooleanOrDefault(MODULE_WAITER, false)
        set(isChecked) {
            setBooleanOrDefault(MODULE_WAITER, isChecked)
        }

    var moduleSumUp: Boolean
        get() = getBooleanOrDefault(MODULE_SUMUP, false)
        set(isChecked) {
            setBooleanOrDefault(MODULE_SUMUP, isChecked)
        }

    var moduleStorage: Boolean
        get() = getBooleanOrDefault(MODULE_STORAGE, false)
        set(isChecked) {
            setBooleanOrDefault(MODULE_STORAGE, isChecked)
        }

    var moduleCalc: Boolean
        get() = getBooleanOrDefault(MODULE_CALC, false)
        set(isChecked) {
            setBooleanOrDefault(MODULE_CALC, isChecked)
        }

    var moduleVat12: Boolean
        get() = getBooleanOrDefault(MODULE_VAT12, false)
        set(isChecked) {
            setBooleanOrDefault(MODULE_VAT12, isChecked)
        }

    var moduleCp: Boolean
        get() = getBooleanOrDefault(MODULE_CP, false)
        set(isChecked) {
            setBooleanOrDefault(MODULE_CP, isChecked)
        }

    /**
     * Uses the getBoolean/setBoolean pair, which still stores a plain boolean because
     * setBooleanOrNull is given a non-null value.
     */
    var withoutAppTypeVatAdded: Boolean
        get() = getBoolean(MIGRATION_WITHOUT_APP_TYPE_VAT)
        set(value) {
            setBoolean(MIGRATION_WITHOUT_APP_TYPE_VAT, value)
        }

    val backupDestination: BackupUtils.ExportDestination
        get() {
            // An absent key yields "INTERNAL"; the elvis branch returns NONE only if getString
            // still hands back null.
            val param = getStringOrDefault(BACKUP_DESTINATION, "INTERNAL") ?: return BackupUtils.ExportDestination.NONE
            // Uppercasing lets a stored "internal" map to INTERNAL; any other text that matches no
            // enum constant makes valueOf throw IllegalArgumentException.
            return BackupUtils.ExportDestination.valueOf(param.uppercase(Locale.ROOT))
        }

    val externalStorageDirectory: String?
        get() = getStringOrNull(EXTERNAL_STORAGE_DIRECTORY)

    var licenseKey: String?
        get() = getStringOrNull(LICENSE_KEY)
        set(value) {
            setStringOrNull(LICENSE_KEY, value)
            // The new value goes to disk before subscribers are notified, so a subscriber that
            // reads licenseKey sees the new value.
            _licenseKeyFlowable.onNext(ValueChange(value, lastLicenseKey))
        }
    private var lastLicenseKey: String? = null

    var trialStartTimestamp: Long?
        get() = getLongOrNull(TRIAL_START_TIMESTAMP)
        set(value) {
            setLongOrNull(TRIAL_START_TIMESTAMP, value)
            _trialStartTimestampFlowable.onNext(ValueChange(value, lastTrialStartTimestamp))
        }
    /**
     * Holds the time at which this object was built and is passed as the second ValueChange
     * argument on every set.
     */
    private var lastTrialStartTimestamp: Long? = System.currentTimeMillis()


    var modulePricelistTrialStartTimestamp: Long?
        get() = getLongOrNull(MODULE_PRICELIST_TRIAL_START_TIMESTAMP)
        set(value) {
            setLongOrNull(MODULE_PRICELIST_TRIAL_START_TIMESTAMP, value)
            _modulePricelistTrialStartTimestampFlowable.onNext(ValueChange(value, lastModulePricelistTrialStartTimestamp))
        }
    private var lastModulePricelistTrialStartTimestamp: Long? = System.currentTimeMillis()

    fun isModulePricelistTrialExpired(): Boolean {
        // With no stored start, the trial counts as not expired.
        val modulePricelistTrialStartTimestamp = modulePricelistTrialStartTimestamp ?: return false
        val date = modulePricelistTrialStartTimestamp + TRIAL_DURATION_MILLIS
        // Start T expires at T + 2,592,000,000; it is expired only once now is strictly past that,
        // so equality is not expired.
        return date - System.currentTimeMillis() < 0L
    }

    /**
     * Reads 0 when the key is absent.
     */
    var licenseRegistrationTimestamp: Long
        get() = getLong(LICENCE_REGISTRATION_TIMESTAMP)
        set(value) {
            setLong(LICENCE_REGISTRATION_TIMESTAMP, value)
        }

    var licenseSuccessfulCheckTimestamp: Long?
        get() = getLongOrNull(LICENCE_SUCCESSFUL_CHECK_TIMESTAMP)
        set(value) {
            setLongOrNull(LICENCE_SUCCESSFUL_CHECK_TIMESTAMP, value)
            _licenseSuccessfulCheckTimestampFlowable.onNext(ValueChange(value, lastLicenseSuccessfulCheckTimestamp))
        }
    private var lastLicenseSuccessfulCheckTimestamp: Long? = null

    /**
     * Seeded with the value read from storage at construction, so a new subscriber receives the
     * current state at once; these subjects must stay declared before the public flowables that
     * wrap them, because initializers run in order.
     */
    private val _licenseKeyFlowable = BehaviorSubject.createDefault<ValueChange<String?>>(ValueChange(licenseKey))
    val licenseKeyFlowable = _licenseKeyFlowable.toFlowable(BackpressureStrategy.LATEST)!!

    private val _licenseSuccessfulCheckTimestampFlowable =
            BehaviorSubject.createDefault<ValueChange<Long?>>(ValueChange(licenseSuccessfulCheckTimestamp))
    val licenseSuccessfulCheckTimestampFlowable = _licenseSuccessfulCheckTimestampFlowable.toFlowable(BackpressureStrategy.LATEST)!!

    private val _modulePricelistTrialStartTimestampFlowable =
            BehaviorSubject.createDefault<ValueChange<Long?>>(ValueChange(modulePricelistTrialStartTimestamp))
    val modulePricelistTrialStartTimestampFlowable = _modulePricelistTrialStartTimestampFlowable.toFlowable(BackpressureStrategy.LATEST)!!

    private val _trialStartTimestampFlowable = BehaviorSubject.createDefault<ValueChange<Long?>>(ValueChange(trialStartTimestamp))
    val trialStartTimestampFlowable = _trialStartTimestampFlowable.toFlowable(BackpressureStrategy.LATEST)!!

    /**
     * Emits (hasLicenseKey, trialExpired): no key gives (false, null), a key with no trial start
     * gives (true, false), otherwise (true, false) at once and (true, true) when the trial runs
     * out. The chain is only built on subscription, inside create.
     */
    val observeLicenseExpiration =
            Observable.create<Pair<Boolean, Boolean?>> { emitter ->
                val disposable = Flowable.combineLatest(
                        licenseKeyFlowable, // emits init value
                        trialStartTimestampFlowable, // emits init value
                        BiFunction(::Pair)
                )
                        .distinctUntilChanged()
                        .switchMap { (license, trialStartTimestamp) ->
                            if (license.curr == null) return@switchMap Flowable.just(false to null)
                            // A stored null trial start is treated as not expired rather than
                            // expired.
                            val expiration = trialStartTimestamp.curr
                                    ?: return@switchMap Flowable.just(true to false)
                            // Example: a trial started 10 days ago leaves 2,592,000,000 -
                            // 864,000,000 = 1,728,000,000 ms; a negative result makes RxJava's
                            // timer fire at once.
                            val ttlMillis = expiration + TRIAL_DURATION_MILLIS - System.currentTimeMillis()
                            Logger.log(TAG, "in ${ttlMillis}ms check if trial version expired")
                            // Sent straight to the emitter so subscribers get the not-expired
                            // state now, not only after the timer.
                            emitter.onNext(true to false)
                            // switchMap drops this timer when either source emits again, so a new
                            // key or trial start reschedules the check; the timer runs on RxJava's
                            // computation scheduler, so (true, true) arrives on that thread.
                            return@switchMap Flowable.timer(ttlMillis, TimeUnit.MILLISECONDS)
                                    .map { true to true }
                        }
                        .subscribe { emitter.onNext(it) }
                // Disposing the inner chain on cancel stops pending timers and releases the
                // subject subscriptions.
                emitter.setCancellable { disposable.dispose() }
            }.toFlowable(BackpressureStrategy.LATEST)!!

    /**
     * Emits whether the last successful license check is older than OFFLINE_DURATION_MILLIS; with
     * no stored check time it emits false.
     */
    val observeLicenseOffline =
            Observable.create<Boolean> { emitter ->
                val disposable =
                        licenseSuccessfulCheckTimestampFlowable // emits init value
                                .distinctUntilChanged()
                                .switchMap { offlineStartTimestamp ->
                                    offlineStartTimestamp.curr ?: run {
                                        Logger.log(
                                                TAG,
                                                "ignore offline for null successful check timestamp, typically first launch"
                                        )
                                        return@switchMap Flowable.just(false)
                                    }
                                    // Example: a check 100 days ago leaves 265 days,
                                    // 22,896,000,000 ms; a check 400 days ago gives a negative
                                    // value.
                                    val ttlMillis = offlineStartTimestamp.curr!! + OFFLINE_DURATION_MILLIS - System.currentTimeMillis()
                                    Logger.log(TAG, "setting offline alert timer for $ttlMillis ms")
                                    // Emits the current state immediately: false while time
                                    // remains, true if already past the limit, in which case the
                                    // timer below fires at once and emits true again.
                                    emitter.onNext(ttlMillis <= 0)
                                    return@switchMap Flowable.timer(ttlMillis, TimeUnit.MILLISECONDS).map { true }
                                }
                                .subscribe { emitter.onNext(it) }
                emitter.setCancellable { disposable.dispose() }
            }.toFlowable(BackpressureStrategy.LATEST)!!

    /**
     * Writes the preference directly, so removing a key behind one of the subject-backed
     * properties emits nothing to its flowable.
     */
    fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }

    /**
     * Lets the OrNull getters tell an absent key from one holding the default value.
     */
    private operator fun contains(key: String): Boolean {
        return preferences.contains(key)
    }

    private fun getBoolean(key: String) = getBooleanOrDefault(key, false)
    private fun getBooleanOrDefault(key: String, default: Boolean) = preferences.getBoolean(key, default)
    /**
     * Checks contains first because getBoolean alone cannot tell false from missing.
     */
    private fun getBooleanOrNull(key: String): Boolean? = if (contains(key)) getBoolean(key) else null

    private fun getLong(key: String) = getLongOrDefault(key, 0)
    private fun getLongOrDefault(key: String, default: Long) = preferences.getLong(key, default)
    /**
     * Without the contains check, a missing key would read as 0 instead of null.
     */
    private fun getLongOrNull(key: String): Long? = if (contains(key)) getLong(key) else null

    /**
     * The !! throws if the key is absent, so this is only called after contains succeeds, as
     * getStringOrNull does.
     */
    private fun getString(key: String) = getStringOrDefault(key, null)!!
    private fun getStringOrDefault(key: String, default: String?) = preferences.getString(key, default)
    private fun getStringOrNull(key: String) = if (contains(key)) getString(key) else null

    private fun setBoolean(key: String, value: Boolean) {
        Logger.log(TAG, "-- setBoolean($key, $value) --")
        setBooleanOrNull(key, value)
    }

    /**
     * Writes directly with putBoolean; the KTX edit block applies asynchronously by default.
     */
    private fun setBooleanOrDefault(key: String, value: Boolean) {
        Logger.log(TAG, "-- setOrDefaultBoolean($key, $value) --")
        preferences.edit { putBoolean(key, value) }
    }

    /**
     * Null removes the key, so a later getBooleanOrNull returns null rather than false.
     */
    private fun setBooleanOrNull(key: String, value: Boolean?) {
        Logger.log(TAG, "-- setBooleanOrNull($key, $value) --")
        preferences.edit {
            if (value == null) {
                remove(key)
            } else {
                putBoolean(key, value)
            }
        }
    }

    private fun setLong(key: String, value: Long) {
        Logger.log(TAG, "-- setLong($key, $value) --")
        setLongOrNull(key, value)
    }

    /**
     * Null removes the key, which is how the timestamp properties go back to "not set".
     */
    private fun setLongOrNull(key: String, value: Long?) {
        Logger.log(TAG, "-- setLongOrNull($key, $value) --")
        preferences.edit {
            if (value == null) {
                remove(key)
            } else {
                putLong(key, value)
            }
        }
    }

    // String values (e.g. the license key) are masked in the log
    private fun setString(key: String, value: String?) {
        Logger.log(TAG, "-- setString($key, ${if (value == null) null else "***"}) --")
        setStringOrNull(key, value)
    }

    private fun setStringOrNull(key: String, value: String?) {
        // putString with a null value removes the key, matching the remove branch of the other
        // OrNull setters.
        Logger.log(TAG, "-- setStringOrNull($key, ${if (value == null) null else "***"}) --")
        preferences.edit().putString(key, value).apply()
    }
}
