/*
 * Shows the HDMI customer display settings and styles the old action bar. It also hooks two
 * entries. Toggling the customer display checkbox starts or stops the second display through the
 * SecondDisplayManager singleton. The order presentation time entry keeps its summary in minutes
 * and stores changes through PrefUtils instead of letting the preference framework save them.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.Html;
import android.view.View;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.print.display.SecondDisplayManager;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

public class DisplayHdmiSettings extends PreferenceFragment {
    protected static APICallManager mAPICallManager;


    @Override
    public void onResume() {
        // Removes the container padding before the normal resume, as the database settings screen
        // does.
        if (getView() != null) {
            View parent = (View) getView().getParent();
            if (parent != null) parent.setPadding(0, 0, 0, 0);
        }
        super.onResume();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_display_hdmi);

        // Styling failures, such as a null action bar, are swallowed so that the entries still
        // load.
        try {
            getActivity().getActionBar().setIcon(R.drawable.ic_pexeso);
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            getActivity().getActionBar().setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.tool_bar));
            getActivity().getActionBar().setTitle(Html.fromHtml("<font color=\"white\">" + getString(R.string.display_hdmi_settings) + "</font>"));
            getActivity().setTheme(R.style.PreferencesThemeOld);
        } catch (Exception e) { }




        CheckBoxPreference myPref = (CheckBoxPreference) findPreference("use_hdmi_customer_display");
        myPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The new checkbox value arrives as a Boolean. True starts the display with the
                // application context, false stops it, and returning true lets the checkbox store
                // its new state.
                Boolean status = (Boolean) newValue;
                if (status) {
                    SecondDisplayManager.getInstance().initSecondDisplay(App.getContext());
                } else {
                    SecondDisplayManager.getInstance().stopSecondDisplay();
                }
                return true;
            }
        });


        final Preference showtime = findPreference("order_presentation_showtime");
        // The summary is seeded from the value PrefUtils holds; for example, a stored 5 shows as 5
        // followed by the minutes string.
        showtime.setSummary(PrefUtils.getOrderPresentationShowtime() + " " + getString(R.string.minutes));

        showtime.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                showtime.setSummary((String)newValue + " " + getString(R.string.minutes));
                PrefUtils.setOrderPresentationShowtime((String)newValue);
                // Returning false stops the framework from persisting the value itself. The new
                // value is saved only through PrefUtils.setOrderPresentationShowtime, and the
                // summary has already been updated by hand.
                return false;
            }
        });

    }
}
