package cz.pelraren.pexeso.install;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import cz.pelraren.pexeso.core.backup.ExportUtils;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import standin.CloudServer;

/**
 * The cloud stand-in of stubs/server on 127.0.0.1, the app's hosts pointed at it with the settings
 * the code reads; the reset of the statics the app keeps between tests; looper helpers.
 */
public final class Support {

    private Support() {
    }

    /** Empty preferences and database, and none of the previous test's cached state. */
    public static void reset() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        for (String name : new String[]{"prefs", "_appType", "sUser", "_loggedUserId"}) {
            Field field = PrefUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        AppStorage.reset();
        // the data dir of this test (the static is set once per class load)
        ExportUtils.dbPath = (app.getFilesDir() + "/databases").replace("/files", "");
        // a device has an ANDROID_ID; Robolectric's is unset
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    /** The owner the first run creates on the login screen, logged in (settings are reached after login). */
    public static void loginOwner() {
        User owner = new User();
        owner.setName("Majitel");
        owner.setRole(User.UserRole.OWNER);
        owner.setFullPermissions();
        AppStorage.UserHandler.createOrUpdate(owner);
        PrefUtils.setLoggedUser(owner);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue("timed out, last toast: " + ShadowToast.getTextOfLatestToast(), condition.getAsBoolean());
    }

    private static CloudServer server;

    /** Starts the stand-in once and points the app's hosts at it; returns its base URL. */
    public static synchronized String url() throws Exception {
        if (server == null) {
            server = CloudServer.start(0);
        }
        String url = "http://127.0.0.1:" + server.getPort();
        for (String host : HOSTS) {
            System.setProperty(host, url);
        }
        return url;
    }

    private static final String[] HOSTS = {"cloud.server", "pexeso.license.url", "pexeso.mail.url"};

    /** Leaves the hosts as the next test expects them: unset. */
    public static void release() {
        for (String host : HOSTS) {
            System.clearProperty(host);
        }
    }

    /** Every request the stand-in got, one a line. */
    public static String kept(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url + "/_kept").openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
