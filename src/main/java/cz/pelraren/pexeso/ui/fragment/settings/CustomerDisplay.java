/*
 * Loads three preferences from XML, shows each current value from PrefUtils as its summary and
 * updates the summary on change. Type and IP are left for the preference framework to save; width
 * is parsed and stored through PrefUtils instead.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.print.display.SmartPosCustomerDisplay;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

/**
 * Customer display: its type ("type_custom_display", the names CustomerDispleyUtils resolves; any
 * other name means the Aclas display), IP address ("ip_display") and line width, which PrefUtils
 * keeps as an int under "type_custom_displayw"; its editor ("custom_display_width") only passes the
 * number on and stores nothing itself.
 */
@SuppressWarnings("deprecation")
public class CustomerDisplay extends PreferenceFragment {

    /**
     * Serves as both entries and entry values, so the saved value is the shown name itself.
     */
    private static final String[] TYPES = {"USB", "PX", "IPOS", "WINTEC", SmartPosCustomerDisplay.SMART_POS_CUST_DISPLAY, "ACLAS"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_customer_display);

        final ListPreference type = (ListPreference) findPreference("type_custom_display");
        type.setEntries(TYPES);
        type.setEntryValues(TYPES);
        type.setValue(PrefUtils.getTypeCustomDisplay());
        type.setSummary(PrefUtils.getTypeCustomDisplay());
        // Returning true lets the framework save the new type.
        type.setOnPreferenceChangeListener((preference, newValue) -> {
            type.setSummary((String) newValue);
            return true;
        });

        final EditTextPreference ip = (EditTextPreference) findPreference("ip_display");
        ip.setSummary(PrefUtils.getIPCustomerDisplay());
        ip.setOnPreferenceChangeListener((preference, newValue) -> {
            ip.setSummary((String) newValue);
            return true;
        });

        final EditTextPreference width = (EditTextPreference) findPreference("custom_display_width");
        width.setSummary(String.valueOf(PrefUtils.getTypeCustomDisplayW()));
        // The text is trimmed and parsed, so " 24 " stores 24; text that is no whole number
        // changes neither the stored width nor the summary.
        width.setOnPreferenceChangeListener((preference, newValue) -> {
            try {
                PrefUtils.setTypeCustomDisplayW(Integer.parseInt(((String) newValue).trim()));
                // Read back from PrefUtils, so the summary shows what was actually stored.
                width.setSummary(String.valueOf(PrefUtils.getTypeCustomDisplayW()));
            } catch (NumberFormatException ignored) {
            }
            // false stops the framework from saving the raw text under this key.
            return false;
        });
    }
}
