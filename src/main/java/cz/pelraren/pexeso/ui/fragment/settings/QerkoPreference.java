/*
 * Settings screen for the Qerko integration, holding an on/off checkbox and an API key. Both
 * change listeners return false, so the framework never stores the change itself and the code
 * applies it by hand. Turning the checkbox over may first show a VAT dialog when the business pays
 * VAT, and the new state is applied only when that dialog closes. Saving a key reconnects the web
 * socket client if the integration is on.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.Html;
import android.view.View;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.qerko.WebSocketHandler;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.settings.PreferenceSettingsActivity;
import cz.pelraren.pexeso.ui.adapter.VATJacAdapter;
import cz.pelraren.shared.repo.Preferences;

public class QerkoPreference extends PreferenceFragment {

    /**
     * Static so the key listener can update its own preference.
     */
    static EditTextPreference qerko_api_key;
    public static boolean vatBoolean = true;
    /**
     * Last VAT dialog shown; kept statically with vatBoolean, which is reset to true each time it
     * opens.
     */
    public static MaterialDialog dialog;

    @Override
    public void onResume() {
        View v = getView();
        if (v != null) {
            View listView = (View) v.getParent();
            if (listView != null) {
                listView.setPadding(0, 0, 0, 0);
            }

        }
        super.onResume();
    }

    /**
     * Works out the target state as the opposite of the current one, e.g. unchecked gives true.
     * For VAT payers it shows the VAT list and applies the state only on dismissal, by any means;
     * otherwise it applies it at once. Both the stored flag and the checkbox are set.
     */
    private void vatDialog() {
        boolean isItChecked = !((CheckBoxPreference) findPreference("qerko_use")).isChecked();

        if (PrefUtils.isVatPayer()) {
            vatBoolean = true;
            VATJacAdapter vatadapter = new VATJacAdapter(AppStorage.VATHandler.getAll());

            String title = App.getStr(R.string.tips_vat);

            dialog = new MaterialDialog.Builder(getActivity()).title(title).adapter(vatadapter,
                    new LinearLayoutManager(getActivity())).show();

            dialog.setOnDismissListener(closedDialog -> {
                PrefUtils.setQerkoUsed(isItChecked);
                ((CheckBoxPreference) findPreference("qerko_use")).setChecked(isItChecked);
            });
        } else {
            PrefUtils.setQerkoUsed(isItChecked);
            ((CheckBoxPreference) findPreference("qerko_use")).setChecked(isItChecked);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_qerko);

        // VAT manager built from default shared preferences, given to the web socket client when
        // the key changes.
        Preferences pref = new Preferences(PreferenceManager.getDefaultSharedPreferences(this.getContext()));
        final VatManagerWrapper vatManager = new VatManagerWrapper(pref);

        try {
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            getActivity().getActionBar().setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.tool_bar));
            getActivity().getActionBar().setTitle(Html.fromHtml("<font color=\"white\">" + getString(R.string.qerko) + "</font>"));
            getActivity().setTheme(R.style.PreferencesThemeOld);
        } catch (Exception e) {

        }

        ((CheckBoxPreference) findPreference("qerko_use")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                vatDialog();

                // Returning false stops the framework toggling the box; vatDialog sets it instead.
                return false;
            }
        });

        qerko_api_key = (EditTextPreference) findPreference("qerko_api_key");
        // Summary shows the stored key with surrounding whitespace trimmed.
        qerko_api_key.setSummary(PrefUtils.getQerkoApiKey().trim());
        qerko_api_key.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Stores the key through setText because the listener returns false; the summary
                // shows it untrimmed.
                qerko_api_key.setText(newValue.toString());
                qerko_api_key.setSummary(newValue.toString());
                // Reconnects only while the integration is enabled.
                if (PrefUtils.isQerkoUsed()) {
                    WebSocketHandler.createWebSocketClient(vatManager);
                }
                return false;
            }
        });
    }
}
