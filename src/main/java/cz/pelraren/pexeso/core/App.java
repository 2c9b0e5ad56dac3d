/*
 * Application class that keeps a static reference to itself so static helpers anywhere can reach a
 * Context. On start-up it picks the app type from the device's brand and model and preloads cached
 * data. onCreate sets sInstance, which getContext, getStr, the colour and drawable lookups and
 * isSomeShop all read through; if getContext runs before onCreate, it creates an instance lazily
 * under sLock. The other static methods are device checks that compare Build.BRAND exactly and
 * test Build.MODEL for a substring, thin wrappers over Logger, and helpers that append lines to
 * fixed-name files at the root of external storage.
 */
package cz.pelraren.pexeso.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;

import androidx.appcompat.app.AppCompatDelegate;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.print.PrinterUtils;
import cz.pelraren.pexeso.core.utils.account.AccountUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.shared.AppType;
import cz.pelraren.shared.FileLoggingTree;
import cz.pelraren.shared.Logger;

import dagger.hilt.android.HiltAndroidApp;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

import org.apache.commons.io.IOUtils;

import timber.log.Timber;

@HiltAndroidApp(Application.class)
public class App extends Hilt_App {

    public static final boolean DEBUG = false;

    private static App sInstance;
    /**
     * Cached resolved colours, where 0 means not yet resolved. Opaque black is 0xFF000000 and
     * opaque white is 0xFFFFFFFF (-1), so neither resolved value is 0 and each is looked up only
     * once.
     */
    private static int mBlackColorResolved, mWhiteColorResolved;

    /**
     * Double-checked creation under sLock: the null check is repeated inside the lock so two
     * threads racing here create at most one instance. Once onCreate has set sInstance, neither
     * branch runs and the live application's base context is returned.
     */
    public static Context getContext() {
        if (sInstance == null) {
            sLock.lock();
            try {
                if (sInstance == null) {
                    sInstance = new App();
                }
            } finally {
                sLock.unlock();
            }
        }
        return sInstance.getBaseContext();
    }

    public static void disableMint() {
    }

    /**
     * Returns a persisted hardware identifier, choosing it on the first call and reading it back
     * from PrefUtils afterwards.
     */
    public static String getHWID() {
        String s = AccountUtils.getDeviceId();

        // A new identifier is chosen only while the stored value still equals this literal
        // placeholder. Once it is replaced, later calls skip this block and return the same stored
        // value.
        if (PrefUtils.getFakeHwid().equals("NOT//SS")) {
            // A device id of at least 15 characters is kept as it is. A shorter one, for example 5
            // characters, is replaced by 16 random characters.
            if (s.length() >= 15) {
                PrefUtils.setFakeHWID(s);
            } else {
                // The alphabet has 62 characters (26 upper-case letters, 10 digits and 26
                // lower-case letters), and each position is drawn uniformly with replacement.
                char[] chars = "ABCDEF012GHIJKL345MNOPQR678STUVWXYZ9abcdefghijklmnopqrstuvwxyz"
                        .toCharArray();
                StringBuilder sb = new StringBuilder();
                Random random = new Random();
                for (int i = 0; i < 16; i++) {
                    char c = chars[random.nextInt(chars.length)];
                    sb.append(c);
                }
                PrefUtils.setFakeHWID(sb.toString());
            }
        }

        // The value is read back from preferences rather than returning s or sb, so every caller
        // gets whatever is stored.
        return PrefUtils.getFakeHwid();
    }

    /**
     * Returns false outright for one brand/model pair. Otherwise it returns true when either of
     * the two package names has a launch intent, that is, when either package is installed with a
     * launchable activity.
     */
    public static boolean isSomeShop() {
        if (Build.BRAND.equals("Android") && Build.MODEL.contains("rk3288")) {
            return false;
        } else {
            Intent launchIntentForPackage2 = null;
            PackageManager packageManager = App.getContext().getPackageManager();
            Intent launchIntentForPackage = null;
            // An exception from either lookup is swallowed and counts the same as that package
            // being absent.
            try {
                launchIntentForPackage = packageManager.getLaunchIntentForPackage("woyou.market");
            } catch (Exception ignored) {
            }

            try {
                launchIntentForPackage2 = packageManager.getLaunchIntentForPackage("com.android.vending");
            } catch (Exception ignored) {
            }

            if (launchIntentForPackage != null || launchIntentForPackage2 != null) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static boolean isDevelopment() {
        return false;
    }

    @Override
    public void onCreate() {
        // Runs first so the Hilt base class can set up the singleton component before anything
        // below uses the application.
        super.onCreate();

        // Planted before every other start-up step so that Timber calls made during the rest of
        // onCreate already reach FileLoggingTree.
        Timber.plant(new FileLoggingTree(getApplicationContext()));
        // From here on, getContext returns this application's base context instead of taking the
        // lazy path.
        sInstance = this;
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Only on API level 24 exactly is TLS set up through initializeSSLContext; other levels
        // skip it.
        if (Build.VERSION.SDK_INT == 24) {
            initializeSSLContext(this);
            Logger.log("SSL fix applied");
        }
        // Brand and model checks force the SHOP app type. The second check applies only while
        // PrefUtils reports the first database run, so later launches keep whatever type is
        // stored.
        if (Build.BRAND.equals("poynt") && Build.MODEL.contains("Poynt")) {
            PrefUtils.setAppType(AppType.SHOP);
        }
        if (Build.BRAND.equals("Android") && Build.MODEL.contains("ao1") && PrefUtils.isFirstRunDb()) {
            PrefUtils.setAppType(AppType.SHOP);
        }

        // Price list items are loaded into AppCache only once an app type exists, so a run with no
        // stored type skips the preload.
        if (PrefUtils.isAppType() != null) {
            AppCache.PriceListItemHandler.getAllItems();
        }
        try {
            if (PrefUtils.isTerminalUsed()) {
                switch (PrefUtils.getTypePaymentTerminal()) {
                    case "Ingenico":
                        break;
                }
            }
        } catch (Exception ignored) {
            Logger.log(ignored);
        }

        // Runs last, after the app type and cache steps, and marks the banner visible on every
        // start.
        onLoaded();
    }


    /**
     * Requests a TLSv1.2 SSLContext, discarding the result, and asks Play services'
     * ProviderInstaller to install an updated security provider. Every failure is only printed, so
     * start-up goes on without the provider.
     */
    private static void initializeSSLContext(Context mContext) {
        try {
            SSLContext.getInstance("TLSv1.2");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            ProviderInstaller.installIfNeeded(mContext.getApplicationContext());
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }

    }

    /**
     * Like the other device checks, this needs an exact Build.BRAND match and uses contains on
     * Build.MODEL, so the same model string under a different brand returns false.
     */
    public static boolean isHandheld() {
        if (Build.BRAND.equals("CipherLab") && Build.MODEL.contains("RS30")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true for one brand with any of three model substrings (V1, P1 or V2). Because the
     * test is a substring match, a model such as V1s also matches.
     */
    public static boolean isV1() {
        if (Build.BRAND.equals("SUNMI") && Build.MODEL.contains("V1")) {
            return true;
        } else if (Build.BRAND.equals("SUNMI") && Build.MODEL.contains("P1")) {
            return true;
        } else if (Build.BRAND.equals("SUNMI") && Build.MODEL.contains("V2")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isT1() {
        if (Build.BRAND.equals("alps") && Build.MODEL.contains("I100T")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isMU80() {
        if (Build.BRAND.equals("BIRCH") && Build.MODEL.contains("MU80")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isCiontek() {
        if (Build.BRAND.equals("Ciontek") && Build.MODEL.contains("CS20")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isCompatibleHW() {
        return true;
    }

    public static void iniChromeSupport() {
        new OkHttpClient.Builder()
                .addNetworkInterceptor(new StethoInterceptor())
                .build();
    }

    private void onLoaded() {
        PrefUtils.setBannerVisible(true);
        Logger.log("onLoaded");
    }

    /**
     * Uses the running PexesoActivity's resources when one exists. Otherwise it falls back to the
     * application context through getContext.
     */
    public static String getStr(int typeResId) {
        if (PexesoActivity.getRunningInstance() != null) {
            return PexesoActivity.getRunningInstance().getString(typeResId);
        } else {
            return App.getContext().getResources().getString(typeResId);
        }
    }

    /**
     * Resolved through application resources with the overloads that take no theme, so theme
     * attributes are not applied.
     */
    public static Drawable resolveDrawable(final int resId) {
        return App.getContext().getResources().getDrawable(resId);
    }

    public static int getColors(final int resId) {
        return App.getContext().getResources().getColor(resId);
    }

    /**
     * Lazily resolved and cached in the static field; see the zero-sentinel rule on the fields.
     */
    public static int getBlackColor() {
        if (mBlackColorResolved == 0) {
            mBlackColorResolved = App
                    .getContext()
                    .getResources()
                    .getColor(
                            android.R.color.black);
        }
        return mBlackColorResolved;
    }

    public static int getWhiteColor() {
        if (mWhiteColorResolved == 0) {
            mWhiteColorResolved = App.getContext().getResources().getColor(android.R.color.white);
        }
        return mWhiteColorResolved;
    }

    /**
     * Appends one line to fw_log.txt at the external storage root, formatted as the Date string,
     * ": ", then line and jiz joined with no separator. For example, line "a" with jiz "b" gives
     * "<date>: ab".
     */
    public static void logToFile(String line, final String jiz) {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File file = new File(externalStorageDirectory.getPath() + "/fw_log.txt");
        try {
            // If the file was missing and createNewFile returns false, nothing is written and the
            // line is dropped silently. An IOException is only logged.
            boolean boo = true;
            if (!file.exists()) {
                boo = file.createNewFile();
            }
            if (boo) {
                // Opened in append mode, with a new writer opened and closed on each call.
                FileWriter fileWriter = new FileWriter(file, true);
                fileWriter.append(new Date().toString());
                fileWriter.append(": ");
                fileWriter.append(line + jiz);
                fileWriter.append("\n");
                fileWriter.close();
            }
        } catch (IOException e) {
            Logger.log(e);
        }
    }

    /**
     * Same steps as logToFile(line, jiz), but it writes to jac_log.txt.
     */
    public static void logToFileJAC(String line, final String jiz) {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File file = new File(externalStorageDirectory.getPath() + "/jac_log.txt");
        try {
            boolean boo = true;
            if (!file.exists()) {
                boo = file.createNewFile();
            }
            if (boo) {
                FileWriter fileWriter = new FileWriter(file, true);
                fileWriter.append(new Date().toString());
                fileWriter.append(": ");
                fileWriter.append(line + jiz);
                fileWriter.append("\n");
                fileWriter.close();
            }
        } catch (IOException e) {
            Logger.log(e);
        }
    }

    /**
     * Same as the other timestamped helpers, but with a single argument, and it writes to
     * test_log.txt.
     */
    public static void logToFileTom(String line) {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File file = new File(externalStorageDirectory.getPath() + "/test_log.txt");
        try {
            boolean boo = true;
            if (!file.exists()) {
                boo = file.createNewFile();
            }
            if (boo) {
                FileWriter fileWriter = new FileWriter(file, true);
                fileWriter.append(new Date().toString());
                fileWriter.append(": ");
                fileWriter.append(line);
                fileWriter.append("\n");
                fileWriter.close();
            }
        } catch (IOException e) {
            Logger.log(e);
        }
    }

    /**
     * The log and logE overloads only forward to Logger with the same arguments.
     */
    public static void log(String msg) {
        Logger.log(msg);
    }

    public static void log(String tag, String msg) {
        Logger.log(tag, msg);
    }

    public static void logE(String msg) {
        Logger.logE(msg);
    }

    public static void logE(String tag, String msg) {
        Logger.logE(tag, msg);
    }

    public static void logE(Exception e) {
        Logger.logE(e);
    }

    public static void logE(String msg, Exception e) {
        Logger.logE(msg, e);
    }

    /**
     * Single-argument variant that appends timestamped lines to mcc_log.txt.
     */
    public static void logToFile(String line) {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File file = new File(externalStorageDirectory.getPath() + "/mcc_log.txt");
        try {
            boolean boo = true;
            if (!file.exists()) {
                boo = file.createNewFile();
            }
            if (boo) {
                FileWriter fileWriter = new FileWriter(file, true);
                fileWriter.append(new Date().toString());
                fileWriter.append(": ");
                fileWriter.append(line);
                fileWriter.append("\n");
                fileWriter.close();
            }
        } catch (IOException e) {
            Logger.log(e);
        }
    }

    /**
     * Appends one CSV row to export_airport.csv with no timestamp, ending the row with CRLF.
     * Accents are stripped first through PrinterUtils.
     */
    public static void logToFileAirport(String warehouseItemString) {
        warehouseItemString = PrinterUtils.removeAccents(warehouseItemString);
        try {
            // The UTF-8 bytes are decoded as windows-1250 text. If that fails, the accent-stripped
            // string is written unchanged.
            warehouseItemString = IOUtils.toString(
                    warehouseItemString.getBytes("UTF-8"),
                    "windows-1250"
            );

        } catch (Exception e) {
            e.printStackTrace();
        }
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File file = new File(externalStorageDirectory.getPath() + "/export_airport.csv");
        try {
            boolean boo = true;
            if (!file.exists()) {
                boo = file.createNewFile();
            }
            if (boo) {
                FileWriter fileWriter = new FileWriter(file, true);
                fileWriter.append(warehouseItemString);
                fileWriter.append("\r\n");
                fileWriter.close();
            }
        } catch (IOException e) {
            Logger.log(e);
        }
    }

    /**
     * Although it is declared after getContext, this static final field is set when the class
     * initialises, so it exists before getContext can run.
     */
    private static final ReentrantLock sLock = new ReentrantLock();

    /**
     * Tag strings for the log(tag, msg) and logE(tag, msg) overloads.
     */
    public static final class LogTag {
        public static final String UI = "UI";
        public static final String REQUEST_SEND = "REQUEST_SEND";
        public static final String REQUEST_RECEIVED = "REQUEST_RECEIVED";
        public static final String WRONG_BEHAVIOUR = "WRONG_BEHAVIOUR";
        public static final String TRACK = "TRACK";
        public static final String OFFLINE = "OFFLINE";
        public static final String EXCEPTION = "EXCEPTION";
        public static final String GCM = "GCM";
        public static final String DOWNLOAD = "DOWNLOAD";
        public static final String CRASH = "CRASH";
    }
}
