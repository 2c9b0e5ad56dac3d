/*
 * Statistics menu in which four preferences each launch a statistics activity, and a fifth opens
 * TurnoverDialog to configure turnover.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.ui.activity.analysis.CalculatorItemsStatsActivity;
import cz.pelraren.pexeso.ui.activity.analysis.CalculatorStatsActivity;
import cz.pelraren.pexeso.ui.activity.analysis.StatsDepositeCalActivity;
import cz.pelraren.pexeso.ui.activity.analysis.TurnoverGroupsActivity;
import cz.pelraren.pexeso.ui.activity.settings.SettingsOldActivity;
import cz.pelraren.pexeso.ui.fragment.dialog.TurnoverDialog;

public class CalculaterStatFragment extends PreferenceFragment {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_cal_stats);
        setPreferenceAction("pref_statistics_old", CalculatorStatsActivity.class);
        setPreferenceAction("pref_statistics_transactions", StatsDepositeCalActivity.class);
        setPreferenceAction("pref_statistics_items", CalculatorItemsStatsActivity.class);
        setPreferenceAction("pref_statistics_turnover_groups", TurnoverGroupsActivity.class);

        findPreference("pref_statistics_turnover_config").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Casts the static context from SettingsOldActivity, so this screen must be hosted
                // where that context is a SettingsOldActivity; any other context throws
                // ClassCastException.
                FragmentManager fm = ((SettingsOldActivity) SettingsOldActivity.getContext()).getFragmentManager();
                TurnoverDialog.newInstance(true).show(fm, TurnoverDialog.TAG);
                // Returning false reports the click as unhandled, unlike setPreferenceAction,
                // which returns true.
                return false;
            }
        });

    }

    /**
     * key must name a preference in pref_cal_stats. findPreference returns null for an unknown
     * key, and setting the listener would then throw NullPointerException.
     */
    private void setPreferenceAction(String key, Class<? extends Activity> activity) {
        findPreference(key).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The anonymous listener captures the activity class, which is allowed because the
                // parameter is effectively final.
                Intent i = new Intent(getActivity(), activity);
                startActivity(i);
                return true;
            }
        });
    }
}
