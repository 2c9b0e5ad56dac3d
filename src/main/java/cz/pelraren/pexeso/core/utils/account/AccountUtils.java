/*
 * Account helpers that read the Android device id, prepare a password before it is used, and fetch
 * the default user from app storage. Password hashing relies on one MD5 digest instance that every
 * call shares.
 */
package cz.pelraren.pexeso.core.utils.account;

import android.provider.Settings;

import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.shared.AppType;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Hex;

public class AccountUtils {

    /**
     * Created once in the static initializer. If MD5 is not available the exception is ignored and
     * this field stays null.
     */
    private static MessageDigest digest;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) { }
    }

    /**
     * Reads ANDROID_ID from Settings.Secure through the application context held by App.
     */
    public static String getDeviceId() {
        return Settings.Secure.getString(App.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * A null password throws IllegalArgumentException before the app type is checked.
     */
    public static String encryptPassword(String pass) {
        if (pass == null) {
            throw new IllegalArgumentException("Password cannot be null");
        }
        // Only the MC app type hashes; for any other type the password is returned unchanged.
        if (PrefUtils.getAppType() != AppType.MC) {
            return pass;
        }
        digest.update(pass.getBytes(), 0, pass.length());
        new String(Hex.encodeHex(digest.digest()));
        return new String(Hex.encodeHex(digest.digest()));
    }

    public static User getAdminUser() {
        return AppStorage.UserHandler.getDefaultUser();
    }
}
