/*
 * Builds the statistics menu from R.xml.pref_stats and wires four entries so that a tap starts the
 * matching analysis activity. onCreate inflates the preferences first, then setPreferenceAction
 * attaches one click listener per key. Only the work shift entry also shows an indeterminate
 * progress dialog first, kept in a static field that getDialogCreatingStats hands to other
 * classes.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.ui.activity.analysis.StatisticsOverviewActivity;
import cz.pelraren.pexeso.ui.activity.analysis.StatisticsWorkShiftActivity;
import cz.pelraren.pexeso.ui.activity.analysis.StatsSellsItemsActivity;
import cz.pelraren.pexeso.ui.activity.analysis.TransactionDictionaryActivity;

/**
 * Menu statistik (Action 18, setting_stats 1): shift overview, the current shift, item sales and
 * the foreign currency journal.
 */
public class StatsPreferenceFragment extends PreferenceFragment {

    /**
     * Shown while the shift statistics are computed; the shift screen cancels it once it is built.
     */
    private static MaterialDialog dialogCreatingStats;

    /**
     * Returns the dialog from the latest work shift tap in this process, or null before any such
     * tap; each new tap replaces it.
     */
    public static MaterialDialog getDialogCreatingStats() {
        return dialogCreatingStats;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the setPreferenceAction calls, because findPreference finds only keys
        // already inflated and a null result would throw there.
        addPreferencesFromResource(R.xml.pref_stats);
        setPreferenceAction("pref_statistics_overview", StatisticsOverviewActivity.class, false);
        // Only this entry passes true, so only the work shift screen gets the progress dialog.
        setPreferenceAction("pref_statistics_workshift", StatisticsWorkShiftActivity.class, true);
        setPreferenceAction("pref_statistics_items", StatsSellsItemsActivity.class, false);
        setPreferenceAction("pref_statistics_currency", TransactionDictionaryActivity.class, false);
    }

    private void setPreferenceAction(String key, final Class<? extends Activity> activity, final boolean progress) {
        // The key must exist in R.xml.pref_stats, or findPreference returns null and this call
        // throws.
        findPreference(key).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (progress) {
                    // Stored in the static field rather than the fragment so the dialog stays
                    // reachable after the new activity covers this one.
                    dialogCreatingStats = new MaterialDialog.Builder(getActivity())
                            .title(R.string.loading)
                            .content(R.string.please_wait)
                            .progress(true, 0)
                            .show();
                }
                startActivity(new Intent(getActivity(), activity));
                // Returning true marks the click as handled.
                return true;
            }
        });
    }
}
