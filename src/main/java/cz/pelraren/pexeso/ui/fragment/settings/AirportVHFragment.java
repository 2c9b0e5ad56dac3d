/*
 * Airport settings screen that loads its preferences from XML, allows the use_on_airport checkbox
 * to be enabled only when PrefUtils.isAirportModul is true, and shows the stored contract, store
 * and partner codes as summaries.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.settings.SettingsOldActivity;

public class AirportVHFragment extends PreferenceFragment {


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_letiste_praha);

        CheckBoxPreference airportPreference = (CheckBoxPreference) findPreference("use_on_airport");
        airportPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // Enabling is allowed only when the module is present; otherwise a toast is shown
                // and the checkbox keeps its old state. Disabling always goes through.
                if ((boolean) newValue) {
                    if (PrefUtils.isAirportModul()) {
                        PrefUtils.setAirport(true);
                        ((CheckBoxPreference) preference).setChecked(true);
                    } else {
                        Toast.makeText(SettingsOldActivity.getContext(), R.string.dont_have_modul, Toast.LENGTH_LONG).show();
                    }
                } else {
                    PrefUtils.setAirport(false);
                    ((CheckBoxPreference) preference).setChecked(false);
                }
                // Returning false stops the framework from saving the new value itself, so the
                // checkbox changes only through the setChecked calls above.
                return false;
            }
        });

        findPreference("contract_code").setSummary(PrefUtils.getContractCode());
        findPreference("store_code").setSummary(PrefUtils.getStoreCode());
        findPreference("partner_code").setSummary(PrefUtils.getPartnerCode());

    }
}
