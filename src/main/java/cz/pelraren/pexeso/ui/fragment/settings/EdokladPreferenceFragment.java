/*
 * Builds a settings screen for the storage and customer modules, using its own layout and toolbar
 * instead of the default preference view, and loads its entries from prefs_edoklad. onCreateView
 * swaps the activity theme and onStop restores the old theme, so the two must stay paired. The
 * login, password and counter entries are hidden unless at least one of the storage, customers or
 * backup modules is on. The storage web entry is hidden when the storage module is on. On pause,
 * when the customers module or its trial is active, the stored customer credentials are sent to a
 * separate app through an explicit intent.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.settings.SettingsOldActivity;
import cz.pelraren.pexeso.ui.view.AppCompatPreferenceActivity;
import cz.pelraren.shared.Logger;

public class EdokladPreferenceFragment extends PreferenceFragment {




    /**
     * Sets the dummy theme before inflating so the custom layout is styled by it. If that fails,
     * the default preference view is returned and none of the toolbar or button setup below runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v;

        try {
            //reset theme
            getActivity().setTheme(R.style.PreferencesThemeDummy);
            v = inflater.inflate(R.layout.fragment_settings_central_counter, null);
        } catch (Exception e) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        if (v != null) {
            try {
                // This toast listener is replaced further down when the same button gets the web
                // page listener, since a view keeps only one click listener.
                v.findViewById(R.id.button)
                        .setOnClickListener(v1 -> Toast.makeText(getActivity(), R.string.cp_contact_us, Toast.LENGTH_LONG).show());


                //get activity
                AppCompatPreferenceActivity acp = (AppCompatPreferenceActivity) getActivity();

                //set toolbar
                acp.setSupportActionBar((Toolbar) v.findViewById(R.id.toolbar));

                ActionBar actionBar = acp.getSupportActionBar();
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayUseLogoEnabled(true);
                actionBar.setIcon(R.drawable.central_pokladna_bila);
                actionBar.setTitle(R.string.cp);
            } catch (Exception e) {}
        }




        //kontaktujte nas
        try {

            // The same view id is cast to LinearLayout here. The browser intent carries the value
            // of PrefUtils.getFakeHwid as a query parameter, and a failure to start it is logged
            // rather than thrown.
            LinearLayout ll = (LinearLayout) v.findViewById(R.id.button);
            ll.setOnClickListener(view -> {
                try {

                    //web
                    String url = "http://www.pos-vendor.example/software/branch-system/?hwid=" + PrefUtils.getFakeHwid();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (Exception e) {
                    Logger.log(e);
                    }
                });
        } catch (Exception e) {}




        return v;
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_edoklad);

        //settings theme
        try{getActivity().setTheme(R.style.PreferencesThemeOldBlack);}catch(Exception e){}

        Preference userLogin = findPreference("pref_storage_login");
        Preference userPassword = findPreference("pref_storage_password");
        Preference counterPref = findPreference("pref_storage_id_counter");
        Preference storageUrl = findPreference("pref_storage_url");
        Preference zakaznici = (Preference) findPreference("pref_customers_info");
        Preference backupUrl = (Preference) findPreference("backup_url");

        //verze
        boolean isStorage = PrefUtils.getStorage();
        boolean isCustomers = PrefUtils.getModulCustomers();
        boolean isBackup = PrefUtils.getBackupModule();

        // Opens a web page in the browser. Any failure to start it is logged, and the click still
        // counts as handled.
        storageUrl.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    String url = "https://crm.example";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (Exception e) { Logger.log(e); }
                return true;
            }
        });

        //zatim vsechno vypnout
        if (!isStorage && !isCustomers && !isBackup) {
            // With none of the three modules on, the account fields are taken off the screen:
            // login, password and counter.
            getPreferenceScreen().removePreference(userLogin);
            getPreferenceScreen().removePreference(userPassword);
            getPreferenceScreen().removePreference(counterPref);
        }  else {
            if (userLogin  instanceof EditTextPreference) {
                EditTextPreference editTextPref = (EditTextPreference) userLogin ;
            }
            if (userPassword  instanceof EditTextPreference) {
                EditTextPreference editTextPref = (EditTextPreference) userPassword;
            }
        }

        // The storage web entry is offered only when the storage module is off.
        if (isStorage) {
            getPreferenceScreen().removePreference(storageUrl);
        }

    }

    @Override
    public void onPause() {
        //odeslat na pexeso zakaznici
        super.onPause();
        try {
            // Runs after super.onPause each time the screen is left. It starts an activity in
            // another package by explicit class name, passing the login, password, counter id and
            // used value from PrefUtils. The start goes through the static
            // SettingsOldActivity.context. Any failure, such as that app not being installed, is
            // logged instead of thrown.
            if (PrefUtils.getModulCustomers() || PrefUtils.getModulCustomersTrial()) {
                final Intent intent = new Intent("android.intent.action.SEND");
                intent.setClassName("com.pelraren.pexeso.customers", "com.pelraren.pexeso.customers.UI.Activity.InstalActivity");
                intent.setPackage("com.pelraren.pexeso.customers");
                intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                intent.putExtra("cplogin", PrefUtils.getCustomersLogin());
                intent.putExtra("cppassword", PrefUtils.getCustomersPassword());
                intent.putExtra("cpId", PrefUtils.getCustomersCounter());
                intent.putExtra("cpused", PrefUtils.getCustomersUsed());
                SettingsOldActivity.context.startActivity(intent);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //margin parent
        if (getView() != null) {
            View parent = (View) getView().getParent();
            // Leaves 8 pixels of left padding on the container, unlike the zero padding set by the
            // database and HDMI screens.
            if (parent != null) parent.setPadding(8, 0, 0, 0);
        }
    }

    @Override
    public void onStop() {
        //reset theme
        super.onStop();
        // Restores the old preferences theme that onCreateView replaced with the dummy one.
        getActivity().setTheme(R.style.PreferencesThemeOld);
    }
}
