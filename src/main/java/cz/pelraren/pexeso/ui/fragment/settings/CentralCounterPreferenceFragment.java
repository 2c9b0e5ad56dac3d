/*
 * Shows the central-counter settings screen, whose content depends on PrefUtils.isFireStore().
 * When that is true, onCreate loads the prefs_cp preferences and wires a portal link and a sync
 * switch that writes two preference flags. When it is false, onCreateView returns an inflated
 * promo layout whose button opens a shop page. Whenever the screen pauses with the customers
 * module or its trial enabled, the stored customer credentials are sent to a separate customers
 * app, and onStop resets the theme that the promo path changed.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.settings.SettingsOldActivity;
import cz.pelraren.shared.Logger;

public class CentralCounterPreferenceFragment extends PreferenceFragment {

    /**
     * Action bar setup runs on every view creation; the up arrow is wrapped in an InsetDrawable
     * that adds 15 pixels on its left and right.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getActionBar().setIcon(R.drawable.central_pokladna_bila);
        getActivity().getActionBar().setTitle(getString(R.string.central_counter));
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable mDrawable = getActivity().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        InsetDrawable insertDrawable = new InsetDrawable(mDrawable, 15, 0, 15, 0);
        getActivity().getActionBar().setHomeAsUpIndicator(insertDrawable);
        getActivity().setTheme(R.style.PreferencesThemeOld);
        getActivity().setTitle(R.string.central_counter);
        // Without FireStore, onCreate loads no preferences, so the custom layout is returned in
        // place of an empty list; if inflating or wiring it throws, the default preference view is
        // used.
        if (!PrefUtils.isFireStore()) {
            try {
                // The theme is applied before inflation so the layout picks it up; onStop switches
                // back.
                getActivity().setTheme(R.style.PreferencesThemeDummy);

                View rootView = inflater.inflate(R.layout.fragment_settings_cp_ad, null);
                Button b1 = (Button) rootView.findViewById(R.id.button6);
                b1.setOnClickListener(v -> {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://eshop.reseller.example/index.php?id_product=55&id_product_attribute=3&rewrite=centralni-pokladna-pro-6-az-10-pokladen-mesic&controller=product#/29-pocet_pokladen-1_5_pokladen")));
                });
                return rootView;
            } catch (Exception e1) {
                return super.onCreateView(inflater, container, savedInstanceState);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are added only on this path, so the promo branch of onCreateView and this
        // branch never both supply content.
        if (PrefUtils.isFireStore()) {
            addPreferencesFromResource(R.xml.prefs_cp);
            EditTextPreference languagePref = (EditTextPreference) findPreference("pref_storage_login");
            EditTextPreference numPref = (EditTextPreference) findPreference("pref_storage_password");
            Preference store_manager = findPreference("pref_storage_url");
            store_manager.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://pexeso.portal.example")));
                    // Returning false keeps the default click handling after the browser has been
                    // started.
                    return false;
                }
            });
            // Both summaries are set to fixed text, not to the stored login and password.
            languagePref.setSummary("login11");
            numPref.setSummary("heslo123");
            // The new switch value arrives as a Boolean and is written to both the Firestore
            // storage flag and the warehouse sync flag; returning true lets the preference save
            // it.
            findPreference("allow_cp_storage_sync")
                    .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference arg0, Object o) {
                            Boolean status = (Boolean) o;
                            PrefUtils.setFirestoreStorage(status);
                            PrefUtils.setCpWarehouseSyncAllowed(status);
                            return true;
                        }
                    });
        }
    }

    /**
     * Runs on every pause, so the credentials are resent each time the screen goes into the
     * background.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (PrefUtils.getModulCustomers() || PrefUtils.getModulCustomersTrial()) {
                Intent customers = new Intent(Intent.ACTION_SEND);
                // Explicit package and class name target the customers app's install activity; if
                // that app is missing, the start throws and the exception is only logged.
                customers.setClassName("com.pelraren.pexeso.customers",
                        "com.pelraren.pexeso.customers.UI.Activity.InstalActivity");
                customers.setPackage("com.pelraren.pexeso.customers");
                customers.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                // The extras carry the customers login, password, counter id and used flag read
                // from PrefUtils.
                customers.putExtra("cplogin", PrefUtils.getCustomersLogin());
                customers.putExtra("cppassword", PrefUtils.getCustomersPassword());
                customers.putExtra("cpId", PrefUtils.getCustomersCounter());
                customers.putExtra("cpused", PrefUtils.getCustomersUsed());
                SettingsOldActivity.context.startActivity(customers);
            }
        } catch (Exception e) {

            Logger.log(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getView() != null) {
            View parent = (View) getView().getParent();
            if (parent != null) {
                // Sets an 8-pixel left padding on the parent container and clears the rest.
                parent.setPadding(8, 0, 0, 0);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Restores the standard preferences theme after the promo path switched to
        // PreferencesThemeDummy.
        getActivity().setTheme(R.style.PreferencesThemeOld);
    }
}
