package cz.pelraren.pexeso.ui.activity.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import cz.pelraren.pexeso.R;

/**
 * Settings of the fiscal printer (Bowa): its VAT mapping, Bluetooth, PIN change and announcement,
 * all defined in R.xml.prefs_fiskal.
 */
@SuppressWarnings("deprecation")
public class FiskalSettings extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_fiskal);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
