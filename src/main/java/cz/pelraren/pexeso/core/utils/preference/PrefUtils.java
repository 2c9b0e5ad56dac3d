/*
 * Static store for the settings of a point-of-sale app, kept in the default SharedPreferences. It
 * covers the app type, printers, rounding, currencies, licence and module flags, the logged user,
 * integration credentials and bookkeeping timestamps. Almost every setter goes through
 * saveImmediately, which picks an editor putter by the value's runtime type, applies the edit in
 * the background and then consults the Firestore flag; getters read through getPrefs() with a
 * default written into each call. Fields with a leading underscore cache selected values, and
 * their setters refresh cache and store together. Most key names come from string resources in the
 * static initializer at the bottom, so App.getContext() must already return a context when this
 * class is first touched.
 */
package cz.pelraren.pexeso.core.utils.preference;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.microsoft.appcenter.crashes.Crashes;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.backup.ExportedPreferences;
import cz.pelraren.pexeso.core.client.install.LicenceApiCalls;
import cz.pelraren.pexeso.core.client.install.LicenceResponse;
import cz.pelraren.pexeso.core.configuration.PexesoLicenceRestrictionsUtils;
import cz.pelraren.pexeso.core.configuration.layout.DeviceConfig;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorBill;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.print.PrinterType;
import cz.pelraren.pexeso.core.utils.FirestoreUtils;
import cz.pelraren.pexeso.core.utils.api.LayoutSize;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.fragment.settings.BackupPreferenceFragment;
import cz.pelraren.pexeso.ui.fragment.settings.MWaiterPreferences;
import cz.pelraren.shared.AppType;
import cz.pelraren.shared.Logger;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PrefUtils {

    /**
     * Tag passed to Logger when the editor helpers meet a value they cannot store; getTAG returns
     * the same constant.
     */
    public static final String TAG = "PrefUtils";
    public static final String DEBUG_LICENCE_KEY = "debug";

    /**
     * In-memory flags only: service, sNewButton and fromSettings are never written to preferences,
     * so they start false again in every new process.
     */
    private static boolean service;
    private static boolean sNewButton;
    /**
     * Public and mutable, so callers may change it without going through setFromSettings; both
     * paths write the same static field.
     */
    public static boolean fromSettings;

    public static boolean getModulCustomers() {
        return true;
    }

    /**
     * Delegates to getModulUnlimited, so the answer is true exactly when no trial_start_timestamp
     * entry exists in the preferences file.
     */
    public static boolean isUsingPaidLicense() {
        return getModulUnlimited();
    }

    public static boolean isService() {
        return service;
    }

    public static void setService(boolean service) {
        PrefUtils.service = service;
    }

    public static boolean issNewButton() {
        return sNewButton;
    }

    public static void setsNewButton(boolean sNewButton) {
        PrefUtils.sNewButton = sNewButton;
    }

    public static boolean isFromSettings() {
        return fromSettings;
    }

    public static void setFromSettings(boolean fromSettings) {
        PrefUtils.fromSettings = fromSettings;
    }

    /**
     * Holds the SharedPreferences only through a weak reference; when the reference was never
     * created or its referent has been collected, PreferenceManager is asked again for the default
     * file of App.getContext(). Every getter and setter in the class goes through here, so this is
     * the single place that decides which file is read.
     */
    public static SharedPreferences getPrefs() {
        if (prefs == null || prefs.get() == null) {
            prefs = new WeakReference<>(PreferenceManager.getDefaultSharedPreferences(App.getContext()));
        }
        return prefs.get();
    }

    /**
     * Writes the stored flag and also mirrors it into the public MODULE_BACKUP_BOOLEAN field;
     * getBackupModule reads the stored value, not the mirror.
     */
    public static void setBackupModule(boolean enable) {
        saveImmediately(MODULE_BACKUP, enable);
        MODULE_BACKUP_BOOLEAN = enable;
    }

    /**
     * Initialised to null at class load; only getPrefs should read it, because the referent may
     * disappear at any time.
     */
    private static WeakReference<SharedPreferences> prefs = null;
    /**
     * Process-local flag with no preference behind it; it starts false on each launch.
     */
    private static boolean licenceCheck;


    public static boolean isLicenceCheck() {
        return licenceCheck;
    }

    public static void setLicenceCheck(boolean licenceCheck) {
        PrefUtils.licenceCheck = licenceCheck;
    }


    public static void setFiskalType(String fiskalType) {
        saveImmediately(PRINT_FISKAL_TYPE, fiskalType);
    }

    /**
     * The key name comes from resources in the static block, so this getter depends on that block
     * having run, which class initialisation guarantees.
     */
    public static String getFiskalType() {
        return getPrefs().getString(PRINT_FISKAL_TYPE, "nn//ddkss");
    }

    /**
     * The setting is kept as a String and parsed here; text that is not an integer throws
     * NumberFormatException, and an entry stored with another type makes getString throw
     * ClassCastException.
     */
    public static int getBowaSaleType() {
        return Integer.parseInt(getPrefs().getString(BOWA_SALE_TYPE, "0"));
    }

    /**
     * Same parsing rules as getBowaSaleType: "0" when unset, NumberFormatException for non-numeric
     * text.
     */
    public static int getBowaBlockType() {
        return Integer.parseInt(getPrefs().getString(BOWA_BLOCK_TYPE, "0"));
    }

    /**
     * Same parsing rules as the other BOWA getters, with "0" as the fallback when the key is
     * absent.
     */
    public static int getBowaRecapitulation() {
        return Integer.parseInt(getPrefs().getString(BOWA_RECAPITULATION, "0"));
    }

    public static void setFakeHWID(String fakeHWID) {
        saveImmediately(FAKE_HWID, fakeHWID);
    }

    public static String getFakeHwid() {
        return getPrefs().getString(FAKE_HWID, "NOT//SS");
    }

    /**
     * Reads the stored flag, false when unset; the MODULE_BACKUP_BOOLEAN mirror is not consulted.
     */
    public static boolean getBackupModule() {
        return getPrefs().getBoolean(MODULE_BACKUP, false);
    }

    /**
     * Lazily filled cache for ITEMS_RETURN: null means not yet read from preferences.
     */
    static Boolean _itemsReturnActive = null;

    /**
     * Only the first call reaches preferences; later calls return the cached Boolean even if the
     * key was changed directly through SharedPreferences.
     */
    public static boolean getItemsReturnActive() {
        if (_itemsReturnActive == null) {
            _itemsReturnActive = getPrefs().getBoolean(ITEMS_RETURN, false);
        }
        return _itemsReturnActive;
    }

    /**
     * The cache is updated before the write so readers see the new value at once, without waiting
     * for apply to reach disk.
     */
    public static void setItemsReturnActive(boolean active) {
        PrefUtils._itemsReturnActive = active;
        saveImmediately(ITEMS_RETURN, active);
    }

    /**
     * Process-local state that starts true on each launch and is not persisted.
     */
    private static boolean DONE = true;

    public static boolean isDONE() {
        return DONE;
    }

    public static void setDONE(boolean DONE) {
        PrefUtils.DONE = DONE;
    }

    /**
     * False when the key was never written.
     */
    public static boolean getResetCashAfterShiftOff() {
        return getPrefs().getBoolean(RESET_CASH_AFTER_SHIFT_OFF, false);
    }

    /**
     * Trims before storing and commits synchronously, bypassing saveImmediately and its Firestore
     * check; a null argument throws NullPointerException at trim.
     */
    public static void setSendEmailStatEmail(String id) {
        getPrefs().edit().putString(SEND_EMAIL_STAT_EMAIL, id.trim()).commit();
    }

    /**
     * The fallback is a single space, and values of length one are returned as they are, so an
     * unset key yields " ", while a stored "  x  " comes back as "x".
     */
    public static String getSendEmailStatEmail() {
        String s = getPrefs().getString(SEND_EMAIL_STAT_EMAIL, " ");
        if (s.length() > 1) {
            s = s.trim();
        }
        return s;
    }

    /**
     * Synchronous commit outside saveImmediately, so no Firestore check runs for this key; a null
     * Boolean fails when unboxed by putBoolean.
     */
    public static void setSendEmailStat(Boolean id) {
        getPrefs().edit().putBoolean(SEND_EMAIL_STAT, id).commit();
    }

    public static boolean getSendEmailStat() {
        getPrefs().getBoolean(SEND_EMAIL_STAT, true);
        return getPrefs().getBoolean(SEND_EMAIL_STAT, false);
    }

    /**
     * Writes both the stored key and the _paginationEnabled cache; the commit blocks until the
     * value is on disk.
     */
    public static void setPaginationEnabled(Boolean enabled) {
        getPrefs().edit().putBoolean("pagination_enabled", enabled).commit();
        _paginationEnabled = enabled;
    }

    /**
     * Stored with putInt and a synchronous commit.
     */
    public static void setPaginationItemCount(int count) {
        getPrefs().edit().putInt("pagination_item_count", count).commit();
    }

    public static boolean isLog() {
        return getPrefs().getBoolean(PAYMENT_TERMINAL_LOG, false);
    }

    public static void setLog(boolean enabled) {
        getPrefs().edit().putBoolean(PAYMENT_TERMINAL_LOG, enabled).commit();
    }

    /**
     * Any failure to read or parse falls back to 50: for example "25" gives 25, while "abc" or an
     * entry of another type is caught and gives 50.
     */
    public static int getPaginationItemCount() {
        int ii = 50;
        try {
            ii = Integer.parseInt(getPrefs().getString("pagination_item_count", "50"));
        } catch (Exception e) {
        }
        return ii;
    }

    /**
     * Commits synchronously and refreshes _paginationPage, which getPaginationPage returns without
     * reading the store.
     */
    public static void setPaginationPage(int page) {
        getPrefs().edit().putInt("pagination_page", page).commit();
        PrefUtils._paginationPage = page;
    }

    /**
     * Reads the store only when the cache is null; because the cache field is declared with the
     * value 1, it normally returns the cached page.
     */
    public static int getPaginationPage() {
        if (_paginationPage == null) {
            _paginationPage = getPrefs().getInt("pagination_page", 1);
        }
        return _paginationPage;
    }


    /**
     * Writes through PreferenceManager directly with a synchronous commit instead of
     * saveImmediately, so no Firestore check follows this write.
     */
    public static void setVatPayer(boolean vatPayer) {
        PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().putBoolean(VAT_PAYER, vatPayer).commit();
    }


    /**
     * Defaults to true, so a fresh installation is treated as a VAT payer until the flag is set to
     * false.
     */
    public static boolean getVatPayer() {
        return getPrefs().getBoolean(VAT_PAYER, true);
    }

    /**
     * Reads the same key and default as getVatPayer.
     */
    public static boolean isVatPayer() {
        return getPrefs().getBoolean(VAT_PAYER, true);
    }
    /**
     * False until setUseOutVat stores true.
     */
    public static boolean isUseVatOut() {
        return getPrefs().getBoolean(USE_VAT_OUT, false);
    }

    public static void setUseOutVat(boolean vat) {
        saveImmediately(USE_VAT_OUT, vat);
    }


    /**
     * Process-local print mode; null means no mode was chosen in this run.
     */
    private static TypePrint PRINT_TYPE;

    /**
     * Falls back to TypePrint.BILL while nothing has been set in this process; the value is not
     * persisted.
     */
    public static TypePrint getPrintType() {
        if (PRINT_TYPE == null) {
            return TypePrint.BILL;
        } else {
            return PRINT_TYPE;
        }
    }

    public static void setPrintType(TypePrint PRINT_TYPE) {
        PrefUtils.PRINT_TYPE = PRINT_TYPE;
    }


    /**
     * Runs after every saveImmediately; it always evaluates isFireStore, which reports to Crashes
     * whenever the firestore_block flag is set, so while blocked each saved value produces one
     * report.
     */
    public static void savePreferences() {
        if (PrefUtils.isFireStore()) {
            getPrefs().getAll();
        }
    }

    /**
     * Returns a ConcurrentHashMap copy of all stored entries. When includeSecrets is false, the
     * literal keys licence_key and pref_fake_hwid are removed from the fetched map before copying,
     * so exports made this way omit them. Keys are taken into an array first and then copied one
     * by one.
     */
    public static Map<String, ?> getAll(boolean includeSecrets) {
        Map<String, ?> all = getPrefs().getAll();
        if (!includeSecrets) {
            all.remove("licence_key");
            all.remove("pref_fake_hwid");
        }
        String[] keys = all.keySet().toArray(new String[0]);
        Map<String, Object> map = new ConcurrentHashMap<>();
        for (String key : keys) {
            map.put(key, all.get(key));
        }
        return map;
    }

    /**
     * Opens a fresh editor and picks the putter from the runtime class; only String, Integer, Long
     * and Boolean are handled. Anything else, including Double, Float, sets and null, is logged
     * with its class name and the returned editor holds no change for that key. The caller still
     * has to apply or commit.
     */
    private static SharedPreferences.Editor getEditorAndParseValue(String key, Object toSave) {
        SharedPreferences.Editor editor = getPrefs().edit();

        if (toSave instanceof String) {
            editor.putString(key, (String) toSave);
        } else if (toSave instanceof Integer) {
            editor.putInt(key, (Integer) toSave);
        } else if (toSave instanceof Long) {
            editor.putLong(key, (Long) toSave);
        } else if (toSave instanceof Boolean) {
            editor.putBoolean(key, (Boolean) toSave);
        } else {
            Logger.logE(TAG, "Cannot save " + key + " " + (toSave == null ? "null" : toSave.getClass().getSimpleName()));
        }

        return editor;
    }

    /**
     * Same type dispatch as the one-editor overload, but on an editor the caller owns, so several
     * puts can share one commit, as setLoggedUser and logout do.
     */
    private static SharedPreferences.Editor getEditorAndParseValue(SharedPreferences.Editor edit, String key, Object toSave) {
        if (toSave instanceof String) {
            edit.putString(key, (String) toSave);
        } else if (toSave instanceof Integer) {
            edit.putInt(key, (Integer) toSave);
        } else if (toSave instanceof Long) {
            edit.putLong(key, (Long) toSave);
        } else if (toSave instanceof Boolean) {
            edit.putBoolean(key, (Boolean) toSave);
        } else {
            Logger.logE(TAG, "Cannot save " + key + " " + (toSave == null ? "null" : toSave.getClass().getSimpleName()));
        }
        return edit;
    }

    /**
     * Thin alias that keeps call sites short; the caller remains responsible for committing the
     * returned editor.
     */
    private static SharedPreferences.Editor save(SharedPreferences.Editor editor, String key, Object toSave) {
        return getEditorAndParseValue(editor, key, toSave);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * getter right after sees the value, but it is not durable until the background write
     * finishes; callers that need that use commit directly. savePreferences then runs the
     * Firestore check.
     */
    public static void saveImmediately(final String key, Object toSave) {
        getEditorAndParseValue(key, toSave).apply();
        savePreferences();
    }

    /**
     * Returns the raw stored text or null, without the upper-casing, defaulting or caching done by
     * getAppType.
     */
    public static String isAppType() {
        return getPrefs().getString(APP_TYPE, null);
    }

    /**
     * Cache for getAppType; once set, the stored APP_TYPE is no longer read by getAppType.
     */
    private static AppType _appType;

    /**
     * The first call reads APP_TYPE. When nothing is stored it persists GASTRO through setAppType,
     * which also starts a background reload of licence restrictions. A stored name is upper-cased
     * before AppType.valueOf, so "shop" becomes SHOP, while a name matching no constant throws
     * IllegalArgumentException and leaves the cache empty.
     */
    public static AppType getAppType() {
        if (_appType != null) {
            return _appType;
        } else {
            String appType = getPrefs().getString(APP_TYPE, null);

            if (appType == null) {
                setAppType(AppType.GASTRO);
                _appType = AppType.GASTRO;
                return AppType.GASTRO;
            } else {
                _appType = AppType.valueOf(appType.toUpperCase());
                return _appType;
            }
        }
    }

    /**
     * Saves the enum name, updates the cache, then runs PexesoLicenceRestrictionsUtils.reload on a
     * new thread. Any exception there is only logged, and the caller is not told when the reload
     * finishes.
     */
    public static void setAppType(AppType appType) {
        saveImmediately(APP_TYPE, appType.name());
        PrefUtils._appType = appType;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PexesoLicenceRestrictionsUtils.reload();
                } catch (Exception e) {
                    Logger.logE(e);
                }
            }
        }).start();
    }

    /**
     * Saves the same way as setAppType, but the reload runs on the caller's thread and its
     * exceptions propagate to the caller.
     */
    public static void setAppTypes(AppType appType) {
        saveImmediately(APP_TYPE, appType.name());
        PexesoLicenceRestrictionsUtils.reload();
    }

    /**
     * Defaults to the INTERNAL name; the stored text is upper-cased before valueOf, and text
     * matching no destination throws IllegalArgumentException.
     */
    public static BackupPreferenceFragment.ExportDestination getExportDestination() {
        String exportDestination = getPrefs().getString(DB_EXPORT_DESTINATION, BackupPreferenceFragment.ExportDestination.INTERNAL.name());
        return BackupPreferenceFragment.ExportDestination.valueOf(exportDestination.toUpperCase());
    }

    /**
     * False when unset.
     */
    public static boolean isBackupPartly() {
        return getPrefs().getBoolean(BACKUP_PARTLY, false);
    }

    public static void setBackupPartly(boolean enable) {
        saveImmediately(BACKUP_PARTLY, enable);
    }


    /**
     * Returns the constant tag, not a stored value.
     */
    public static String getTAG() {
        return TAG;
    }

    /**
     * Returns the resource-loaded key name itself, not the value stored under it.
     */
    public static String getStorageImport() {
        return STORAGE_IMPORT;
    }

    /**
     * Falls back to "demo" when no password was stored.
     */
    public static String getStoragePassword() {
        return getPrefs().getString(STORAGE_PASSWORD, "demo");
    }

    /**
     * Counter id kept as text, "1" when unset.
     */
    public static String getStorageCunterID() {
        return getPrefs().getString(STORAGE_COUNTER_ID, "1");
    }

    public static void setStorageCunterID(String sturl) {
        saveImmediately(STORAGE_COUNTER_ID, sturl);
    }

    /**
     * Literal key name used by the calculator migration pair of methods below.
     */
    @Deprecated
    private static final String CALCULATOR_MIGRATED = "calculator_migrated";

    /**
     * False until setCalculatorMigrated stores true.
     */
    public static boolean isCalculatorMirated() {
        return getPrefs().getBoolean(CALCULATOR_MIGRATED, false);
    }

    public static void setCalculatorMigrated(boolean istrue) {
        saveImmediately(CALCULATOR_MIGRATED, istrue);
    }

    /**
     * Falls back to "demo" like the storage password.
     */
    public static String getStorageLogin() {
        return getPrefs().getString(STORAGE_LOGIN, "demo");
    }

    public static void setStorageLogin(String sturl) {
        saveImmediately(STORAGE_LOGIN, sturl);
    }

    public static void setStoragePassword(String sturl) {
        saveImmediately(STORAGE_PASSWORD, sturl);
    }

    /**
     * Empty string when unset, never null.
     */
    public static String getStorageUrl() {
        return getPrefs().getString(STORAGE_URL, "");
    }

    /**
     * False until setBarCodeScanner stores true.
     */
    public static boolean isBarCodeScanner() {
        return getPrefs().getBoolean(BARCODE_SCANNER, false);
    }
    /**
     * Reads the camera scanner flag from its own resource key; it has no setter here, so the value
     * comes from elsewhere through the same key.
     */
    public static boolean isUseCameraDeviceScanner() {
        return getPrefs().getBoolean(CAMERA_DEVICE_SCANNER, false);
    }

    public static void setBarCodeScanner(boolean enable) {
        saveImmediately(BARCODE_SCANNER, enable);
    }


    /**
     * Process-local flag; DO_IMPORT_CM is declared further down and starts false.
     */
    public static boolean isDoImportCm() {
        return DO_IMPORT_CM;
    }

    public static void setDoImportCm(boolean doImportCm) {
        DO_IMPORT_CM = doImportCm;
    }

    /**
     * Reads UPDATE_CP, the process-local partner of DO_IMPORT_CM.
     */
    public static boolean isDoUpdateCm() {
        return UPDATE_CP;
    }

    public static void setDoUpdateCm(boolean doUpdateCm) {
        UPDATE_CP = doUpdateCm;
    }

    /**
     * Both import and update flags live only in memory and reset to false on each launch.
     */
    private static boolean DO_IMPORT_CM = false;
    private static boolean UPDATE_CP = false;


    /**
     * Defaults to true, so screens are backed up automatically until turned off.
     */
    public static boolean isAutoBackupScreens() {
        return getPrefs().getBoolean(AUTO_BACKUP_SCREENS, true);
    }

    public static void setAutoBackupScreens(boolean enable) {
        saveImmediately(AUTO_BACKUP_SCREENS, enable);
    }


    /**
     * Any exception, for example the NullPointerException from a null destination, is swallowed
     * and nothing is stored.
     */
    public static void setExportDestination(final BackupPreferenceFragment.ExportDestination destination) {
        try {
            saveImmediately(DB_EXPORT_DESTINATION, destination.name());
        } catch (Exception e) {
        }
    }

    /**
     * Removes the key with a synchronous commit; getAppType writes GASTRO the next time it finds
     * the key missing and its cache empty.
     */
    public static void resetAppType() {
        getPrefs().edit().remove(APP_TYPE).commit();
    }

    public static void setMainCurrencyLanguage(String s) {
        saveImmediately(MAIN_CURRENCY_LANGUAGE, s);
    }

    public static void setCountry(String s) {
        saveImmediately(COUNTRY, s);
    }

    /**
     * The fallback DEFAULT_LANGUAGE is captured from Locale.getDefault() when the class loads, so
     * a later change of device locale does not move it.
     */
    public static String getMainCurrencyLanguage() {
        return getPrefs().getString(MAIN_CURRENCY_LANGUAGE, DEFAULT_LANGUAGE);
    }

    /**
     * Falls back to the device country captured at class load.
     */
    public static String getCountry() {
        return getPrefs().getString(COUNTRY, DEFAULT_COUNTRY);
    }


    /**
     * Falls back to the German language code set in the static initializer.
     */
    public static String getOtherCurrencyLanguage() {
        return getPrefs().getString(OTHER_CURRENCY_LANGUAGE, DEFAULT_OTHER_LANGUAGE);
    }


    /**
     * Falls back to the US language code set in the static initializer.
     */
    public static String getOtherCurrencyLanguageThird() {
        return getPrefs().getString(OTHER_CURRENCY_LANGUAGE_THIRD, DEFAULT_OTHER_LANGUAGE_THIRD);
    }
    public static void setLogoPath(String str) {
        saveImmediately(PRINT_LOGO_PATH, str);
    }

    public static void setOtherCurrencyLanguage(String string) {
        saveImmediately(OTHER_CURRENCY_LANGUAGE, string);
    }

    public static void setOtherCurrencyLanguageThird(String string) {
        saveImmediately(OTHER_CURRENCY_LANGUAGE_THIRD, string);
    }

    public static void setOtherCountry(String string) {
        saveImmediately(COUNTRY_OTHER, string);
    }
    public static void setOtherCountryThird(String string) {
        saveImmediately(COUNTRY_OTHER_THIRD, string);
    }
    /**
     * Falls back to the US country code from the static initializer.
     */
    public static String getOtherCountryThird() {
        return getPrefs().getString(COUNTRY_OTHER_THIRD, DEFAULT_OTHER_COUNTRY_THIRD);
    }


    /**
     * Falls back to the German country code from the static initializer.
     */
    public static String getOtherCountry() {
        return getPrefs().getString(COUNTRY_OTHER, DEFAULT_OTHER_COUNTRY);
    }


    /**
     * The stored text is a whole number divided by 100 at scale 2 with the main rounding mode: the
     * default "70" gives 0.70, "125" gives 1.25, and an empty string is turned into "0" so it
     * gives 0.00 instead of NumberFormatException.
     */
    public static BigDecimal getHalfServingPrice() {
        String string = getPrefs().getString(HALF_SERVING_PRICE, "70");
        if (string.isEmpty()) {
            string = "0";
        }
        return new BigDecimal(string).divide(new BigDecimal("100"), 2, getRoundingMode());
    }

    /**
     * toBigInteger drops the fraction toward zero, so 70.9 is stored as "70"; getHalfServingPrice
     * later divides by 100.
     */
    public static void setHalfServingPrice(BigDecimal price) {
        String string = price.toBigInteger().toString();
        saveImmediately(HALF_SERVING_PRICE, string);
    }

    /**
     * True until setFirstAppRun(false) is called.
     */
    public static boolean isFirstAppRun() {
        return getPrefs().getBoolean(FIRST_RUN_APP, true);
    }

    public static void setFirstAppRun(boolean first) {
        saveImmediately(FIRST_RUN_APP, first);
    }

    /**
     * False when unset.
     */
    public static boolean getForceEndShift() {
        return getPrefs().getBoolean(FORCE_END_SHIFT, false);
    }

    public static void setForceEndShift(boolean resetCash) {
        saveImmediately(FORCE_END_SHIFT, resetCash);
    }
    /**
     * Reads SEND_EMAIL_WITH_SHIFT, whose key name is loaded from a resource in the static block.
     */
    public static boolean getPrintShiftWithLockOut() {
        return getPrefs().getBoolean(SEND_EMAIL_WITH_SHIFT, false);
    }

    public static void setPrintShiftWithLockOut(boolean shift) {
        saveImmediately(SEND_EMAIL_WITH_SHIFT, shift);
    }

    /**
     * Serialised with the same parser that getLicenceData uses to read the JSON back.
     */
    public static void setLicenceData(LicenceResponse lData) {
        String s = LicenceApiCalls.getParser().toJson(lData);
        saveImmediately(LICENCE_DATA, s);
    }

    public static void setRatedOnGP(boolean halfServingPrice) {
        saveImmediately(RATED_GP, halfServingPrice);
    }

    /**
     * A null key reaches the type dispatch as null, which is logged and not stored.
     */
    public static void setLicenceKey(String keyword) {
        saveImmediately(LICENCE_KEY, keyword);
    }

    // Viva Wallet credence
    private static final String VIVA_WALLET_MERCHANT_KEY = "viva_wallet_merchant_key";
    private static final String VIVA_WALLET_CLIENT_SECRET = "viva_wallet_client_secret";
    private static final String VIVA_WALLET_STORE_KEY = "viva_wallet_store_key2";

    private static final String VIVA_WALLET_SOURCE_CODE = "viva_wallet_source_code";

    /**
     * The log line does not include the key itself; null when none is stored, which
     * isLicenceKeySet relies on.
     */
    public static String getLicenceKey() {
        String key = getPrefs().getString(LICENCE_KEY, null);
        Logger.log("[prefs]", "getting license key");
        return key;
    }

    /**
     * Reads the viva_wallet_merchant_key entry, the same entry that setVivaWalletClientId writes
     * and getVivaWalletClientId reads.
     */
    public static String getVivaWalletMerchantKey() {
        return getPrefs().getString(VIVA_WALLET_MERCHANT_KEY, null);
    }

    /**
     * Both a missing and an empty entry come back as "Default", so callers never receive an empty
     * store key.
     */
    public static String getVivaWalletStoreKey() {
        String vwsk = getPrefs().getString(VIVA_WALLET_STORE_KEY, "Default");
        if (vwsk.isEmpty()) {
            vwsk = "Default";
        }
        return vwsk;
    }

    public static void setVivaWalletStoreKey(String key) {
        saveImmediately(VIVA_WALLET_STORE_KEY, key);
    }

    /**
     * Writes under VIVA_WALLET_MERCHANT_KEY, so the merchant-key and client-id accessors share one
     * stored value.
     */
    public static void setVivaWalletClientId(String key) {
        saveImmediately(VIVA_WALLET_MERCHANT_KEY, key);
    }

    public static String getVivaWalletClientId() {
        return getPrefs().getString(VIVA_WALLET_MERCHANT_KEY, null);
    }

    public static void setVivaWalletClientSecret(String key) {
        saveImmediately(VIVA_WALLET_CLIENT_SECRET, key);
    }

    /**
     * null when no secret has been stored.
     */
    public static String getVivaWalletClientSecret() {
        return getPrefs().getString(VIVA_WALLET_CLIENT_SECRET, null);
    }

    public static void setVivaWalletSourceCode(String key) {
        saveImmediately(VIVA_WALLET_SOURCE_CODE, key);
    }

    public static String getVivaWalletSourceCode() {
        return getPrefs().getString(VIVA_WALLET_SOURCE_CODE, null);
    }

    // round mode
    public static void setRoundingMode(String str) {
        saveImmediately(ROUNDING_MODE, str);
    }
    /**
     * The cache is refreshed before saving, so getRoundingModeSec reflects the new mode at once.
     */
    public static void setRoundingModeSec(String str) {
        _roundingModeSecFromCache = str;
        saveImmediately(ROUNDING_MODE_SECOND, str);
    }
    public static void setRoundingModeThird(String str) {
        saveImmediately(ROUNDING_MODE_THIRD, str);
    }

    /**
     * Maps the stored name to the legacy BigDecimal int constants. Only ROUND_DOWN and ROUND_UP
     * are recognised; any other text, or a read failure that leaves the empty string, yields
     * ROUND_HALF_UP. The mode is read on every call, with no cache.
     */
    public static int getRoundingMode() {
        String str = "";
        try {
            str = getPrefs().getString(ROUNDING_MODE, "ROUND_HALF_UP");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (str.equals("ROUND_DOWN")) {
            return BigDecimal.ROUND_DOWN;
        }
        if (str.equals("ROUND_UP")) {
            return BigDecimal.ROUND_UP;
        }
        return BigDecimal.ROUND_HALF_UP;

    }

    /**
     * Cache for the second rounding mode; null means not yet read.
     */
    static String _roundingModeSecFromCache = null;

    /**
     * Reads ROUNDING_MODE_SECOND once with a ROUND_HALF_UP fallback; later calls return the cached
     * name.
     */
    public static String getRoundingModeSecFromCache() {
        if (_roundingModeSecFromCache == null) {
            _roundingModeSecFromCache = getPrefs().getString(ROUNDING_MODE_SECOND, "ROUND_HALF_UP");
        }
        return _roundingModeSecFromCache;
    }

    /**
     * Translates the cached name the same way as getRoundingMode, and any exception while reading
     * is logged and also gives ROUND_HALF_UP.
     */
    public static int getRoundingModeSec() {
        int out;
        try {
            switch (getRoundingModeSecFromCache()) {
                case "ROUND_DOWN":
                    out = BigDecimal.ROUND_DOWN;
                    break;
                case "ROUND_UP":
                    out = BigDecimal.ROUND_UP;
                    break;
                case "ROUND_HALF_UP":
                    out = BigDecimal.ROUND_HALF_UP;
                    break;
                default:
                    out = BigDecimal.ROUND_HALF_UP;
                    break;
            }
        } catch (Exception e) {
            Logger.logE(e);
            out = BigDecimal.ROUND_HALF_UP;
        }


        return out;
    }
    /**
     * Same mapping for the third mode, but read from preferences on every call because no cache
     * exists for it.
     */
    public static int getRoundingModeThird() {
        int out;
        try {
            switch (getPrefs().getString(ROUNDING_MODE_THIRD, "ROUND_HALF_UP")) {
                case "ROUND_DOWN":
                    out = BigDecimal.ROUND_DOWN;
                    break;
                case "ROUND_UP":
                    out = BigDecimal.ROUND_UP;
                    break;
                case "ROUND_HALF_UP":
                    out = BigDecimal.ROUND_HALF_UP;
                    break;
                default:
                    out = BigDecimal.ROUND_HALF_UP;
                    break;
            }
        } catch (Exception e) {
            Logger.logE(e);
            out = BigDecimal.ROUND_HALF_UP;
        }


        return out;
    }

    /**
     * Returns the localised label by position in round_mode_entries: index 0 for half up, 1 for
     * up, 2 for down, so the array needs at least three items. Unknown names or a read failure
     * return the first entry.
     */
    public static String getRoundingModeString() {
        String[] entries = App.getContext().getResources().getStringArray(R.array.round_mode_entries);
        try {
            switch (getPrefs().getString(ROUNDING_MODE, "ROUND_HALF_UP")) {
                case "ROUND_DOWN":
                    return entries[2];
                case "ROUND_UP":
                    return entries[1];
                case "ROUND_HALF_UP":
                    return entries[0];
                default:
                    return entries[0];
            }
        } catch (Exception e) {
            return entries[0];
        }
    }

    /**
     * Returns the position of the mode in round_mode_entries, matching getRoundingModeString:
     * ROUND_UP gives 1, ROUND_DOWN 2, and ROUND_HALF_UP, unknown text or a failure give 0.
     */
    public static int getRoundingModeInt() {
        try {
            switch (getPrefs().getString(ROUNDING_MODE, "ROUND_HALF_UP")) {
                case "ROUND_UP":
                    return 1;
                case "ROUND_DOWN":
                    return 2;
                case "ROUND_HALF_UP":
                    return 0;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }

    }


    /**
     * Same 0/1/2 positions for the second mode, read straight from preferences instead of the
     * cache used by getRoundingModeSec.
     */
    public static int getRoundingModeIntSec() {
        try {
            switch (getPrefs().getString(ROUNDING_MODE_SECOND, "ROUND_HALF_UP")) {
                case "ROUND_UP":
                    return 1;
                case "ROUND_DOWN":
                    return 2;
                case "ROUND_HALF_UP":
                    return 0;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }

    }

    /**
     * Same 0/1/2 positions for the third mode.
     */
    public static int getRoundingModeIntThird() {
        try {
            switch (getPrefs().getString(ROUNDING_MODE_THIRD, "ROUND_HALF_UP")) {
                case "ROUND_UP":
                    return 1;
                case "ROUND_DOWN":
                    return 2;
                case "ROUND_HALF_UP":
                    return 0;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }

    }


    /**
     * Catches Error, not Exception, so the fallback of 18 is used when reading
     * DeviceConfig.SCALE_DEFAULT fails with an Error such as a failed class initialisation; a
     * ClassCastException from an entry of another type still propagates.
     */
    public static int getScale() {
        try {
            return getPrefs().getInt(RASTER, DeviceConfig.SCALE_DEFAULT);
        } catch (Error e) {
            return getPrefs().getInt(RASTER, 18);
        }
    }

    public static void setJournalNumber(int number) {
        saveImmediately(JOURNAL_NUMBER, number);
    }

    /**
     * Starts at 1 when no journal number has been stored.
     */
    public static int getJournalNumber() {
        return getPrefs().getInt(JOURNAL_NUMBER, 1);
    }

    /**
     * The commit makes the value durable before the method returns; saveImmediately then writes
     * the same value again and runs the Firestore check.
     */
    public static void setFirstRunDb(boolean first) {
        getPrefs().edit().putBoolean(FIRST_RUN_DB, first).commit();
        saveImmediately(FIRST_RUN_DB, first);
    }

    public static boolean isFirstRunDb() {
        return getPrefs().getBoolean(FIRST_RUN_DB, true);
    }

    public static void setScale(int scale) {
        saveImmediately(RASTER, scale);
    }

    /**
     * The fallback text depends on the app type, so calling this may itself trigger getAppType's
     * first-call default to GASTRO.
     */
    public static String getMotto() {
        if (isGastro()) {
            return getPrefs().getString(MOTTO, App.getStr(R.string.preferences_motivation_default_gastro));
        } else {
            return getPrefs().getString(MOTTO, App.getStr(R.string.preferences_motivation_default));
        }

    }

    public static void setMotto(String mot) {
        saveImmediately(MOTTO, mot);
    }

    public static void setLayoutSize(LayoutSize size) {
        saveImmediately(LAYOUT_SIZE, size.toString());
    }

    /**
     * The stored text is parsed by LayoutSize.recognizeType, which also receives null when nothing
     * is stored.
     */
    public static LayoutSize getLayoutSize() {
        return LayoutSize.recognizeType(getPrefs().getString(LAYOUT_SIZE, null));
    }

    /**
     * Each of these app-type tests goes through getAppType, so the first one called may persist
     * GASTRO as the default type.
     */
    public static boolean isGastro() {
        return getAppType() == AppType.GASTRO;
    }
    public static boolean isShop() {
        return getAppType() == AppType.SHOP;
    }
    public static boolean isBasic() {
        return getAppType() == AppType.BASIC;
    }
    public static boolean isMC() {
        return getAppType() == AppType.MC;
    }
    /**
     * Reads the resource-named STORAGE_USE key, which is separate from the storage_modul flag used
     * by getStorage.
     */
    public static boolean isStorage() {
        return getPrefs().getBoolean(STORAGE_USE, false);
    }


    /**
     * Literal key for the storage module flag, written by setStorage.
     */
    private static String STORAGE = "storage_modul";

    /**
     * True when either the module flag or the storage trial flag is set.
     */
    public static boolean getStorage() {
        return getPrefs().getBoolean(STORAGE, false) || getPrefs().getBoolean(STORAGE_TRIAL, false);
    }


    public static void setStorage(boolean storage) {
        saveImmediately(STORAGE, storage);
    }

    public static boolean isPersonal() {
        return getAppType() == AppType.PERSONAL;
    }

    /**
     * Goes through getLicenceKey, so each call also writes its log line.
     */
    public static boolean isLicenceKeySet() {
        return getLicenceKey() != null;
    }

    /**
     * Theme value 0 means black and white; an unset theme defaults to 1, so the answer is false
     * until set.
     */
    public static boolean isColorSchemaBlackAndWhite() {
        return getPrefs().getInt(THEME, 1) == 0;
    }

    public static boolean isFiskal() {
        getPrefs().getBoolean(PRINT_FISKAL,false);
        return false;
    }

    public static void setTabletLayout(boolean tablet) {
        saveImmediately(TABLET_LAYOUT, tablet);
    }

    public static boolean isTabletLayout() {
        getPrefs().getBoolean(TABLET_LAYOUT, DeviceConfig.isTablet());
        return getPrefs().getBoolean(TABLET_LAYOUT, DeviceConfig.isTablet());
    }


    public static boolean isSafeMode() {
        return false;
    }

    /**
     * Maps true to theme 0 and false to theme 1, the encoding that isColorSchemaBlackAndWhite
     * reads back.
     */
    public static void setColorSchemaIsBlackAndWhite(boolean set) {
        if (set) {
            saveImmediately(THEME, 0);
        } else {
            saveImmediately(THEME, 1);
        }
    }

    /**
     * Cache of the logged user id; null means it must be read again from LOGGED_USER.
     */
    static Integer _loggedUserId;

    /**
     * Nastavení přihlášeného uživatele
     */
    public static void setLoggedUser(User user) {
        // The user is cached before validation. If it is null or has no permission, logout()
        // resets the cache, clears _loggedUserId and commits the not-logged id through its own
        // editor, so the edit committed at the end carries nothing in that case. Otherwise the id
        // is cached and committed synchronously.
        sUser = user;
        SharedPreferences.Editor edit = getPrefs().edit();
        if (user == null || user.getPermission() == null) {
            logout();

        } else {
            _loggedUserId = user.getId();
            save(edit, LOGGED_USER, user.getId());
        }
        edit.commit();
    }

    /**
     * In-memory logged user; null means none is loaded yet, or nobody is logged in.
     */
    private static User sUser = null;

    /**
     * Loads the user from AppStorage by getLoggedUserId when nothing is cached. When nobody is
     * logged in that id is the sentinel -48965; a null result is not cached, so each call repeats
     * the lookup until a user is found.
     */
    public static User getLoggedUser() {
        if (sUser == null) {
            sUser = AppStorage.UserHandler.getUser(getLoggedUserId());
        }
        return sUser;

    }
    /**
     * Reads LOGGED_USER once, with the not-logged sentinel as fallback, and keeps it in
     * _loggedUserId until setLoggedUser or logout changes it.
     */
    public static int getLoggedUserId() {
        if (_loggedUserId == null) {
            _loggedUserId = getPrefs().getInt(LOGGED_USER, NOT_LOGGED_USER_DEFAULT_ID);
        }
        return _loggedUserId;
    }

    /**
     * Returns only the in-memory user without any database lookup, so it can be null while
     * getLoggedUser would still find a user.
     */
    public static User getLoggedUserDatabase() {
        return sUser;

    }

    /**
     * Compares the logged user, loaded through getLoggedUser, with each service account using
     * User.equals.
     */
    public static boolean loggedUserIsServiceAccount() {
        User loggedUser = getLoggedUser();
        return AppStorage.UserHandler.getServiceAccounts()
                .stream()
                .anyMatch(user -> user.equals(loggedUser));
    }


    /**
     * Drops both caches and commits the sentinel id synchronously, so getLoggedUserId reads the
     * sentinel from then on.
     */
    public static void logout() {
        sUser = null;
        SharedPreferences.Editor edit = getPrefs().edit();
        _loggedUserId = null;
        save(edit, LOGGED_USER, NOT_LOGGED_USER_DEFAULT_ID).commit();
    }

    /**
     * Sentinel id stored under LOGGED_USER when nobody is logged in.
     */
    private static final int NOT_LOGGED_USER_DEFAULT_ID = -48965;

    /**
     * Relies on getLoggedUser, so it can trigger a database lookup on each call while nobody is
     * logged in.
     */
    public static boolean isUserLogged() {
        return getLoggedUser() != null;
    }

    /**
     * Cache for the second-currency rate; null until first read or set.
     */
    static BigDecimal _otherCurrencyRate;

    /**
     * Parses the stored text once and keeps the BigDecimal; text that is not a number throws
     * NumberFormatException and leaves the cache null for the next attempt.
     */
    public static BigDecimal getOtherCurrencyRate() {
        if (_otherCurrencyRate == null) {
            String string = getPrefs().getString(CURRENCY_OTHER_RATE, DEFAULT_CURRENCY_RATE);
            _otherCurrencyRate = new BigDecimal(string);
        }
        return _otherCurrencyRate;
    }

    /**
     * Shared fallback rate for the second and third currencies when nothing is stored.
     */
    private static final String DEFAULT_CURRENCY_RATE = "27.5";

    /**
     * A bill whose other-currency type is 1 uses the cached second-currency rate; any other value,
     * such as 2, uses the third rate, which is parsed fresh on each call.
     */
    public static BigDecimal getOtherCurrencyRate(CalculatorBill record) {
        if (record.getOtherCurrencyType() == 1) {
            return getOtherCurrencyRate();
        } else {
            return getOtherCurrencyRate3();
        }
    }

    /**
     * Stores toString of the BigDecimal, so the scale survives: 25.40 is saved as "25.40" and
     * parsed back to the same value.
     */
    public static void setOtherCurrencyRate(BigDecimal rate) {
        _otherCurrencyRate = rate;
        saveImmediately(CURRENCY_OTHER_RATE, rate.toString());
    }

    /**
     * Not cached: the stored text is parsed on each call, so invalid text throws
     * NumberFormatException every time.
     */
    public static BigDecimal getOtherCurrencyRate3() {
        String string = getPrefs().getString(CURRENCY_OTHER_RATE3, DEFAULT_CURRENCY_RATE);
        return new BigDecimal(string);
    }

    public static void setOtherCurrencyRate3(BigDecimal rate) {
        saveImmediately(CURRENCY_OTHER_RATE3, rate.toString());
    }

    /**
     * False when unset.
     */
    public static boolean isLogoutAfterConfirm() {
        return getPrefs().getBoolean(LOGOUT_AFTER_CONFIRM, false);
    }

    public static void setLogoutAfterConfirm(boolean sure) {
        saveImmediately(LOGOUT_AFTER_CONFIRM, sure);
    }

    /**
     * Defaults to true, so the banner shows until hidden.
     */
    public static boolean isBannerVisible() {
        return getPrefs().getBoolean(BANNER_VISIBLE, true);
    }

    /**
     * The synchronous commit is tried first and a failure is only logged; saveImmediately then
     * writes the same value again and runs the Firestore check.
     */
    public static void setBannerVisible(boolean visible) {
        try {
            getPrefs().edit().putBoolean(BANNER_VISIBLE, visible).commit();
        } catch (Exception e) {
            Logger.logE(TAG, "Cannot save manual " + BANNER_VISIBLE + " " + visible);
        }
        saveImmediately(BANNER_VISIBLE, visible);
    }

    /**
     * Builds the web service address from the stored IP placed between a fixed http prefix and a
     * fixed service path; with no IP stored the host part is empty.
     */
    public static String getMCServerAddress() {
        return String.format(Locale.US, "http://" + PrefUtils.getMCServerIp() + "/kasawebservice/index.php");
    }

    /**
     * Same address pattern as the no-argument overload, for an IP the caller supplies.
     */
    public static String getMCServerAddress(String ip) {
        return String.format(Locale.US, "http://" + ip + "/kasawebservice/index.php");
    }

    /**
     * Empty string when unset, never null.
     */
    public static String getMCServerIp() {
        return getPrefs().getString(MC_SERVER_IP, "");
    }

    /**
     * Stores the current time with a synchronous commit.
     */
    public static void setLastMonthlyBackupTime() {
        long time = System.currentTimeMillis();
        Logger.log("before1");
        getPrefs().edit().putLong(LAST_MONTHLY_BACKUP_TIME, time).commit();
        Logger.log("setnormal");
        Logger.log("setnenormal");
    }

    /**
     * Refreshes _lastMonthlyBackupTime before the synchronous commit, so the getter returns the
     * new time at once.
     */
    public static void setLastMonthlyBackupTime(long time) {
        _lastMonthlyBackupTime = time;
        Logger.log("before1");
        getPrefs().edit().putLong(LAST_MONTHLY_BACKUP_TIME, time).commit();
        Logger.log("setnormal");
        Logger.log("setnenormal");
    }

    /**
     * Cache for the monthly backup time; null until first read or the timed setter runs.
     */
    static Long _lastMonthlyBackupTime = null;

    /**
     * Reads the stored time once with 0 as fallback, meaning no backup has been recorded.
     */
    public static long getLastMonthlyBackupTime() {
        if (_lastMonthlyBackupTime == null) {
            _lastMonthlyBackupTime = getPrefs().getLong(LAST_MONTHLY_BACKUP_TIME, 0);
        }
        return _lastMonthlyBackupTime;
    }


    /**
     * Defaults to ETHERNET when unset; the stored name is upper-cased before valueOf, and an
     * unknown name throws IllegalArgumentException.
     */
    public static PrinterType getPrinterTypeBills() {
        String value = getPrefs().getString(PRINT_TYPE_BILLS, null);
        if (value == null) {
            return PrinterType.ETHERNET;
        } else {
            return PrinterType.valueOf(value.toUpperCase());
        }
    }

    /**
     * Same fallback and parsing as getPrinterTypeBills, for the order printer.
     */
    public static PrinterType getPrinterTypeOrders() {
        String value = getPrefs().getString(PRINT_TYPE_ORDERS, null);
        if (value == null) {
            return PrinterType.ETHERNET;
        } else {
            return PrinterType.valueOf(value.toUpperCase());
        }
    }

    static PrinterType _printerTypeBills = null;

    /**
     * Stores the enum name, which the getter parses back case-insensitively.
     */
    public static void setPrinterTypeBills(PrinterType printerType) {
        saveImmediately(PRINT_TYPE_BILLS, printerType.name());
        _printerTypeBills = printerType;
    }

    static PrinterType _printerTypeOrders = null;

    public static void setPrinterTypeOrders(PrinterType printerType) {
        saveImmediately(PRINT_TYPE_ORDERS, printerType.name());
        _printerTypeOrders = printerType;
    }


    /**
     * Parses the stored text as an integer, "1" when unset.
     */
    public static int getSizeTextPrintOrder() {
        return Integer.parseInt(getPrefs().getString(SIZE_TEXT_PRINT_ORDER, "1"));
    }

    public static void setSizeTextPrintOrder(int i) {
        saveImmediately(SIZE_TEXT_PRINT_ORDER, i);
    }


    /**
     * Parses the stored text as an integer, "1" when unset.
     */
    public static int getSizeTextPrintBill() {
        return Integer.parseInt(getPrefs().getString(SIZE_TEXT_PRINT_BILL, "1"));
    }

    public static void setSizeTextPrintBill(int i) {
        saveImmediately(SIZE_TEXT_PRINT_BILL, i);
    }

    public static boolean isStravenkyFixed() {
        return getPrefs().getBoolean(FIXED_STRAVENKY, false);
    }

    public static void setStravenkyFixed(boolean enable) {
        saveImmediately(FIXED_STRAVENKY, enable);
    }


    /**
     * Cache for the send-bill-to-email flag; null means not yet read.
     */
    static Boolean _sendBillToEmail = null;
    private static final String SEND_BILL_TO_EMAIL = "send_bill_to_email";

    /**
     * Reads the flag once with false as fallback, then returns the cache.
     */
    public static boolean isSendBillToEmail() {
        if (_sendBillToEmail == null) {
            _sendBillToEmail = getPrefs().getBoolean(SEND_BILL_TO_EMAIL, false);
        }
        return _sendBillToEmail;
    }

    /**
     * Turning the option on also switches bill printing on and sets the bill printer type to
     * BLUETOOTH; turning it off leaves those two settings as they were.
     */
    public static void setSendBillToEmail(boolean enable) {
        _sendBillToEmail = enable;
        saveImmediately(SEND_BILL_TO_EMAIL, enable);
        if (enable) {
            setPrintingBills(true);
            setPrinterTypeBills(PrinterType.BLUETOOTH);
        }
    }

    /**
     * Held only in memory and never persisted, so it is empty again after each launch.
     */
    public static String _sendBillToEmailAddress = "";

    /**
     * Trims on read as well as on write, so even a value assigned straight to the public field
     * comes back trimmed.
     */
    public static String getSendBillToEmailAddress() {
        return _sendBillToEmailAddress.trim();
    }

    /**
     * A null argument throws NullPointerException at trim.
     */
    public static void setSendBillToEmailAddress(String _sendBillToEmailAddress) {
        PrefUtils._sendBillToEmailAddress = _sendBillToEmailAddress.trim();
    }


    /**
     * null when no IP is stored.
     */
    public static String getPrintBillsIP() {
        return getPrefs().getString(PRINT_BILLS_IP, null);
    }

    public static void setPrintBillsIP(String ip) {
        saveImmediately(PRINT_BILLS_IP, ip);
    }

    public static String getPrintOrdersIP() {
        return getPrefs().getString(PRINT_ORDERS_IP, null);
    }

    public static void setPrintOrdersIP(String ip) {
        saveImmediately(PRINT_ORDERS_IP, ip);
    }

    /**
     * Empty string when no header is stored.
     */
    public static String getBillHeader() {
        return getPrefs().getString(PRINT_HEADER, "");
    }

    public static void setBillHeader(String header) {
        saveImmediately(PRINT_HEADER, header);
    }

    public static void setBillFooter(String header) {
        saveImmediately(PRINT_FOOTER, header);
    }

    public static String getBillFooter() {
        return getPrefs().getString(PRINT_FOOTER, "");
    }

    /**
     * False when unset.
     */
    public static boolean printTwiceBill() {
        return getPrefs().getBoolean(PRINT_TWICE_BILL, false);
    }

    public static void setPrintTwiceBill(boolean sure) {
        saveImmediately(PRINT_TWICE_BILL, sure);
    }

    public static void setPrintTwiceBOrder(boolean sure) {
        saveImmediately(PRINT_TWICE_ORDER, sure);
    }

    public static boolean printTwiceOrder() {
        return getPrefs().getBoolean(PRINT_TWICE_ORDER, false);
    }
    public static void setPrintLogo(boolean sure) {
        saveImmediately(PRINT_LOGO_BILL, sure);
    }
    public static boolean printLogo() {
        return getPrefs().getBoolean(PRINT_LOGO_BILL, false);
    }


    /**
     * False when unset, so bills are not printed until enabled.
     */
    public static boolean printingBills() {
        return getPrefs().getBoolean(PRINTING_BILLS, false);
    }

    public static void setPrintingBills(boolean sure) {
        saveImmediately(PRINTING_BILLS, sure);
    }

    public static void setPrintingOrders(boolean sure) {
        saveImmediately(PRINTING_ORDERS, sure);
    }

    public static boolean printingOrders() {
        return getPrefs().getBoolean(PRINTING_ORDERS, false);
    }

    public static String getLogoPath() {
        return getPrefs().getString(PRINT_LOGO_PATH, null);
    }

    /**
     * With nothing stored the JSON "{}" is parsed, which gives a LicenceResponse with no fields
     * set rather than null.
     */
    public static LicenceResponse getLicenceData() {
        String s = getPrefs().getString(LICENCE_DATA, "{}");
        return LicenceApiCalls.getParser().fromJson(s, LicenceResponse.class);
    }

    /**
     * False when unset.
     */
    public static boolean isRatedOnGP() {
        return getPrefs().getBoolean(RATED_GP, false);
    }

    public static boolean isRasterChosen() {
        return getPrefs().getBoolean(RASTER_CHOSEN, false);
    }

    public static void setAgreeWithMonthlyBackup(boolean agreed) {
        saveImmediately(MONTHLY_BACKUP_AGREEMENT, agreed);
    }

    public static boolean getAgreeWithMonthlyBackup() {
        return true;
    }

    public static void setRasterChosen() {
        saveImmediately(RASTER_CHOSEN, true);
    }

    /**
     * Combines the main-currency language and country, each falling back to the device defaults
     * captured at class load.
     */
    public static Locale getLocale() {
        return new Locale(getMainCurrencyLanguage(), getCountry());
    }

    /**
     * Both checks call getLoggedUser, so editing needs a logged user and its permission at index
     * 0.
     */
    public static boolean canEditUI() {
        return PrefUtils.getLoggedUser() != null && PrefUtils.getLoggedUser().getPerm(0);
    }

    public static String getLocalPrinterOrder() {
        return getPrefs().getString(LOCAL_PRINTER_ORDER, "");
    }

    public static void setLocalPrinterOrder(String ip) {
        saveImmediately(LOCAL_PRINTER_ORDER, ip);
    }

    public static String getLocalPrinterPay() {
        return getPrefs().getString(LOCAL_PRINTERS_PAY, "");
    }

    public static void setLocalPrinterPay(String ip) {
        saveImmediately(LOCAL_PRINTERS_PAY, ip);
    }

    /**
     * null when no registration id is stored, which callers can test for.
     */
    public static String getGcmPropertyRegId() {
        return getPrefs().getString(PROPERTY_REG_ID, null);
    }

    /**
     * Starts at 1 when no progress has been stored.
     */
    public static int getO2ImportProgress() {
        return getPrefs().getInt("o2_import_progress", 1);
    }

    public static void setO2ImportProgress(int progress) {
        saveImmediately("o2_import_progress", progress);
    }

    /**
     * Integer.MIN_VALUE marks that no version was ever stored, so any real version compares as
     * different.
     */
    public static int getGcmAppVersion() {
        return getPrefs().getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
    }

    public static void setGcmPropertyRegId(String regId) {
        saveImmediately(PROPERTY_REG_ID, regId);
    }

    /**
     * Removes the id with a synchronous commit, so getGcmPropertyRegId returns null afterwards.
     */
    public static void unsetGcmPropertyRegId() {
        getPrefs().edit().remove(PROPERTY_REG_ID).commit();
    }

    /**
     * Falls back to the device locale string, such as "en_US".
     */
    public static String getAppLanguage() {
        return getPrefs().getString(APP_LANGUAGE, Locale.getDefault().toString());
    }

    /**
     * Splits the stored tag on "_": "cs_CZ" becomes language cs with country CZ, while a bare "cs"
     * has no second part, so the index failure is caught and Locale("cs") is used.
     */
    public static Locale getAppLocale() {
        String string = getPrefs().getString(APP_LANGUAGE, Locale.getDefault().toString());
        Locale locale;
        try {
            String[] split = string.split("_");
            locale = new Locale(split[0], split[1]);
        } catch (Exception e) {
            locale = new Locale(string);
        }
        return locale;
    }


    public static void setAppLanguage(String language) {
        saveImmediately(APP_LANGUAGE, language);
    }

    public static void setGcmAppVersion(int appVersion) {
        saveImmediately(PROPERTY_APP_VERSION, appVersion);
    }

    /**
     * Removes the import marker synchronously and ignores any failure.
     */
    public static void unsetImportDB() {
        try {
            getPrefs().edit().remove(DB_IMPORT).commit();
        } catch (Exception e) {

        }
    }

    /**
     * Keeps the current licence key, clears the whole store, writes each backup entry in turn, and
     * finally puts the saved key back, so a restored backup never replaces this device's licence.
     */
    public static void loadFromBackup(ExportedPreferences preferences) {
        String licenceKey = getLicenceKey();
        // The synchronous clear removes keys absent from the backup before any restored value is
        // written.
        getPrefs().edit().clear().commit();
        SharedPreferences.Editor editor = getPrefs().edit();

        // numbers come back from the backup JSON as Double
        for (Map.Entry<String, ?> entry : preferences.getPreferences().entrySet()) {
            // Keys listed here have typed getters, so their JSON numbers have to be converted
            // before saving; a value that is not a Double throws ClassCastException and stops the
            // restore.
            switch (entry.getKey()) {
                case "pref_last_monthly_backup_time":
                case "date_of_last_licence_check":
                case "backup_agreement_time":
                case "date_of_first_registration":
                case "date_of_end":
                case "customer_modul_trial":
                case "last_backup":
                    // Epoch-millisecond values are narrowed to long so their getLong readers find
                    // a Long entry.
                    saveImmediately(entry.getKey(), (long) ((Double) entry.getValue()).doubleValue());
                    break;
                case "logged_user":
                case "raster_setup":
                case "theme":
                    // The user id, raster and theme are read with getInt, so the Double is
                    // narrowed to int, for example 1.0 to 1.
                    saveImmediately(entry.getKey(), (int) ((Double) entry.getValue()).doubleValue());
                    break;
                default:
                    // Strings and Booleans are stored as they are; any other number reaching this
                    // branch is still a Double, which the type dispatch logs and does not store.
                    saveImmediately(entry.getKey(), entry.getValue());
                    break;
            }
        }
        editor.commit();

        // Restores the key captured before the clear; if none was set, the null is logged by the
        // type dispatch and nothing is stored.
        saveImmediately(LICENCE_KEY, licenceKey);
    }

    /**
     * Persists the printer command lines of the last bill as a JSON array so they can be printed
     * again.
     */
    public static void saveLastBill(List<String> billHex) {
        saveLastCommand(COMMAND_PRINT_LAST_BILL, billHex);
    }

    public static void saveLastOrder(List<String> orderHex) {
        saveLastCommand(COMMAND_PRINT_LAST_ORDER, orderHex);
    }

    private static void saveLastCommand(String key, List<String> orderHex) {
        // The list is stored as one JSON array string through a new Gson instance.
        saveImmediately(key, new Gson().toJson(orderHex));
    }

    public static List<String> getLastOrder() {
        return getLastCommand(COMMAND_PRINT_LAST_ORDER);
    }

    /**
     * Returns null when nothing is stored; otherwise the JSON array is decoded into a fixed-size
     * list backed by the parsed array, so add and remove are not supported.
     */
    private static List<String> getLastCommand(String key) {
        String string = getPrefs().getString(key, null);
        if (string == null) {
            return null;
        } else {
            return Arrays.asList(new Gson().fromJson(string, String[].class));
        }
    }

    public static List<String> getLastBill() {
        return getLastCommand(COMMAND_PRINT_LAST_BILL);
    }

    /**
     * Returns the raw text that getBillDate parses, or null.
     */
    public static String getBillDateStr() {
        return getPrefs().getString(BILL_DATE, null);
    }

    /**
     * Only the PERSONAL app type uses the stored bill date, parsed with the pattern d.M.yyyy; a
     * ParseException is logged and the current date is returned. All other app types always get
     * the current date.
     */
    public static Date getBillDate() {
        if (isPersonal()) {
            String billDateStr = getPrefs().getString(BILL_DATE, null);

            SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy");
            Date parsed = new Date();
            try {
                parsed = sdf.parse(billDateStr);
            } catch (ParseException e) {
                Logger.logE(e);
            }

            return parsed;
        } else {
            return new Date();
        }
    }

    /**
     * One year is 365 × 24 × 60 × 60 × 1000 = 31,536,000,000 ms. A missing check time reads as 0,
     * so the difference is far larger and the result is false until a check is recorded.
     */
    public static boolean wasInternetInLessThanYear() {
        long dateInMills = getPrefs().getLong(DATE_OF_LAST_LICENCE_CHECK, 0);
        Calendar calendar = Calendar.getInstance();
        long timeInMilis = calendar.getTimeInMillis();
        return (timeInMilis - dateInMills) <= 365 * 24 * 60 * 60 * 1000L;
    }

    /**
     * Stores the current time in milliseconds, which wasInternetInLessThanYear compares against.
     */
    public static void setDateOfLastLicenceCheck() {
        Calendar instance = Calendar.getInstance();
        long timeInMillis = instance.getTimeInMillis();
        saveImmediately(DATE_OF_LAST_LICENCE_CHECK, timeInMillis);
    }

    public static void setBillDate(String billDate) {
        saveImmediately(BILL_DATE, billDate);
    }

    /**
     * Keeps the calendar day of d but replaces its hour and minute with the current ones; seconds
     * and milliseconds stay as they were in d. The result is a java.sql.Date carrying the same
     * instant.
     */
    public static java.sql.Date insertCurrentTimeToDate(Date d) {
        Calendar calNow = Calendar.getInstance();
        int hourOfDay = calNow.get(Calendar.HOUR_OF_DAY);
        int minute = calNow.get(Calendar.MINUTE);

        Calendar calBillDate = Calendar.getInstance();
        calBillDate.setTime(d);
        calBillDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calBillDate.set(Calendar.MINUTE, minute);

        return new java.sql.Date(calBillDate.getTime().getTime());
    }

    /**
     * False when unset.
     */
    public static boolean isHelpCurrency() {
        return getPrefs().getBoolean(HELP_CURRENCY, false);
    }

    public static void setHelpCurrency(boolean yes) {
        saveImmediately(HELP_CURRENCY, yes);
    }

    public static boolean getShowHint() {
        return getPrefs().getBoolean(SHOW_HINT, false);
    }

    public static void setShowHint(boolean show) {
        saveImmediately(SHOW_HINT, show);
    }

    public static boolean getFirstCheck() {
        return getPrefs().getBoolean(FIRST_CHECK, false);
    }

    public static void setFirstCheck(boolean first) {
        saveImmediately(FIRST_CHECK, first);
    }

    /**
     * Defaults to true until setFirstKeyboard stores false.
     */
    public static boolean getFirstKeyboard() {
        return getPrefs().getBoolean(KEYBOARD_SET, true);
    }

    public static void setFirstKeyboard(boolean first) {
        saveImmediately(KEYBOARD_SET, first);
    }

    /**
     * Defaults to true when the permission was never stored.
     */
    public static boolean getMounlyBackUpPermision() {
        return getPrefs().getBoolean(MOUNTLY_BACKUP_PERMISION, true);
    }

    public static void setMounlyBackUpPermision(boolean enable) {
        saveImmediately(MOUNTLY_BACKUP_PERMISION, enable);
    }

    public static boolean getBackUpShiftEnd() {
        return getPrefs().getBoolean(BACKUP_SHIFT_END, false);
    }

    public static void setBackUpShiftEnd(boolean enable) {
        saveImmediately(BACKUP_SHIFT_END, enable);
    }

    public static boolean getCustomersUsed() {
        return getPrefs().getBoolean(CUSTOMER_USED, false);
    }

    public static void setCustomersUsed(boolean enable) {
        saveImmediately(CUSTOMER_USED, enable);
    }

    /**
     * Falls back to "demo" when no login is stored.
     */
    public static String getCustomersLogin() {
        return getPrefs().getString(CUSTOMER_LOGIN, "demo");
    }

    public static void setCustomersLogin(String satus) {
        saveImmediately(CUSTOMER_LOGIN, satus);
    }

    public static String getCustomersPassword() {
        return getPrefs().getString(CUSTOMER_PASSWORD, "demo");
    }

    public static void setCustomersPassword(String satus) {
        saveImmediately(CUSTOMER_PASSWORD, satus);
    }

    public static String getCustomersCounter() {
        return getPrefs().getString(CUSTOMER_COUNTER_ID, "1");
    }

    public static void setCustomersCounter(String satus) {
        saveImmediately(CUSTOMER_COUNTER_ID, satus);
    }


    /**
     * The value of the entry is never read: only its presence matters, so any stored
     * trial_start_timestamp makes this false.
     */
    public static boolean getModulUnlimited() {
        return !getPrefs().contains("trial_start_timestamp");
    }

    @Deprecated
    public static void setModulUnlimited(boolean modul) {
        PrefUtils._modulUnlimited = modul;
        saveImmediately(MODUL_UNLIMITED, modul);
    }

    @Deprecated
    public static void setModulCustomers(boolean modul) {
        saveImmediately(MODUL_CUSTOMERS, modul);
    }


    /**
     * The trial lasts 604,800,000 ms, that is 7 × 24 × 60 × 60 × 1000, or seven days. With no
     * start stored, the fallback is the current time, so the trial reads as active.
     */
    public static boolean getModulCustomersTrial() {
        long timestamp = getPrefs().getLong(MODUL_CUSTOMERS_TRIAL, System.currentTimeMillis());
        return timestamp + 604800000L > System.currentTimeMillis();
    }


    /**
     * Starts the trial clock at the current time.
     */
    public static void setModulCustomersTrial() {
        long timestamp = System.currentTimeMillis();
        saveImmediately(MODUL_CUSTOMERS_TRIAL, timestamp);
    }


    public static void setBackupDialog(boolean dialog) {
        saveImmediately(BACKUP_DIALOG, dialog);
    }

    public static boolean getBackupDialog() {
        return getPrefs().getBoolean(BACKUP_DIALOG, false);
    }


    public static void setBackupInterval(int interval) {
        saveImmediately(BACKUP_INTERVAL, interval);
    }

    /**
     * Defaults to 30 when no interval has been stored.
     */
    public static int getBackupInterval() {
        return getPrefs().getInt(BACKUP_INTERVAL, 30);
    }


    public static Long getBackupAgreementTime() {
        try {
            return getPrefs().getLong(BACKUP_AGREEMENT_TIME, 1234567890L);
        } catch (Exception e) {
            return Long.getLong(String.valueOf(getPrefs().getInt(BACKUP_AGREEMENT_TIME, 123456)),1234567890L);
        }
    }

    public static void setBackupAgreementTime() {
        saveImmediately(BACKUP_AGREEMENT_TIME, System.currentTimeMillis());
    }

    /**
     * 0 when no backup time is stored.
     */
    public static Long getLastBackup() {
        return getPrefs().getLong(LAST_BACKUP, 0);
    }

    public static void setLastBackup() {
        saveImmediately(LAST_BACKUP, System.currentTimeMillis());
    }

    /**
     * 0 when no registration time is stored.
     */
    public static Long getDateOfFirstRegistration() {
        return getPrefs().getLong(DATE_OF_REGISTRATION, 0);
    }

    @Deprecated
    public static void setDateOfFirstRegistration() {
        saveImmediately(DATE_OF_REGISTRATION, System.currentTimeMillis());
    }

    public static Long getDateOfEnd() {
        return getPrefs().getLong(DATE_OF_END, 0);
    }

    public static void setDateOfEnd() {
        saveImmediately(DATE_OF_END, System.currentTimeMillis() + (356 * 24 * 60 * 60 * 1000L));
    }

    /**
     * Stores the caller's timestamp as the end date, unchanged.
     */
    public static void setDateOfEnd(long timestamp) {
        saveImmediately(DATE_OF_END, timestamp);
    }

    public static boolean getHideLeftPannel() {
        return getPrefs().getBoolean(HIDE_LEFT_PANNEL, false);
    }

    public static void setHideLeftPannel(boolean enable) {
        saveImmediately(HIDE_LEFT_PANNEL, enable);
    }

    /**
     * Tries an int first, then a String, because setLeftPanelSize stores text: "300" makes getInt
     * throw ClassCastException and the second attempt returns 300. If both fail, the fixed width
     * is 250 on tablets and 190 otherwise.
     */
    public static int getLeftPanelSize() {
        try {
            if (DeviceConfig.isTablet()) {
                return getPrefs().getInt(LEFT_PANEL_SIZE2, 250);
            } else {
                return getPrefs().getInt(LEFT_PANEL_SIZE2, 190);
            }
        } catch (Exception e) {
            try {
                if (DeviceConfig.isTablet()) {
                    return Integer.parseInt(getPrefs().getString(LEFT_PANEL_SIZE2, "250"));
                } else {
                    return Integer.parseInt(getPrefs().getString(LEFT_PANEL_SIZE2, "190"));
                }
            } catch (Exception e2) {
                if (DeviceConfig.isTablet()) {
                    return 250;
                } else {
                    return 190;
                }
            }
        }
    }

    /**
     * Stored as text, which is why getLeftPanelSize has to fall back to parsing a String.
     */
    public static void setLeftPanelSize(int width) {
        saveImmediately(LEFT_PANEL_SIZE2, Integer.toString(width));
    }

    /**
     * Stored as an int by setLeftPanelSizeBackup; if reading fails, it falls back to the current
     * panel size from getLeftPanelSize.
     */
    public static int getLeftPanelSizeBackup() {
        try {

            if (DeviceConfig.isTablet()) {
                return getPrefs().getInt(LEFT_PANEL_SIZE_BACKUP, 250);
            } else {
                return getPrefs().getInt(LEFT_PANEL_SIZE_BACKUP, 190);
            }
        } catch (Exception e) {
            return getLeftPanelSize();
        }
    }

    public static void setLeftPanelSizeBackup(int width) {
        saveImmediately(LEFT_PANEL_SIZE_BACKUP, width);
    }

    /**
     * Defaults to true, so bill items are put together until disabled.
     */
    public static boolean getBillItemsTogether() {
        return getPrefs().getBoolean(PUT_BILL_ITEMS_TOGETHER, true);
    }

    public static void setBillItemsTogether(boolean enable) {
        saveImmediately(PUT_BILL_ITEMS_TOGETHER, enable);
    }

    /**
     * The fallback is a fixed placeholder text, not a real date, so callers comparing dates must
     * allow for it.
     */
    public static String getLastEmailSend() {
        return getPrefs().getString(LAST_EMAIL_SEND, "00.00.0000");
    }

    public static void setLastEmailSend(String date) {
        saveImmediately(LAST_EMAIL_SEND, date);
    }

    /**
     * Cache for the first-tutorial flag; null means not yet decided.
     */
    static Boolean _firstShownTutorial = null;

    /**
     * If the key exists, its stored value is cached. On the very first call with no key, the flag
     * is set to true, persisted, and the logged user, if any, is marked for the tutorial, so
     * reading this can write to storage and to the user object.
     */
    public static boolean isFirstShownTutorial() {

        if (_firstShownTutorial == null) {
            if (getPrefs().contains(FIRST_SHOWN_TUTORIAL)) {
                _firstShownTutorial =  getPrefs().getBoolean(FIRST_SHOWN_TUTORIAL, false);
            } else {
                _firstShownTutorial =  true;
                saveImmediately(FIRST_SHOWN_TUTORIAL, true);
                User loggedUser = getLoggedUser();
                if (loggedUser != null) {
                    loggedUser.setTutorial(true);
                }
            }
        }
        return _firstShownTutorial;
    }

    /**
     * Updates cache and store together so later reads skip the first-call initialisation.
     */
    public static void setIsFirstShownTutorial(boolean enable) {
        _firstShownTutorial = enable;
        saveImmediately(FIRST_SHOWN_TUTORIAL, enable);
    }

    /**
     * With a logged user, hints show when any of three flags is set: the user's own hint
     * preference, the first-tutorial flag, or the user's tutorial flag. With no user logged in the
     * answer is false.
     */
    public static boolean getShowHints() {
        User loggedUser = getLoggedUser();
        if (loggedUser != null) {
            boolean firstShownTutorial = isFirstShownTutorial();
            boolean localIsTutorial = loggedUser.useHints();
            boolean userIsTutorial = loggedUser.isTutorial();
            return localIsTutorial || firstShownTutorial || userIsTutorial;
        } else {
            return false;
        }
    }

    /**
     * Like getShowHints but without the user's hint preference; false when nobody is logged in.
     */
    public static boolean isTutorial() {
        User loggedUser = getLoggedUser();
        if (loggedUser != null) {
            boolean firstShownTutorial = isFirstShownTutorial();
            boolean userIsTutorial = loggedUser.isTutorial();
            return userIsTutorial || firstShownTutorial;
        } else {
            return false;
        }
    }

    /**
     * Disabling also clears the first-tutorial flag in cache and store so it cannot keep hints on;
     * enabling only changes the logged user's tutorial flag.
     */
    public static void setShowHints(boolean enable) {
        if (!enable) {
            _firstShownTutorial = false;
            saveImmediately(FIRST_SHOWN_TUTORIAL, false);
        }

        User loggedUser = getLoggedUser();
        if (loggedUser != null) {
            loggedUser.setTutorial(enable);
        }
    }

    /**
     * 0 when nothing is stored.
     */
    public static long getNumberOfRecepie() {
        return getPrefs().getLong(NUMBER_OF_RECEPIE, 0);
    }

    public static void setNumberOfRecepie(long satus) {
        saveImmediately(NUMBER_OF_RECEPIE, satus);
    }

    /**
     * Sound choice kept as text, "2" when unset.
     */
    public static String getSound() {
        return getPrefs().getString(SOUND, "2");
    }

    public static void setSound(String satus) {
        saveImmediately(SOUND, satus);
    }

    public static boolean getAutoStart() {
        return getPrefs().getBoolean(AUTO_START, false);
    }

    public static void setAutoStart(boolean autoStart) {
        saveImmediately(AUTO_START, autoStart);
    }

    /**
     * Falls back to a single space, not an empty string.
     */
    public static String getPhoneNumber() {
        return getPrefs().getString(PHONE_NUMBER, " ");
    }

    public static void setPhoneNumber(String satus) {
        saveImmediately(PHONE_NUMBER, satus);
    }

    public static String getMyEmail() {
        return getPrefs().getString(MY_EMAIL, "");
    }

    public static void setMyEmail(String satus) {
        saveImmediately(MY_EMAIL, satus);
    }


    public static boolean isStorageTrial() {
        return getPrefs().getBoolean(STORAGE_TRIAL, false);
    }


    public static void setStorageTrial(boolean trial) {
        saveImmediately(STORAGE_TRIAL, trial);
    }

    /**
     * Falls back to a single space when unset.
     */
    public static String getStoragePasswordEncode() {
        return getPrefs().getString(STORAGE_PASSWORD_ENCODE, " ");
    }

    public static void setStoragePasswordEncode(String satus) {
        saveImmediately(STORAGE_PASSWORD_ENCODE, satus);
    }

    public static boolean isBestSellersCrealed() {
        return getPrefs().getBoolean(BEST_SELLERS, false);
    }

    public static void setBestSellersCrealed(boolean trial) {
        saveImmediately(BEST_SELLERS, trial);
    }


    public static boolean isEndParagon() {
        return getPrefs().getBoolean(END_PARAGON, false);
    }

    public static void setEndParagon(boolean trial) {
        saveImmediately(END_PARAGON, trial);
    }

    public static boolean isMakeNewStats() {
        return getPrefs().getBoolean(MAKE_NEW_STATS, false);
    }

    public static void setMakeNewStats(boolean trial) {
        saveImmediately(MAKE_NEW_STATS, trial);
    }


    /**
     * Cache for the panel side: -1 means not yet read, 1 means left, 0 means right.
     */
    public static int leftPanel = -1;


    /**
     * Reads the stored side once, defaulting to left. Every call then writes the current value
     * back through setLeftPanelLeft, so each query also runs a save and the Firestore check.
     */
    public static boolean isLeftPanelLeft() {
        if (leftPanel == -1) {
            leftPanel = getPrefs().getBoolean(CENTRAL_PANEL_LEFT, true) ? 1 : 0;
        }
        if (leftPanel == 1) {
            setLeftPanelLeft(true);
            return true;
        } else {
            setLeftPanelLeft(false);
            return false;
        }
    }

    /**
     * Updates the in-memory side first, then stores the boolean.
     */
    public static void setLeftPanelLeft(boolean trial) {
        leftPanel = trial ? 1 : 0;
        saveImmediately(CENTRAL_PANEL_LEFT, trial);
    }

    public static String getBtNameOrder() {
        return getPrefs().getString(BT_NAME_ORDER, "");
    }

    public static void setBtNameOrder(String name) {
        saveImmediately(BT_NAME_ORDER, name);
    }

    public static String getBtNameBill() {
        return getPrefs().getString(BT_NAME_BILL, "");
    }

    public static void setBtNameBill(String name) {
        saveImmediately(BT_NAME_BILL, name);
    }

    /**
     * Stored as text; text that is not an integer, or a read failure, gives 0 digits.
     */
    public static int getRoundingDigits() {
        try {
            return Integer.parseInt(getPrefs().getString(ROUNDING_DIGITSS, "0"));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Converts the digit count to text to match the String read in getRoundingDigits.
     */
    public static void setBRoundingDigits(int name) {
        saveImmediately(ROUNDING_DIGITSS, String.valueOf(name));
    }


    /**
     * Cache for the second rounding-digit count; null means not yet read.
     */
    static Integer _roundingDigitSec = null;

    /**
     * Parses the stored text once and caches it, falling back to "0" when unset; a parse failure
     * is caught and leaves the cache null.
     */
    public static int getRoundingDigitsSec() {
        if (_roundingDigitSec == null) {
            try {
                _roundingDigitSec = Integer.parseInt(getPrefs().getString(ROUNDING_DIGITSS_SECOND, "0"));
            } catch (Exception e) {
            }
        }
        return _roundingDigitSec;
    }

    /**
     * Updates the cache before storing, so getRoundingDigitsSec returns the new count at once.
     */
    public static void setBRoundingDigitsSec(int name) {
        _roundingDigitSec = name;
        saveImmediately(ROUNDING_DIGITSS_SECOND, String.valueOf(name));
    }

    /**
     * Parsed fresh on each call; any failure gives 0.
     */
    public static int getRoundingDigitsSecThird() {
        try {
            return Integer.parseInt(getPrefs().getString(ROUNDING_DIGITSS_SECOND_THIRD, "0"));
        } catch (Exception e) {
            return 0;
        }

    }

    public static void setBRoundingDigitsSecThird(int name) {
        saveImmediately(ROUNDING_DIGITSS_SECOND_THIRD, String.valueOf(name));
    }


    /**
     * Defaults to true when unset.
     */
    public static boolean isDotaznik() {
        return getPrefs().getBoolean(DOTAZNIK, true);
    }

    public static void setDotaznik(boolean name) {
        saveImmediately(DOTAZNIK, name);
    }

    public static String getThemeSTR() {
        return App.getStr(R.string.pexeso);
    }

    public static void setTheme(int name) {
        saveImmediately(THEME, name);
    }

    private static String MAKE_NEW_CACHE_DB = "mkae_new_cache_db";

    public static boolean isNewCacheDB() {
        return getPrefs().getBoolean(MAKE_NEW_CACHE_DB, false);
    }

    public static void setNewCacheDB(boolean bool) {
        saveImmediately(MAKE_NEW_CACHE_DB, bool);
    }

    /**
     * Turns the last export type into a localised label: INTERNAL and EXTERNAL have their own
     * strings, and every other destination gets the cloud label. A stored name matching no
     * destination throws IllegalArgumentException.
     */
    public static String getTypefLastExport() {
        String exportDestination = getPrefs().getString(TYPE_OF_LAST_EXPORT, BackupPreferenceFragment.ExportDestination.INTERNAL.name());
        BackupPreferenceFragment.ExportDestination ed = BackupPreferenceFragment.ExportDestination.valueOf(exportDestination.toUpperCase());
        if (ed == BackupPreferenceFragment.ExportDestination.INTERNAL) {
            return App.getStr(R.string.backup_type_internal);
        } else if (ed == BackupPreferenceFragment.ExportDestination.EXTERNAL) {
            return App.getStr(R.string.backup_type_external);
        } else {
            return App.getStr(R.string.backup_type_cloud);
        }
    }

    /**
     * Copies the current export destination name, so it must be called after the destination is
     * chosen.
     */
    public static void setTypeOfLastexport() {
        String name = getExportDestination().name();
        saveImmediately(TYPE_OF_LAST_EXPORT, name);
    }

    private static String NEW_CACHE_FIX = "new_cache_fix";

    @Deprecated
    public static boolean newCache() {
        return true;
    }

    /**
     * False until setFixDoneHot stores true.
     */
    public static boolean isFixDoneHot() {
        return getPrefs().getBoolean(NEW_CACHE_FIX, false);
    }

    public static void setFixDoneHot() {
        saveImmediately(NEW_CACHE_FIX, true);
    }

    private static final String FIX_DONE = "fix_done";


    /**
     * False until one of the setFixDone overloads stores true.
     */
    public static boolean isFixDone() {
        return getPrefs().getBoolean(FIX_DONE, false);
    }

    public static void setFixDone() {
        saveImmediately(FIX_DONE, true);
    }


    private static final String ONE_TIME_JAC_ENABLED = "one_time_jac_enabled";


    public static boolean isOneTimeJACEnabled() {
        return getPrefs().getBoolean(ONE_TIME_JAC_ENABLED, false);
    }

    public static void setOneTimeJACEnabled() {
        saveImmediately(ONE_TIME_JAC_ENABLED, true);
    }

    public static void setFixDone(boolean eh) {
        saveImmediately(FIX_DONE, eh);
    }

    private static String PREF_ADD_PRICE = "pref_add_price";

    public static String getPriceUp() {
        return getPrefs().getString(PREF_ADD_PRICE, "0");
    }

    public static void setPriceUp() {
        saveImmediately(PREF_ADD_PRICE, true);
    }


    private static String PRICELESS_ID_ITEM = "priceless_id_item";

    /**
     * The sentinel -4 means no free-price item exists yet. In that case the item is built with
     * price 1 and a dependent price, stored through AppStorage, and its id saved. If create
     * returns null the sentinel is returned and the creation is tried again on the next call.
     */
    public static int getIdPricelesssItem() {
        int id = getPrefs().getInt(PRICELESS_ID_ITEM, -4);
        if (id == -4) {
            PriceListItem priceListItem1 = new PriceListItem();
            priceListItem1.setActive(true);
            priceListItem1.setDeleted(false);
            priceListItem1.setDiscountable(false);
            priceListItem1.setGroupID(-7);
            priceListItem1.setMbestSellers(false);
            priceListItem1.setPrice(BigDecimal.ONE);
            priceListItem1.setmDependPrice(true);
            priceListItem1.setNegative(false);
            priceListItem1.setPrint(true);
            priceListItem1.setAppType(getAppType());
            priceListItem1.setVatID(1);
            priceListItem1.setNameOnBill(App.getStr(R.string.set_price));
            priceListItem1.setNameOnScreen(App.getStr(R.string.set_price));
            PriceListItem create = AppStorage.PriceListItemHandler.create(priceListItem1);
            if (create != null) {
                PrefUtils.setIdPricelesssItem(create.getId());
                id = create.getId();
            }
        }
        return id;
    }

    public static void setIdPricelesssItem(int id) {
        saveImmediately(PRICELESS_ID_ITEM, id);
    }

    public static boolean isPriceItem() {
        return false;
    }

    public static void setPriceItem() {
        saveImmediately(SET_PRICE_ITEM_ALLOWED, true);
    }

    private static String SET_PRICE_ITEM_ALLOWED = "set_price_item_allowed";
    private static String CORECTION1 = "corection1";

    public static boolean isCorection1() {
        return getPrefs().getBoolean(CORECTION1, false);
    }

    public static void setCorection1() {
        saveImmediately(CORECTION1, true);
    }

    private static String PRINT_TURNOVER_SHIFT_END = "print_turnover_shift_end";

    /**
     * Defaults to true, so turnover prints at shift end until disabled.
     */
    public static boolean isPritTurnover() {
        return getPrefs().getBoolean(PRINT_TURNOVER_SHIFT_END, true);
    }

    public static void setPritTurnover(boolean enable) {
        saveImmediately(PRINT_TURNOVER_SHIFT_END, enable);
    }


    private static final String PRIORITY_FOOD = "priority_food";
    private static final String PRIORITY_TRASH = "priority_trash";

    private static final String PREF_FIRST_VER = "pref_first_ver";

    /**
     * Defaults to true until setFirstTurn(false) is called.
     */
    public static boolean isFirtsTurn() {
        return getPrefs().getBoolean(PREF_FIRST_VER, true);
    }

    public static void setFirstTurn(boolean enable) {
        saveImmediately(PREF_FIRST_VER, enable);
    }


    private static String EXTERNAL_STORAGE_FOLDER = "external_storage_folder";

    /**
     * null when no folder has been chosen.
     */
    public static String getExternalStorage() {
        return getPrefs().getString(EXTERNAL_STORAGE_FOLDER, null);
    }


    public static void setExternalStorage(String string) {
        saveImmediately(EXTERNAL_STORAGE_FOLDER, string);
    }

    private static final String COUNTER_NAME = "counter_name";

    /**
     * null when no counter name has been stored.
     */
    public static String getCounterName() {
        return getPrefs().getString(COUNTER_NAME, null);
    }


    public static void setCounterName(String string) {
        saveImmediately(COUNTER_NAME, string);
    }

    private static String PHONE_NUMBER = "phone_number";


    private static final String IC = "ic";

    /**
     * null when no value has been stored.
     */
    public static String getIC() {
        return getPrefs().getString(IC, null);
    }


    public static void setIC(String string) {
        saveImmediately(IC, string);
    }

    private static final String DIC = "dic";

    /**
     * Falls back to a fixed placeholder value, which getDICPov also checks against.
     */
    public static String getDIC() {
        return getPrefs().getString(DIC, "CZ00000019");
    }


    public static void setDic(String string) {
        saveImmediately(DIC, string);
    }

    private static final String NUMBER_LINE = "number_line";

    /**
     * A logged user with isProved() set keeps its own number line; otherwise the shared stored
     * value is used, defaulting to 1.
     */
    public static int getNumberLine() {
        User loggedUser = getLoggedUser();
        if (loggedUser != null && loggedUser.isProved()) {
            return loggedUser.getNumberLine();
        } else {
            return getPrefs().getInt(NUMBER_LINE, 1);
        }
    }

    /**
     * Mirrors getNumberLine: for a proved user the value is written to the user record through
     * AppStorage, otherwise into preferences, so the two stores never both change.
     */
    public static void setNumberLine(int order) {
        User loggedUser = getLoggedUser();
        if (loggedUser != null && loggedUser.isProved()) {
            loggedUser.setNumberLine(order);
            AppStorage.UserHandler.updateUser(loggedUser);
        } else {
            saveImmediately(NUMBER_LINE, order);
        }
    }

    private final static String NUMBER_LINE_ALLOW = "pref_number_line_allow";

    /**
     * The BASIC app type always allows number lines; other types read the stored flag, false by
     * default. Calling this may set the app type default through getAppType.
     */
    public static boolean isNumberLineAllow() {
        if (getAppType().equals(AppType.BASIC)) {
            return true;
        } else {
            return getPrefs().getBoolean(NUMBER_LINE_ALLOW, false);
        }
    }

    public static void setNumberLineAllow(boolean enable) {
        saveImmediately(NUMBER_LINE_ALLOW, enable);
    }


    private final static String INIT_BASIC = "init_basic";

    /**
     * False until setInitBasic stores true.
     */
    public static boolean isInitBasicDone() {
        return getPrefs().getBoolean(INIT_BASIC, false);
    }

    public static void setInitBasic(boolean enable) {
        saveImmediately(INIT_BASIC, enable);
    }


    private static final String CALCULATOR_STYLE = "pref_calculator_style";

    public static boolean isCalculatorStyle() {
        return getPrefs().getBoolean(CALCULATOR_STYLE, false);
    }

    public static void setCalculatorStyle(boolean enables) {
        saveImmediately(CALCULATOR_STYLE, enables);
    }

    private final static String STORSGE_REMINDER_EMAIL = "storage_email_remindre";

    /**
     * The fallback is the trimmed own email, and it is read on every call, even when a reminder
     * email is stored.
     */
    public static String getStorageReminderEmail() {
        String string = getPrefs().getString(STORSGE_REMINDER_EMAIL, getMyEmail().trim());
        return string;
    }

    /**
     * Trims before storing; a null argument throws NullPointerException.
     */
    public static void setStorageReminderEmail(String satus) {
        saveImmediately(STORSGE_REMINDER_EMAIL, satus.trim());
    }

    /**
     * Defaults to true when unset.
     */
    public static boolean isAvaragePrice() {
        return getPrefs().getBoolean(AVARAGE_PRICE, true);
    }

    public static void setAvaragePrice(Boolean enable) {
        saveImmediately(AVARAGE_PRICE, enable);
    }


    /**
     * False when unset.
     */
    public static boolean isStorageMade() {
        return getPrefs().getBoolean(STORAGE_MADE, false);
    }

    public static void setStorageMade(Boolean enable) {
        saveImmediately(STORAGE_MADE, enable);
    }


    public static void setFixFavourite(boolean fix) {
        saveImmediately(FIX_FAVORITE, fix);
    }

    public static boolean isFixFavourite() {
        return getPrefs().getBoolean(FIX_FAVORITE, false);
    }

    public static void setMaturityReminder(boolean enable) {
        saveImmediately(MATURITY_REMINDER, enable);
    }

    public static boolean isMaturityReminder() {
        return getPrefs().getBoolean(MATURITY_REMINDER, false);
    }

    public static void setExpirationReminder(boolean enable) {
        saveImmediately(EXPIRATION_REMINDER, enable);
    }

    public static boolean isExpirationReminder() {
        return getPrefs().getBoolean(EXPIRATION_REMINDER, false);
    }


    /**
     * Enabling also sets the licence prolong flag to true; disabling leaves that flag unchanged.
     */
    public static void setBasicModule(boolean enable) {
        if (enable) {
            setLicProlong(true);
        }
        saveImmediately(CALCULACKA, enable);
    }

    public static boolean isBasicModule() {
        return getPrefs().getBoolean(CALCULACKA, false);
    }


    /**
     * Synchronous commit outside saveImmediately, so no Firestore check runs for this write.
     */
    public static void setBasicModulTrial(long enable) {
        getPrefs().edit().putLong(CALCULACKA_TRIAL, enable).commit();
    }

    /**
     * 0 when no trial time has been stored.
     */
    public static long getBasicModulTrial() {

        return getPrefs().getLong(CALCULACKA_TRIAL, 0L);
    }


    public static void setRunningInventory(boolean enable) {
        saveImmediately(RUNINIG_INVENTORY, enable);
    }

    public static boolean isRunningInventory() {
        return getPrefs().getBoolean(RUNINIG_INVENTORY, false);
    }

    private static final String ALLOW_CP_STORAGE_SYNC = "allow_cp_storage_sync";

    /**
     * False when unset.
     */
    public static boolean isCpWarehouseSyncAllowed() {
        return getPrefs().getBoolean(ALLOW_CP_STORAGE_SYNC, false);
    }

    public static void setCpWarehouseSyncAllowed(boolean allow) {
        saveImmediately(ALLOW_CP_STORAGE_SYNC, allow);
    }

    public static void setPrintMotto(boolean enable) {
        saveImmediately(PRINT_MOTO, enable);
    }

    public static boolean isPrintMoto() {
        return getPrefs().getBoolean(PRINT_MOTO, false);
    }


    public static void setDiacritic(boolean enable) {
        saveImmediately(DIACRTIC, enable);
    }

    public static boolean isDiacritic() {
        return getPrefs().getBoolean(DIACRTIC, false);
    }

    private static final String CHARSETS = "charsets";

    public static void setCharset(String enable) {
        saveImmediately(CHARSETS, enable);
    }

    /**
     * Falls back to "Cp852" when no charset is stored.
     */
    public static String getCharset() {
        return getPrefs().getString(CHARSETS, "Cp852");
    }

    /**
     * Any name containing "852" is replaced: UTF-8 below API 21 (Lollipop), "Cp852" from then on.
     * Other names go straight to Charset.forName, which throws for a name the runtime does not
     * support.
     */
    public static Charset getCharsetCharset() {
        String charset = getCharset();
        if (charset.contains("852")) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                charset = "UTF-8";
            } else {
                charset = "Cp852";
            }
        }
        return Charset.forName(charset);
    }

    private static final String VAT_NAME = "vat_name";

    public static void setVatName(boolean enable) {
        saveImmediately(VAT_NAME, enable);
    }

    public static boolean isVatName() {
        return getPrefs().getBoolean(VAT_NAME, false);
    }

    public static void setSirkaOrder(String stringValue) {
        saveImmediately(SIRKA_ORDER, stringValue);
    }

    /**
     * Returns the raw width text, "1" when unset.
     */
    public static String getSirkaOrderString() {
        return getPrefs().getString(SIRKA_ORDER, "1");
    }

    /**
     * "48", "40" and "30" are matched before parsing; any other text is parsed, so "32" gives 32,
     * and text that is not an integer gives 1.
     */
    public static int getSirkaOrder() {
        int value = 1;
        String format = getPrefs().getString(SIRKA_ORDER, "1");
        if (format.equals("48")) {
            return 48;
        }
        if (format.equals("40")) {
            return 40;
        }
        if (format.equals("30")) {
            return 30;
        }
        try {
            value = Integer.parseInt(format);
        } catch (Exception e) {

        }
        return value;
    }


    public static void setSirkaBill(String stringValue) {
        saveImmediately(SIRKA_BILL, stringValue);
    }

    /**
     * Returns the raw width text, "1" when unset.
     */
    public static String getSirkaBillString() {
        return getPrefs().getString(SIRKA_BILL, "1");
    }
    /**
     * Like getSirkaOrder, but "30" becomes 27 when App.isV1() is true and diacritics are enabled,
     * and "29" is matched directly. Unparsable text gives 1.
     */
    public static int getSirkaBill() {
        int value = 1;
        String format = getPrefs().getString(SIRKA_BILL, "1");
        if (format.equals("48")) {
            return 48;
        }
        if (format.equals("40")) {
            return 40;
        }
        if (format.equals("30")) {
            if(App.isV1() && isDiacritic()) {
                return 27;
            }
            return 30;
        }
        if (format.equals("29")) {
            return 29;
        }
        try {
            value = Integer.parseInt(format);
        } catch (Exception e) {

        }
        return value;
    }


    public static void setInitStorageDb(boolean done) {
        saveImmediately(INIT_STORAGE_DB, done);
    }

    /**
     * Defaults to true, so the storage database counts as not yet initialised until set to false.
     */
    public static boolean isInitStorageDb() {
        return getPrefs().getBoolean(INIT_STORAGE_DB, true);
    }

    private final static String INIT_STORAGE_DB = "init_storage_db";
    private static final String CODE_PAGE = "code_page";


    public static void setCodePage(int code) {
        saveImmediately(CODE_PAGE, code);
    }

    /**
     * Defaults to 18 when no code page is stored.
     */
    public static int getCodePage() {
        return getPrefs().getInt(CODE_PAGE, 18);
    }

    private static final String CDKEY = "cdkey";

    public static void setCdkey(boolean enable) {
        saveImmediately(CDKEY, enable);
    }

    public static boolean isCdkey() {
        return getPrefs().getBoolean(CDKEY, false);
    }

    private static final String WITHOUT_ENTER = "without_enter";

    public static void setWithoutEnter(boolean enable) {
        saveImmediately(WITHOUT_ENTER, enable);
    }

    public static boolean isWithoutEnter() {
        return getPrefs().getBoolean(WITHOUT_ENTER, false);
    }

    private static final String COLORS = "color_style";

    public static void setColor(String code) {
        saveImmediately(COLORS, code);
    }

    /**
     * Converts the stored colour code to a number: "1" to "5" map to 1 to 5, and anything else,
     * including the default "0", gives 0.
     */
    public static int getColors() {
        String color = getColor();
        switch (color) {
            case "1":
                return 1;
            case "2":
                return 2;
            case "3":
                return 3;
            case "4":
                return 4;
            case "5":
                return 5;
            default:
                return 0;

        }
    }

    /**
     * Falls back to "0" when unset.
     */
    public static String getColor() {
        return getPrefs().getString(COLORS, "0");
    }

    private static final String ID_PROVOZ = "id_provoz";

    public static void setIDProvozu(String code) {
        saveImmediately(ID_PROVOZ, code);
    }

    /**
     * Empty string when unset.
     */
    public static String getIDProvozu() {
        return getPrefs().getString(ID_PROVOZ, "");
    }


    /**
     * Reads, adds one and saves: a stored 4 becomes 5, and a missing count becomes 1.
     */
    public static void setNumberOfVisitsCustomers() {
        saveImmediately(CUSTOMERS_VISITS, getNumberOfVisitsCustomers() + 1);
    }

    public static int getNumberOfVisitsCustomers() {
        return getPrefs().getInt(CUSTOMERS_VISITS, 0);
    }

    private static final String CUSTOMERS_LIMITED = "customers_limited";

    /**
     * Only ever writes true; nothing here clears the limited flag.
     */
    public static void setLimitedCustomers() {
        saveImmediately(CUSTOMERS_LIMITED, true);
    }

    public static boolean getLimitedCustomers() {
        return getPrefs().getBoolean(CUSTOMERS_LIMITED, false);
    }

    private final static String CUSTOMERS_DAY = "customers_day";

    /**
     * Stores the current time as the start of the customers period.
     */
    public static void setCustomersTimeStart() {

        saveImmediately(CUSTOMERS_DAY, System.currentTimeMillis());
    }

    /**
     * 2,592,000,000 ms is 30 × 24 × 60 × 60 × 1000, or thirty days. The result is true once that
     * much time has passed since the stored start, and also when no start is stored, because the
     * start then reads as 0.
     */
    public static boolean isCustomersInTrial() {
        return getCustomersTimeStart() + 2592000000L <= System.currentTimeMillis();
    }

    /**
     * 0 when no start time is stored.
     */
    public static long getCustomersTimeStart() {
        return getPrefs().getLong(CUSTOMERS_DAY, 0L);
    }

    public static void setBillEsc(boolean enable) {
        saveImmediately(PREF_BILL_ESC, enable);
    }

    public static boolean getBillEsc() {
        return getPrefs().getBoolean(PREF_BILL_ESC, false);
    }

    /**
     * Delegates to the stored bill ESC flag.
     */
    public static boolean isBillEscEpson() {
        return getBillEsc();
    }

    public static void setOrderEsc(boolean enable) {
        saveImmediately(PREF_ORDER_ESC, enable);
    }

    public static boolean getOrderEsc() {
        return getPrefs().getBoolean(PREF_ORDER_ESC, false);
    }

    /**
     * Delegates to the stored order ESC flag.
     */
    public static boolean isOrderEscEpson() {
        return getOrderEsc();
    }


    private static final String EET_PROVOZOVNA = "eet_provozovna";

    /**
     * Falls back to "1" when unset.
     */
    public static String getEetProvozovna() {
        return getPrefs().getString(EET_PROVOZOVNA, "1");
    }

    private static final String EET_POKLADNA = "eet_wpokladna";

    /**
     * Falls back to "1" when unset.
     */
    public static String getEetPokladna() {
        return getPrefs().getString(EET_POKLADNA, "1");
    }

    private static final String DIC_POV = "dic_pov";

    /**
     * When the stored value equals the shared placeholder default, the general DIC from getDIC is
     * returned instead, so an unset value inherits it.
     */
    public static String getDICPov() {
        String s = getPrefs().getString(DIC_POV, "CZ00000019");
        if (s.equals("CZ00000019")) {
            return getDIC();
        }
        return s;
    }

    public static void setDicPov(String dic) {
        saveImmediately(DIC_POV, dic);
    }

    private static final String EET_DIC_SHOW = "eet_dic_show";

    public static void setShowDIC(boolean eet) {
        saveImmediately(EET_DIC_SHOW, eet);
    }

    public static boolean isShowDIC() {
        return getPrefs().getBoolean(EET_DIC_SHOW, false);
    }


    private static final String TURNOVER_CONFIG = "turnover_config";

    public static void setTurnoverConfig(String turnover) {
        saveImmediately(TURNOVER_CONFIG, turnover);
    }

    /**
     * The fallback is ten "1" entries separated by commas.
     */
    public static String getTurnoverConfig() {
        String str = "1,1,1,1,1,1,1,1,1,1";
        return getPrefs().getString(TURNOVER_CONFIG, str);
    }

    private static final String AUTO_RESENDED = "auto_resended";

    public static void setAutoResended(boolean autoRecend) {
        saveImmediately(AUTO_RESENDED, autoRecend);
    }

    public static boolean isAutoResended() {
        return getPrefs().getBoolean(AUTO_RESENDED, false);
    }

    private static final String AUTO_RESENDED_ASK = "auto_resended_ask";

    public static void setAutoResendedAsk(boolean autoRecend) {
        saveImmediately(AUTO_RESENDED_ASK, autoRecend);
    }

    public static boolean isAutoResendedAsk() {
        return getPrefs().getBoolean(AUTO_RESENDED_ASK, false);
    }

    private final static String FIST_LINE = "first_line";

    /**
     * Falls back to a fixed greeting line when unset.
     */
    public static String getFistLine() {
        return getPrefs().getString(FIST_LINE, "VITEJTE");
    }


    public static void setFistLine(String line) {
        saveImmediately(FIST_LINE, line);
    }


    private final static String SECOND_LINE = "second_line";

    /**
     * Falls back to a fixed placeholder line when unset.
     */
    public static String getSecondLine() {
        return getPrefs().getString(SECOND_LINE, "WWW.SHOP.EXAMPLE");
    }


    public static void setSecondLine(String line) {
        saveImmediately(SECOND_LINE, line);
    }

    /**
     * False when unset.
     */
    public static boolean isCustumDisplay() {
        return getPrefs().getBoolean(USED_CASTUM_DISPLAY, false);
    }


    private final static String TYPE_CUSTOM_DISPLAY = "type_custom_display";

    /**
     * Falls back to "USB" when unset.
     */
    public static String getTypeCustomDisplay() {
        return getPrefs().getString(TYPE_CUSTOM_DISPLAY, "USB");
    }


    public static void setTypeCustomDisplay(String type) {
        saveImmediately(TYPE_CUSTOM_DISPLAY, type);
    }


    /**
     * False when unset.
     */
    public static boolean isTerminalUsed() {
        return getPrefs().getBoolean(USE_PAYMENT_TERMINAL, false);
    }


    public static void setTerminalUsed(boolean used) {
        saveImmediately(USE_PAYMENT_TERMINAL, used);
    }


    private static final String TYPE_PAYMENT_TERMINAL = "type_payment_terminal";

    /**
     * Falls back to a fixed terminal type name when unset.
     */
    public static String getTypePaymentTerminal() {
        return getPrefs().getString(TYPE_PAYMENT_TERMINAL, "Fiskal pro");
    }


    public static void setTypePaymentTerminal(String type) {
        saveImmediately(TYPE_PAYMENT_TERMINAL, type);
    }

    private static final String PASSWORD_PAYMENT_TERMINAL = "terminal_password";

    /**
     * Empty string when unset.
     */
    public static String getPasswordPaymentTerminal() {
        return getPrefs().getString(PASSWORD_PAYMENT_TERMINAL, "");
    }


    private static final String ODSAZENI_BILL = "odsazeni_bill";

    public static void setOdsazeniBill(String spaces) {
        saveImmediately(ODSAZENI_BILL, spaces);
    }

    /**
     * Indent kept as text, "0" when unset.
     */
    public static String getOdsazeniBill() {
        return getPrefs().getString(ODSAZENI_BILL, "0");
    }

    private static final String ODSAZENI_ORDER = "odsazeni_order";

    public static void setOdsazeniOrder(String spaces) {
        saveImmediately(ODSAZENI_ORDER, spaces);
    }

    /**
     * Indent kept as text, "0" when unset.
     */
    public static String getOdsazeniOrder() {
        return getPrefs().getString(ODSAZENI_ORDER, "0");
    }

    private static final String NOTE_CALCULATOR = "note_calculator";

    public static void setNoteCalculator(String note) {
        saveImmediately(NOTE_CALCULATOR, note);
    }

    /**
     * Empty string when unset.
     */
    public static String getNoteCalculator() {
        return getPrefs().getString(NOTE_CALCULATOR, "");
    }

    private static final String NOTE_CALCULATOR_EVERYTIME = "note_calculator_everytime";

    /**
     * False when unset.
     */
    public static boolean isNoteCalculatoreEverytime() {
        return getPrefs().getBoolean(NOTE_CALCULATOR_EVERYTIME, false);
    }


    private static final String CONNECTION_TERMINAL = "conection_payment_terminal";

    public static void setConnectionTerminal(String type) {
        saveImmediately(CONNECTION_TERMINAL, type);
    }

    /**
     * Falls back to "USB" when unset.
     */
    public static String getConnectionTerminal() {
        return getPrefs().getString(CONNECTION_TERMINAL, "USB");
    }

    private static final String IP_TERMINAL = "ip_terminal";

    public static void setIpTerminall(String type) {
        saveImmediately(IP_TERMINAL, type);
    }

    /**
     * Falls back to a fixed local network address when unset.
     */
    public static String getIpTerminal() {
        return getPrefs().getString(IP_TERMINAL, "192.168.1.38");
    }

    private static final String PORT_TERMINAL = "port_terminal";

    public static void setPortTerminall(String type) {
        saveImmediately(PORT_TERMINAL, type);
    }

    /**
     * Falls back to "8080" when unset.
     */
    public static String getPortTerminal() {
        return getPrefs().getString(PORT_TERMINAL, "8080");
    }

    private static final String PORT_PRINT = "port_print";

    public static void setPort(String port) {
        saveImmediately(PORT_PRINT, port);
    }

    /**
     * Falls back to "6010" when unset.
     */
    public static String getPort() {
        return getPrefs().getString(PORT_PRINT, "6010");
    }


    private static final String DISPLAY_COMERCIAL = "display_comercial";

    public static void setDisplayComercial(boolean enable) {
        saveImmediately(DISPLAY_COMERCIAL, enable);
    }

    /**
     * False when unset.
     */
    public static boolean isDisplayComercial() {
        return getPrefs().getBoolean(DISPLAY_COMERCIAL, false);
    }

    private static final String BILL_COMERCIAL = "bill_comercial";

    public static void setBillComercial(boolean enable) {
        saveImmediately(BILL_COMERCIAL, enable);
    }

    /**
     * False when unset.
     */
    public static boolean isBillComercial() {
        return getPrefs().getBoolean(BILL_COMERCIAL, false);
    }


    private static final String STORNO_STORAGE = "reflekt_storno";

    /**
     * Defaults to true when unset.
     */
    public static boolean isStorageReflected() {
        return getPrefs().getBoolean(STORNO_STORAGE, true);
    }


    private static final String DEMO_DB_CAL = "demo_db_cal";

    public static void setDemoDbCal(boolean enable) {
        saveImmediately(DEMO_DB_CAL, enable);
    }

    /**
     * False when unset.
     */
    public static boolean isDemoDbCal() {
        return getPrefs().getBoolean(DEMO_DB_CAL, false);
    }


    private static final String EMAIL_SENDER = "email_sender";

    public static void setEmailSender(String email) {
        saveImmediately(EMAIL_SENDER, email);
    }

    /**
     * Falls back to a fixed sender address when none is stored.
     */
    public static String getEmailSender() {
        return getPrefs().getString(EMAIL_SENDER, "info@pos-vendor.example");
    }


    private static final String MODUL_FAKTURACE = "modul_fakturace";

    public static void setModulFakturace(boolean
                                                 enable) {
        saveImmediately(MODUL_FAKTURACE, enable);
    }

    /**
     * False when unset.
     */
    public static boolean isModulFakturace() {
        return getPrefs().getBoolean(MODUL_FAKTURACE, false);
    }

    private static final String ALLOW_DISPLAY_HISTORY = "allow_display_history";

    public static void setSecondDisplayAllowHistory(boolean book) {
        saveImmediately(ALLOW_DISPLAY_HISTORY, book);
    }

    /**
     * False when unset.
     */
    public static boolean isSecondDisplayAllowHistory() {
        return getPrefs().getBoolean(ALLOW_DISPLAY_HISTORY, false);
    }

    private static final String MODUL_STO = "do_sto";

    public static void setModulSto(boolean book) {
        saveImmediately(MODUL_STO, book);
    }

    /**
     * False when unset.
     */
    public static boolean isModulSto() {
        return getPrefs().getBoolean(MODUL_STO, false);
    }

    private static final String MODULE_VAT12 = "module_vat12";

    @Deprecated
    public static boolean isModuleVat12() {
        // False when unset.
        return getPrefs().getBoolean(MODULE_VAT12, false);
    }

    private static String USED_ON_AIRPORT = "use_on_airport";
    private static String USED_ON_AIRPORT_MODUL = "use_on_airport_modul";


    private static final String JAC_USED = "jac_used";

    public static void setJacUsed(boolean bool) {
        saveImmediately(JAC_USED, bool);
    }

    /**
     * False when unset.
     */
    public static boolean isJacUsed() {
        return getPrefs().getBoolean(JAC_USED, false);
    }

    private static final String JAC_ID = "jac_id";

    public static void setJacId(String id) {
        saveImmediately(JAC_ID, id);
    }

    /**
     * Empty string when unset.
     */
    public static String getJacId() {
        return getPrefs().getString(JAC_ID, "");
    }

    private static final String JAC_URL = "jac_url";

    public static void setJacURL(String url) {
        saveImmediately(JAC_URL, url);
    }

    /**
     * Falls back to a fixed service address when none is stored.
     */
    public static String getJacURL() {
        return getPrefs().getString(JAC_URL, "https://jacisnik.cz/api");
    }

    private static final String JAC_HASH = "jac_hash";

    public static void setJacHash(String id) {
        saveImmediately(JAC_HASH, id);
    }

    /**
     * Empty string when unset.
     */
    public static String getJacHash() {
        return getPrefs().getString(JAC_HASH, "");
    }

    private static final String JAC_TOKEN = "jac_token";


    /**
     * Builds a map of the stored id, the hash under "login", the stored password and the new
     * token, saves the token locally, replaces the whole Firestore document with the map using
     * set, and then calls canWriteFirestore for the MISC data class.
     */
    public static void setJacToken(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", PrefUtils.getJacId());
        map.put("login", PrefUtils.getJacHash());
        map.put("password", PrefUtils.getJacPass());
        map.put("token", id);
        saveImmediately(JAC_TOKEN, id);
        PexesoActivity.getDB().collection("trigema").document("nastaveni").set(map);
        FirestoreUtils.getInstance().canWriteFirestore(FirestoreUtils.FIRESTORE_DATA_CLASS.MISC);
    }

    /**
     * Empty string when unset.
     */
    public static String getJacToken() {
        return getPrefs().getString(JAC_TOKEN, "");
    }

    private static final String JAC_PASS = "jac_password";

    /**
     * Saves the password locally, then sends the map with update, which in Firestore changes only
     * the given fields and needs the document to exist already.
     */
    public static void setJacPass(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", PrefUtils.getJacId());
        map.put("login", PrefUtils.getJacHash());
        map.put("password", PrefUtils.getJacPass());
        map.put("token", id);
        saveImmediately(JAC_PASS, id);
        PexesoActivity.getDB().collection("trigema").document("nastaveni").update(map);
    }

    /**
     * Empty string when unset.
     */
    public static String getJacPass() {
        return getPrefs().getString(JAC_PASS, "");
    }

    private static final String TIPS = "tips";

    public static void setTipsID(int id) {
        saveImmediately(TIPS, id);
    }

    /**
     * The fallback -3 means no item id has been stored.
     */
    public static int getTipsID() {
        return getPrefs().getInt(TIPS, -3);
    }

    private static final String SALES = "sales_jac";

    public static void setSaleID(int id) {
        saveImmediately(SALES, id);
    }

    /**
     * The fallback -3 means no item id has been stored.
     */
    public static int getSaleID() {
        return getPrefs().getInt(SALES, -3);
    }

    private static final String CUT_BILL = "cut_bill";

    public static void setPrinterCutBill(boolean cut) {
        saveImmediately(CUT_BILL, cut);
    }

    /**
     * On V1 builds this is always false whatever is stored; otherwise it defaults to true.
     */
    public static boolean getPrinterCutBill() {
        if (App.isV1())
            return false;
        else {
            return getPrefs().getBoolean(CUT_BILL, true);
        }
    }

    private static final String CUT_ORDER = "cut_order";

    public static void setPrinterCutOrder(boolean cut) {
        saveImmediately(CUT_ORDER, cut);
    }

    /**
     * Defaults to true when unset.
     */
    public static boolean getPrinterCutOrder() {
        return getPrefs().getBoolean(CUT_ORDER, true);
    }

    private static final String ENCODE_PRICE_BILL_QR = "encode_price_bill_qr";

    public static boolean isEncodePriceToBillQr() {
        return false;
    }

    public static void setEncodePriceToBillQr(boolean encode) {
        saveImmediately(ENCODE_PRICE_BILL_QR, encode);
    }


    private static final String LONG_CLICK = "time_to_long_click";

    public static void setLongClick(String time) {
        saveImmediately(LONG_CLICK, time);
    }

    /**
     * Kept as text, "5000" when unset.
     */
    public static String getLongClick() {
        return getPrefs().getString(LONG_CLICK, "5000");
    }

    /**
     * The lower bound is 2000 ms. A stored "1500" is rewritten to "2000" and 2000 is returned,
     * "7000" gives 7000, and text that is not an integer also gives 2000. If reading the String
     * fails, an int entry is tried with 2000 as fallback.
     */
    public static int getLongClickInt() {
        int interval = 2000;
        String longClick;
        try {
            longClick = getLongClick();
        } catch (Exception e) {
            return getPrefs().getInt(LONG_CLICK, 2000);
        }
        try {
            int parsed = Integer.parseInt(longClick);
            if (parsed < 2000) {
                setLongClick("2000");
            } else {
                interval = parsed;
            }
        } catch (Exception e) {
        }
        return interval;
    }


    private static final String JAC_OFI = "jac_ofi";

    public static void setJacOfi(boolean jac) {
        saveImmediately(JAC_OFI, jac);
    }

    /**
     * Defaults to true when unset.
     */
    public static boolean isJacOfi() {
        return getPrefs().getBoolean(JAC_OFI, true);
    }


    private static final String FIRST_ITEMS = "used_items";

    public static void setShowItemsFirst(boolean jac) {
        saveImmediately(FIRST_ITEMS, jac);
    }

    /**
     * False when unset.
     */
    public static boolean isShowItemsFirst() {
        return getPrefs().getBoolean(FIRST_ITEMS, false);
    }

    private static final String JAC_SHOW = "jac_show";

    public static void setJacShow(boolean jac) {
        saveImmediately(JAC_SHOW, jac);
    }

    /**
     * Defaults to true when unset.
     */
    public static boolean isJacShow() {
        return getPrefs().getBoolean(JAC_SHOW, true);
    }

    private static final String MWAITER = "mwaiter";

    public static void setMWaiterShow(boolean jac) {
        saveImmediately(MWAITER, jac);
    }

    /**
     * False when unset.
     */
    public static boolean isMWaiterShow() {
        return getPrefs().getBoolean(MWAITER, false);
    }

    private static final String MWAITER_USED = "used_mwaiter";

    public static void setMWaiterUsed(boolean jac) {
        saveImmediately(MWAITER_USED, jac);
    }

    /**
     * False when unset.
     */
    public static boolean isMWaiterUsed() {
        return getPrefs().getBoolean(MWAITER_USED, false);
    }

    private static final String MWAITER_PORT = "mwaiter_port";

    /**
     * Updates the settings summary first; a failure there is printed but does not stop the port
     * from being saved.
     */
    public static void setMWaiterPORT(String port) {
        try {
            MWaiterPreferences.setPortSummary(port);
        } catch (Exception e) {
            e.printStackTrace();
        }
        saveImmediately(MWAITER_PORT, port);
    }

    /**
     * Falls back to "0" when unset.
     */
    public static String getMWaiterPort() {
        return getPrefs().getString(MWAITER_PORT, "0");
    }

    private static final String MWAITER_ID = "mwaiter_id";

    public static void setMWaiterId(String id) {
        saveImmediately(MWAITER_ID, id);
    }

    /**
     * Falls back to "-1" when unset.
     */
    public static String getMWaiterId() {
        return getPrefs().getString(MWAITER_ID, "-1");
    }


    private static final String JAC_KASA_ID = "jac_id_casa";

    public static void setJacKasaId(String id) {
        saveImmediately(JAC_KASA_ID, id);
    }

    /**
     * Falls back to "-1" when unset.
     */
    public static String getJacKasaId() {
        return getPrefs().getString(JAC_KASA_ID, "-1");
    }


    private static final String LICENCE_PROLOG = "licence_prolong";

    public static void setLicProlong(boolean jac) {
        saveImmediately(LICENCE_PROLOG, jac);
    }

    /**
     * False until set, either directly or by enabling the basic module.
     */
    public static boolean isLicProlong() {
        return getPrefs().getBoolean(LICENCE_PROLOG, false);
    }


    private static final String LICENCE_PROLOG_ONE = "licence_prolong_one";

    public static void setLicProlongOne(boolean jac) {
        saveImmediately(LICENCE_PROLOG_ONE, jac);
    }

    /**
     * False when unset.
     */
    public static boolean isLicProlongOne() {
        return getPrefs().getBoolean(LICENCE_PROLOG_ONE, false);
    }

    private final static String MWaiterIpFM = "ip_firewaiter";

    /**
     * Falls back to "9010" when unset.
     */
    public static String getMWaiterIPFM() {
        return getPrefs().getString(MWaiterIpFM, "9010");
    }

    public static void setMWaiterIPFM(String ip) {
        saveImmediately(MWaiterIpFM, ip);
    }

    private final static String MWaiterPortFM = "port_firewaiter";

    /**
     * Falls back to "8080" when unset.
     */
    public static String getMWaiterPortFM() {
        return getPrefs().getString(MWaiterPortFM, "8080");
    }

    public static void setMWaiterPortFM(String port) {
        saveImmediately(MWaiterPortFM, port);
    }

    private static final String RELOAD_FIRE_WAITER_PORT = "reload_firewaiter_port";

    /**
     * 0 when unset.
     */
    public static int getReloadFWPort() {
        return getPrefs().getInt(RELOAD_FIRE_WAITER_PORT, 0);
    }

    public static void setReloadFWPort(int port) {
        saveImmediately(RELOAD_FIRE_WAITER_PORT, port);
    }

    private final static String BACKUP_SUBS = "backup_pexeso_subs";

    public static void setBackupSubs(long toString) {
        saveImmediately(BACKUP_SUBS, toString);
    }

    /**
     * Reads the stored epoch milliseconds as a Date; when nothing is stored the result is the
     * epoch itself, time 0.
     */
    public static Date isBackupSubs() {
        return new Date(getPrefs().getLong(BACKUP_SUBS, new Date(0).getTime()));
    }


    private final static String CP_SUBS = "cp_pexeso";

    public static void setCPSubs(long toString) {
        saveImmediately(CP_SUBS, toString);
    }

    /**
     * Epoch Date when nothing is stored, like isBackupSubs.
     */
    public static Date isCPSubs() {
        return new Date(getPrefs().getLong(CP_SUBS, new Date(0).getTime()));
    }

    private final static String FIREWAITER_SUBS = "firewaiter_pexeso_subs";

    public static void setFWSubs(long toString) {
        saveImmediately(FIREWAITER_SUBS, toString);
    }

    /**
     * Epoch Date when nothing is stored.
     */
    public static Date isFWSubs() {
        return new Date(getPrefs().getLong(FIREWAITER_SUBS, new Date(0).getTime()));
    }

    private final static String CUSTOMERS_SUBS = "customers_pexeso_subs";

    public static void setCustomersSubs(long toString) {
        saveImmediately(CUSTOMERS_SUBS, toString);
    }

    /**
     * Epoch Date when nothing is stored.
     */
    public static Date isCustomersSubs() {
        return new Date(getPrefs().getLong(CUSTOMERS_SUBS, new Date(0).getTime()));
    }

    private final static String POLOZKY_SUBS = "unlimited_pexeso_subs";

    public static void setPexesoSubs(long toString) {
        saveImmediately(POLOZKY_SUBS, toString);
    }

    /**
     * Epoch Date when nothing is stored.
     */
    public static Date isPexesoSubs() {
        return new Date(getPrefs().getLong(POLOZKY_SUBS, new Date(0).getTime()));
    }

    private final static String DELIVERY_THIS = "used_this_device_delivery";

    public static void setDeliveryThisDevice(boolean del) {
        saveImmediately(DELIVERY_THIS, del);
    }

    /**
     * False when unset.
     */
    public static boolean isDeliveryThisDevice() {
        return getPrefs().getBoolean(DELIVERY_THIS, false);
    }


    private final static String DJ_USED = "used_dj";

    public static void setDJUsed(boolean del) {
        saveImmediately(DJ_USED, del);
    }

    /**
     * False when unset.
     */
    public static boolean isDJUsed() {
        return getPrefs().getBoolean(DJ_USED, false);
    }

    private final static String DJ_PLACE_ID = "dj_place_id";

    public static void setDJPlaceId(String was) {
        saveImmediately(DJ_PLACE_ID, was);
    }

    /**
     * Falls back to "-1" when unset.
     */
    public static String getDJDJPlaceId() {
        return getPrefs().getString(DJ_PLACE_ID, "-1");
    }


    private final static String DJ_REPEATER_TIME = "dj_repeater_time";

    public static void setDJRepeterTime(long was) {
        saveImmediately(DJ_REPEATER_TIME, was);
    }

    /**
     * Defaults to 5000 when unset.
     */
    public static long getDJRepeterTime() {
        return getPrefs().getLong(DJ_REPEATER_TIME, 5000L);
    }


    private final static String DJ_REPEATER = "dj_repeater";

    public static void setDJRepeater(boolean del) {
        saveImmediately(DJ_REPEATER, del);
    }

    /**
     * False when unset.
     */
    public static boolean isDJRepeater() {
        return getPrefs().getBoolean(DJ_REPEATER, false);
    }


    private final static String DJ_MODUL = "dj_modul";
    private static String USER_LOGGED_IN_FIREWAITER = "user_logged_in_firewaiter";

    public static void setDJModul(boolean del) {
        saveImmediately(DJ_MODUL, del);
    }

    /**
     * False when unset.
     */
    public static boolean isDJModul() {
        return getPrefs().getBoolean(DJ_MODUL, false);
    }


    private static String MACTerminal = "mac_terminal";


    /**
     * Empty string when unset.
     */
    public static String getMACTerminal() {
        return getPrefs().getString(MACTerminal, "");
    }

    public static void setMACTerminal(String port) {
        saveImmediately(MACTerminal, port);
    }

    private final static String JAC_INTERVAL = "jac_interval";

    /**
     * Defaults to 10 when unset.
     */
    public static int getJacInterval() {
        return getPrefs().getInt(JAC_INTERVAL, 10);
    }

    public static void setJacInterval(int port) {
        saveImmediately(JAC_INTERVAL, port);
    }

    private final static String BT_TERMINAL = "pref_bt_terminal";

    public static String getLastSuccessTransaction() {
        return getPrefs().getString(BT_TERMINAL, "fuck");
    }

    public static void setLastSuccessTransaction(String port) {
        saveImmediately(BT_TERMINAL, port);
    }


    private final static String UNKNOW_TABLE = "unknow_table";

    /**
     * Defaults to true when unset.
     */
    public static boolean isUnknowTable() {
        return getPrefs().getBoolean(UNKNOW_TABLE, true);
    }

    public static void setUnknowTable(boolean port) {
        saveImmediately(UNKNOW_TABLE, port);
    }

    private final static String PAYMENT_ACTIVE = "payment_active";

    /**
     * False when unset.
     */
    public static boolean isPaymentActive() {
        return getPrefs().getBoolean(PAYMENT_ACTIVE, false);
    }

    public static void setPaymentActive(boolean port) {
        saveImmediately(PAYMENT_ACTIVE, port);
    }


    private final static String TYPE_CUSTOM_DISPLAYW = "type_custom_displayw";

    /**
     * Defaults to 20 when unset.
     */
    public static int getTypeCustomDisplayW() {
        return getPrefs().getInt(TYPE_CUSTOM_DISPLAYW, 20);
    }


    public static void setTypeCustomDisplayW(int type) {
        saveImmediately(TYPE_CUSTOM_DISPLAYW, type);
    }


    /**
     * False when unset.
     */
    public static boolean isUseScale() {
        return getPrefs().getBoolean(USE_SCALE, false);
    }

    /**
     * Parses the stored text, "1" when unset; a parse failure is printed and 1 is returned.
     */
    public static int getScaleCount() {
        int cnt = 1;
        try {
            cnt = Integer.parseInt(getPrefs().getString(SCALE_COUNT, "1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cnt;
    }

    /**
     * Stores the count as text to match the String read in getScaleCount.
     */
    public static void setScaleCount(int count) {
        saveImmediately(SCALE_COUNT, "" + count);
    }


    private final static String PLATEBNI_KARTY = "platebni_katry";

    /**
     * Defaults to true, so card payment is on until disabled.
     */
    public static boolean isPlatbaKartou() {
        return getPrefs().getBoolean(PLATEBNI_KARTY, true);
    }

    public static void setPlatbaKartou(boolean port) {
        saveImmediately(PLATEBNI_KARTY, port);
    }


    private final static String STRAVENKY = "stravenky";

    /**
     * Defaults to true when unset.
     */
    public static boolean isPlatbaStravenkami() {
        return getPrefs().getBoolean(STRAVENKY, true);
    }

    public static void setPlatbaStravenkami(boolean port) {
        saveImmediately(STRAVENKY, port);
    }


    private final static String DJ_ASKER = "dj_asker";

    /**
     * Defaults to true when unset.
     */
    public static boolean isDjAsker() {
        return getPrefs().getBoolean(DJ_ASKER, true);
    }

    public static void setDjAsker(boolean port) {
        saveImmediately(DJ_ASKER, port);
    }


    private final static String STORE_CODE = "store_code";

    /**
     * Empty string when unset.
     */
    public static String getStoreCode() {
        return getPrefs().getString(STORE_CODE, "");
    }

    public static void setStoreCode(String code) {
        saveImmediately(STORE_CODE, code);
    }

    private final static String PARTNER_CODE = "partner_code";

    public static String getPartnerCode() {
        return getPrefs().getString(PARTNER_CODE, "");
    }

    public static void setPartnerCode(String code) {
        saveImmediately(PARTNER_CODE, code);
    }

    private final static String CONTRCT_CODE = "contract_code";

    public static String getContractCode() {
        return getPrefs().getString(CONTRCT_CODE, "");
    }


    public static void setFirewaiterUser(int user) {
        saveImmediately(USER_LOGGED_IN_FIREWAITER, user);
    }

    /**
     * The fallback -1 means no user is stored.
     */
    public static int getFirewaiterUser() {
        return getPrefs().getInt(USER_LOGGED_IN_FIREWAITER, -1);
    }

    public static void setContractCode(String code) {
        saveImmediately(CONTRCT_CODE, code);
    }


    /**
     * False when unset.
     */
    public static boolean isAirport() {
        return getPrefs().getBoolean(USED_ON_AIRPORT, false);
    }

    public static void setAirport(boolean airport) {
        saveImmediately(USED_ON_AIRPORT, airport);
    }

    public static boolean isAirportModul() {
        return getPrefs().getBoolean(USED_ON_AIRPORT_MODUL, false);
    }

    public static void setAirportModul(boolean modul) {
        saveImmediately(USED_ON_AIRPORT_MODUL, modul);
    }

    public static String getFtpServer() {
        return getPrefs().getString(FTP_ADRESS, "");
    }

    public static String getFtpUser() {
        return getPrefs().getString(FTP_USER, "");
    }

    public static String getFtpPassword() {
        return getPrefs().getString(FTP_PASSWORD, "");
    }

    /**
     * Falls back to a fixed placeholder text when no address is stored.
     */
    public static String getFtpServerF() {
        return getPrefs().getString(FTP_ADRESS_FAKTURA, "bez ftp://");
    }

    public static void setFtpServerF(String ftp) {
        saveImmediately(FTP_ADRESS_FAKTURA, ftp);
    }


    public static String getFtpUserF() {
        return getPrefs().getString(FTP_USER_FAKTURA, "");
    }

    public static void setFtpUserF(String us) {
        saveImmediately(FTP_USER_FAKTURA, us);
    }

    public static String getFtpPasswordF() {
        return getPrefs().getString(FTP_PASSWORD_FAKTURA, "");
    }

    public static void setFtpPasswordF(String ps) {
        saveImmediately(FTP_PASSWORD_FAKTURA, ps);
    }


    public static String getSizeOrder() {
        return getPrefs().getString(SIZE_ORDER, "2");
    }


    /**
     * Only "3" gives 3; every other stored text, including the default "2", gives 2.
     */
    public static byte getSizeOrderByte() {
        byte out = 2;
        String str = getPrefs().getString(SIZE_ORDER, "2");
        switch (str) {
            case "3":
                out = 3;
                break;
            default:
                break;
        }
        return out;
    }

    public static void setSizeOrder(String size) {
        saveImmediately(SIZE_ORDER, size);
    }

    /**
     * Falls back to "FTPS" when unset.
     */
    public static String getFtpType() {
        return getPrefs().getString(FTP_TYPE, "FTPS");
    }

    private final static String DJ_ID = "dj_id";

    /**
     * Reads the stored DJ_ID and returns it, empty when unset; the String overload below writes
     * it.
     */
    public static String setDJId() {
        return getPrefs().getString(DJ_ID, "");
    }

    public static void setDJId(String ediId) {
        saveImmediately(DJ_ID, ediId);
    }


    private final static String VENDORID = "vendor_id";
    private final static String PRODUCTID = "product_id";

    /**
     * The fallback -1 means no vendor id is stored.
     */
    public static int getVendorId() {
        return getPrefs().getInt(VENDORID, -1);
    }

    public static void setVendorId(int ediId) {
        saveImmediately(VENDORID, ediId);
    }

    /**
     * The fallback -1 means no product id is stored.
     */
    public static int getProductID() {
        return getPrefs().getInt(PRODUCTID, -1);
    }

    public static void setProductID(int ediId) {
        saveImmediately(PRODUCTID, ediId);
    }


    public static void setFireStore(boolean bool) {

        saveImmediately(FIRESTORE, bool);
    }

    /**
     * When the block flag is set, this logs, sends an error to Crashes that includes the licence
     * key, and returns false whatever the Firestore setting is. Because savePreferences calls
     * this, every save while blocked sends one such report.
     */
    public static boolean isFireStore() {
        if (isFirestoreBlcoked()) {
            Log.d("Firestore", "BLOCKED");
            Crashes.trackError(new Exception("Firestore blocked for " + getLicenceKey()));
            return false;
        }

        return getPrefs().getBoolean(FIRESTORE, false);
    }

    /**
     * The fallback -1 means no item id is stored.
     */
    public static int getSpropitne() {
        return getPrefs().getInt(SPROPITNE_ITEM, -1);
    }

    public static void setSpropitne(int id) {
        saveImmediately(SPROPITNE_ITEM, id);
    }

    public static int getDoplatek() {
        return getPrefs().getInt(DOPLATEK_ITEM, -1);
    }

    public static void setDoplatek(int id) {
        saveImmediately(DOPLATEK_ITEM, id);
    }

    public static int getDoprava() {
        return getPrefs().getInt(DOPRAVA_ITEM, -1);
    }

    public static void setDoprava(int id) {
        saveImmediately(DOPRAVA_ITEM, id);
    }

    /**
     * Defaults to 10 when unset.
     */
    public static int getPrintDelay() {
        return getPrefs().getInt(DELAY_PRINT, 10);
    }

    public static void setPrintDelay(int delay) {
        saveImmediately(DELAY_PRINT, delay);
    }

    /**
     * False when unset.
     */
    public static boolean isPrevioUsed() {
        return getPrefs().getBoolean(USE_PREVIO, false);
    }

    public static String getPrevioLogin() {
        return getPrefs().getString(LOGIN_PREVIO, "");
    }

    public static String getPrevioPassword() {
        return getPrefs().getString(PASSWORD_PREVIO, "");
    }

    public static String getPrevioID() {
        return getPrefs().getString(HOTEL_ID_PREVIO, "");
    }

    public static boolean isNumberPad() {
        return getPrefs().getBoolean(NUMBER_PAD, false);
    }

    public static boolean isGlobalSearch() {
        return getPrefs().getBoolean(GLOBAL_SEARCH, false);
    }

    public static String getIPCustomerDisplay() {
        return getPrefs().getString(IP_CUSTOMER, "");
    }

    public static boolean isPrintNoteOnBill() {
        return getPrefs().getBoolean(PRINT_NOTE_ON_BILL, false);
    }

    public static void setPrintNoteOnBill(boolean print) {
        saveImmediately(PRINT_NOTE_ON_BILL, print);
    }

    public static String getIndentifikaciAirport() {
        return getPrefs().getString(ADD_INDENTIFIKACI_AIRPORT, "");
    }

    /**
     * servicea is a separate in-memory flag from service, and it is not persisted either.
     */
    public static void setSerivice(boolean servicea) {
        PrefUtils.servicea = servicea;
    }

    public static boolean isSerivice() {
        return servicea;
    }

    public static boolean isPrintItemShift() {
        return getPrefs().getBoolean(PRINT_ITEMS_SHIFT, false);
    }

    public static boolean isCyberDogUsed() {
        return getPrefs().getBoolean("use_cyberdog", false);
    }

    public static String getCyberDogURL() {
        return getPrefs().getString(CYBERDOG_URL, "");
    }

    public static void setCyberDogURL(String url) {
        saveImmediately(CYBERDOG_URL, url);
    }

    /**
     * Parsed from text, "120" when unset; text that is not an integer throws
     * NumberFormatException.
     */
    public static int getTimeToCDPoint() {
        return Integer.parseInt(getPrefs().getString(TIME_TO_CD_POINT, "120"));
    }

    public static void setTimeToCDPoint(String time) {
        saveImmediately(TIME_TO_CD_POINT, time);
    }

    /**
     * Parsed from text, "12" when unset; text that is not an integer throws NumberFormatException.
     */
    public static int getPriorityWine() {
        return Integer.parseInt(getPrefs().getString(PRIORITY_WINE, "12"));
    }

    public static void setPriorityWine(String priority) {
        saveImmediately(PRIORITY_WINE, priority);
    }

    /**
     * Parsed from text, "8" when unset.
     */
    public static int getPriorityFood() {
        return Integer.parseInt(getPrefs().getString(PRIORITY_FOOD, "8"));
    }

    public static void setPriorityFood(String priority) {
        saveImmediately(PRIORITY_FOOD, priority);
    }

    /**
     * Parsed from text, "3" when unset.
     */
    public static int getPriorityTrash() {
        return Integer.parseInt(getPrefs().getString(PRIORITY_TRASH, "3"));
    }

    public static void setPriorityTrash(String priority) {
        saveImmediately(PRIORITY_TRASH, priority);
    }

    /**
     * Parsed from text, "2" when unset.
     */
    public static int getCarsNumber() {
        return Integer.parseInt(getPrefs().getString(NUMBER_OF_CARS, "2"));
    }

    public static void setCarsNumber(String count) {
        saveImmediately(NUMBER_OF_CARS, count);
    }

    // stored in seconds, returned in milliseconds
    public static long getTImeRobohendTogether() {
        // Appending "000" multiplies by 1000 in text form: "120" becomes "120000", which is
        // 120,000 ms. Text that is not a whole number, such as "1.5", makes parseLong throw
        // NumberFormatException.
        return Long.parseLong(getPrefs().getString(CYBERDOG_WAITING, "120") + "000");
    }

    public static void setLastServerTime(long time) {
        saveImmediately(LAST_SERVER_TIME, time);
    }

    /**
     * 0 when no server time is stored.
     */
    public static long getLastServerTime() {
        return getPrefs().getLong(LAST_SERVER_TIME, 0L);
    }

    public static void setRegTime(long time) {
        saveImmediately(REG_TIME, time);
    }

    public static long getRegTime() {
        return getPrefs().getLong(REG_TIME, 0L);
    }

    public static void setDoubleFIX(boolean fix) {
        saveImmediately(FIX_DOUBLES, fix);
    }

    public static boolean isDoubleFIX() {
        return getPrefs().getBoolean(FIX_DOUBLES, false);
    }

    public static void setActualWineType(String type) {
        saveImmediately(ACTUAL_WINE_TYPE, type);
    }

    /**
     * 0 when no launch has been recorded.
     */
    public static long getLastLaunchTimestamp() {
        return getPrefs().getLong(LAST_LAUNCH_TIMESTAMP, 0L);
    }

    public static void setLastLaunchTimestamp(long timestamp) {
        saveImmediately(LAST_LAUNCH_TIMESTAMP, timestamp);
    }

    public static String getActualWineType() {
        return getPrefs().getString(ACTUAL_WINE_TYPE, "");
    }

    public static String getTimeoutCyber() {
        return getPrefs().getString(TIMEOUT_CYBER, "0");
    }

    public static void setTimeoutCyber(String timeout) {
        saveImmediately(TIMEOUT_CYBER, timeout);
    }

    /**
     * Each of type_1 to type_7 is read with a default of 0.
     */
    public static int getType1() {
        return getPrefs().getInt(TYPE_1, 0);
    }

    public static void setType1(int type) {
        saveImmediately(TYPE_1, type);
    }

    public static int getType2() {
        return getPrefs().getInt(TYPE_2, 0);
    }

    public static void setType2(int type) {
        saveImmediately(TYPE_2, type);
    }

    public static int getType3() {
        return getPrefs().getInt(TYPE_3, 0);
    }

    public static void setType3(int type) {
        saveImmediately(TYPE_3, type);
    }

    public static int getType4() {
        return getPrefs().getInt(TYPE_4, 0);
    }

    public static void setType4(int type) {
        saveImmediately(TYPE_4, type);
    }

    public static int getType5() {
        return getPrefs().getInt(TYPE_5, 0);
    }

    public static void setType5(int type) {
        saveImmediately(TYPE_5, type);
    }

    public static int getType6() {
        return getPrefs().getInt(TYPE_6, 0);
    }

    public static void setType6(int type) {
        saveImmediately(TYPE_6, type);
    }

    public static int getType7() {
        return getPrefs().getInt(TYPE_7, 0);
    }

    public static void setType7(int type) {
        saveImmediately(TYPE_7, type);
    }

    public static void setPrintTurnoverNumber(boolean print) {
        saveImmediately(PREF_PRINT_TURNOVER_NUMBER, print);
    }

    public static boolean getPrintTurnoverNumber() {
        return getPrefs().getBoolean(PREF_PRINT_TURNOVER_NUMBER, false);
    }

    public static boolean getPrintTurnoverNote() {
        return getPrefs().getBoolean(PREF_PRINT_TURNOVER_NOTE, false);
    }

    /**
     * Starts at 1 when no number has been stored.
     */
    public static int getTurnoverNumber() {
        return getPrefs().getInt("turnover_number_value", 1);
    }

    public static void setTurnoverNumber(int number) {
        saveImmediately("turnover_number_value", number);
    }

    public static boolean isAfterRegistrationChecked() {
        return getPrefs().getBoolean("after_registration", false);
    }

    public static void setAfterRegistrationChecked(boolean checked) {
        saveImmediately("after_registration", checked);
    }

    public static void setBreakDownCash(boolean enable) {
        saveImmediately("breakdown_cash", enable);
    }

    public static void setBreakDownCard(boolean enable) {
        saveImmediately("breakdown_card", enable);
    }

    public static boolean isPrintTurnoverItems() {
        return getPrefs().getBoolean("print_turnover_items", false);
    }

    public static void setPrintTurnoverItems(Boolean print) {
        saveImmediately("print_turnover_items", print);
    }

    public static boolean isUseHdmiCustomerDisplay() {
        return getPrefs().getBoolean("use_hdmi_customer_display", false);
    }

    public static boolean isStatusHdmiCustomerDisplay() {
        return getPrefs().getBoolean("status_hdmi_customer_display", false);
    }

    public static void setQerkoApiKey(String key) {
        saveImmediately(QERKO_API_KEY, key.trim());
    }

    public static String getQerkoApiKey() {
        return getPrefs().getString(QERKO_API_KEY, "");
    }

    /**
     * Returns a boxed Boolean, unboxed from the stored flag; false when unset.
     */
    public static Boolean isQerkoUsed() {
        return getPrefs().getBoolean("qerko_use", false);
    }

    public static void setQerkoUsed(boolean used) {
        saveImmediately("qerko_use", used);
    }

    /**
     * Parsed as a BigDecimal, "0.15" when unset; text that is not a number throws
     * NumberFormatException.
     */
    public static BigDecimal getVivaWalletFee() {
        return new BigDecimal(getPrefs().getString("viva_wallet_fee", "0.15"));
    }

    public static void setVivaWalletFee(BigDecimal fee) {
        saveImmediately("viva_wallet_fee", fee.toString());
    }

    public static boolean isPrintGroupsOnTurnover() {
        return getPrefs().getBoolean("print_groups_with_vat", false);
    }

    /**
     * Reads the flag once, false by default, then returns the cache that setWhiteTableEnabled
     * keeps current.
     */
    public static boolean isWhiteTableEnabled() {
        if (_whiteTableEnabled == null) {
            _whiteTableEnabled = getPrefs().getBoolean("white_table_enabled", false);
        }
        return _whiteTableEnabled;
    }

    public static void setWhiteTableEnabled(boolean enable) {
        _whiteTableEnabled = enable;
        saveImmediately("white_table_enabled", enable);
    }

    /**
     * Parsed from text, "5" when unset; text that is not an integer throws NumberFormatException.
     */
    public static int getOrderPresentationShowtime() {
        return Integer.parseInt(getPrefs().getString("order_presentation_showtime", "5"));
    }

    public static void setOrderPresentationShowtime(String showtime) {
        saveImmediately("order_presentation_showtime", showtime);
    }

    public static boolean isFixServiceWorker() {
        return getPrefs().getBoolean("SERVICE_WORKER_FIX", false);
    }

    public static void setFixServiceWorker(boolean fix) {
        saveImmediately("SERVICE_WORKER_FIX", fix);
    }

    /**
     * Read once into _firestoreStorage with false as default; setFirestoreStorage keeps the cache
     * current.
     */
    public static boolean isFirestoreStorage() {
        if (_firestoreStorage == null) {
            _firestoreStorage = getPrefs().getBoolean("FIRESTORE_STORAGE", false);
        }
        return _firestoreStorage;
    }

    public static void setFirestoreStorage(boolean enable) {
        _firestoreStorage = enable;
        saveImmediately("FIRESTORE_STORAGE", enable);
    }

    /**
     * Each data class has its own counter key, built from its enum name after a fixed prefix; the
     * count starts at 0.
     */
    public static int getFirestoreWriteCount(FirestoreUtils.FIRESTORE_DATA_CLASS dataClass) {
        return getPrefs().getInt("FIRESTORE_WRITE_COUNT_" + dataClass.name(), 0);
    }

    public static void setFirestoreWriteCount(FirestoreUtils.FIRESTORE_DATA_CLASS dataClass, int count) {
        saveImmediately("FIRESTORE_WRITE_COUNT_" + dataClass.name(), count);
    }

    /**
     * With no check recorded, the fallback is the current time, so callers see a check made right
     * now.
     */
    public static Date getFirestoreWriteLastDateCheck() {
        return new Date(getPrefs().getLong("FIRESTORE_WRITE_COUNT_CHECK", new Date().getTime()));
    }

    public static void setFirestoreWriteLastDateCheck(Date date) {
        saveImmediately("FIRESTORE_WRITE_COUNT_CHECK", date.getTime());
    }

    public static void setExperimentalPrint(Boolean enable) {
        _experimentalPrint = enable;
        saveImmediately("EXPERIMENTAL_PRINT", enable);
    }

    public static void setEncodeCustomBillQrText(String text) {
        saveImmediately("encode_custom_qr_text", text);
    }

    public static String getEncodeCustomBillQrText() {
        return getPrefs().getString("encode_custom_qr_text", "");
    }

    public static void setFirestoreBlock(boolean block) {
        saveImmediately("firestore_block", block);
    }

    /**
     * False when unset; when true, isFireStore reports and returns false.
     */
    public static boolean isFirestoreBlcoked() {
        return getPrefs().getBoolean("firestore_block", false);
    }

    public static boolean isBillXprinterBluetooth() {
        return getPrefs().getBoolean("xprinter_bluetooth_bill", false);
    }

    public static void setBillXprinterBluetooth(boolean enable) {
        saveImmediately("xprinter_bluetooth_bill", enable);
    }

    public static void setOrderXprinterBluetooth(boolean enable) {
        saveImmediately("xprinter_bluetooth_order", enable);
    }

    public static String getBtMacBill() {
        return getPrefs().getString("bt_mac_bill", "");
    }

    public static void setBtMacBill(String mac) {
        saveImmediately("bt_mac_bill", mac);
    }

    public static String getBtMacOrder() {
        return getPrefs().getString("bt_mac_order", "");
    }

    public static void setBtMacOrder(String mac) {
        saveImmediately("bt_mac_order", mac);
    }

    public static void setUsbPath(String path) {
        saveImmediately("printer_usb_path", path);
    }

    public static String getUsbPath() {
        return getPrefs().getString("printer_usb_path", "");
    }

    /**
     * Returns the in-memory timestamp. The static initializer seeds it with the time the class was
     * loaded, so after a restart this is that load time until setLastExportTimestamp is called.
     */
    public static long getLastExportTimestamp() {
        if (_cachedExportTimestamp == null) {
            _cachedExportTimestamp = new Date().getTime();
        }
        return _cachedExportTimestamp;
    }

    /**
     * Updates the in-memory timestamp as well as the stored lastTimeExport entry.
     */
    public static void setLastExportTimestamp(long timestamp) {
        _cachedExportTimestamp = timestamp;
        saveImmediately("lastTimeExport", timestamp);
    }

    public static void setImportFolderStorageId(String id) {
        saveImmediately("importFolderStorageid", id);
    }

    public static String getImportFolderStorageId() {
        return getPrefs().getString("importFolderStorageid", "");
    }

    public static String getExternalStoragePath() {
        return getPrefs().getString("external_storage_path", null);
    }

    public static void setExternalStoragePath(String path) {
        saveImmediately("external_storage_path", path);
    }

    /**
     * Defaults to true when unset.
     */
    public static boolean isPrintTerminalReceipt() {
        return getPrefs().getBoolean("terminal_print_receipt", true);
    }

    public static void setQerkoDiscountPriceListItemId(int id) {
        saveImmediately("qerko_discount_pricelistitem_id", id);
    }

    /**
     * The fallback -1 means no item id is stored.
     */
    public static int getQerkoDiscountPriceListItemId() {
        return getPrefs().getInt("qerko_discount_pricelistitem_id", -1);
    }

    public static void setCreatDemoDatabaseOnInstall(boolean create) {
        saveImmediately("on_install_create_demo_database", create);
    }

    public static boolean isCreateDemoDatabaseOnInstall() {
        return getPrefs().getBoolean("on_install_create_demo_database", false);
    }

    public static boolean isBreakDownCard() {
        return true;
    }

    public static boolean isBreakDownCash() {
        return true;
    }

    public static boolean isConfirmPayment() {
        return false;
    }

    public static boolean isExperimentalPrint() {
        return false;
    }

    public static boolean isOrderXprinterBluetooth() {
        return true;
    }

    public static boolean isPrintCustomQrCode() {
        return false;
    }

    public static void setEncodeCustomBillQr(Boolean encode) {
    }


    private static final String ACTUAL_WINE_TYPE = "actual_wine_type";
    private static final String ADD_INDENTIFIKACI_AIRPORT = "add_indetifikaci_airport";
    private static final String AUTO_START = "pref_start_after_boot";
    private static final String AVARAGE_PRICE = "avarage_price";
    private static final String BACKUP_AGREEMENT_TIME = "backup_agreement_time";
    private static final String BACKUP_DIALOG = "backup_dialog";
    private static final String BACKUP_INTERVAL = "backup_interval";
    private static final String BACKUP_PARTLY = "pref_backup_partly";
    private static final String BEST_SELLERS = "bestsellers_group";
    private static String BT_NAME_BILL = "bt_name_bill";
    private static String BT_NAME_ORDER = "bt_name_order";
    private static final String CALCULACKA = "calculacka";
    private static final String CALCULACKA_TRIAL = "calculacka_trial";
    private static final String CENTRAL_PANEL_LEFT = "pref_central_panel_in_left_panel";
    private static final String COMMAND_PRINT_LAST_BILL = "pref_COMMAND_PRINT_LAST_BILL";
    private static final String COMMAND_PRINT_LAST_ORDER = "pref_COMMAND_PRINT_LAST_ORDER";
    private static String CONFIRM_PAYMENT = "pref_confirm_payment";
    private static final String COUNTRY_OTHER_THIRD = "country_other_third";
    private static final String CURRENCY_OTHER_RATE3 = "currency_other_rate3";
    private static final String CUSTOMERS_VISITS = "customers_visits";
    private static final String CUSTOMER_USED = "preferences_customer_use";
    private static final String CYBERDOG_URL = "cyberdog_url";
    private static final String CYBERDOG_WAITING = "cyberdog_waiting";
    private static final String DATE_OF_END = "date_of_end";
    private static String DATE_OF_REGISTRATION = "date_of_first_registration";
    private static final String DELAY_PRINT = "delay_print";
    private static final String DIACRTIC = "diacritic";
    private static final String DOPLATEK_ITEM = "doplatek_item";
    private static final String DOPRAVA_ITEM = "doprava_item";
    private static final String DOTAZNIK = "dotaznik";
    private static final String END_PARAGON = "bowa_end_paragon";
    private static final String EXPIRATION_REMINDER = "expiration_reminder";
    private static final String FIRESTORE = "firestore";
    private static String FIRST_CHECK = "first_check";
    private static final String FIXED_STRAVENKY = "fixed_stravenky";
    private static final String FIX_DOUBLES = "fix_doubles";
    private static final String FIX_FAVORITE = "fix_favorite";
    private static final String FTP_ADRESS = "ftp_address";
    private static String FTP_ADRESS_FAKTURA = "ftp_adress_faktura";
    private static final String FTP_PASSWORD = "ftp_password";
    private static String FTP_PASSWORD_FAKTURA = "ftp_password_faktura";
    private static final String FTP_TYPE = "ftp_type";
    private static final String FTP_USER = "ftp_user";
    private static String FTP_USER_FAKTURA = "ftp_user_faktura";
    private static final String GLOBAL_SEARCH = "global_search";
    private static final String HELP_CURRENCY = "help_currency";
    private static final String HOTEL_ID_PREVIO = "hotel_id_previo";
    private static final String IP_CUSTOMER = "ip_display";
    private static String JOURNAL_NUMBER = "journal_number";
    private static String KEYBOARD = "pref_keyboard";
    private static String KEYBOARD_SET = "pref_keyboard_set";
    private static final String LAST_BACKUP = "last_backup";
    private static final String LAST_EMAIL_SEND = "last_email_send";
    private static String LAST_LAUNCH_TIMESTAMP = "last_launch_timestamp";
    private static final String LAST_SERVER_TIME = "last_server_time";
    private static final String LICENCE_DATA = "pref_licence_data";
    private static final String LOCAL_PRINTERS_PAY = "local_printer_pay";
    private static final String LOCAL_PRINTER_ORDER = "local_printer_order";
    private static final String LOGIN_PREVIO = "login_previo";
    private static final String MAKE_NEW_STATS = "make_new_stats";
    private static final String MATURITY_REMINDER = "maturity_reminder";
    private static String MODUL_CUSTOMERS = "customer_modul";
    private static String MODUL_CUSTOMERS_TRIAL = "customer_modul_trial";
    private static String MODUL_UNLIMITED = "unlimited_modul";
    private static String MOUNTLY_BACKUP_PERMISION = "pref_mountly_back_up_permision";
    private static String MY_EMAIL = "my_email";
    private static final String NUMBER_OF_CARS = "number_of_cars";
    private static final String NUMBER_OF_RECEPIE = "number_of_recepie";
    private static final String NUMBER_PAD = "number_pad";
    private static final String OTHER_CURRENCY_LANGUAGE_THIRD = "other_currency_language_third";
    private static final String PASSWORD_PREVIO = "password_previo";
    private static final String PAYMENT_TERMINAL_LOG = "payment_terminal_log";
    private static String PERSONAL_ACCOUNT_DISCOUNT = "personal_account_discount";
    private static String PERSONAL_ACCOUNT_PASSWORD = "personal_account_password";
    private static final String PREF_BILL_ESC = "pref_bill_esc2";
    private static final String PREF_ORDER_ESC = "pref_order_esc2";
    private static final String PREF_PRINT_TURNOVER_NOTE = "turnover_note";
    private static final String PREF_PRINT_TURNOVER_NUMBER = "turnover_number";
    private static final String PRINT_ITEMS_SHIFT = "print_sell_items";
    private static final String PRINT_MOTO = "print_moto";
    private static final String PRINT_NOTE_ON_BILL = "print_note_on_bill";
    private static final String PRIORITY_WINE = "priority_wine";
    private static final String PROPERTY_APP_VERSION = "app_version_number";
    private static final String PROPERTY_REG_ID = "gcm_property";
    private static final String PUT_BILL_ITEMS_TOGETHER = "pref_together";
    private static String QERKO_API_KEY = "qerko_api_key";
    private static final String RASTER_CHOSEN = "pref_raster_chosen";
    private static final String RATED_GP = "pref_rated_gp";
    private static final String REG_TIME = "reg_time";
    private static String ROUNDING_DIGITSS = "rounding_digitss";
    private static String ROUNDING_DIGITSS_SECOND = "rounding_digitss_second";
    private static final String ROUNDING_DIGITSS_SECOND_THIRD = "rounding_digitss_second_third";
    private static final String ROUNDING_MODE_SECOND = "rounding_mode_second";
    private static final String ROUNDING_MODE_THIRD = "rounding_mode_third";
    private static final String RUNINIG_INVENTORY = "runinig_inventory";
    private static final String SHOW_HINTS = "pref_hints";
    private static final String SIRKA_BILL = "sirka_bill";
    private static final String SIRKA_ORDER = "sirka_order";
    private static final String SIZE_ORDER = "velikost_order";
    private static final String SOUND = "pref_sound";
    private static final String SPROPITNE_ITEM = "spropitne_item";
    private static final String STORAGE_MADE = "storage_made";
    private static String STORAGE_PASSWORD_ENCODE = "storage_password_encode";
    private static final String STORAGE_TRIAL = "storage_triagle";
    private static final String THEME = "theme";
    private static final String TIMEOUT_CYBER = "timeout_cars";
    private static final String TIME_TO_CD_POINT = "time_of_priority_bod";
    private static final String TYPE_1 = "type_1";
    private static final String TYPE_2 = "type_2";
    private static final String TYPE_3 = "type_3";
    private static final String TYPE_4 = "type_4";
    private static final String TYPE_5 = "type_5";
    private static final String TYPE_6 = "type_6";
    private static final String TYPE_7 = "type_7";
    private static String TYPE_OF_LAST_EXPORT = "type_of_last_export";
    private static final String USED_CASTUM_DISPLAY = "used_customer_display";
    private static final String USE_PAYMENT_TERMINAL = "use_payment_terminal";
    private static final String USE_PREVIO = "use_previo";
    private static String USE_VAT_OUT = "use_vat_out";
    private static String VAT_PAYER = "vat_payer";
    /**
     * Holds the same key text as VIVA_WALLET_MERCHANT_KEY, so both names address one stored entry.
     */
    private static final String VIVA_WALLET_CLIENT_ID = "viva_wallet_merchant_key";
    private static final String LEFT_PANEL_SIZE2 = "pref_app_left_panel_size";
    private static final String LEFT_PANEL_SIZE_BACKUP = "pref_app_left_panel_size_backup";
    private static final String FIRST_SHOWN_TUTORIAL = "first_shown_tutorial";
    private static final String USE_SCALE = "use_scale";
    private static final String SCALE_COUNT = "scale_count2";

    /**
     * These caches are filled lazily or by their setters and live only for the process; a direct
     * SharedPreferences write does not refresh them.
     */
    static Boolean _paginationEnabled;
    /**
     * Declared as 1, so getPaginationPage returns this value without reading pagination_page until
     * the field is set again.
     */
    static Integer _paginationPage = 1;
    private static boolean servicea;
    @Deprecated
    static Boolean _modulUnlimited = null;
    static Boolean _whiteTableEnabled = null;
    static Boolean _firestoreStorage = null;
    static Boolean _experimentalPrint = null;
    static Long _cachedExportTimestamp;
    /**
     * Public mirror written only by setBackupModule; it starts false on each launch.
     */
    public static boolean MODULE_BACKUP_BOOLEAN = false;

    /**
     * Blank finals and plain statics below are assigned in the static block from string resources,
     * so their key text can change only with the resources.
     */
    private static final String HIDE_LEFT_PANNEL;
    private static final String CUSTOMER_SAVE;
    public static String BACKUP_SHIFT_END;
    private static String BACKUP_BUY;
    public static String BACKUP_TYPE_CLOUD;
    public static String BACKUP_TYPE_EXTERNAL;
    public static String BACKUP_TYPE_INTERNAL;
    private static String STORAGE_USE;
    public static String BOWA_VAT;
    private static String STORAGE_SWITCH;
    private static String STORAGE_INVENTORY_CHECK;
    public static String STORAGE_SHOW;
    private static String BOWA_BLUETOTH;
    private static String BOWA_SALE_TYPE;
    private static String BOWA_BLOCK_TYPE;
    private static String BOWA_RECAPITULATION;
    private static String FAKE_HWID;
    public static String FISKAL_SETTINGS;
    private static String ITEMS_RETURN;
    private static String PRINT_FISKAL;
    public static String PRINT_FISKAL_TYPE;
    public static String RESET_CASH_AFTER_SHIFT_OFF;
    public static String SEND_EMAIL_STAT;
    public static String SEND_EMAIL_STAT_EMAIL;
    private static final String PRINT_TWICE_ORDER;
    private static String SIZE_TEXT_PRINT_ORDER;
    private static String SIZE_TEXT_PRINT_BILL;
    public static String STORAGE_COUNTER_ID;
    public static String CUSTOMER_COUNTER_ID;
    private static String AUTO_BACKUP_SCREENS;
    private static String SAVE_SCREENS;
    private static String RESTORE_SCREENS;
    private static String BARCODE_SCANNER;
    private static String CAMERA_DEVICE_SCANNER;
    public static final String STORAGE_INFO;
    private static final String STORAGE_URL;
    public static final String STORAGE_LOGIN;
    public static final String STORAGE_IMPORT;
    public static final String STORAGE_PASSWORD;
    public static final String CUSTOMER_INFO;
    public static final String CUSTOMER_SHOW_ONLINE;
    public static final String CUSTOMER_LOGIN;
    private static final String CUSTOMER_SHOW;
    public static final String CUSTOMER_PASSWORD;
    public static final String CLICK_STAT;
    public static final String SUPPORT_DOWNLOAD;
    public static final String SUPPORT_UTILITY_DOWNLOAD;
    public static final String SEND_EMAIL_WITH_SHIFT;
    private static final String FORCE_END_SHIFT;
    public static final String SUPPORT_HELP_CENTRE;
    private static final String SUPPORT_CALL_SUPPORT;
    public static final String SUPPORT_ABOUT_PEXESO;
    public static final String SUPPORT_VIDEO_TUTORIAL;
    private static final String LAST_MONTHLY_BACKUP_TIME;
    public static final String SUPPORT_AWIS;
    public static final String DB_IMPORT;
    public static final String APP_LANGUAGE;
    public static final String DB_EXPORT_DESTINATION;
    public static final String DB_EXPORT;
    public static final String PRINT_VALIDATE_BILLS;
    public static final String PRINT_VALIDATE_ORDERS;
    public static final String PRINT_GROUPS_PICK;
    public static final String PRINT_TEST_BILLS;
    public static final String PRINT_TEST_ORDERS;
    public static final String APP_TYPE;
    private static final String MAIN_CURRENCY_LANGUAGE;
    private static final String OTHER_CURRENCY_LANGUAGE;
    private static final String COUNTRY;
    private static final String CURRENCY;
    private static final String CURRENCY_OTHER;
    private static final String CURRENCY_OTHER_RATE;
    public static final String TABLET_LAYOUT;
    private static final String COUNTRY_OTHER;
    public static final String DROP_DATABASE;
    private static final String LAYOUT_SIZE;
    private static final String FIRST_RUN_APP;
    private static final String FIRST_RUN_DB;
    private static final String LICENCE_KEY;
    private static final String PREF_ITEMS_VIEW;
    public static final String PREF_NOTES;
    public static final String RASTER;
    public static final String PREF_USERS;
    public static final String PREF_DELETE_ALL_DATA;
    public static final String PREF_STATISTICS_TRANSACTIONS;
    public static final String PREF_STATISTICS_OLD;
    public static final String PREF_STATISTICS_CURRENT;
    private static final String PREF_STATISTICS_WAITER_SPEED;
    public static final String PREF_SECTIONS;
    public static final String MOTTO;
    private static final String ROUNDING_MODE;
    public static final String HALF_SERVING_PRICE;
    public static final String SPECIAL_PRICE;
    public static final String COLOR_SCHEMA;
    private static final String LOGGED_USER;
    private static final String LOGOUT_AFTER_CONFIRM;
    public static final String PREF_GROUPS;
    public static final String MC_SERVER_IP;
    public static final String MC_DIALOG_REIMPORT;
    public static final String MONTHLY_BACKUP_AGREEMENT;
    private static final String BANNER_VISIBLE;
    public static final String PRINT_TYPE_BILLS;
    public static final String PRINT_TYPE_ORDERS;
    public static final String PRINT_ORDERS_IP;
    public static final String PRINT_BILLS_IP;
    public static final String PRINT_HEADER;
    public static final String PRINT_FOOTER;
    public static final String PRINT_TWICE_BILL;
    public static final String PRINT_LOGO_BILL;
    public static final String PRINT_LOGO_PATH;
    private static final String PRINTING_BILLS;
    private static final String PRINTING_ORDERS;
    private static final String BILL_DATE;
    private static final String DEFAULT_SCREEN_ORIENTATION;
    private static final String PREF_CUSTOMERS;
    private static final String PREF_CUSTOMERS_LICENCE;
    private static final String PREF_CUSTOMERS_INFO;
    private static final String DATE_OF_LAST_LICENCE_CHECK;
    private static String MODULE_BACKUP;
    private static String SHOW_HINT;
    private static final String DEFAULT_LANGUAGE;
    private static final String DEFAULT_COUNTRY;
    private static final String DEFAULT_OTHER_LANGUAGE;
    private static final String DEFAULT_OTHER_COUNTRY;
    private static final String DEFAULT_OTHER_LANGUAGE_THIRD;
    private static final String DEFAULT_OTHER_COUNTRY_THIRD;

    static {
        // Static initialisers run in textual order, so this block runs after every field
        // initialiser above; it needs App.getContext() to be usable at that moment, or class
        // loading fails.
        Resources resources = App.getContext().getResources();
        HIDE_LEFT_PANNEL = resources.getString(R.string.pref_show_leftpanel);
        CUSTOMER_SAVE = resources.getString(R.string.pref_customer_save);
        BACKUP_SHIFT_END = resources.getString(R.string.pref_backup_shift_end);
        BACKUP_BUY = resources.getString(R.string.pref_backup_buy);
        BACKUP_TYPE_CLOUD = resources.getString(R.string.pref_backu_type_cloud);
        BACKUP_TYPE_EXTERNAL = resources.getString(R.string.pref_backu_type_external);
        BACKUP_TYPE_INTERNAL = resources.getString(R.string.pref_backu_type_internal);
        STORAGE_USE = resources.getString(R.string.preferences_storage_use);
        BOWA_VAT = resources.getString(R.string.pref_fiskal_settings_vat);
        STORAGE_SWITCH = resources.getString(R.string.pref_storage_swich);
        STORAGE_INVENTORY_CHECK = resources.getString(R.string.pref_storage_inventory_check);
        STORAGE_SHOW = resources.getString(R.string.pref_storage_show);
        BOWA_BLUETOTH = resources.getString(R.string.pref_print_fiskal_bluetooth);
        BOWA_SALE_TYPE = resources.getString(R.string.pref_fiska_settings_sale_type);
        BOWA_BLOCK_TYPE = resources.getString(R.string.pref_fiska_settings_block);
        BOWA_RECAPITULATION = resources.getString(R.string.pref_fiska_settings_rekapitulation);
        FAKE_HWID = resources.getString(R.string.pref_fake_hwid);
        FISKAL_SETTINGS = resources.getString(R.string.pref_fiskal_setup);
        ITEMS_RETURN = resources.getString(R.string.pref_items_return);
        PRINT_FISKAL = resources.getString(R.string.pref_print_fiskal);
        PRINT_FISKAL_TYPE = resources.getString(R.string.pref_print_fiskal_type);
        RESET_CASH_AFTER_SHIFT_OFF = resources.getString(R.string.pref_reset_cash_after_shift_off);
        SEND_EMAIL_STAT = resources.getString(R.string.pref_send_mail_shift_off);
        SEND_EMAIL_STAT_EMAIL = resources.getString(R.string.pref_email_stat);
        PRINT_TWICE_ORDER = resources.getString(R.string.pref_print_orders_print_twice);
        SIZE_TEXT_PRINT_ORDER = resources.getString(R.string.pref_print_printer_size_text_order);
        SIZE_TEXT_PRINT_BILL = resources.getString(R.string.pref_print_printer_size_text_pay);
        STORAGE_COUNTER_ID = resources.getString(R.string.pref_storage_id_counter);
        CUSTOMER_COUNTER_ID = resources.getString(R.string.pref_customers_id_counter);
        AUTO_BACKUP_SCREENS = resources.getString(R.string.pref_auto_backup_screens);
        SAVE_SCREENS = resources.getString(R.string.pref_safe_sceens);
        RESTORE_SCREENS = resources.getString(R.string.pref_restore_screens);
        BARCODE_SCANNER = resources.getString(R.string.pref_barcode_reader);
        CAMERA_DEVICE_SCANNER = resources.getString(R.string.pref_scan_barcode_use_camera_reader);
        STORAGE_INFO = resources.getString(R.string.pref_storage_info_url);
        STORAGE_URL = resources.getString(R.string.pref_storage_url);
        STORAGE_LOGIN = resources.getString(R.string.pref_storage_login);
        STORAGE_IMPORT = resources.getString(R.string.pref_storage_import);
        STORAGE_PASSWORD = resources.getString(R.string.pref_storage_password);
        CUSTOMER_INFO = resources.getString(R.string.pref_customer_info_url);
        CUSTOMER_SHOW_ONLINE = resources.getString(R.string.pref_customer_show_online);
        CUSTOMER_LOGIN = resources.getString(R.string.pref_customers_login);
        CUSTOMER_SHOW = resources.getString(R.string.pref_customer_show2);
        CUSTOMER_PASSWORD = resources.getString(R.string.pref_customers_password);
        CLICK_STAT = resources.getString(R.string.pref_statistics_click);
        SUPPORT_DOWNLOAD = resources.getString(R.string.pref_teamviewer_qs);
        SUPPORT_UTILITY_DOWNLOAD = resources.getString(R.string.pref_teamviewer_utility);
        SEND_EMAIL_WITH_SHIFT = resources.getString(R.string.pref_send_mail_shift_off);
        FORCE_END_SHIFT = resources.getString(R.string.preferences_orders_payment_force_end_shift_key);
        SUPPORT_HELP_CENTRE = resources.getString(R.string.pref_help_centre);
        SUPPORT_CALL_SUPPORT = resources.getString(R.string.pref_call_support);
        SUPPORT_ABOUT_PEXESO = resources.getString(R.string.pref_about_pexeso);
        SUPPORT_VIDEO_TUTORIAL = resources.getString(R.string.pref_video_tutorial);
        LAST_MONTHLY_BACKUP_TIME = resources.getString(R.string.pref_last_monthly_backup_time);
        SUPPORT_AWIS = resources.getString(R.string.pref_awis);
        DB_IMPORT = resources.getString(R.string.pref_import_db);
        APP_LANGUAGE = resources.getString(R.string.pref_app_language);
        DB_EXPORT_DESTINATION = resources.getString(R.string.preferences_backup_destination);
        DB_EXPORT = resources.getString(R.string.pref_export_db);
        PRINT_VALIDATE_BILLS = resources.getString(R.string.pref_print_bills_validate);
        PRINT_VALIDATE_ORDERS = resources.getString(R.string.pref_print_orders_validate);
        PRINT_GROUPS_PICK = resources.getString(R.string.pref_print_orders_groups);
        PRINT_TEST_BILLS = resources.getString(R.string.pref_print_bills_test);
        PRINT_TEST_ORDERS = resources.getString(R.string.pref_print_orders_test);
        APP_TYPE = resources.getString(R.string.pref_application);
        MAIN_CURRENCY_LANGUAGE = resources.getString(R.string.pref_main_currency_language);
        OTHER_CURRENCY_LANGUAGE = resources.getString(R.string.pref_other_currency_language);
        COUNTRY = resources.getString(R.string.pref_country);
        CURRENCY = resources.getString(R.string.pref_currency);
        CURRENCY_OTHER = resources.getString(R.string.pref_currency_other);
        CURRENCY_OTHER_RATE = resources.getString(R.string.pref_currency_other_rate);
        TABLET_LAYOUT = resources.getString(R.string.pref_tablet_layout);
        COUNTRY_OTHER = resources.getString(R.string.pref_other_country);
        DROP_DATABASE = resources.getString(R.string.pref_reset);
        LAYOUT_SIZE = resources.getString(R.string.pref_layout_size);
        FIRST_RUN_APP = resources.getString(R.string.pref_app_first_run);
        FIRST_RUN_DB = resources.getString(R.string.pref_db_first_run);
        LICENCE_KEY = resources.getString(R.string.pref_licence_key);
        PREF_ITEMS_VIEW = resources.getString(R.string.pref_items);
        PREF_NOTES = resources.getString(R.string.pref_notes);
        RASTER = resources.getString(R.string.pref_raster_setup);
        PREF_USERS = resources.getString(R.string.pref_users);
        PREF_DELETE_ALL_DATA = resources.getString(R.string.pref_delete_all_data);
        PREF_STATISTICS_TRANSACTIONS = resources.getString(R.string.pref_statistics_transactions);
        PREF_STATISTICS_OLD = resources.getString(R.string.pref_statistics_old);
        PREF_STATISTICS_CURRENT = resources.getString(R.string.pref_statistics_current);
        PREF_STATISTICS_WAITER_SPEED = resources.getString(R.string.pref_statistics_waiter_speed);
        PREF_SECTIONS = resources.getString(R.string.pref_sections);
        MOTTO = resources.getString(R.string.pref_motto);
        ROUNDING_MODE = resources.getString(R.string.pref_rounding_mode);
        HALF_SERVING_PRICE = resources.getString(R.string.pref_half_serving_price);
        SPECIAL_PRICE = resources.getString(R.string.pref_items_special_price);
        COLOR_SCHEMA = resources.getString(R.string.pref_color_schema);
        LOGGED_USER = resources.getString(R.string.pref_logged_user);
        LOGOUT_AFTER_CONFIRM = resources.getString(R.string.pref_logoff);
        PREF_GROUPS = resources.getString(R.string.pref_groups);
        MC_SERVER_IP = resources.getString(R.string.pref_mc_server_ip);
        MC_DIALOG_REIMPORT = resources.getString(R.string.pref_dialog_reimport_data);
        MONTHLY_BACKUP_AGREEMENT = resources.getString(R.string.pref_monthly_backup_agreement);
        BANNER_VISIBLE = resources.getString(R.string.pref_banner);
        PRINT_TYPE_BILLS = resources.getString(R.string.pref_print_printer_type_bills);
        PRINT_TYPE_ORDERS = resources.getString(R.string.pref_print_printer_type_orders);
        PRINT_ORDERS_IP = resources.getString(R.string.pref_print_orders_ip);
        PRINT_BILLS_IP = resources.getString(R.string.pref_print_bills_ip);
        PRINT_HEADER = resources.getString(R.string.pref_print_bills_header);
        PRINT_FOOTER = resources.getString(R.string.pref_print_bills_footer);
        PRINT_TWICE_BILL = resources.getString(R.string.pref_print_bills_print_twice);
        PRINT_LOGO_BILL = resources.getString(R.string.pref_print_bills_print_logo);
        PRINT_LOGO_PATH = resources.getString(R.string.pref_print_path);
        PRINTING_BILLS = resources.getString(R.string.pref_print_bills);
        PRINTING_ORDERS = resources.getString(R.string.pref_print_orders);
        BILL_DATE = resources.getString(R.string.bill_date);
        DEFAULT_SCREEN_ORIENTATION = resources.getString(R.string.displ_horizontal);
        PREF_CUSTOMERS = resources.getString(R.string.pref_customers);
        PREF_CUSTOMERS_LICENCE = resources.getString(R.string.pref_customers_licence);
        PREF_CUSTOMERS_INFO = resources.getString(R.string.pref_customers_info);
        DATE_OF_LAST_LICENCE_CHECK = resources.getString(R.string.date_of_last_licence_check);
        MODULE_BACKUP = resources.getString(R.string.module_backup);
        SHOW_HINT = resources.getString(R.string.pref_show_hint);
        // Device locale values are frozen at class load and serve as fallbacks for the main
        // currency language and country.
        DEFAULT_LANGUAGE = Locale.getDefault().getLanguage();
        DEFAULT_COUNTRY = Locale.getDefault().getCountry();
        // The second-currency fallbacks are the German language and country codes, and the
        // third-currency fallbacks are the US codes.
        DEFAULT_OTHER_LANGUAGE = Locale.GERMANY.getLanguage();
        DEFAULT_OTHER_COUNTRY = Locale.GERMANY.getCountry();
        DEFAULT_OTHER_LANGUAGE_THIRD = Locale.US.getLanguage();
        DEFAULT_OTHER_COUNTRY_THIRD = Locale.US.getCountry();
        // Seeds the export timestamp cache with the class-load time through
        // getLastExportTimestamp.
        _cachedExportTimestamp = getLastExportTimestamp();
    }
}
