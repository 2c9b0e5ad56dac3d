/*
 * Lists inventory records (Inventura) in a ListView and starts new or continued inventories. The
 * list is filtered either by a creation-date range picked with two date buttons or by a user
 * chosen from a dialog. onCreate wires the buttons and builds the first list, and onDateSet and
 * the user dialog rebuild it through the two makeList overloads. onResume also rebuilds it, with
 * the end date reset to now. shitInventuraDialog is the entry point for opening an inventory: it
 * branches on the running-inventory flag in PrefUtils and ends by starting
 * StorageInventoryItemActivity with the record under the "RECEIPT" extra.
 */
package cz.pelraren.pexeso.ui.activity.settings.storage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.storage.Inventura;
import cz.pelraren.pexeso.core.database.entity.storage.StorageGroup;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.print.Printer;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.install.InstallActivity;
import cz.pelraren.pexeso.ui.adapter.StorageInventoryAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class StorageInventoryActivity extends AppCompatActivity implements com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener {

	Button from, to, backButton, email, newItem;
	StorageInventoryAdapter SIA;
	/**
	 * Storage groups shown in the group picker, kept as a field so the selection callback can map
	 * the chosen indices back to group ids.
	 */
	List<StorageGroup> LSG;
	public static Toolbar toolbar;
	public static TextView total;


	/**
	 * Both date bounds are static, so every instance shares them and they survive activity
	 * recreation; by default the list shows records created after the epoch and before the moment
	 * the class was loaded.
	 */
	private static Date toDate = new Date();
	private static Date fromDate = new Date(0);
	/**
	 * Set by the from/to click listeners before the picker opens, so onDateSet knows which bound
	 * to change.
	 */
	private boolean fromB;
	private static Date expiraceDate = new Date();
	private boolean expiraceBoolean;
	ListView list;
	

	EditText expirace;

	/**
	 * Static reference to the most recently created instance, used as the dialog context and cast
	 * back to this activity in makeList.
	 */
	public static Context context;

	SimpleDateFormat sdf ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storage_inventory);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		context = this;

		// Action bar styling is best effort; any exception is swallowed so the rest of the screen
		// is still set up.
		try {
			getSupportActionBar().setIcon(R.drawable.sklad_bila);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setBackgroundDrawable(
					App.getContext().getResources()
							.getDrawable(R.drawable.tool_bar));
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setTitle("  " + App.getStr(R.string.inventory));
		} catch (Exception e) {
		}
		from = (Button) findViewById(R.id.stat_item_from);

		to = (Button) findViewById(R.id.stat_item_to);
		email = (Button) findViewById(R.id.stat_item_email);

		newItem = (Button) findViewById(R.id.storage_prijemka_new);

		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The email button is used as the user filter and is labelled to match.
		email.setText(App.getStr(R.string.user));

		newItem.setText(R.string.new_inventory);
		newItem.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				shitInventuraDialog(StorageInventoryActivity.this, new Inventura(),true);
			}
		});


		list = (ListView) findViewById(R.id.list_expandable);

		email.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				List<User> users = AppStorage.UserHandler.getAll();

				// The array has one slot more than there are users, for the all-users entry: with
				// 3 users it has 4 items, and index 3 is all users.
				String[] itemArray = new String[users.size() + 1];
				for (int i = 0; i < users.size(); i++) {
					itemArray[i] = users.get(i).getName();
				}
				itemArray[itemArray.length - 1] = App
						.getStr(R.string.all_users);
				new MaterialDialog.Builder(StorageInventoryActivity.this)
						.title(R.string.user)
						.items(itemArray)

						.itemsCallback(
								(materialDialog, view, i, charSequence) -> {
									// the last item (all users) has no user and falls back to the full list
									try {
										makeList(users.get(i).getId());
									} catch (Exception e) {
										makeList();
									}
								}).show();

			}
		});

		// The buttons start with zero-padded text such as 05.03.2024, but onDateSet later writes
		// unpadded text such as 5.3.2024.
		sdf = new SimpleDateFormat("dd.MM.yyyy");
		from.setText(sdf.format(fromDate));
		to.setText(sdf.format(toDate));

		from.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Calendar now = Calendar.getInstance();
				fromB = true;

				// The picker always opens on today's date, not on the current bound.
				DatePickerDialog dpd = DatePickerDialog.newInstance(
						StorageInventoryActivity.this, now.get(Calendar.YEAR),
						now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

				dpd.setThemeDark(false);
				dpd.vibrate(false);
				dpd.dismissOnPause(false);
				dpd.setAccentColor(Color.parseColor("#261CA8"));
				dpd.showYearPickerFirst(false);

				dpd.show(getSupportFragmentManager(), "DatePicker");
			}

		});

		to.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Calendar now = Calendar.getInstance();

				fromB = false;

				DatePickerDialog dpd = DatePickerDialog.newInstance(
						StorageInventoryActivity.this, now.get(Calendar.YEAR),
						now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
				dpd.setThemeDark(false);
				dpd.vibrate(false);
				dpd.dismissOnPause(false);
				dpd.setAccentColor(Color.parseColor("#261CA8"));
				dpd.showYearPickerFirst(false);

				dpd.show(getSupportFragmentManager(), "DatePicker");
			}
		});
		// The first list uses the date range, not a user filter.
		makeList();

	}

	/**
	 * Opens an inventory. With no inventory running and showDialog true, item is saved with the
	 * logged-in user and the current time, and then the user picks storage groups; cancelling
	 * deletes the saved item. With showDialog false, the existing item is opened directly. If an
	 * inventory is already running, the last unfinished record is offered for continuing. If there
	 * is no such record, a dialog instead offers the install screen or clearing the running flag.
	 */
	public void shitInventuraDialog(final Activity act, final Inventura item,boolean showDialog) {
		if (!PrefUtils.isRunningInventory()) {

			if (showDialog){
				item.setIdUser(PrefUtils.getLoggedUserId());
				item.setCreated(new Date());
				// The record is saved before the group dialog, so the negative button has a stored
				// record to delete and the later save updates it.
				AppStorage.InventoryHandler.createOrUpdate(item);

				LSG = AppStorage.StorageGroupsHandler.getAll();
				List<String> groups = new ArrayList<>();
				if (LSG != null) {
					for (StorageGroup g : LSG) {
						groups.add(g.getName());
					}
				}
				// Indices 0..size-1, so every group starts selected; with 3 groups, tt is {0, 1,
				// 2}.
				Integer[] tt;
				int size = groups.size();
				tt = new Integer[size];
				for (int i = 0; i < size; i++) {
					tt[i] = i;
				}


				MaterialDialog dialog = new MaterialDialog.Builder(context)
						.title(R.string.storage_group)
						.positiveText(R.string.ok)
						.negativeText(R.string.cancel)
						.items(groups)
						.itemsCallbackMultiChoice(
								null,
								new MaterialDialog.ListCallbackMultiChoice() {
									@Override
									public boolean onSelection(
											MaterialDialog materialDialog,
											Integer[] select,
											CharSequence[] charSequence) {
										// Builds a comma-separated list of group ids in selection
										// order: indices {0, 2} of groups with ids 4, 7 and 9 give
										// "4,9".
										String groups = "";
										for (int i = 0; i < select.length; i++) {
											if (i != 0) {
												groups += ",";
											}
											groups += LSG.get(select[i]).getId();
										}
										// The running flag is set as soon as groups are chosen,
										// before the confirmation dialog appears.
										PrefUtils.setRunningInventory(true);
										item.setIdGroups(groups);
										new MaterialDialog.Builder(act)
												.title(R.string.inventory)
												.content(R.string.alert_inventory)

												.positiveText(R.string.continues)
												.negativeText(R.string.no)
												.callback(new MaterialDialog.ButtonCallback() {
													@Override
													public void onPositive(
															MaterialDialog dialog) {
														super.onPositive(dialog);
														// Saves the record again so the group ids set above
														// are stored before it is handed to the item screen.
														AppStorage.InventoryHandler
																.createOrUpdate(item);
														Intent i = new Intent(
																act,
																StorageInventoryItemActivity.class);
														i.putExtra("RECEIPT",
																item);
														act.startActivity(i);
													}

													@Override
													public void onNegative(
															MaterialDialog dialog) {
														super.onNegative(dialog);
													}
												}).show();
										return false;
									}
								})
						.onNegative((materialDialog, dialogAction) -> AppStorage.InventoryHandler.delete(item))
						.build();

				// Any exception from preselecting is ignored so the dialog is still shown.
				try {
					dialog.setSelectedIndices(tt);
				} catch (Exception e) {}
				dialog.show();
			}else{
				PrefUtils.setRunningInventory(true);
				Intent i = new Intent(act,
						StorageInventoryItemActivity.class);
				i.putExtra("RECEIPT",
						item);
				act.startActivity(i);
			}
		} else {
			// The running flag can be set while no unfinished record exists; that case leads to
			// the other-user dialog below.
			final Inventura lastUnfinished = AppStorage.InventoryHandler
					.getLastUnfinnished();
			if (lastUnfinished != null) {

				new MaterialDialog.Builder(context)
						.title(R.string.continues_in_inventory)
						.positiveText(R.string.ok)
						.neutralText(R.string.cancel)
						.onPositive((materialDialog, dialogAction) -> {
							PrefUtils.setRunningInventory(true);
							Intent i = new Intent(act,
									StorageInventoryItemActivity.class);
							i.putExtra("RECEIPT", lastUnfinished);
							act.startActivity(i);
						})
						.show();
			} else {

				new MaterialDialog.Builder(context)
						.title(R.string.other_user)
						.content(R.string.other_user_content)
						.positiveText(R.string.ok)
						.neutralText(R.string.cancel)
						.negativeText(R.string.other_user_reset)
						.onPositive((materialDialog, dialogAction) -> {
							Intent i = new Intent(act,
									InstallActivity.class);
							act.startActivity(i);
						})
						.onNegative((materialDialog, dialogAction) -> PrefUtils.setRunningInventory(false))
						.show();

			}
		}

	}

	/**
	 * Shows the given user's records regardless of the date range, in the reverse of the order the
	 * handler returns them; a null result leaves the current adapter in place.
	 */
	private void makeList(int userId) {
		List<Inventura> list2 = AppStorage.InventoryHandler.getByIdUser(userId);
		if (list2 != null) {
			Collections.reverse(list2);
			SIA = new StorageInventoryAdapter(
					(StorageInventoryActivity) context, list2);
			list.setAdapter(SIA);

			// Tapping a row opens that record directly (showDialog false), or shows the resume
			// dialog if an inventory is already running.
			list.setOnItemClickListener((adapterView, view, i, l) -> shitInventuraDialog(
                    (StorageInventoryActivity) context,
                    SIA.getItem(i),
                    false));
		}
	}

	/**
	 * Keeps only records whose creation time lies strictly between fromDate and toDate, then
	 * reverses them; a record whose date check throws, such as one with no creation date, is
	 * skipped by the catch.
	 */
	private void makeList() {

		List<Inventura> list2 = AppStorage.InventoryHandler.getAll();
		List<Inventura> list3 = new ArrayList<>();
		if (list2 != null) {
			for (int i = 0; i < list2.size(); i++) {
				try {
					if (list2.get(i).getCreated().after(fromDate)
							&& list2.get(i).getCreated().before(toDate)) {
						list3.add(list2.get(i));
					}
				} catch (Exception e) {
				}
			}
			Collections.reverse(list3);
			SIA = new StorageInventoryAdapter(
					(StorageInventoryActivity) context, list3);
			list.setAdapter(SIA);
			list.setOnItemClickListener((adapterView, view, i, l) -> shitInventuraDialog(
                    (StorageInventoryActivity) context,
                    SIA.getItem(i),
                    false));
		}
	}

	/**
	 * The month arrives zero-based, and the deprecated Date constructor wants the year minus 1900,
	 * so 5 March 2024 becomes new Date(124, 2, 5).
	 */
	public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear,
			int dayOfMonth) {
		if (expiraceBoolean) {
			expiraceBoolean = false;
			expiraceDate = new java.util.Date(year - 1900, monthOfYear,
					dayOfMonth);
			expirace.setText(sdf.format(expiraceDate));
		} else {
			if (fromB) {

				from.setText(dayOfMonth + "." + (monthOfYear + 1) + "." + year);
				fromDate = new java.util.Date(year - 1900, monthOfYear,
						dayOfMonth);
			} else {

				to.setText(dayOfMonth + "." + (monthOfYear + 1) + "." + year);
				// The end bound is set to 23:59 of the chosen day, so records from that day up to
				// that minute pass the strict before check.
				toDate = new java.util.Date(year - 1900, monthOfYear,
						dayOfMonth, 23, 59);
			}
			// Any change to a bound reapplies the date filter, which replaces an active user
			// filter.
			makeList();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		// When PrefUtils.isModulFakturace() is false, no menu items are inflated.
		if (PrefUtils.isModulFakturace()) {
			inflater.inflate(R.menu.faktura_ftp_menu, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every other item, including the home/up arrow, closes the screen.
		if (item.getItemId() == R.id.empty_inventory) {
			makePrintEmptyInventory();
		} else {
			onBackPressed();
		}
		return true;
	}

	private void makePrintEmptyInventory() {
		// Passes all storage items to the printer's empty-inventory print.
		Printer.printEmptyInventory(AppStorage.StorageItemsHandler.getAll());

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The end bound is reset to now on every resume, so records created in the meantime,
			// for example in the item screen, pass the filter; any failure is ignored.
			toDate = new java.util.Date();
			makeList();
		} catch (Exception e) {
		}
	}
}
