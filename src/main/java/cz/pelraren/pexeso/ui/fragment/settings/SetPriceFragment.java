/*
 * Edits one price list item, the one whose id PrefUtils.getIdPricelesssItem returns, changing its
 * name and VAT rate. Each change is written to the database at once. The VAT choices come from all
 * VAT records at creation time.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.text.Html;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.util.List;

@SuppressWarnings("deprecation")
public class SetPriceFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_move_price);
        // Styles the action bar and removes the help-centre category; any failure is ignored, and
        // an exception before removePreference leaves the category in place.
        try {
            getActivity().getActionBar().setIcon(R.drawable.new_0023);
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            getActivity().getActionBar().setTitle(Html.fromHtml("<font color=\"white\">" + getString(R.string.preferences_help_centre_title) + "</font>"));
            getActivity().getActionBar().setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.tool_bar));
            PreferenceCategory myCategory = (PreferenceCategory) findPreference("centrum_pomoci_title");
            getActivity().setTheme(R.style.PreferencesThemeOld);
            getPreferenceScreen().removePreference(myCategory);
            getActivity().setTheme(R.style.PreferencesThemeOldBlack);
        } catch (Exception e) {

        }

        @SuppressWarnings("deprecation")
        CheckBoxPreference itemAllowedPref = (CheckBoxPreference) findPreference("set_price_item_allowed");

        EditTextPreference itemNamePref = (EditTextPreference) findPreference("set_price_item_name");

        ListPreference vatPref = (ListPreference) findPreference("set_price_item_vat");

        itemNamePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Item looked up fresh on each change; if it no longer exists nothing is saved,
                // but true still lets the preference keep the text.
                PriceListItem item = AppStorage.PriceListItemHandler.getItem(PrefUtils.getIdPricelesssItem());

                if (item != null) {
                    // Same text goes to both the bill name and the screen name.
                    item.setNameOnBill(newValue.toString());
                    item.setNameOnScreen(newValue.toString());
                    AppStorage.PriceListItemHandler.update(item);
                }

                return true;
            }
        });

        List<VAT> vats = AppStorage.VATHandler.getAll();

        // One entry per VAT record; an empty list gives an empty choice list.
        CharSequence vatName[] = new CharSequence[vats.size()];
        CharSequence vatValue[] = new CharSequence[vats.size()];

        for (int i = 0; i < vats.size(); i++) {
            // Label is the rate as a whole number, e.g. 21 gives "21%"; any fraction is dropped by
            // intValue. The stored value is the record id.
            vatName[i] = vats.get(i).getVat().intValue() + "%";
            vatValue[i] = String.valueOf(vats.get(i).getId());
        }

        vatPref.setEntryValues(vatValue);
        vatPref.setEntries(vatName);

        vatPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    // Value is the VAT id string from vatValue; a value that doesn't parse is
                    // ignored and the item keeps its VAT.
                    Integer vatId = Integer.parseInt(newValue.toString());
                    PriceListItem item = AppStorage.PriceListItemHandler.getItem(PrefUtils.getIdPricelesssItem());

                    if (item != null) {
                        item.setVatID(vatId);
                        AppStorage.PriceListItemHandler.update(item);
                    }
                } catch (NumberFormatException e) {

                }

                return true;
            }
        });
    }

}
