/*
 * Sets up the Damejidlo integration: turning it on creates helper price-list items, and an export
 * writes price-list ids and bill names as comma-separated text. The "used_dj" listener stores the
 * flag through PrefUtils, sets the checkbox by hand and returns false, so the framework does not
 * save the value again. makeItems creates each of three on-request-price items (named by tips_dj,
 * delivery_dj and min_doplatek) only while its stored id is -1, then stores the new id, so turning
 * the option on again adds no duplicates. One static progress dialog, opened by makeProgress and
 * closed by dismistakeProgress, tracks the export.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.settings.SettingsOldActivity;
import cz.pelraren.shared.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * This fragment shows settings for Damejidlo.
 */

public class DamejidloPreferenceFragment extends PreferenceFragment {

	/**
	 * Static so that the static makeProgress and dismistakeProgress share one dialog across
	 * fragment instances; it stays null until the first makeProgress.
	 */
	private static MaterialDialog matt;

	@Override
	public void onResume() {
		if (getView() != null) {
			View v = (View) getView().getParent();
			if(v != null) v.setPadding(0, 0, 0, 0);
		}
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.pref_damejidlo);

		try {
			getActivity().getActionBar().setIcon(R.mipmap.ic_dj_white);
			getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
			getActivity().getActionBar().setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.tool_bar));
			getActivity().getActionBar().setTitle(Html.fromHtml("<font color=\"white\">" + getString(R.string.damejidlo) + "</font>"));
			getActivity().setTheme(R.style.PreferencesThemeOld);
		} catch (Exception e){}

		CheckBoxPreference used = (CheckBoxPreference) findPreference("used_dj");
		used.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The checkbox is set by hand because returning false stops the framework from
				// applying the change; only turning the option on calls makeItems, and turning it
				// off leaves created items in place.
				boolean used = (boolean) newValue;
				PrefUtils.setDJUsed(used);
				((CheckBoxPreference)preference).setChecked(used);
				if (used) makeItems();
				return false;
			}
		});
		Preference export = (Preference) findPreference("export");
		export.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				makeExport();
				return false;
			}
		});
	}

	/**
	 * Posts to the UI thread of SettingsOldActivity's static context, so that activity must be
	 * current. It closes any earlier dialog first, then shows a determinate bar with maximum p
	 * that the user cannot cancel.
	 */
	public static void makeProgress(final int p) {
		((SettingsOldActivity) SettingsOldActivity.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismistakeProgress();
				matt = new MaterialDialog.Builder(SettingsOldActivity.getContext())
						.title(R.string.wait)
						.content(R.string.please_wait_to_restart)
						.progress(false, p, true)
						.canceledOnTouchOutside(false)
						.cancelable(false)
						.autoDismiss(false)
						.show();
			}
		});
	}

	/**
	 * The dialog is made cancelable before dismiss and cancel; any exception, such as a null
	 * dialog before the first makeProgress, is ignored.
	 */
	public static void dismistakeProgress() {
		try {
			matt.setCancelable(true);
			matt.dismiss();
			matt.cancel();
		} catch (Exception e) {}
	}

	private void makeExport() {
		StringBuilder exportBuilder = new StringBuilder();
		List<PriceListItem> mModel = AppStorage.PriceListItemHandler.getAll();
		if (mModel != null && !mModel.isEmpty()) {
			// Called from a click on the UI thread, runOnUiThread runs the dialog creation at
			// once, so matt already holds the new dialog when the loop below increments it.
			makeProgress(mModel.size());
			// The header row "ID POS","NÁZEV" is followed by one quoted row per item with CRLF
			// line ends, e.g. item 12 named Soup gives "12","Soup".
			exportBuilder.append("\"");
			exportBuilder.append("ID POS");
			exportBuilder.append("\"");
			exportBuilder.append(",");
			exportBuilder.append("\"");
			exportBuilder.append("NÁZEV");
			exportBuilder.append("\"");
			exportBuilder.append("\r\n");
			for (PriceListItem item: mModel) {
				try {
					matt.incrementProgress(1);
				} catch (Exception e){}
				exportBuilder.append("\"");
				exportBuilder.append(item.getId());
				exportBuilder.append("\"");
				exportBuilder.append(",");
				exportBuilder.append("\"");

				exportBuilder.append(item.getNameOnBill());
				exportBuilder.append("\"");
				exportBuilder.append("\r\n");
			}
		}

		SimpleDateFormat fmt = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		try {
			// The text is appended to mcc_log.txt in the external storage root, so repeated
			// exports pile up in one file, and an empty price list appends nothing. If the file is
			// missing and cannot be created, the method returns before the toast.
			File root = Environment.getExternalStorageDirectory();
			String fileName = (root.getPath() + "/mcc_log.txt");
			File f = new File(fileName);
			try {
				if (!f.exists()) {
					if (!f.createNewFile()) {
						return;
					}
				}

				FileWriter bw = new FileWriter(f, true);
				bw.append(exportBuilder.toString());
				bw.close();
			} catch (IOException e) {
				Logger.log(e);
			}
			// This toast also appears after an IOException, because that exception is only logged;
			// other exceptions show their own text instead.
			Toast.makeText(App.getContext(), App.getStr(R.string.export_into) + " " + root.getAbsolutePath(), Toast.LENGTH_SHORT).show();
		} catch (Exception ex) {
			Toast.makeText(App.getContext(), ex.toString(), Toast.LENGTH_SHORT).show();
		}
		dismistakeProgress();
	}

	private void makeItems() {
		// A stored id of -1 marks an item as not created yet, so each item is created at most once
		// per stored id.
		if (PrefUtils.getSpropitne() == -1) makeSpropitne();
		if (PrefUtils.getDoprava() == -1) makeDoprava();
		if (PrefUtils.getDoplatek() == -1) makeDoplatek();
	}

	private void makeDoplatek() {
		// The item is hidden from the menu, not printed and not discountable, sits in group -4 and
		// has its price entered on request. Its VAT is entry 1 of VATHandler.getAll(), so at least
		// two VAT rates must exist or get(1) throws. The id is read after create, which must
		// assign it.
		PriceListItem item  = new PriceListItem();
		item.setNameOnScreen(App.getStr(R.string.min_doplatek));
		item.setNameOnBill(App.getStr(R.string.min_doplatek));
		item.setPrint(false);
		item.setDeleted(false);
		item.setMenu(false);
		item.setActive(true);
		item.setBox(false);
		item.setDiscountable(false);
		item.setEet(true);
		item.setNegative(false);
		item.setGroupID(-4);
		item.setmDependPrice(true);
		item.setPrice(PriceListItem.PRICE_ON_REQUEST);
		item.setVatID(((VAT) AppStorage.VATHandler.getAll().get(1)).getId());
		AppStorage.PriceListItemHandler.create(item);
		PrefUtils.setDoplatek(item.getId());
	}

	private void makeDoprava() {
		// Built the same way as in makeDoplatek, differing only in its name and the PrefUtils slot
		// its id goes to.
		PriceListItem item  = new PriceListItem();
		item.setNameOnScreen(App.getStr(R.string.delivery_dj));
		item.setNameOnBill(App.getStr(R.string.delivery_dj));
		item.setPrint(false);
		item.setDeleted(false);
		item.setMenu(false);
		item.setActive(true);
		item.setBox(false);
		item.setDiscountable(false);
		item.setEet(true);
		item.setNegative(false);
		item.setGroupID(-4);
		item.setmDependPrice(true);
		item.setPrice(PriceListItem.PRICE_ON_REQUEST);
		item.setVatID(((VAT) AppStorage.VATHandler.getAll().get(1)).getId());
		AppStorage.PriceListItemHandler.create(item);
		PrefUtils.setDoprava(item.getId());
	}

	private void makeSpropitne() {
		// Built the same way as the other two items; the stored id stops makeItems from creating
		// it again.
		PriceListItem item  = new PriceListItem();
		item.setNameOnScreen(App.getStr(R.string.tips_dj));
		item.setNameOnBill(App.getStr(R.string.tips_dj));
		item.setPrint(false);
		item.setDeleted(false);
		item.setMenu(false);
		item.setActive(true);
		item.setBox(false);
		item.setDiscountable(false);
		item.setEet(true);
		item.setNegative(false);
		item.setGroupID(-4);
		item.setmDependPrice(true);
		item.setPrice(PriceListItem.PRICE_ON_REQUEST);
		item.setVatID(((VAT) AppStorage.VATHandler.getAll().get(1)).getId());
		AppStorage.PriceListItemHandler.create(item);
		PrefUtils.setSpropitne(item.getId());
	}
}
