/*
 * Builds the local storage settings screen from an XML preference resource and wires up its
 * entries. Six entries each open a storage activity. One entry asks for confirmation, then deletes
 * all storage data and restarts installation. Two checkboxes work as a pair that chooses between
 * last price and average price for the margin. When PrefUtils.getStorage() is false, the listed
 * entries are disabled first, but the listeners and checkbox states are still set up afterwards.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.install.InstallActivity;
import cz.pelraren.pexeso.ui.activity.settings.SettingsOldActivity;
import cz.pelraren.pexeso.ui.activity.settings.storage.StorageHistoryActivity;
import cz.pelraren.pexeso.ui.activity.settings.storage.StorageInventoryActivity;
import cz.pelraren.pexeso.ui.activity.settings.storage.StorageItemsActivity;
import cz.pelraren.pexeso.ui.activity.settings.storage.StorageOdpisActivity;
import cz.pelraren.pexeso.ui.activity.settings.storage.StoragePrijemkaActivity;
import cz.pelraren.pexeso.ui.activity.settings.storage.StorageSupplierActivity;

public class StorageLocalFragment extends PreferenceFragment {



	/**
	 * The two margin checkboxes, looked up in onCreate, which checks exactly one of them to match
	 * the stored average-price flag.
	 */
	CheckBoxPreference last, avarage;


	@Override
	public void onResume() {
		// The container is reached through getView(), so nothing happens before the view exists,
		// and the padding is cleared before super.onResume().
		if(getView() != null){
			View view = (View) getView().getParent(); // do not put the padding in the preference
			if(view != null){
				view.setPadding(0, 0, 0, 0);
			}
		}

		super.onResume();
	}
	private static Context context = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_loacal_storage);

		context = SettingsOldActivity.getContext();
		// With storage off, the listed entries are greyed out. An exception from any call is
		// swallowed, such as findPreference returning null for a key absent from the XML, and it
		// leaves every entry after it enabled.
		if (PrefUtils.getStorage() == false) {
			try {
				findPreference("storage_items").setEnabled(false);
				findPreference("storage_supplier").setEnabled(false);
				findPreference("storage_depreciation").setEnabled(false);
				findPreference("storage_receipt").setEnabled(false);
				findPreference("storage_inventura").setEnabled(false);
				findPreference("storage_history").setEnabled(false);
				findPreference("Storage_delete").setEnabled(false);
				findPreference("storage_marze_last").setEnabled(false);
				findPreference("storage_marze_avarage").setEnabled(false);
				findPreference("expiration_reminder").setEnabled(false);
				findPreference("maturity_reminder").setEnabled(false);
				findPreference("reflekt_storno").setEnabled(false);
			} catch (Exception e) {
			}

		}

		setPreferenceAction("storage_items", StorageItemsActivity.class);
		setPreferenceAction("storage_supplier", StorageSupplierActivity.class);
		setPreferenceAction("storage_depreciation", StorageOdpisActivity.class);
		setPreferenceAction("storage_receipt", StoragePrijemkaActivity.class);
		setPreferenceAction("storage_inventura", StorageInventoryActivity.class);
		setPreferenceAction("storage_history", StorageHistoryActivity.class);
		// Only the Yes button has a callback: it deletes the storage data and then starts
		// InstallActivity from SettingsOldActivity's context. Returning true marks the click as
		// handled.
		findPreference("Storage_delete").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				new MaterialDialog.Builder(SettingsOldActivity.getContext())
						.title(R.string.preferences_storage_delete)
						.content(R.string.preferences_storage_delete_content)
						.positiveText(R.string.yes)
						.negativeText(R.string.no)
						.onPositive(new MaterialDialog.SingleButtonCallback() {

							@Override
							public void onClick(MaterialDialog dialog, DialogAction which) {
								AppStorage.deleteStorage();
								((SettingsOldActivity) SettingsOldActivity.getContext()).startActivity(new Intent((SettingsOldActivity) SettingsOldActivity.getContext(), InstallActivity.class));
							}
						}).show();

				return true;
			}
		});
		last = (CheckBoxPreference) findPreference("storage_marze_last");
		avarage = (CheckBoxPreference) findPreference("storage_marze_avarage");
		// The stored flag sets the initial state: true checks average and unchecks last, false
		// does the reverse.
		if (PrefUtils.isAvaragePrice()==true) {
			last.setChecked(false);
			avarage.setChecked(true);
		} else {
			last.setChecked(true);
			avarage.setChecked(false);
		}
		// Re-applies last's own state, inverts average and saves average's state. For example,
		// with last checked and average unchecked, a click that has already unchecked last leaves
		// average checked and saves true.
		last.setOnPreferenceClickListener(preference -> {
			last.setChecked(last.isChecked());
			avarage.setChecked(!avarage.isChecked());
			PrefUtils.setAvaragePrice(avarage.isChecked());
			return true;
		});
		// Mirror of the listener above: inverts last, keeps average's state and saves that state
		// as the average-price flag.
		avarage.setOnPreferenceClickListener(preference -> {
			last.setChecked(!last.isChecked());
			avarage.setChecked(avarage.isChecked());
			PrefUtils.setAvaragePrice(avarage.isChecked());
			return true;
		});
		// Styles the hosting activity's action bar. Any exception, such as a null action bar, is
		// ignored so the screen still loads.
		try {
			getActivity().getActionBar().setIcon(R.drawable.ic_icons_pexeso_sklad_nastaveni);
			getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
			getActivity().getActionBar().setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.tool_bar));
			getActivity().getActionBar().setTitle(getString(R.string.preferences_local_storage));
			getActivity().setTheme(R.style.PreferencesThemeOld);
		} catch (Exception e) {
			
		}
		
	}

	/**
	 * The intent is built with getActivity() but launched from SettingsOldActivity's context.
	 * prefKey must exist in the XML, because the result of findPreference is used without a null
	 * check.
	 */
	private void setPreferenceAction(String prefKey, final Class<? extends Activity> clazz) {
		Preference preference = findPreference(prefKey);

		preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(getActivity(), clazz);
				((SettingsOldActivity) SettingsOldActivity.getContext()).startActivity(intent);
				return true;
			}
		});
	}
}
