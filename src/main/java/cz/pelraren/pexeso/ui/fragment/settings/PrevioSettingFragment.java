/*
 * Loads the Previo settings from R.xml.pref_previo and shows the stored login and hotel id as
 * preference summaries.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.request.Previo.POSTHotelInfoRequest;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

public class PrevioSettingFragment extends  PreferenceFragment{

    protected APICallManager mApiCallManager;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_previo);

        Preference testConnection = findPreference("check_connection");
        // The change listener creates a manager and a request but executes neither.
        testConnection.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                mApiCallManager = new APICallManager();
                new POSTHotelInfoRequest();
                // Returning false rejects the change, so the check_connection value is never
                // saved.
                return false;
            }
        });

        // Summaries are read once in onCreate and do not update until the fragment is created
        // again.
        findPreference("login_previo").setSummary(PrefUtils.getPrevioLogin());
        findPreference("hotel_id_previo").setSummary(PrefUtils.getPrevioID());


    }
}
