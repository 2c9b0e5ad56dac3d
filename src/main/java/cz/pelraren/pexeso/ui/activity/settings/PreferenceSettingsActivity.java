package cz.pelraren.pexeso.ui.activity.settings;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.utils.Utils;
import cz.pelraren.pexeso.ui.view.AppCompatPreferenceActivity;

/**
 * Shows one settings page without headers: the page is named by the PreferenceActivity extra
 * EXTRA_SHOW_FRAGMENT (the help centre from the calculator, the module pages from prefs_moduls).
 */
public class PreferenceSettingsActivity extends AppCompatPreferenceActivity {

    private static Context context;

    /**
     * The newest instance; the application context when none has been created yet.
     */
    public static Context getContext() {
        return context != null ? context : App.getContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (context == this) {
            context = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        context = this;
        Utils.changeLocation();
    }

    /**
     * Only the platform preference pages of the settings package may be shown here.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        try {
            return fragmentName.startsWith("cz.pelraren.pexeso.ui.fragment.settings.")
                    && Fragment.class.isAssignableFrom(Class.forName(fragmentName));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
