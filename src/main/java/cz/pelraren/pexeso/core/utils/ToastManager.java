/*
 * Shows messages in a tutorial panel owned by PexesoActivity, reached through its static getters,
 * instead of as system toasts. Every addToast overload puts text in the panel and makes it
 * visible, and the resource-id overload resolves its string and delegates to the text overload.
 * cancelAllToast hides the panel again. The fullest overload also colors the panel from
 * preferences and makes a tap on it hide the panel and switch the tutorial off for the logged-in
 * user.
 */
package cz.pelraren.pexeso.core.utils;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.shared.Logger;

import java.util.ArrayList;
import java.util.List;

public class ToastManager {

    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 5;


    static List<Toast> toasts = new ArrayList<>();

    static String customColor = null;

    public static boolean tutorialExitShown = false;

    /**
     * The string resource is resolved on the activity, so a null activity has to be caught here
     * before delegating; progress and the last flag pass through unchanged.
     */
    public static void addToast(final Activity activity, final int text1, final int progress, final boolean isRunShowToastForceToBackground) {
        if (activity == null) return;
        addToast(activity, activity.getString(text1), progress, isRunShowToastForceToBackground);
    }



    public static void addToast(final Activity context, final String text1, final int progress, final boolean forceShow) {
        // The panel is hidden before the null check, so forceShow with a null context still clears
        // any message on screen.
        if (forceShow)
            cancelAllToast();
        if (context == null) return;

        // Only the first text changes here; the second text, image, colors and click handling stay
        // as the last full call left them.
        PexesoActivity.getTutorial().setVisibility(View.VISIBLE);
        PexesoActivity.getText1().setText(text1);

    }

   public static void addToast(final Activity ctx, final String text1, final String text2, final int img, final int addTime, final boolean forceShow) {

        // Only Error is caught and logged; exceptions, such as one thrown by a getter, reach the
        // caller.
        try {
            if (forceShow)
                cancelAllToast();
            if (ctx == null) return;

            PexesoActivity.getTutorial().setVisibility(View.VISIBLE);
            PexesoActivity.getText1().setText(text1);

            // An img of -1 means no image, and the view is removed from layout rather than left
            // showing the previous picture.
            if (img == -1)
                PexesoActivity.getImage1().setVisibility(View.GONE);
            else {
                PexesoActivity.getImage1().setVisibility(View.VISIBLE);
                PexesoActivity.getImage1().setImageResource(img);
            }

            PexesoActivity.getText2().setText(text2);

            // The black-and-white scheme sets only the background, so the text colors stay as an
            // earlier call set them.
            if(PrefUtils.isColorSchemaBlackAndWhite())
            {
                PexesoActivity.getTutorial().setBackgroundColor(App.getColors(R.color.grey));
            }
            else if(PrefUtils.isShop())
            {
                PexesoActivity.getTutorial().setBackgroundColor(App.getColors(R.color.mdtp_light_gray));
                PexesoActivity.getText1().setTextColor(App.getColors(R.color.white));
                PexesoActivity.getText2().setTextColor(App.getColors(R.color.white));

                PexesoActivity.getImage1().setColorFilter(R.color.white);
            }
            else
            {
                PexesoActivity.getTutorial().setBackgroundColor(App.getColors(R.color.white));
                PexesoActivity.getText1().setTextColor(App.getColors(R.color.black));
                PexesoActivity.getText2().setTextColor(App.getColors(R.color.black));

                PexesoActivity.getImage1().setColorFilter(R.color.black);
            }

            // Each call replaces the previous listener; a tap hides the panel and switches the
            // tutorial off through stopTutorial.
            PexesoActivity.getTutorial().setOnClickListener(v -> {
                cancelAllToast();
                stopTutorial();
            });

        }
        catch (Error e)
        {
            Logger.logE((e.toString()));
        }

    }

    /**
     * Clears the tutorial flag on the logged-in user, writes the user to storage and then to the
     * cache so both hold the same value, and turns hints off; it expects PrefUtils to return a
     * user.
     */
    static void stopTutorial()
    {
        User user = PrefUtils.getLoggedUser();
        user.setTutorial(false);
        AppStorage.UserHandler.updateUser(user);
        AppCache.UserHandler.update(user);
        PrefUtils.setShowHints(false);
    }




    public static void addToastComercial(final Activity ctx, final String text1, final String text2, final boolean forceShow) {
    }


    public static void cancelAllToast() {
        // Any exception from reaching or hiding the panel is swallowed, which lets every addToast
        // call this before its own checks.
        try {
            PexesoActivity.getTutorial().setVisibility(View.GONE);
        }
        catch (Exception e)
        {

        }
    }


    public static void setCustomColor(String colorStr) {


        ToastManager.customColor = colorStr;

    }

    public static void setDefaultColor() {
        ToastManager.customColor = null;
    }


}
