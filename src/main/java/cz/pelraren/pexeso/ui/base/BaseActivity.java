/*
 * Static helpers that open the main activity with the new-task, clear-top and no-animation flags.
 * The plain helpers build the intent from the given activity, start it and finish that activity.
 * The install variant keeps its intent and activity in static fields and substitutes a newly
 * constructed InstallActivity wherever the given activity is null or a step throws, starting with
 * request code 32. If the whole sequence fails, it repeats the same steps on the UI thread of the
 * activity returned by InstallActivity.getContect, logging each failure under its own numbered
 * tag.
 */
package cz.pelraren.pexeso.ui.base;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.microsoft.appcenter.crashes.Crashes;

import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.activity.install.InstallActivity;
import cz.pelraren.shared.Logger;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Shared by the first attempt and the retry runnable, which reads them later on the UI thread;
     * any overlapping call overwrites them.
     */
    static Intent intent;
    static FragmentActivity activity;

    public static void startPexesoActivity(FragmentActivity activity) {
        startActivityOnTop(activity, PexesoActivity.class);
    }


    public static void startPexesoActivityInstal(final FragmentActivity oldActivity) {


        try {
            // A null activity is replaced by a newly constructed InstallActivity, and whichever is
            // chosen is finished at the end of this attempt.
            final FragmentActivity activity1 = oldActivity == null ? new InstallActivity() : oldActivity;

            activity = activity1;
            intent = null;
            try {
                intent = new Intent(activity, PexesoActivity.class);
            } catch (Exception e) {
                // If building the intent throws, a new InstallActivity is used as the intent's
                // context instead.
                intent = new Intent(new InstallActivity(), PexesoActivity.class);
                Logger.log("INSTAL 1: "+e.toString());
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);


            try {
                activity.startActivityForResult(intent, 32);
            } catch (Exception e) {
                new InstallActivity().startActivityForResult(intent, 32);
                Logger.log("INSTAL 2: "+e.toString());
            }
            activity1.finish();

        } catch (Exception e) {
            // Any exception in the sequence above, including one from finish, ends up here; the
            // retry is posted to the UI thread, so this method returns before the retry runs.
            Logger.log("INSTAL 5: "+e.toString());
            ((InstallActivity) InstallActivity.getContect()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Keeps the activity stored by the first attempt; it is null only when that
                    // attempt failed before assigning it.
                    activity = activity == null ? new InstallActivity() : activity;
                    intent = null;
                    try 
                    {
                        intent = new Intent(activity, PexesoActivity.class);
                    } catch (Exception e) {
                        Crashes.trackError(e);
                        try {
                            intent = new Intent(new InstallActivity(), PexesoActivity.class);
                        }
                        catch(Exception e2) { 
                            e2.printStackTrace();
                            Crashes.trackError(e2); 
                        }
                        Logger.log("INSTAL 3: "+e.toString());
                    }

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);


                    // If starting fails here, one more start is posted to another new
                    // InstallActivity, and the activity below is still finished at once.
                    try {
                        activity.startActivityForResult(intent, 32);
                    } catch (Exception e2) {
                        new InstallActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try
                                {
                                    new InstallActivity().startActivityForResult(intent, 32);
                                }
                                catch(Exception e3) { e3.printStackTrace(); }
                            }
                        });
                        Logger.log("INSTAL 4: "+e2.toString());
                    }
                    activity.finish();
                }
            });
        }
    }

    /**
     * Same steps as the FragmentActivity overload; which one runs depends on the argument's static
     * type.
     */
    public static void startPexesoActivity(Activity activity) {
        startActivityOnTop(activity, PexesoActivity.class);
    }

    /**
     * Starts clazz with the new-task, clear-top and no-animation flags, then finishes the caller
     * so it does not stay below the new screen.
     */
    public static void startActivityOnTop(FragmentActivity activity, Class clazz) {
        Intent intent = new Intent(activity, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void startActivityOnTop(Activity activity, Class clazz) {
        Intent intent = new Intent(activity, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        activity.finish();
    }
}
