/*
 * Stores app settings in SharedPreferences: boolean module switches, VAT migration flags, and
 * licence and trial values, each read and written through typed getters and setters that map a
 * missing key to null or to a default. Writes to the licence key, the last successful licence
 * check time and the trial start time are also pushed into BehaviorSubjects, which start with the
 * stored value. Two derived streams build on those subjects: one reports whether a licence key
 * exists and whether the trial has run out, the other whether the last successful check is older
 * than the offline limit. Both streams arm a timer, so a subscriber is told when the limit passes.
 */
package cz.pelraren.pexeso.core.repo

import android.content.SharedPreferences
import cz.pelraren.pexeso.core.App
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * One shared instance means every subscriber of the streams below listens to the same subjects, so
 * each setter call reaches all of them.
 */
@Singleton
class Preferences @Inject constructor(private val preferences: SharedPreferences) {

    /**
     * Keys under which values are kept in SharedPreferences; renaming a string leaves values saved
     * under the old key unreachable through this class.
     */
    companion object {
        /**
         * Used as the tag for every App.log call in this class.
         */
        val TAG: String = Preferences::class.java.simpleName

        // modules
        const val MODULE_BILL = "bill_comercial"
        const val MODULE_STORAGE = "storage_modul"
        const val MODULE_DISPLAY = "display_comercial"
        const val MODULE_CLIENTS = "customer_modul"
        const val MODULE_STO = "do_sto"
        const val MODULE_INVOICE = "modul_fakturace"
        const val MODULE_CP = "firestore"
        const val MODULE_CALC = "calculacka"
        const val MODULE_AIRPORT = "use_on_airport_modul"
        const val MODULE_WAITER = "mwaiter"
        const val MODULE_BACKUP = "module_backup"
        const val MODULE_VAT12 = "module_vat12"

        // flags
        const val MIGRATION_ZERO_VAT = "migration_zero_vat"
        const val MIGRATION_TWELVE_VAT = "migration_twelve_vat"
        const val MIGRATION_TEN_TO_TWELVE_VAT = "migration_ten_to_twelve_vat"
        const val IGNORE_NOTIFICATION_PURCHASE_MODULE_VAT12 = "notification_purchase_module_vat12"

        // custom values
        const val LICENCE_SUCCESSFUL_CHECK_TIMESTAMP = "date_of_last_licence_check"
        const val LICENCE_REGISTRATION_TIMESTAMP = "date_of_first_registration"
        const val LICENSE_KEY = "licence_key"
        const val TRIAL_START_TIMESTAMP = "trial_start_timestamp"

        const val TRIAL_DURATION_MILLIS = 30 * 24 * 60 * 60 * 1000L // 30 days
        /**
         * The first four factors give 31,536,000 as an Int, and multiplying by 1000L makes the
         * result a Long, 31,536,000,000 ms, which would not fit in an Int.
         */
        const val OFFLINE_DURATION_MILLIS = 365 * 24 * 60 * 60 * 1000L // 365 days
    }

    /**
     * Seeded with the stored key, so a new subscriber first receives the current value before any
     * setter runs.
     */
    private val _licenseKeyFlowable = BehaviorSubject.createDefault(ValueChange(licenseKey))
    /**
     * LATEST keeps only the newest change when a subscriber is slower than the writes.
     */
    val licenseKeyFlowable = _licenseKeyFlowable.toFlowable(BackpressureStrategy.LATEST)

    private val _licenseSuccessfulCheckTimestampFlowable =
        BehaviorSubject.createDefault(ValueChange(licenseSuccessfulCheckTimestamp))
    val licenseSuccessfulCheckTimestampFlowable =
        _licenseSuccessfulCheckTimestampFlowable.toFlowable(BackpressureStrategy.LATEST)

    private val _trialStartTimestampFlowable =
        BehaviorSubject.createDefault(ValueChange(trialStartTimestamp))
    val trialStartTimestampFlowable =
        _trialStartTimestampFlowable.toFlowable(BackpressureStrategy.LATEST)

    private var previousLicenseKey: String? = null
    private var previousLicenseSuccessfulCheckTimestamp: Long? = null
    /**
     * Starts as the time this instance was created, and the trial start setter passes it into
     * ValueChange.
     */
    private var previousTrialStartTimestamp: Long? = System.currentTimeMillis()

    /**
     * Emits Pair(hasLicenseKey, trialExpired): (false, null) with no key, (true, false) with a key
     * but no trial start, and with both, (true, false) now and (true, true) when the trial end is
     * reached. Observable.create runs its block once per subscriber, so each subscriber gets its
     * own combineLatest subscription.
     */
    val observeLicenseExpiration: Flowable<Pair<Boolean, Boolean?>> =
        Observable.create<Pair<Boolean, Boolean?>> { emitter ->
            val disposable =
                Flowable.combineLatest(
                    licenseKeyFlowable,
                    trialStartTimestampFlowable,
                    ::Pair
                )
                    .distinctUntilChanged()
                    .switchMap { (licenseKeyChange, trialStartTimestampChange) ->
                        val licenseKey = licenseKeyChange.curr
                        // Only the curr value of each ValueChange decides the result.
                        val trialStartTimestamp = trialStartTimestampChange.curr
                        // switchMap disposes the timer built for an earlier pair whenever the key
                        // or trial start changes, so only the newest trial start can lead to
                        // (true, true).
                        when {
                            licenseKey == null -> Flowable.just(Pair(false, null))
                            trialStartTimestamp == null -> Flowable.just(
                                Pair(
                                    true,
                                    false
                                )
                            )

                            else -> {
                                val currentTimeMillis = System.currentTimeMillis()
                                // Example: a trial started 10 days ago gives 30 − 10 = 20 days in
                                // ms; one started 40 days ago gives −10 days, and Flowable.timer
                                // treats a negative delay as zero, so (true, true) follows at
                                // once.
                                val delayMillis =
                                    trialStartTimestamp + TRIAL_DURATION_MILLIS - currentTimeMillis
                                App.log(
                                    TAG,
                                    "in ${delayMillis}ms check if trial version expired"
                                )

                                // Sent straight to the outer emitter rather than through the
                                // returned Flowable, so (true, false) arrives before the timer is
                                // armed, even for a trial that is already over.
                                emitter.onNext(Pair(true, false))

                                Flowable.timer(
                                    delayMillis,
                                    TimeUnit.MILLISECONDS
                                ).map {
                                    // The timer emits a single item, replaced here by the expired
                                    // pair; nothing further comes until the inputs change.
                                    Pair(true, true)
                                }
                            }
                        }
                    }
                    .subscribe { emitter.onNext(it) }
            // Cancelling the outer stream disposes the inner chain, including any pending timer.
            emitter.setCancellable { disposable.dispose() }
        }.toFlowable(BackpressureStrategy.LATEST)

    /**
     * Emits true once more than OFFLINE_DURATION_MILLIS has passed since the last successful
     * licence check, and false before that or while no check is stored.
     */
    val observeLicenseOffline: Flowable<Boolean> =
        Observable.create<Boolean> { emitter ->
            val disposable =
                licenseSuccessfulCheckTimestampFlowable
                    .distinctUntilChanged()
                    .switchMap { change ->
                        val checkTimestamp = change.curr
                        when {
                            checkTimestamp == null -> {
                                App.log(
                                    TAG,
                                    "ignore offline for null successful check timestamp, typically first launch"
                                )
                                // A missing timestamp counts as online and arms no timer.
                                Flowable.just(false)
                            }

                            else -> {
                                val currentTimeMillis = System.currentTimeMillis()
                                // Example: a check 300 days ago gives 65 days, so false now and
                                // true after 65 days; a check 400 days ago gives a negative delay,
                                // so true now and true again from the timer at once.
                                val delayMillis =
                                    checkTimestamp + OFFLINE_DURATION_MILLIS - currentTimeMillis
                                App.log(TAG, "setting offline alert timer for $delayMillis ms")
                                // Reports the current state immediately, outside the switchMap,
                                // before the timer fires.
                                emitter.onNext(delayMillis <= 0)

                                Flowable.timer(
                                    delayMillis,
                                    TimeUnit.MILLISECONDS
                                ).map { true }
                            }
                        }
                    }
                    .subscribe { emitter.onNext(it) }
            emitter.setCancellable { disposable.dispose() }
        }.toFlowable(BackpressureStrategy.LATEST)

    /**
     * The setter writes first and then publishes. apply() updates the in-memory map before it
     * returns, so a subscriber that reads licenseKey in response already sees the new value.
     */
    var licenseKey: String?
        get() = getStringOrNull(Preferences.LICENSE_KEY)
        set(newValue) {
            // A null value removes the stored key, because SharedPreferences treats putString(key,
            // null) as remove.
            setStringOrNull(LICENSE_KEY, newValue)
            _licenseKeyFlowable.onNext(
                ValueChange(
                    newValue,
                    previousLicenseKey
                )
            )
        }

    /**
     * Reads false while the key is missing, since getBoolean defaults to false.
     */
    var zeroVatAdded: Boolean
        get() = getBoolean(MIGRATION_ZERO_VAT)
        set(newValue) {
            setBoolean(MIGRATION_ZERO_VAT, newValue)
        }

    var twelveVatAdded: Boolean
        get() = getBoolean(MIGRATION_TWELVE_VAT)
        set(newValue) {
            setBoolean(MIGRATION_TWELVE_VAT, newValue)
        }

    /**
     * Nullable, so an unset key reads as null and can be told apart from a stored false; setting
     * null removes the key.
     */
    var migrateTenToTwelveVat: Boolean?
        get() = getBooleanOrNull(MIGRATION_TEN_TO_TWELVE_VAT)
        set(newValue) {
            setBooleanOrNull(MIGRATION_TEN_TO_TWELVE_VAT, newValue)
        }

    var ignoreNotificationPurchaseModuleVat12: Boolean?
        get() = getBooleanOrNull(IGNORE_NOTIFICATION_PURCHASE_MODULE_VAT12)
        set(newValue) {
            setBooleanOrNull(IGNORE_NOTIFICATION_PURCHASE_MODULE_VAT12, newValue)
        }

    /**
     * Reads 0 while never stored, because getLong defaults to 0.
     */
    var licenseRegistrationTimestamp: Long
        get() = getLong(LICENCE_REGISTRATION_TIMESTAMP)
        set(newValue) {
            setLong(LICENCE_REGISTRATION_TIMESTAMP, newValue)
        }

    /**
     * Null means no successful check is stored; every set pushes a new value to
     * observeLicenseOffline, which restarts its timer.
     */
    var licenseSuccessfulCheckTimestamp: Long?
        get() = getLongOrNull(LICENCE_SUCCESSFUL_CHECK_TIMESTAMP)
        set(newValue) {
            setLongOrNull(LICENCE_SUCCESSFUL_CHECK_TIMESTAMP, newValue)
            _licenseSuccessfulCheckTimestampFlowable.onNext(
                ValueChange(
                    newValue,
                    previousLicenseSuccessfulCheckTimestamp
                )
            )
        }

    /**
     * Each module switch reads false while its key is missing; its setter always stores a value
     * and never removes the key.
     */
    var moduleAirport: Boolean
        get() = getBooleanOrDefault(MODULE_AIRPORT, false)
        set(newValue) {
            setBooleanOrDefault(MODULE_AIRPORT, newValue)
        }

    var moduleBackup: Boolean
        get() = getBooleanOrDefault(MODULE_BACKUP, false)
        set(newValue) {
            setBooleanOrDefault(MODULE_BACKUP, newValue)
        }

    var moduleBill: Boolean
        get() = getBooleanOrDefault(MODULE_BILL, false)
        set(newValue) {
            setBooleanOrDefault(MODULE_BILL, newValue)
        }

    var moduleCalc: Boolean
        get() = getBooleanOrDefault(MODULE_CALC, false)
        set(newValue) {
            setBooleanOrDefault(MODULE_CALC, newValue)
        }

    var moduleCp: Boolean
        get() = getBooleanOrDefault(MODULE_CP, false)
        set(newValue) {
            setBooleanOrDefault(MODULE_CP, newValue)
        }

    var moduleDisplay: Boolean
        get() = getBooleanOrDefault(MODULE_DISPLAY, false)
        set(newValue) {
            setBooleanOrDefault(MODULE_DISPLAY, newValue)
        }

    var moduleInvoice: Boolean
        get() = getBooleanOrDefault(MODULE_INVOICE, false)
        set(newValue) {
            setBooleanOrDefault(MODULE_INVOICE, newValue)
        }

    var moduleSto: Boolean
        get() = getBooleanOrDefault(MODULE_STO, false)
        set(newValue) {
            setBooleanOrDefault(MODULE_STO, newValue)
        }

    var moduleStorage: Boolean
        get() = getBooleanOrDefault(MODULE_STORAGE, false)
        set(newValue) {
            setBooleanOrDefault(MODULE_STORAGE, newValue)
        }

    var moduleVat12: Boolean
        get() = getBooleanOrDefault(MODULE_VAT12, false)
        set(newValue) {
            setBooleanOrDefault(MODULE_VAT12, newValue)
        }

    var moduleWaiter: Boolean
        get() = getBooleanOrDefault(MODULE_WAITER, false)
        set(newValue) {
            setBooleanOrDefault(MODULE_WAITER, newValue)
        }

    /**
     * Every set restarts the expiry timing in observeLicenseExpiration; null makes that stream
     * report (true, false) while a key exists.
     */
    var trialStartTimestamp: Long?
        get() = getLongOrNull(TRIAL_START_TIMESTAMP)
        set(newValue) {
            setLongOrNull(TRIAL_START_TIMESTAMP, newValue)
            _trialStartTimestampFlowable.onNext(
                ValueChange(
                    newValue,
                    previousTrialStartTimestamp
                )
            )
        }

    /**
     * Declared as an operator, so `key in this` also works inside the class.
     */
    private operator fun contains(key: String) = preferences.contains(key)

    private fun getBooleanOrDefault(key: String, defaultValue: Boolean): Boolean =
        preferences.getBoolean(key, defaultValue)

    /**
     * Checks the key first because getBoolean cannot return null; without the check, a missing key
     * would read as false.
     */
    private fun getBooleanOrNull(key: String): Boolean? =
        if (contains(key)) getBoolean(key) else null

    private fun getBoolean(key: String): Boolean = getBooleanOrDefault(key, false)

    private fun getLongOrDefault(key: String, defaultValue: Long): Long =
        preferences.getLong(key, defaultValue)

    /**
     * Without the contains check, a stored 0 and a missing key would both read as 0.
     */
    private fun getLongOrNull(key: String): Long? = if (contains(key)) getLong(key) else null

    private fun getLong(key: String): Long = getLongOrDefault(key, 0)

    private fun getStringOrDefault(key: String, defaultValue: String?): String? =
        preferences.getString(key, defaultValue)

    /**
     * For a present key, getString relies on the stored value being a non-null string.
     */
    private fun getStringOrNull(key: String): String? = if (contains(key)) {
        getString(key)
    } else {
        null
    }

    private fun getString(key: String): String =
        getStringOrDefault(key, null)!!

    // the value is not logged, it may be the license key
    private fun setStringOrNull(key: String, value: String?) {
        // Only the key is logged, never the value.
        App.log(TAG, "-- setStringOrNull($key) --")
        preferences.edit().putString(key, value).apply()
    }

    /**
     * Adds its own log line, then uses the same write path and null handling as setStringOrNull.
     */
    private fun setString(key: String, value: String?) {
        App.log(TAG, "-- setString($key) --")
        setStringOrNull(key, value)
    }

    private fun setBooleanOrNull(key: String, value: Boolean?) {
        App.log(TAG, "-- setBooleanOrNull($key, $value) --")
        // The editor is committed with apply(), which writes to disk in the background, while
        // reads through preferences see the change at once.
        val editor = preferences.edit()
        // Removing the key rather than storing false is what lets getBooleanOrNull return null
        // afterwards.
        if (value == null) {
            editor.remove(key)
        } else {
            editor.putBoolean(key, value)
        }
        editor.apply()
    }

    /**
     * Unlike setBooleanOrNull, this always stores a value; its log text reads setOrDefaultBoolean.
     */
    private fun setBooleanOrDefault(key: String, value: Boolean) {
        App.log(TAG, "-- setOrDefaultBoolean($key, $value) --")
        preferences.edit().putBoolean(key, value).apply()
    }

    /**
     * Goes through the nullable path, where a non-null value always takes the putBoolean branch.
     */
    private fun setBoolean(key: String, value: Boolean) {
        App.log(TAG, "-- setBoolean($key, $value) --")
        setBooleanOrNull(key, value)
    }

    private fun setLongOrNull(key: String, value: Long?) {
        App.log(TAG, "-- setLongOrNull($key, $value) --")
        val editor = preferences.edit()
        // Removal lets getLongOrNull return null, which the streams treat as an unset timestamp.
        if (value == null) {
            editor.remove(key)
        } else {
            editor.putLong(key, value)
        }
        editor.apply()
    }

    /**
     * Adds a log line, then delegates, so a Long is always stored and never removed.
     */
    private fun setLong(key: String, value: Long) {
        App.log(TAG, "-- setLong($key, $value) --")
        setLongOrNull(key, value)
    }
}
