package cz.pelraren.pexeso.ui.fragment.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import cz.pelraren.pexeso.R;

/**
 * Reservation settings of the gastro app type, defined in R.xml.prefs_reservations.
 */
@SuppressWarnings("deprecation")
public class ReservationsPreferenceFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_reservations);
    }
}
