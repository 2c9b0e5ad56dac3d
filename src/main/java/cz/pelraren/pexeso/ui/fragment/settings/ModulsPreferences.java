/*
 * Builds the module connection settings screen, using the layout with icons above API 19 and the
 * icon-free layout otherwise. It then styles the action bar and removes entries the current
 * configuration does not offer.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.Html;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.shared.AppType;

public class ModulsPreferences extends PreferenceFragment {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super .onCreate (savedInstanceState);
        if (Build.VERSION.SDK_INT > 19){
            addPreferencesFromResource(R.xml.prefs_moduls);
        }
        else {
            addPreferencesFromResource(R.xml.prefs_moduls_no_icons);
        }

        // Styling failures, such as an activity without an action bar, are ignored so the
        // preference list still loads.
        try {
            getActivity().getActionBar().setIcon(R.drawable.ic_connection_pref_white);
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);

            getActivity().getActionBar().setTitle(Html.fromHtml("<font color=\"" + "white" + "\">"
                    + getString(R.string.connection_pref) + "</font>"));
            getActivity().getActionBar().setBackgroundDrawable(App.getContext().getResources()
                    .getDrawable(R.drawable.tool_bar));
            getActivity().setTheme(R.style.PreferencesThemeOld);
            getActivity().setTheme(R.style.PreferencesThemeOldBlack);
        } catch (Exception ignored) {
        }
        PreferenceScreen jacPref = (PreferenceScreen) findPreference("jac_preference");
        PreferenceScreen firewaiterPref = (PreferenceScreen) findPreference("firewaiter_preference");
        PreferenceScreen qerkoPref = (PreferenceScreen) findPreference("qerko_preference");

        // Entries are removed after the layout is loaded: "jac_preference" stays only when
        // PrefUtils.isJacShow() is true, and "qerko_preference" only for the GASTRO app type.
        if(!PrefUtils.isJacShow()){
            getPreferenceScreen().removePreference(jacPref);
        }
        if (!PrefUtils.getAppType().equals(AppType.GASTRO)){
            getPreferenceScreen().removePreference(qerkoPref);
        }
    }
}
