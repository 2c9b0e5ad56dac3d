/*
 * Helpers that hide differences between Android API levels: URL-encoding a string as UTF-8,
 * choosing the view background setter by SDK level, and reading the status bar height. Failures
 * are logged through Logger and answered with a fallback value or no action instead of being
 * thrown.
 */
package cz.pelraren.pexeso.core.utils.api;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import cz.pelraren.pexeso.core.App;
import cz.pelraren.shared.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

@SuppressWarnings("deprecation")
public class AndroidApiUtils {

    /**
     * If UTF-8 is reported as unsupported, the error is logged and the input comes back unencoded.
     */
    public static String encodeString(String value) {
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Logger.logE(e);
            return value;
        }
    }

    private static int getAPI() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static boolean isUnder15() {
        // The check is inclusive, so API 15 itself counts and the setBackground branch is used
        // only from API 16 on.
        return getAPI() <= 15;
    }

    // Picks the background setter available on the running API level via reflection
    public static void setBackground(View v, Drawable d) {
        try {
            final String methodSetBackgroundName = isUnder15()
                    ? "setBackgroundDrawable" : "setBackground";
            // getMethod finds public methods, including inherited ones, so the lookup resolves on
            // any View subclass.
            Method setBackground = v.getClass().getMethod(
                    methodSetBackgroundName, Drawable.class);
            setBackground.invoke(v, d);
        } catch (Exception e) {
            // Any reflection failure leaves the background unchanged and is only logged.
            Logger.logE(e);
        }
    }

    public static int getStatusBarHeight() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        // From KitKat (API 19) on, 0 is returned without reading the resource.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            return 0;
        }
        int result = 0;
        int resourceId = App.getContext().getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the framework has no such dimension, and the result then
        // stays 0.
        if (resourceId > 0) {
            result = App.getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
