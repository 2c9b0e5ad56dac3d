/*
 * Settings screen for the scale, where the scale count is shown in the title and kept in
 * PrefUtils.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.Html;
import android.view.View;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

@SuppressWarnings("deprecation")
public class ScalePreferenceFragment extends PreferenceFragment {

    /**
     * Clears the padding of the fragment's parent list view before the usual resume.
     */
    @Override
    public void onResume() {
        View v = getView();
        if (v != null) {
            View listView = (View) v.getParent();
            if (listView != null) {
                listView.setPadding(0, 0, 0, 0);
            }

        }
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_scale);
        // Title carries the current count, e.g. "…: 2".
        final EditTextPreference scaleCountPref = (EditTextPreference) findPreference("scale_count2");
        scaleCountPref.setTitle(getString(R.string.scale_count_title) + ": " + PrefUtils.getScaleCount());

        scaleCountPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            public boolean onPreferenceChange(Preference preference, Object newValue) {

                String scaleCountNew = ((String) newValue);
                // A value that isn't an integer makes parseInt throw here, so nothing is saved;
                // returning true also lets the preference keep the string.
                PrefUtils.setScaleCount(Integer.parseInt(scaleCountNew));
                scaleCountPref.setTitle(getString(R.string.scale_count_title) + ": " + Integer.parseInt(scaleCountNew));

                return true;
            }

        });

        // Action bar styling is best effort; failures are ignored.
        try {
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            getActivity().getActionBar().setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.tool_bar));
            getActivity().getActionBar().setTitle(Html.fromHtml("<font color=\"white\">" + getString(R.string.scale) + "</font>"));
            getActivity().setTheme(R.style.PreferencesThemeOld);
        } catch (Exception e) {

        }

    }
}
