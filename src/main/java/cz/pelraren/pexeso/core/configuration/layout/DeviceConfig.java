/*
 * Decides once, when the class loads, whether the device is a phone by checking a WebView
 * user-agent string for "Mobile", and turns that answer and the device brand and model into UI
 * scale and pixel sizes. Static initialisers run in source order, so the static block sets
 * sIsPhone before SCALE_DEFAULT is computed from isTablet(). isTablet and isPhone only read that
 * flag.
 */
package cz.pelraren.pexeso.core.configuration.layout;

import android.os.Build;
import android.webkit.WebView;

import cz.pelraren.pexeso.core.App;

public class DeviceConfig {

    public static final int MAX_SCALE = 30;
    public static final int MIN_SCALE = 10;
    public static final int SCALE_RANGE = 25;
    public static final int SCREEN_WIDTH_MULTIPLIER_5 = 5;

    private static boolean sIsPhone = false;

    static {
        // This runs on first use of the class, so App.getContext() must already be usable by then.
        WebView wv = new WebView(App.getContext());
        String UAstring = wv.getSettings().getUserAgentString();
        sIsPhone = UAstring.contains("Mobile");
    }

    // Must be initialized after sIsPhone has been detected
    public static final int SCALE_DEFAULT = isTablet() ? 18 : 14;

    public static int getDefaultScale() {
        // Checks run top to bottom, so the last match wins. A samsung T560 gets 20 and any
        // unmatched device gets 18, and App.isV1() below then overrides everything with 14.
        int SCALE_DEFAULT_CUSTOM = 18;

        if (android.os.Build.BRAND.equals("asus")) {
            if (android.os.Build.MODEL.contains("P022")) SCALE_DEFAULT_CUSTOM = 18;
        }
        if (android.os.Build.BRAND.equals("Lenovo")) {
            if (android.os.Build.MODEL.contains("2-830L")) SCALE_DEFAULT_CUSTOM = 15;
        }

        if (android.os.Build.BRAND.equals("asus")) {
            if (android.os.Build.MODEL.contains("23")) SCALE_DEFAULT_CUSTOM = 18;
        }

        if (android.os.Build.BRAND.equals("samsung")) {
            if (android.os.Build.MODEL.contains("T560")) SCALE_DEFAULT_CUSTOM = 20;
        }

        if (android.os.Build.BRAND.equals("poynt")) {
            if (android.os.Build.MODEL.contains("Poynt")) SCALE_DEFAULT_CUSTOM = 15;
        }

        if (android.os.Build.BRAND.equals("Android")) {
            if (android.os.Build.MODEL.contains("ao1")) SCALE_DEFAULT_CUSTOM = 18;
        }

        if (App.isV1()) {
            SCALE_DEFAULT_CUSTOM = 14;
        }

        return SCALE_DEFAULT_CUSTOM;
    }


    public static boolean isTablet() {
        boolean result = false;
        try {
            result = !sIsPhone;
        } catch (Exception e) {
        }
        return result;

    }

    public static boolean isPhone() {
        boolean result = false;
        try {
            result = sIsPhone;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * The result depends only on isPhone(): 14 on phones, 18 otherwise.
     */
    public static int pixel() {
        float density = App.getContext().getResources().getDisplayMetrics().density;
        if (isPhone())
            return 14;
        else
            return 18;
    }

    public static int test() {
        int u = App.getContext().getResources().getDisplayMetrics().densityDpi;
        return u;
    }
}
