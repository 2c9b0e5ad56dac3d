/*
 * Loads its setup screen entirely from a single XML preference resource and adds no listeners or
 * logic of its own.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import cz.pelraren.pexeso.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class VivaWalletSetupFragment extends PreferenceFragment {



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_viva_wallet_setup);



    }


}
