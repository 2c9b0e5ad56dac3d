/*
 * Shows the storage history as a list and opens the record behind a tapped row. onCreate wires the
 * buttons and fills the list once through makeList(), which keeps only entries inside the static
 * fromDate/toDate range. The from and to buttons open a date picker, and onDateSet stores the
 * chosen day and rebuilds that date-filtered list. The type button instead calls makeList(int), or
 * for the by-item choice loads on a background thread and hands the result to makeList(List).
 * Every list builder replaces SIA and installs a row click handler that passes the clicked History
 * to shitHistory.
 */
package cz.pelraren.pexeso.ui.activity.settings.storage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.storage.Depreciation;
import cz.pelraren.pexeso.core.database.entity.storage.History;
import cz.pelraren.pexeso.core.database.entity.storage.Inventura;
import cz.pelraren.pexeso.core.database.entity.storage.Receipt;
import cz.pelraren.pexeso.core.database.entity.storage.StorageItem;
import cz.pelraren.pexeso.core.database.entity.storage.StorageMix;
import cz.pelraren.pexeso.core.database.entity.storage.StorageMixOld;
import cz.pelraren.pexeso.ui.adapter.StorageHistoryAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class StorageHistoryActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener{


	/**
	 * Set in onCreate; the dialogs, the adapter constructors and the background thread in
	 * makeListForItem all cast it back to this activity.
	 */
	public static Context context;

	/**
	 * Records which button opened the date picker, so onDateSet knows whether to change the start
	 * or the end of the range.
	 */
	private boolean fromB;
	/**
	 * Static, so the chosen range outlives a single activity instance; set once when the class
	 * loads and afterwards only by onDateSet.
	 */
	private static Date toDate = new Date();
	/**
	 * Starts at time zero, so at first the only limit on the range is toDate.
	 */
	private static Date fromDate = new Date((long)0);

	private static Date expiraceDate = new Date();
	/**
	 * When true, onDateSet writes the picked day into expirace and leaves the date range
	 * untouched.
	 */
	private boolean expiraceBoolean;
	EditText expirace;

	public static Toolbar toolbar;
	SimpleDateFormat sdf;
	public static TextView total;
	Button from,to,email, newItem, backButton;
	ListView list;
	StorageHistoryAdapter SIA;


	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storage_inventory);
		context = this;

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Any exception in the action bar setup, including a null action bar, is swallowed, so the
		// screen still opens without the styled bar.
		try {
			getSupportActionBar().setIcon(R.drawable.sklad_bila);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.tool_bar));
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setTitle("  " + App.getStr(R.string.preferences_storage_history));
		} catch (Exception e){}

		from = (Button) findViewById(R.id.stat_item_from);
		to = (Button) findViewById(R.id.stat_item_to);
		email = (Button) findViewById(R.id.stat_item_email);
		newItem = (Button) findViewById(R.id.storage_prijemka_new);

		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener((View v2) -> onBackPressed());

		email.setText(App.getStr(R.string.type));
		newItem.setText(R.string.new_inventory);

		// Hidden; if shown, its handler passes a freshly constructed History to shitHistory.
		newItem.setVisibility(View.GONE);
		newItem.setOnClickListener((View v23) -> {
			shitHistory(this, new History(), true);
		});

		list = (ListView) findViewById(R.id.list_expandable);

		email.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v3) {
				new MaterialDialog.Builder(StorageHistoryActivity.this)
					.title(R.string.type)
					.items(App.getStr(R.string.sell), App.getStr(R.string.preferences_storage_depreciation),
						App.getStr(R.string.preferences_storage_receipt), App.getStr(R.string.inventory), App.getStr(R.string.storno),
						App.getStr(R.string.by_item), App.getStr(R.string.all_type))
					.itemsCallback((MaterialDialog dialog, View view, int which, CharSequence text) -> {
						// Index 5 is the by-item entry; indices 0 to 4 and 6 go to makeList(int),
						// where 6 falls through to the default case and lists everything.
						if (which != 5) {
							makeList(which);
						} else {
							// filter history by a chosen storage item
							final List<StorageItem> items = AppStorage.StorageItemsHandler.getAll();
							// With a null item list no chooser dialog appears and the current list
							// stays as it is.
							if (items != null) {
								final List<String> s = new ArrayList<String>();
								for (StorageItem item : items) {
									// Labels take the form name (PLU) and are added in the order
									// of items, so the chosen index i maps straight back to
									// items.get(i).
									s.add(item.getName() + " (" + item.getPlu() + ")");
								}
								new MaterialDialog.Builder(context)
									.title(R.string.storage_item_choose)
									.items(s)
									.itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
										@Override
										public boolean onSelection(MaterialDialog dialog, View view, int i, CharSequence text) {
											makeListForItem(items.get(i));
											return false;
										}
									})
									.show();
							}
						}
					})
					.show();
			}
		});

		sdf = new SimpleDateFormat("dd.MM.yyyy");
		from.setText(sdf.format(fromDate));
		to.setText(sdf.format(toDate));

		from.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Calendar now = Calendar.getInstance();
				// Set before the picker is shown, because the shared onDateSet callback reads it
				// to pick the target.
				fromB = true;
				// The picker always opens on today, not on the currently selected from date.
				DatePickerDialog p = DatePickerDialog.newInstance(
					StorageHistoryActivity.this,
					now.get(Calendar.YEAR),
					now.get(Calendar.MONTH),
					now.get(Calendar.DAY_OF_MONTH));
				p.setThemeDark(false);
				p.vibrate(false);
				p.dismissOnPause(false);
				p.setAccentColor(Color.parseColor("#261CA8"));
				p.showYearPickerFirst(false);
				p.show(getSupportFragmentManager(), "DatePicker");
			}
		});

		to.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Calendar now = Calendar.getInstance();
				fromB = false;
				DatePickerDialog p = DatePickerDialog.newInstance(
					StorageHistoryActivity.this,
					now.get(Calendar.YEAR),
					now.get(Calendar.MONTH),
					now.get(Calendar.DAY_OF_MONTH));
				p.setThemeDark(false);
				p.vibrate(false);
				p.dismissOnPause(false);
				p.setAccentColor(Color.parseColor("#261CA8"));
				p.showYearPickerFirst(false);
				p.show(getSupportFragmentManager(), "DatePicker");
			}
		});

		makeList();
	}

	private void makeListForItem(final StorageItem item) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Queried off the UI thread; the result is posted back with runOnUiThread because
				// the ListView may only be changed on the UI thread. A null or empty result leaves
				// the previous list on screen.
				final List<History> histories = AppStorage.HistoryHandler.getByStorageItem(item.getId());
				if (histories != null && !histories.isEmpty()) {
					((StorageHistoryActivity) StorageHistoryActivity.context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							makeList(histories);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Checks the linked ids in order composition, depreciation, inventory, where -1 means not set;
	 * when none of those three is set the entry is treated as a receipt. The newItem flag is not
	 * read here.
	 */
	public void shitHistory(final Activity activity, final cz.pelraren.pexeso.core.database.entity.storage.History history, boolean newItem) {
		if (history.getIdComposition() != -1) {
			showComposition(history);
		} else if (history.getIdDepreciation() != -1) {
			Depreciation depreciation = AppStorage.DepreciationHandler.getById(history.getIdDepreciation());
			if (depreciation != null) {
				// A new instance of the other activity is created only to call its dialog method
				// with the caller's activity.
				StorageOdpisActivity oa = new StorageOdpisActivity();
				oa.shitOdpisDialog(activity, depreciation, false, false);
			}
		} else if (history.getIdInventura() != -1) {
			Inventura inventura = AppStorage.InventoryHandler.getById(history.getIdInventura());
			if (inventura != null) {
				Intent inventuraIntent = new Intent(activity, StorageInventoryItemActivity.class);
				// putExtra with an object only compiles if Inventura is Serializable or
				// Parcelable.
				inventuraIntent.putExtra("RECEIPT", inventura);
				activity.startActivity(inventuraIntent);
			}
		} else  {
			Receipt receipt = AppStorage.ReceiptHandler.getById(history.getIdReceipt());
			if (receipt != null) {
				StoragePrijemkaActivity pa = new StoragePrijemkaActivity();
				pa.shitReceiptDialog(activity, receipt, false, false);
			}
		}
	}

	private void showComposition(final History history) {
		final List<String> list = new ArrayList<>();
		List<StorageMix> sms = AppStorage.StorageMixHandler.getByPLIid(history.getIdComposition());
		List<StorageMixOld> smsOld = AppStorage.StorageMixHandler.getByPLIidOld(history.getIdComposition());


		// If either query returns null, list stays empty and the dialog shows no lines.
		if(sms != null && smsOld != null){
			if(smsOld.isEmpty()){
				for(int i = 0; i < sms.size(); ++i){
					// Each line shows the ingredient amount multiplied by the history amount, e.g.
					// 0.2 kg per unit with a history amount of 3 shows as name (0.6 kg).
					list.add(sms.get(i).getCurrentName() + " (" +
						sms.get(i).getAmount().multiply((history.getmAmount())) + " " + sms.get(i).getUnit() + ")");
				}
			} else {
				// use the composition that was valid when the history entry was created
				for(int j = 0; j < smsOld.size(); ++j){
					// An old composition counts only if the entry was created strictly between its
					// created and closed times; an exception, such as a null date, skips that row,
					// and several matching rows are all listed.
					try {
						if (history.getCreated().after(smsOld.get(j).getCreated())
							&& history.getCreated().before(smsOld.get(j).getClosed())) {
							list.add(smsOld.get(j).getCurrentName() + " (" +
								smsOld.get(j).getAmount().multiply((history.getmAmount())) + " " + smsOld.get(j).getUnit() + ")");
						}
					} catch (Exception e){
					}
				}
				// No old composition covered the entry's time, so the current composition is shown
				// instead.
				if(list.isEmpty()){
					for(int i = 0; i < sms.size(); ++i){
						list.add(sms.get(i).getCurrentName() + " (" +
							sms.get(i).getAmount().multiply((history.getmAmount())) + " " + sms.get(i).getUnit() + ")");
					}
				}
			}
		}

		// The dialog is shown even when list is empty.
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
		builder.title(R.string.sell)
			.items(list)
			.positiveText(R.string.ok)
			.onPositive(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(MaterialDialog dialog, DialogAction which) {
					dialog.dismiss();
					dialog.dismiss();
				}
			})
			.show();

	}

	/**
	 * which follows the order of the type dialog: 0 sell, 1 depreciation, 2 receipt, 3 inventory,
	 * 4 storno, anything else all entries.
	 */
	private void makeList(int which) {
		List<History> historyList = new ArrayList<>();
		switch (which) {
			case 0:
				historyList = AppStorage.HistoryHandler.getAllMove();
				break;
			case 1:
				historyList = AppStorage.HistoryHandler.getAllDepr();
				break;
			case 2:
				historyList = AppStorage.HistoryHandler.getAllReceipt();
				break;
			case 3:
				historyList = AppStorage.HistoryHandler.getAllInventura();
				break;
			case 4:
				// Storno entries are picked out of the movement list, so in case 4 historyList is
				// never null, only possibly empty.
				final List<History> historyListAllMove = AppStorage.HistoryHandler.getAllMove();
				if (historyListAllMove != null) {
					for (History history : historyListAllMove) {
						if (history.isStorno()) {
							historyList.add(history);
						}
					}
				}
				break;
			default:
				historyList = AppStorage.HistoryHandler.getAll();
				break;
		}

		// A null list from the handler keeps the previous adapter and click handler.
		if (historyList != null) {
			// Reversed so rows appear in the opposite order to the handler's result; these type
			// filters ignore the date range.
			Collections.reverse(historyList);
			SIA = new StorageHistoryAdapter((StorageHistoryActivity) context, historyList);
			list.setAdapter(SIA);
			// The handler reads SIA at click time, so it always follows the adapter set last.
			list.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) ->
				shitHistory((StorageHistoryActivity) context, SIA.getItem(position), false));
		}
	}

	/**
	 * Rebuilds the list from every history entry, keeping those strictly inside the date range.
	 */
	private void makeList() {
		final List<History> histories = AppStorage.HistoryHandler.getAll();
		final List<History> newHistories = new ArrayList<>();
		if (histories != null) {
			for (History s : histories) {
				try {
					// Both bounds are strict, so with a range from day 1 to day 5 an entry from
					// day 3 at 10:00 is kept, while one created exactly at midnight at the start
					// of day 1 is left out.
					if (s.getCreated().after(fromDate)
						&& s.getCreated().before(toDate)) {
						newHistories.add(s);
					}
				} catch (Exception e){
				}
			}
			Collections.reverse(newHistories);
			SIA = new StorageHistoryAdapter((StorageHistoryActivity) context, newHistories);
			list.setAdapter(SIA);
			list.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
				shitHistory((StorageHistoryActivity) context, SIA.getItem(position), false);
			});
		}
	}

	/**
	 * Shows the given entries in the order received, without reversing or date filtering.
	 */
	private void makeList(List<History> newHistories) {
		SIA = new StorageHistoryAdapter((StorageHistoryActivity) context, newHistories);
		list.setAdapter(SIA);
		list.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
			shitHistory((StorageHistoryActivity) context, SIA.getItem(position), false);
		});
	}

	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
		// Cleared first so the next pick goes back to the date range.
		if(expiraceBoolean == true){
			expiraceBoolean = false;
			// The deprecated Date constructor takes years counted from 1900 and a zero-based
			// month, matching the picker's monthOfYear, and yields local midnight.
			expiraceDate = new Date(year - 1900, monthOfYear, dayOfMonth);
			expirace.setText(sdf.format(expiraceDate));
		} else {
			if (fromB) {
				// Built by hand with monthOfYear + 1, so days and months below ten appear without
				// the leading zero that sdf gives on first display.
				from.setText(dayOfMonth + "." + (monthOfYear + 1) + "." + year);
				fromDate = new Date(year - 1900, monthOfYear, dayOfMonth);
			} else {
				to.setText(dayOfMonth + "." + (monthOfYear + 1) + "." + year);
				// Set to 23:59 of the chosen day so entries during that day still pass the before
				// check.
				toDate = new Date(year - 1900, monthOfYear, dayOfMonth, 23, 59);
			}
			// Rebuilding by date drops any type or item filter chosen before.
			makeList();
		}
	}

	/**
	 * Every menu item, including the up arrow, acts as back.
	 */
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}

}
