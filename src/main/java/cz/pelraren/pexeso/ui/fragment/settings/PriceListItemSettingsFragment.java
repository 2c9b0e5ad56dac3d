/*
 * Lets a user browse price-list items in an expandable list and create or edit one through a
 * five-tab dialog covering name, price and VAT, details, allergens and per-day show times.
 * showEditItemDialog binds the dialog's widgets to fields of the fragment, and
 * gatherDataFromDialog copies their values back into the PriceListItem. The dialog's button
 * callbacks then save the item to AppStorage and AppCache and create, update or move its on-screen
 * button. That button lives on the screen whose ID is the group ID plus 20000, or, with the old
 * cache, on the screen ID from PexesoScreenConfig. The time pickers share their day index and
 * from/to mode through fields that setTimePicker sets and onTimeSet reads. removeTempViews clears
 * the widget fields after a save or cancel, and onSaveInstanceState parcels the open item so
 * onCreateView can reopen it.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.AlergensEntity;
import cz.pelraren.pexeso.core.Entity.ScreenEntity;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.cache.MyCache;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.style.PexesoScreenConfig;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.settings.SettingsOldActivity;
import cz.pelraren.pexeso.ui.adapter.PriceListItemExpandableAdapter;
import cz.pelraren.pexeso.ui.adapter.spinner.GroupsSpinnerAdapter;
import cz.pelraren.pexeso.ui.adapter.spinner.VATSpinnerAdapter;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.base.action.ActionFactory;
import cz.pelraren.pexeso.ui.view.AppCompatPreferenceActivity;
import cz.pelraren.pexeso.ui.view.button.ButtonType;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonFactory;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;
import cz.pelraren.shared.AppType;
import cz.pelraren.shared.Logger;
import cz.pelraren.shared.repo.Preferences;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Acts as the list's group and child click listener and as the callback of every TimePickerDialog
 * it opens, so all those events arrive at this one instance and share its fields.
 */
public class PriceListItemSettingsFragment extends PreferenceFragment implements ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnChildClickListener, TimePickerDialog.OnTimeSetListener {

	private final int MAXFREEITEMS = 100;
	/**
	 * Static, so every instance of the fragment shares it. While true, the first touch on the
	 * screen-name field copies the bill name into it and clears the flag. Adding an item and
	 * gathering dialog data set it back to true, so each new dialog gets one copy again.
	 */
	private static boolean copyName = true;

	/**
	 * Item shown in the open edit dialog, or null when none is open. onSaveInstanceState writes it
	 * to the bundle only while it is set, and removeTempViews clears it once the dialog is saved
	 * or cancelled.
	 */
	private PriceListItem			mCurrentlyDisplayedItem;
	private EditText				mEditTextName;
	private EditText				mEditTextScreenName;
	private EditText				mEditTextPrice;
	private EditText				mEditTextPriceVATless;
	private EditText				mEditTextEAN;
	private CheckBox				mCheckBoxDiscountable;
	private CheckBox				mCheckBoxActive;
	private CheckBox				mCheckBoxNegative;
	private CheckBox				mCheckBoxPriceOnDemand;
	private Spinner					mSpinnerGroup;
	private Spinner					mSpinnerVat;
	private CheckBox				checkBoxScreenName;
	private CheckBox				mCheckBoxItemPrint;
	Button mBack;
	Button mBtnAddItem;
	/**
	 * Fourteen allergen boxes, each wired in showEditItemDialog to one flag of alerEntity. Their
	 * checked state is never read back directly, only through that entity.
	 */
	private CheckBox				mAlergen1, mAlergen2, mAlergen3, mAlergen4, mAlergen5, mAlergen6, mAlergen7, mAlergen8, mAlergen9,
			mAlergen10, mAlergen11, mAlergen12, mAlergen13, mAlergen14;

	ExpandableListView mExpandableListView;

	private ImageButton mInfoAlergeny;
	private CheckBox bestSeller;
	/**
	 * Built when the fragment is constructed, from the app's default shared preferences wrapped in
	 * Preferences. It is passed to the VAT spinner adapter each time a dialog opens.
	 */
	VatManagerWrapper vatManager = new VatManagerWrapper(new Preferences(PreferenceManager.getDefaultSharedPreferences(App.getContext())));
	private LinearLayout		editAllergensLayout;
	private int odSceenId = -4;
	/**
	 * Allergen flags of the item being edited. The checkbox listeners update it live and
	 * gatherDataFromDialog serializes it to JSON. showEditItemDialog replaces it for every dialog,
	 * so flags from a previous item do not carry over.
	 */
	private AlergensEntity		alerEntity;

	/**
	 * usedDays holds whether the item is limited to the selected days. gatherDataFromDialog copies
	 * perItem into the item's mDependPrice flag.
	 */
	private CheckBox			usedDays, perItem;

	private TextView fromTimeTextMo, toTimeTextMo, fromTimeTextTu, toTimeTextTu, fromTimeTextWe, toTimeTextWe, fromTimeTextTh,
			toTimeTextTh, fromTimeTextFr, toTimeTextFr, fromTimeTextSa, toTimeTextSa, fromTimeTextSu, toTimeTextSu;
	/**
	 * Day checkboxes, in the order that fixes the position of each digit in the day string that
	 * gatherDataFromDialog builds and showEditItemDialog reads back.
	 */
	private CheckBox mday1, mday2, mday3, mday4, mday5, mday6, mday7;

	private LinearLayout MoLayFrom, MoLayTo, TuLayFrom, TuLayTo, WeLayFrom, WeLayTo, ThLayFrom, ThLayTo, FrLayFrom, FrLayTo, SaLayFrom, SaLayTo,
			SuLayFrom, SuLayTo;

	private LinearLayout daysLinear;
	/**
	 * Per-day show window as strings such as "00:01" or "9:05", defaulting to 00:01 to 23:59.
	 * These fields outlive a dialog: showEditItemDialog overwrites them only when the item has a
	 * stored list. Otherwise the next dialog shows and saves whatever the previous one left.
	 * getTimeFromItem and getTimeToItem join them for storage.
	 */
	private String fromtimeMo = "00:01";
	private String totimeMo = "23:59";
	private String fromtimeTu = "00:01";
	private String totimeTu = "23:59";
	private String fromtimeWe = "00:01";
	private String totimeWe = "23:59";
	private String fromtimeTh = "00:01";
	private String totimeTh = "23:59";
	private String fromtimeFr = "00:01";
	private String totimeFr = "23:59";
	private String fromtimeSa = "00:01";
	private String totimeSa = "23:59";
	private String fromtimeSu = "00:01";
	private String totimeSu = "23:59";
	/**
	 * Set by setTimePicker before a picker opens: true when the picker edits a to-time, false for
	 * a from-time. onTimeSet reads it to decide which field to update and which check applies.
	 */
	private boolean toTimeBoolean = false;

	/**
	 * Comma-split stored time lists, one entry per day starting with Monday. They are used only
	 * while loading an item into the dialog.
	 */
	private String[] timesFrom, timesTo;

	/**
	 * Day index of the picker currently open, from 0 for Monday to 6 for Sunday, as the row
	 * listeners pass it. Static, so instances share it. setTimePicker must set it before the
	 * dialog shows, because onTimeSet receives no day of its own.
	 */
	private static int kterzDen = 0;

	/**
	 * Clears the padding of the view's parent each time the fragment resumes. getView() can be
	 * null and so can its parent, so both are checked.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (getView() != null) {
			final View margin = (View) getView().getParent();
			if (margin != null) {
				margin.setPadding(0, 0, 0, 0);
			}
		}
	}

	/**
	 * Inflates the list layout, sets up the action bar and wires the back button, the add button
	 * and the list listeners. It also reopens an edit dialog if one was open when state was saved.
	 * The view is inflated without a parent, so layout parameters from the container are not
	 * applied to its root.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = null;

		/* Get Toolbar */
		try {
			// This first attempt expects the host to be an AppCompatPreferenceActivity and the
			// layout to contain a toolbar. Any exception, such as a failed cast or a null action
			// bar, falls through to the older layout below.
			v = inflater.inflate(R.layout.fragment_settings_pricelist_expandable, null);
			if (v != null) {
				AppCompatPreferenceActivity activity = (AppCompatPreferenceActivity) getActivity();
				// Get the toolbar view inside the activity layout
				Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
				// Sets the Toolbar to act as the ActionBar for this Activity window.
				activity.setSupportActionBar(toolbar);


				// Get a support ActionBar corresponding to this toolbar
				final ActionBar ab = activity.getSupportActionBar();
				// Enable the Up button
				ab.setHomeButtonEnabled(true);
				ab.setDisplayHomeAsUpEnabled(true);
				ab.setDisplayShowTitleEnabled(true);
				ab.setDisplayUseLogoEnabled(true);
				ab.setIcon(R.drawable.new_0020);
				ab.setTitle(R.string.preferences_items);

			}
		} catch (Exception ex) {
			// Fallback for hosts without the support toolbar: it inflates the old layout and
			// styles the platform action bar instead. Failures here are swallowed, so the list
			// still appears even when no action bar can be styled.
			v = inflater.inflate(R.layout.fragment_settings_pricelist_expandable_old, null);
			try {
				getActivity().getActionBar().setIcon(R.drawable.new_0020);
				getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
				getActivity().getActionBar().setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.tool_bar));
				getActivity().getActionBar().setDisplayShowTitleEnabled(true);
				getActivity().getActionBar().setTitle(App.getStr(R.string.preferences_items));

				getActivity().setTheme(R.style.PreferencesThemeOld);

			} catch (Exception exx) {

			}

		}

		mExpandableListView = (ExpandableListView) v.findViewById(R.id.list_expandable);

		mBtnAddItem = (Button) v.findViewById(R.id.button_add_item);
		mBack = (Button) v.findViewById(R.id.backButton);

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		mBtnAddItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addItemBtnClick();
			}
		});

		mBtnAddItem.setBackgroundResource(R.drawable.blue_button_selector);
		mBack.setBackgroundResource(R.drawable.blue_button_selector);

		// Users without permission 2 get no add button. onChildClick applies the same check, so
		// such users cannot open the dialog from the list either.
		if (!User.hasPermission(2)) {
			mBtnAddItem.setVisibility(View.GONE);
		}

		mExpandableListView.setOnGroupClickListener(this);
		mExpandableListView.setOnChildClickListener(this);

		// Restores an open dialog. onSaveInstanceState stores the item under this key, with the
		// dialog's current inputs already gathered into it.
		if (savedInstanceState != null) {
			PriceListItem item = savedInstanceState.getParcelable("bundle_price_list_item");
			if (item != null) {
				showEditItemDialog(item);
			}
		}


		return v;
	}

	/**
	 * Starts a new item. Storage mode blocks it with a toast. With the unlimited module the new
	 * item is active, printed and not discountable. Without the module the same defaults apply
	 * except that the item is discountable, and the dialog opens only while at most 100 items
	 * exist.
	 */
	public void addItemBtnClick() {
		if (PrefUtils.isStorage()) {
			Toast.makeText(App.getContext(), R.string.preferences_pricelist_item_when_storage,
					Toast.LENGTH_LONG).show();
		} else {
			// Re-arms the one-time copy of the bill name into the screen name for this new dialog.
			copyName = true;
			List<PriceListItem> allItems = AppStorage.PriceListItemHandler.getAllItems(0);
			if (PrefUtils.getModulUnlimited()) {
				PriceListItem item = new PriceListItem();
				item.setActive(true);
				item.setPrint(true);
				item.setDiscountable(false);
				showEditItemDialog(item);

			} else {
				// Blocks only when more than 100 items exist. With exactly 100 the dialog still
				// opens, so a 101st item can be added. From 101 on, a dialog appears instead, and
				// its positive button opens a web page through an ACTION_VIEW intent.
				if (allItems != null && allItems.size() > 100) {

					new MaterialDialog.Builder(SettingsOldActivity.context).title(R.string.error_cannot_add_more_than_one_hundred)
							.content(R.string.dialog_unlimited_content).positiveText(R.string.ok).negativeText(R.string.cancel)
							.callback(new MaterialDialog.ButtonCallback() {
								@Override
								public void onPositive(MaterialDialog dialog) {
									startActivity(new Intent(Intent.ACTION_VIEW,
											Uri.parse("http://www.pos-vendor.example/software/")));
									super.onPositive(dialog);
								}

								@Override
								public void onNegative(MaterialDialog dialog) {
									super.onNegative(dialog);
								}
							}).show();

				} else {
					PriceListItem item = new PriceListItem();
					item.setActive(true);
					item.setPrint(true);
					item.setDiscountable(true);
					showEditItemDialog(item);
				}
			}
		}
	}

	/*
	Called when a child item is clicked.
	Opens the edit dialog for the clicked item, unless the user lacks the permission or storage mode is on.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

		// Every path returns true, so the list always treats the child click as handled. Without
		// the permission the tap is ignored and no toast is shown.
		if (!User.hasPermission(2)) {
			return true;
		}

		if (PrefUtils.isStorage()) {
			Toast.makeText(App.getContext(), R.string.preferences_pricelist_item_when_storage,
					Toast.LENGTH_LONG).show();
		} else {
			// The adapter's children are PriceListItem objects. The dialog edits the returned
			// object directly, because gatherDataFromDialog writes into it.
			PriceListItem item = (PriceListItem) mExpandableListView.getExpandableListAdapter().getChild(groupPosition, childPosition);
			showEditItemDialog(item);
		}

		return true;
	}

	/**
	 * Hides the soft keyboard for the window of the given view. It is skipped when the fragment is
	 * detached or its activity is finishing. HIDE_NOT_ALWAYS leaves open a keyboard the user
	 * opened explicitly.
	 */
	private void hideKeyboard(View view) {
		Activity activity = getActivity();
		if (null != activity && !activity.isFinishing()) {
			InputMethodManager imm = (InputMethodManager) App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Builds and shows the tabbed edit dialog for item. It binds every widget to a fragment field,
	 * loads the item's values, and registers callbacks that validate the input, gather it back
	 * into item and save it. Opening another dialog rebinds the same fields to the new widgets.
	 */
	private void showEditItemDialog(final PriceListItem item) {
		final View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_pricelist_item_tabs, null);
		TabHost tabHost = (TabHost) v.findViewById(R.id.tabhost);
		tabHost.setup();

		TabHost.TabSpec info = tabHost.newTabSpec("tag1");
		info.setContent(R.id.ahoj);
		info.setIndicator(App.getStr(R.string.item));
		tabHost.addTab(info);

		if (item.getId() != 0) odSceenId = item.getScreenID();
		TabHost.TabSpec tab2 = tabHost.newTabSpec("tag2");
		tab2.setContent(R.id.price_layout);
		tab2.setIndicator(App.getStr(R.string.price));
		tabHost.addTab(tab2);

		TabHost.TabSpec tab3 = tabHost.newTabSpec("tag3");
		tab3.setContent(R.id.details_layout);
		tab3.setIndicator(App.getStr(R.string.in_details));
		tabHost.addTab(tab3);

		TabHost.TabSpec tab4 = tabHost.newTabSpec("tag4");
		tab4.setContent(R.id.alergens);
		tab4.setIndicator(App.getStr(R.string.alergens));
		tabHost.addTab(tab4);

		TabHost.TabSpec tab5 = tabHost.newTabSpec("tag5");
		tab5.setContent(R.id.show_time);
		tab5.setIndicator(App.getStr(R.string.show_time));
		tabHost.addTab(tab5);

		// On every tab change the tab strip is scrolled right by the summed width of all its
		// indicators. Posting the work waits until the views have measured widths.
		// HorizontalScrollView clamps the offset, so the strip ends up scrolled as far right as it
		// can go.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				final HorizontalScrollView MenuScroll = (HorizontalScrollView) v.findViewById(R.id.MenuScroll);
				MenuScroll.post(new Runnable() {
					@Override
					public void run() {
						int sum = 0;
						int currentChild = ((LinearLayout) MenuScroll.getChildAt(0)).getChildCount();
						for (int i = 0; i < currentChild; i++) {
							View view = ((LinearLayout) MenuScroll.getChildAt(0)).getChildAt(i);
							int width = view.getWidth();

							sum = sum + width;
						}

						MenuScroll.scrollTo(sum, 0);

					}
				});
			}
		});


		mCurrentlyDisplayedItem = item;

		final boolean isNewItem;

		// Only an item with no bill name counts as new. That decides whether the dialog offers the
		// extra OK-and-next button and whether the group spinner hands focus on to the VAT
		// spinner. Saving itself branches on item.getId() == 0 instead.
		if (item.getNameOnBill() == null) {
			isNewItem = true;
		} else {
			isNewItem = false;
		}

		// Captured before gatherDataFromDialog overwrites item, so the save code can tell whether
		// the group changed and whether the active flag flipped.
		final int itemPreviousGroup = item.getGroupID();
		final boolean previouslyActive = item.isActive();

		MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

		bestSeller = (CheckBox) tabHost.findViewById(R.id.check_bestseller_item);
		bestSeller.setChecked(item.isMbestSellers());

		//----------------Alergeny------------------

		mAlergen1 = (CheckBox) tabHost.findViewById(R.id.alergen1);
		mAlergen2 = (CheckBox) tabHost.findViewById(R.id.alergen2);
		mAlergen3 = (CheckBox) tabHost.findViewById(R.id.alergen3);
		mAlergen4 = (CheckBox) tabHost.findViewById(R.id.alergen4);
		mAlergen5 = (CheckBox) tabHost.findViewById(R.id.alergen5);
		mAlergen6 = (CheckBox) tabHost.findViewById(R.id.alergen6);
		mAlergen7 = (CheckBox) tabHost.findViewById(R.id.alergen7);
		mAlergen8 = (CheckBox) tabHost.findViewById(R.id.alergen8);
		mAlergen9 = (CheckBox) tabHost.findViewById(R.id.alergen9);
		mAlergen10 = (CheckBox) tabHost.findViewById(R.id.alergen10);
		mAlergen11 = (CheckBox) tabHost.findViewById(R.id.alergen11);
		mAlergen12 = (CheckBox) tabHost.findViewById(R.id.alergen12);
		mAlergen13 = (CheckBox) tabHost.findViewById(R.id.alergen13);
		mAlergen14 = (CheckBox) tabHost.findViewById(R.id.alergen14);

		editAllergensLayout = (LinearLayout) tabHost.findViewById(R.id.edit_allergens_layout);

		mInfoAlergeny = (ImageButton) tabHost.findViewById(R.id.info_alergeny);

		usedDays = (CheckBox) tabHost.findViewById(R.id.check_days);

		perItem = (CheckBox) tabHost.findViewById(R.id.moved_price);
		// Hidden with INVISIBLE, so the checkbox still takes up its space in the layout. Its value
		// is gathered either way.
		if (PrefUtils.getAppType() == AppType.PERSONAL) {
			perItem.setVisibility(View.INVISIBLE);
		}

		// Checking the box shows the item_dep message as a toast; unchecking shows nothing.
		perItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					Toast.makeText(App.getContext(), R.string.item_dep, Toast.LENGTH_LONG).show();
			}
		});


		fromTimeTextMo = (TextView) tabHost.findViewById(R.id.from_time_textview_mon);
		toTimeTextMo = (TextView) tabHost.findViewById(R.id.to_time_textview_mon);


		fromTimeTextTu = (TextView) tabHost.findViewById(R.id.from_time_textview_tu);
		toTimeTextTu = (TextView) tabHost.findViewById(R.id.to_time_textview_tu);

		fromTimeTextWe = (TextView) tabHost.findViewById(R.id.from_time_textview_we);
		toTimeTextWe = (TextView) tabHost.findViewById(R.id.to_time_textview_we);

		fromTimeTextTh = (TextView) tabHost.findViewById(R.id.from_time_textview_th);
		toTimeTextTh = (TextView) tabHost.findViewById(R.id.to_time_textview_th);

		fromTimeTextFr = (TextView) tabHost.findViewById(R.id.from_time_textview_fr);
		toTimeTextFr = (TextView) tabHost.findViewById(R.id.to_time_textview_fr);

		fromTimeTextSa = (TextView) tabHost.findViewById(R.id.from_time_textview_sa);
		toTimeTextSa = (TextView) tabHost.findViewById(R.id.to_time_textview_sa);

		fromTimeTextSu = (TextView) tabHost.findViewById(R.id.from_time_textview_su);
		toTimeTextSu = (TextView) tabHost.findViewById(R.id.to_time_textview_su);

		mday1 = (CheckBox) tabHost.findViewById(R.id.moday);
		mday2 = (CheckBox) tabHost.findViewById(R.id.tuesday);
		mday3 = (CheckBox) tabHost.findViewById(R.id.wednesday);
		mday4 = (CheckBox) tabHost.findViewById(R.id.thursday);
		mday5 = (CheckBox) tabHost.findViewById(R.id.friday);
		mday6 = (CheckBox) tabHost.findViewById(R.id.saturday);
		mday7 = (CheckBox) tabHost.findViewById(R.id.sunday);

		try {
			usedDays.setChecked(item.ismOnlyInDays());
		} catch (Exception Ex) {
		}

		// Each from/to row opens a time picker with its own day index, from 0 for Monday to 6 for
		// Sunday, plus false for a from-time or true for a to-time. onTimeSet uses both to pick
		// the field it updates.
		MoLayFrom = (LinearLayout) tabHost.findViewById(R.id.time_from_mon);
		MoLayFrom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTimePicker(false, 0);
			}
		});

		MoLayTo = (LinearLayout) tabHost.findViewById(R.id.time_to_mon);
		MoLayTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTimePicker(true, 0);
			}
		});


		TuLayFrom = (LinearLayout) tabHost.findViewById(R.id.time_from_tu);
		TuLayFrom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTimePicker(false, 1);
			}
		});

		TuLayTo = (LinearLayout) tabHost.findViewById(R.id.time_to_tu);
		TuLayTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTimePicker(true, 1);
			}
		});

		WeLayFrom = (LinearLayout) tabHost.findViewById(R.id.time_from_we);
		WeLayFrom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTimePicker(false, 2);
			}
		});

		WeLayTo = (LinearLayout) tabHost.findViewById(R.id.time_to_we);
		WeLayTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTimePicker(true, 2);
			}
		});

		ThLayFrom = (LinearLayout) tabHost.findViewById(R.id.time_from_th);
		ThLayFrom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTimePicker(false, 3);
			}
		});

		ThLayTo = (LinearLayout) tabHost.findViewById(R.id.time_to_th);
		ThLayTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTimePicker(true, 3);
			}
		});

		FrLayFrom = (LinearLayout) tabHost.findViewById(R.id.time_from_fr);
		FrLayFrom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTimePicker(false, 4);
			}
		});

		FrLayTo = (LinearLayout) tabHost.findViewById(R.id.time_to_fr);
		FrLayTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTimePicker(true, 4);
			}
		});

		SaLayFrom = (LinearLayout) tabHost.findViewById(R.id.time_from_sa);
		SaLayFrom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTimePicker(false, 5);
			}
		});

		SaLayTo = (LinearLayout) tabHost.findViewById(R.id.time_to_sa);
		SaLayTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTimePicker(true, 5);
			}
		});

		SuLayFrom = (LinearLayout) tabHost.findViewById(R.id.time_from_su);
		SuLayFrom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTimePicker(false, 6);
			}
		});

		SuLayTo = (LinearLayout) tabHost.findViewById(R.id.time_to_su);
		SuLayTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTimePicker(true, 6);
			}
		});

		// A stored to-time list is split on commas and copied day by day, Monday first. With fewer
		// than seven entries the array access throws, the catch ends the block, and the text views
		// keep what they showed before. Without a stored list the fields keep their current values
		// and are shown as they are.
		try {
			if (item.getmTimeTo() != null && !item.getmTimeTo().equals("")) {
				timesTo = getTimes(item.getmTimeTo());
				totimeMo = timesTo[0];
				totimeTu = timesTo[1];
				totimeWe = timesTo[2];
				totimeTh = timesTo[3];
				totimeFr = timesTo[4];
				totimeSa = timesTo[5];
				totimeSu = timesTo[6];
			}

			toTimeTextMo.setText(totimeMo);
			toTimeTextTu.setText(totimeTu);
			toTimeTextWe.setText(totimeWe);
			toTimeTextTh.setText(totimeTh);
			toTimeTextFr.setText(totimeFr);
			toTimeTextSa.setText(totimeSa);
			toTimeTextSu.setText(totimeSu);

		} catch (Exception Ex) {
		}

		// Loads the from-times the same way. A failure here does not affect the to-times already
		// shown.
		try {
			if (item.getmTimeFrom() != null && !item.getmTimeFrom().equals("")) {
				timesFrom = getTimes(item.getmTimeFrom());
				fromtimeMo = timesFrom[0];
				fromtimeTu = timesFrom[1];
				fromtimeWe = timesFrom[2];
				fromtimeTh = timesFrom[3];
				fromtimeFr = timesFrom[4];
				fromtimeSa = timesFrom[5];
				fromtimeSu = timesFrom[6];
			}

			fromTimeTextMo.setText(fromtimeMo);
			fromTimeTextTu.setText(fromtimeTu);
			fromTimeTextWe.setText(fromtimeWe);
			fromTimeTextTh.setText(fromtimeTh);
			fromTimeTextFr.setText(fromtimeFr);
			fromTimeTextSa.setText(fromtimeSa);
			fromTimeTextSu.setText(fromtimeSu);

		} catch (Exception ex) {
		}



		// In the SHOP app type the allergen editing controls are hidden, but the allergen JSON is
		// still gathered on save.
		if (PrefUtils.getAppType().equals(AppType.SHOP)) {
			editAllergensLayout.setVisibility(View.GONE);
		}

		mInfoAlergeny.setColorFilter(R.color.bg_global_soft);

		mInfoAlergeny.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Activity activity = null;
				try {
					activity = getActivity();
				} catch (Exception e) {
				}
				if (activity != null) {
					getActivity().getLayoutInflater();
					MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity()).customView(R.layout.alergen_image, false);
					builder.show();
				}

			}
		});

		// Starts from an empty entity so the checkbox listeners always have a target, even when
		// the parsing below fails.
		alerEntity = new AlergensEntity();

		try {

			Gson gson = new Gson();

			String alergens = item.getAlergens();

			// Gson returns null for null or empty JSON, which lands in the else branch and keeps a
			// fresh entity. Malformed JSON throws and is swallowed, which leaves the fresh entity
			// from above and the boxes in their layout state.
			alerEntity = gson.fromJson(alergens, AlergensEntity.class);
			if (alerEntity != null) {

				mAlergen1.setChecked(alerEntity.isLepek());
				mAlergen2.setChecked(alerEntity.isKorys());
				mAlergen3.setChecked(alerEntity.isVejce());
				mAlergen4.setChecked(alerEntity.isRyby());
				mAlergen5.setChecked(alerEntity.isArasidy());
				mAlergen6.setChecked(alerEntity.isSoja());
				mAlergen7.setChecked(alerEntity.isMleko());
				mAlergen8.setChecked(alerEntity.isSkorabky());
				mAlergen9.setChecked(alerEntity.isCeler());
				mAlergen10.setChecked(alerEntity.isHorcice());
				mAlergen11.setChecked(alerEntity.isSezam());
				mAlergen12.setChecked(alerEntity.isSira());
				mAlergen13.setChecked(alerEntity.isLupina());
				mAlergen14.setChecked(alerEntity.isMekkys());
			} else {

				alerEntity = new AlergensEntity();
			}
		} catch (Exception ex) {
		}

		// The day string holds seven colon-separated digits, Monday first. "1" checks a box and
		// anything else clears it, so "1:1:1:1:1:0:0" checks Monday through Friday. A null string,
		// or one with fewer than seven parts, throws and is ignored, and the remaining boxes keep
		// their layout state.
		try {
			String[] days = item.getmDny().split(":");
			mday1.setChecked(days[0].equals("1") ? true : false);
			mday2.setChecked(days[1].equals("1") ? true : false);
			mday3.setChecked(days[2].equals("1") ? true : false);
			mday4.setChecked(days[3].equals("1") ? true : false);
			mday5.setChecked(days[4].equals("1") ? true : false);
			mday6.setChecked(days[5].equals("1") ? true : false);
			mday7.setChecked(days[6].equals("1") ? true : false);
		} catch (Exception Ex) {
		}

		// Listeners are attached only after the boxes are loaded, so the initial setChecked calls
		// do not write into alerEntity. From here on, each toggle updates one flag directly.
		mAlergen1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				alerEntity.setLepek(isChecked);
			}
		});
		mAlergen2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				alerEntity.setKorys(isChecked);
			}
		});
		mAlergen3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				alerEntity.setVejce(isChecked);
			}
		});
		mAlergen4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				alerEntity.setRyby(isChecked);
			}
		});
		mAlergen5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				alerEntity.setArasidy(isChecked);
			}
		});
		mAlergen6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				alerEntity.setSoja(isChecked);
			}
		});
		mAlergen7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				alerEntity.setMleko(isChecked);
			}
		});
		mAlergen8.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				alerEntity.setSkorabky(isChecked);
			}
		});
		mAlergen9.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				alerEntity.setCeler(isChecked);
			}
		});
		mAlergen10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				alerEntity.setHorcice(isChecked);
			}
		});
		mAlergen11.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				alerEntity.setSezam(isChecked);
			}
		});
		mAlergen12.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				alerEntity.setSira(isChecked);
			}
		});
		mAlergen13.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				alerEntity.setLupina(isChecked);
			}
		});
		mAlergen14.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				alerEntity.setMekkys(isChecked);
			}
		});
		//----------------------------------------------------------------------------------------------------------------

		mEditTextName = (EditText) tabHost.findViewById(R.id.edit_item_name_bill);
		mEditTextName.setText(item.getNameOnBill());

		mEditTextScreenName = (EditText) tabHost.findViewById(R.id.edit_item_name_screen);
		mEditTextScreenName.setText(item.getNameOnScreen());

		// Mirrors the bill name into the screen-name field on each edit. The last callback
		// delivers the finished text, so the screen name ends up equal to the bill name. A screen
		// name typed afterwards keeps its own text until the bill name changes again.
		TextWatcher screenWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
				mEditTextScreenName.setText(s.toString());
			}

			@Override
			public void onTextChanged(CharSequence s, int i, int i1, int i2) {
				mEditTextScreenName.setText(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
				mEditTextScreenName.setText(s.toString());
			}
		};

		mEditTextName.addTextChangedListener(screenWatcher);

		mEditTextPriceVATless = (EditText) tabHost.findViewById(R.id.edit_price_without_vat);

		mEditTextPrice = (EditText) tabHost.findViewById(R.id.edit_price);
		mEditTextPrice.setImeOptions(EditorInfo.IME_ACTION_NEXT);

		// The price field stays empty when the price is on demand or null.
		if ((item.getPrice() != null) && !(item.isPriceOnDemand())) {
			mEditTextPrice.setText(item.getPrice().toString());
		}

		// Price on demand exists only in personal mode. Outside it the checkbox field stays null,
		// and gatherDataFromDialog checks isPersonal before reading it. Checking the box disables
		// the price input.
		if (PrefUtils.isPersonal()) {

			mCheckBoxPriceOnDemand = (CheckBox) tabHost.findViewById(R.id.check_price_on_demand);
			mCheckBoxPriceOnDemand.setVisibility(View.VISIBLE);
			mCheckBoxPriceOnDemand.setChecked(item.isPriceOnDemand());
			mCheckBoxPriceOnDemand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					mEditTextPrice.setEnabled(!isChecked);
				}
			});
		}

		mEditTextEAN = (EditText) tabHost.findViewById(R.id.edit_ean);

		// Personal mode hides the EAN field without filling it, so gathering saves whatever text
		// the hidden field holds.
		if (PrefUtils.isPersonal()) {
			mEditTextEAN.setVisibility(View.GONE);
		} else {
			mEditTextEAN.setText(item.getEAN());
		}
		mCheckBoxDiscountable = (CheckBox) tabHost.findViewById(R.id.check_discountable);
		mCheckBoxDiscountable.setChecked(item.isDiscountable());
		// Tapping anywhere on the row toggles the checkbox through performClick, which also runs
		// the checkbox's own listeners.
		View discountParent = tabHost.findViewById(R.id.itemDiscountableParent);
		discountParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCheckBoxDiscountable.performClick();
			}
		});
		// The print option applies only in gastro mode. Elsewhere mCheckBoxItemPrint stays null,
		// and gatherDataFromDialog then leaves the item's print flag unchanged.
		View printParent = tabHost.findViewById(R.id.itemPrintParent);
		if (!PrefUtils.isGastro()) {
			printParent.setVisibility(View.GONE);
		} else {
			mCheckBoxItemPrint = (CheckBox) tabHost.findViewById(R.id.check_print);
			mCheckBoxItemPrint.setChecked(item.isPrint());
			printParent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCheckBoxItemPrint.performClick();
				}
			});
		}
		// On the first touch after copyName was armed, the screen name is replaced by the current
		// bill name. Returning false lets the touch continue to the field, so focus and cursor
		// placement still happen.
		mEditTextScreenName.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (copyName) {
					copyName = false;
					mEditTextScreenName.setText(mEditTextName.getText());
				}

				return false;
			}
		});

		mCheckBoxActive = (CheckBox) tabHost.findViewById(R.id.check_active);
		mCheckBoxActive.setChecked(item.isActive());

		mCheckBoxNegative = (CheckBox) tabHost.findViewById(R.id.check_negative_item);
		mCheckBoxNegative.setChecked(item.isNegative());

		final View activeParent = tabHost.findViewById(R.id.itemActiveParent);
		activeParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCheckBoxActive.performClick();
			}
		});

		// Recomputes the net price on every phase of a price edit. It is attached after the
		// initial setText, so loading the price does not trigger it; the explicit call further
		// down does the first render once the VAT spinner exists.
		TextWatcher textChangeWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				renderVATlessPrice();
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				renderVATlessPrice();
			}

			@Override
			public void afterTextChanged(Editable s) {
				renderVATlessPrice();
			}
		};

		mSpinnerGroup = (Spinner) tabHost.findViewById(R.id.spinner_group);
		mSpinnerGroup.setFocusable(true);

		GroupsSpinnerAdapter groupAdapter = new GroupsSpinnerAdapter(getActivity());
		mSpinnerGroup.setAdapter(groupAdapter);
		// The spinner starts on the item's group, which the adapter looks up by group ID.
		mSpinnerGroup.setSelection(groupAdapter.getGroupPosition(item.getGroupID()));

		mEditTextPrice.addTextChangedListener(textChangeWatcher);

		// The price field's Next action closes the keyboard and opens the group spinner. Together
		// with the group listener below, this walks a new item through price, group and VAT.
		// Returning true consumes every editor action, not only Next.
		mEditTextPrice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					v.clearFocus();
					hideKeyboard(v);

					mSpinnerGroup.requestFocus();
					mSpinnerGroup.performClick();
				}
				return true;
			}
		});

		// Selects the item's VAT by ID through the adapter built on vatManager. Exceptions while
		// setting this up are swallowed.
		try {
			mSpinnerVat = (Spinner) tabHost.findViewById(R.id.spinner_vat);
			mSpinnerVat.setFocusable(true);

			VATSpinnerAdapter vatAdapter = new VATSpinnerAdapter(getActivity(), vatManager);
			mSpinnerVat.setAdapter(vatAdapter);
			mSpinnerVat.setSelection(vatAdapter.getVATPosition(item.getVatID()));
		} catch (Exception ex) {
		}
		// Existing items get OK and Cancel. New items also get the neutral OK-and-next button,
		// which onNeutral handles. The tab host is passed with scroll wrapping enabled.
		if (!isNewItem) {
			builder.customView(tabHost, true).negativeText(getString(R.string.settings_item_cancel))
					.positiveText(getString(R.string.settings_item_ok));
		} else {
			builder.customView(tabHost, true).neutralText(R.string.settings_item_ok_next).negativeText(getString(R.string.settings_item_cancel))
					.positiveText(getString(R.string.settings_item_ok));
		}

		renderVATlessPrice();
		final boolean creatingNew = isNewItem;

		// For new items the counter skips the first selection callback, such as the one a spinner
		// delivers for its initial selection. On the second callback it moves focus to the VAT
		// spinner and opens it. Later selections only increase the counter, and existing items
		// never chain.
		mSpinnerGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			int mNumClicked = 0;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (creatingNew) {
					if (mNumClicked == 1) {
						mSpinnerGroup.clearFocus();
						mSpinnerVat.requestFocus();
						mSpinnerVat.performClick();
					}
					mNumClicked++;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Validates the name and price, gathers the inputs into item, then saves the item and its
		// on-screen button. With the new cache, screens are ScreenEntity objects from MyCache
		// keyed by group ID plus 20000; otherwise PexesoScreenConfig screens from AppCache are
		// used. New items, with ID 0, get a button. Existing items have their button updated, or
		// recovered or rebuilt, or moved when the group changed.
		builder.callback(new MaterialDialog.ButtonCallback() {

			@Override
			public void onPositive(MaterialDialog dialog) {
				super.onPositive(dialog);

				Context context = getActivity(); // Dialog context

				// These checks run before gathering, so input that fails them leaves item
				// untouched. The fields can be null once removeTempViews has run. A price of just
				// "." counts as empty.
				if ((mEditTextName == null) || (mEditTextName.getText().toString().length() == 0)) {
					Toast.makeText(context, context.getText(R.string.settings_item_error_name), Toast.LENGTH_SHORT).show();
				} else if ((mEditTextPrice == null) || (mEditTextPrice.getText().toString().length() == 0)
						|| (mEditTextPrice.getText().toString().equals("."))) {
					Toast.makeText(context, context.getText(R.string.settings_item_error_price), Toast.LENGTH_SHORT).show();
				} else {
					gatherDataFromDialog(item);
					// The button's action carries the negated price as a double. It also carries
					// the negated special price, which falls back to the normal price when none is
					// set. A price of 25.50 with no special price gives -25.5 for both. The
					// gathered VAT ID is passed too.
					Action action = ActionFactory.Account.setPrice(item.getId(), item.getPrice().doubleValue() * (-1), item
							.isSpecialPriceOn(), ((item.getSpecialPrice() == null) ? item.getPrice() : item.getSpecialPrice()).doubleValue()
							* (-1), item.getVatID());

					if (item.isPriceOnDemand()) {
						action.addToBundle("price_on_demand", true);
					}

					if (PrefUtils.newCache()) {
						item.getScreenID();
						// New item: it is stored and cached before its button is built. The
						// button's describing property ID is read from item.getId() after that
						// store.
						if (item.getId() == 0) {
							AppStorage.PriceListItemHandler.createOrUpdate(item);
							AppCache.PriceListItemHandler.addItem(item);

							// Screen IDs for groups are the group ID plus 20000, so group 7 maps
							// to screen 20007. When no screen exists under that ID, the item is
							// saved without a button.
							ScreenEntity screenn = MyCache.ScreenConfigHandler.getScreenn(item.getGroupID() + 20000);
							if (screenn != null) {

								if (item.isPriceOnDemand()) {
									action.addToBundle("price_on_demand", true);
								}
								// The button shows the screen name and the text "-" followed by
								// the price, or only "-" for an on-demand price; a price of 25.50
								// reads "-25.50". It uses the small size, automatic coordinates, a
								// size of (4,4), visual type 6 and the item's day and time limits.
								PexesoButtonProperties button = new PexesoButtonProperties(ColorPalette.GROUP_TURQUOISE,
										ColorPalette.WHITE, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeSmall(), -1,
										item.getNameOnScreen(), "", "-" + (item.isPriceOnDemand() ? "" : item.getPrice().toString()),
										ButtonType.TABLE_SQUARE, action);
								button.setSerializable(true);
								button.setSize(new Point(4, 4));
								button.setmOnlyInDays(item.ismOnlyInDays());
								button.setmDny(item.getmDny());
								button.setmTimeFrom(item.getmTimeFrom());
								button.setmTimeTo(item.getmTimeTo());
								button.setButtonVisualType(6);
								button.setDescribingPropertyId(item.getId());


								// The button is appended to the cached list and persisted, and its
								// ID is copied into the item. The item is then stored and cached
								// again so it carries that ID. Finally the cached screen is
								// written asynchronously and bestReload is called.
								List<PexesoButton> buttonList = screenn.getButtonList();
								buttonList.add(new PexesoButton(App.getContext(), button));
								AppStorage.ScreenConfigHandler.createButtonProperties(button);

								item.setButtonPropertiesId(button.getId());

								AppStorage.PriceListItemHandler.createOrUpdate(item);
								AppCache.PriceListItemHandler.addItem(item);

								MyCache.ScreenConfigHandler.updateScreenAsync(item.getGroupID() + 20000, buttonList);

								MyCache.ScreenConfigHandler.bestReload();
							}

						} else {

							// Group unchanged: the button is searched for on the item's screen,
							// which gatherDataFromDialog has just set to the group ID plus 20000.
							// A match needs both the item's ID and visual type 6. It takes the
							// item's visibility, day and time limits, action, price text and name.
							// Every button, matched or not, goes into the list written back at the
							// end.
							if (itemPreviousGroup == item.getGroupID()) {
								ScreenEntity screenn = MyCache.ScreenConfigHandler.getScreenn(item.getScreenID());
								if (screenn != null) {
									List<PexesoButtonProperties> buttons = new ArrayList<>();
									boolean wasFound = false;
									for (PexesoButton button : screenn.getButtonList()) {
										if (button.getStyle().getDescribingPropertyId() == item.getId()
												&& button.getStyle().getButtonVisualType() == 6) {
											button.getStyle().setVisible(item.isActive());
											button.getStyle().setmOnlyInDays(item.ismOnlyInDays());
											button.getStyle().setmDny(item.getmDny());
											button.getStyle().setmTimeFrom(item.getmTimeFrom());
											button.getStyle().setmTimeTo(item.getmTimeTo());
											button.getStyle().setButtonVisualType(6);
											button.getStyle().setAction(action);
											// Coordinates are reset to automatic only when the
											// active flag flipped, so a button the user placed
											// keeps its spot across ordinary edits.
											if (previouslyActive != item.isActive()) {
												button.getStyle().setCoords(Coordinator.AUTO_COORDS);
											}
											// Here the price text comes from BillingUtils.convert,
											// whereas a newly created button uses "-" plus the raw
											// price.
											button.getStyle().setRelativeText(BillingUtils.convert(item.getPrice()));
											button.getStyle().setText(item.getNameOnScreen());
											button.getStyle().setDescribingPropertyId(item.getId());

											item.setButtonPropertiesId(button.getId());
											wasFound = true;
										}
										buttons.add(button.getStyle());
									}

									// With no match on the screen, the button properties are
									// looked up in this order: by the item's ID and visual type 6,
									// then by the stored button properties ID, then the last entry
									// found by screen name and visual type 6. A new button is
									// created and stored only when all three fail. An empty or
									// null name list counts as a failure, because it makes the get
									// call throw.
									if (!wasFound) {
										PexesoButtonProperties properties = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(
												item.getId(), 6);
										if (properties != null) {
											buttons.add(properties);
										} else {
											properties = AppStorage.ScreenConfigHandler.getButtonProperties(item.getButtonPropertiesId());
											if (properties != null) {
												buttons.add(properties);
												AppStorage.ScreenConfigHandler.updateButtonProperties(properties);
											} else {
												List<PexesoButtonProperties> listOfPercent = AppStorage.ScreenConfigHandler
														.getButtonPropertiByName(item.getNameOnScreen(), 6);
												try {
													properties = listOfPercent.get(listOfPercent.size() - 1);
												} catch (Exception e) {

													// New buttons take a random size, small or normal. A
													// bill name longer than 12 characters always gets
													// the normal size; "Espresso", with 8 characters,
													// may get either.
													boolean small = (new Random()).nextBoolean();
													if (item.getNameOnBill().length() > 12) {
														small = false;
													}
													ColorPalette itemColor;
													try {
														// The color is derived from the item's group color.
														// If the group or its color lookup throws, a random
														// palette color is used.
														itemColor = ColorPalette.getRandomItemColor(item.getGroup().getColor());
													} catch (Exception e1) {
														itemColor = ColorPalette.randomColor();
													}

													// Create new Item Button
													PexesoButton newButton = PexesoButtonFactory.newItemButton(App.getContext(),
															itemColor, -1, Coordinator.AUTO_COORDS, small ? PexesoButton
																	.getButtonSizeSmall()
																	: PexesoButton.getButtonSizeNormal(), item);
													newButton.getStyle().setDescribingPropertyId(item.getId());
													// The new button's properties ID is copied to the
													// item and the cache is updated before the
													// properties are persisted.
													item.setButtonPropertiesId(newButton.getStyle().getButtonPropertiesId());
													AppCache.PriceListItemHandler.update(item);
													// And save this button into DB
													AppStorage.ScreenConfigHandler.createButtonProperties(newButton.getStyle());

													properties = newButton.getStyle();
												}
												if (properties != null) {
													buttons.add(properties);
													AppStorage.ScreenConfigHandler.updateButtonProperties(properties);

												}
											}
										}
									}
									// Writes the full list back under the item's screen ID, with
									// the updated or recovered button included.
									MyCache.ScreenConfigHandler.updateScreenn(item.getScreenID(), buttons);
								}
							} else {
								// Group changed: the button is looked up on the previous group's
								// screen by the item's ID alone, whatever its visual type. It is
								// updated, always given automatic coordinates, and left out of the
								// old screen's list. It is kept in newestProperties so it can be
								// added to the new group's screen below.
								PexesoButtonProperties newestProperties = null;
								ScreenEntity screenn = MyCache.ScreenConfigHandler.getScreenn(itemPreviousGroup + 20000);
								if (screenn != null) {
									List<PexesoButtonProperties> buttons = new ArrayList<>();
									boolean wasFound = false;
									for (PexesoButton button : screenn.getButtonList()) {
										if (button.getStyle().getDescribingPropertyId() == item.getId()) {
											button.getStyle().setVisible(item.isActive());
											button.getStyle().setmOnlyInDays(item.ismOnlyInDays());
											button.getStyle().setmDny(item.getmDny());
											button.getStyle().setmTimeFrom(item.getmTimeFrom());
											button.getStyle().setmTimeTo(item.getmTimeTo());
											button.getStyle().setButtonVisualType(6);
											button.getStyle().setAction(action);
											button.getStyle().setCoords(Coordinator.AUTO_COORDS);
											button.getStyle().setRelativeText(BillingUtils.convert(item.getPrice()));
											button.getStyle().setText(item.getNameOnScreen());
											button.getStyle().setDescribingPropertyId(item.getId());

											item.setButtonPropertiesId(button.getId());
											newestProperties = button.getStyle();
											wasFound = true;
										} else {
											buttons.add(button.getStyle());
										}
									}

									// Same fallback chain as for an unchanged group, except that
									// the recovered or created properties join the old screen's
									// list, and newestProperties stays null.
									if (!wasFound) {
										PexesoButtonProperties properties = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(
												item.getId(), 6);
										if (properties != null) {
											buttons.add(properties);
										} else {
											properties = AppStorage.ScreenConfigHandler.getButtonProperties(item.getButtonPropertiesId());
											if (properties != null) {
												buttons.add(properties);
												AppStorage.ScreenConfigHandler.updateButtonProperties(properties);
											} else {
												List<PexesoButtonProperties> listOfProperties = AppStorage.ScreenConfigHandler
														.getButtonPropertiByName(item.getNameOnScreen(), 6);
												try {
													properties = listOfProperties.get(listOfProperties.size() - 1);
												} catch (Exception e) {

													boolean small = (new Random()).nextBoolean();
													if (item.getNameOnBill().length() > 12) {
														small = false;
													}
													ColorPalette itemColor;
													try {
														itemColor = ColorPalette.getRandomItemColor(item.getGroup().getColor());
													} catch (Exception e1) {
														itemColor = ColorPalette.randomColor();
													}

													// Create new Item Button
													PexesoButton newButton = PexesoButtonFactory.newItemButton(App.getContext(),
															itemColor, -1, Coordinator.AUTO_COORDS, small ? PexesoButton
																	.getButtonSizeSmall()
																	: PexesoButton.getButtonSizeNormal(), item);
													newButton.getStyle().setDescribingPropertyId(item.getId());
													item.setButtonPropertiesId(newButton.getStyle().getButtonPropertiesId());
													AppCache.PriceListItemHandler.update(item);
													// And save this button into DB
													AppStorage.ScreenConfigHandler.createButtonProperties(newButton.getStyle());

													properties = newButton.getStyle();
												}
												if (properties != null) {
													buttons.add(properties);
													AppStorage.ScreenConfigHandler.updateButtonProperties(properties);

												}
											}
										}
									}
									// The old screen is written asynchronously, without the
									// matched button.
									MyCache.ScreenConfigHandler.updateScreenAsync(itemPreviousGroup + 20000, buttons);
								}
								// The new group's screen gets a button built from newestProperties
								// and is written synchronously, unlike the old screen.
								ScreenEntity newScreenn = MyCache.ScreenConfigHandler.getScreenn(item.getGroupID() + 20000);
								if (newScreenn != null) {
									newScreenn.getButtonList().add(new PexesoButton(App.getContext(), newestProperties));
									MyCache.ScreenConfigHandler.updateScreen(item.getGroupID() + 20000,
											newScreenn.getButtonList());
								}
							}
							// Both existing-item branches end by storing and caching the updated
							// item and calling bestReload.
							AppStorage.PriceListItemHandler.createOrUpdate(item);
							AppCache.PriceListItemHandler.update(item);
							MyCache.ScreenConfigHandler.bestReload();
						}
					} else {
						// Original cache get PexesoScreenConfig id
						int screenID = PexesoScreenConfig.getScreenId(item);
						// Old-cache path: the screen ID comes from
						// PexesoScreenConfig.getScreenId(item) rather than the 20000 offset. A new
						// item gets a factory-built small turquoise button with the item's day and
						// time limits and visual type 6. The screen's non-persistent properties
						// are wrapped as buttons, the new button is appended, and after addButton
						// the screen is updated asynchronously.
						if (item.getId() == 0) {
							AppStorage.PriceListItemHandler.createOrUpdate(item);
							AppCache.PriceListItemHandler.addItem(item);
							PexesoScreenConfig screen = AppCache.ScreenConfigHandler.getScreen(screenID);
							if (screen != null) {
								PexesoButton button = PexesoButtonFactory.newItemButton(App.getContext(),
										ColorPalette.GROUP_TURQUOISE, -1, Coordinator.AUTO_COORDS,
										PexesoButton.getButtonSizeSmall(), item);
								List<PexesoButton> buttons = new ArrayList<>();
								for (PexesoButtonProperties prop : screen.getPropertiesNonPersistent()) {
									buttons.add(new PexesoButton(App.getContext(), prop));
								}
								button.getStyle().setSerializable(true);
								button.getStyle().setSize(new Point(4, 4));
								button.getStyle().setmOnlyInDays(item.ismOnlyInDays());
								button.getStyle().setmDny(item.getmDny());
								button.getStyle().setmTimeFrom(item.getmTimeFrom());
								button.getStyle().setmTimeTo(item.getmTimeTo());
								button.getStyle().setButtonVisualType(6);
								buttons.add(button);
								AppCache.ScreenConfigHandler.addButton(screenID, button);
								AppCache.ScreenConfigHandler.updateScreenAsync(screenID, buttons);
							}
						} else {
							// Existing item on the old cache: every property whose describing ID
							// equals the item's ID is updated in place. Its coordinates are reset
							// only if the active flag flipped, and the full list is written back.
							PexesoScreenConfig screen = AppCache.ScreenConfigHandler.getScreen(screenID);
							if (screen != null) {
								List<PexesoButtonProperties> buttons = new ArrayList<>();
								for (PexesoButtonProperties prop : screen.getPropertiesNonPersistent()) {
									if (prop.getDescribingPropertyId() == item.getId()) {
										prop.setVisible(item.isActive());
										prop.setmOnlyInDays(item.ismOnlyInDays());
										prop.setmDny(item.getmDny());
										prop.setmTimeFrom(item.getmTimeFrom());
										prop.setmTimeTo(item.getmTimeTo());
										prop.setButtonVisualType(6);
										if (previouslyActive != item.isActive()) {
											prop.setCoords(Coordinator.AUTO_COORDS);
										}
										prop.setRelativeText(BillingUtils.convert(item.getPrice()));
										prop.setText(item.getNameOnScreen());
									}
									buttons.add(prop);
								}
								AppCache.ScreenConfigHandler.updateScreenAsync(screenID, buttons);
							}
							// A group change moves the button from the previous group's screen to
							// the new one through AppStorage. The item is stored and cached either
							// way.
							int oldScreenID = PexesoScreenConfig.getScreenId(itemPreviousGroup);
							if (itemPreviousGroup != item.getGroupID()) {
								int newScreenID = PexesoScreenConfig.getScreenId(item.getGroupID());
								AppStorage.ScreenConfigHandler.moveButton(oldScreenID, newScreenID, item);
							}
							AppStorage.PriceListItemHandler.createOrUpdate(item);
							AppCache.PriceListItemHandler.update(item);
						}
					}

					// After a successful save the dialog closes, the widget fields are cleared,
					// and the list adapter is told to refresh so the edited item shows.
					dialog.dismiss();
					removeTempViews();
					((PriceListItemExpandableAdapter) mExpandableListView.getExpandableListAdapter()).notifyDataSetChanged();
				}
			}

			@Override
			public void onNegative(MaterialDialog dialog) {
				super.onNegative(dialog);
				// Cancel clears the widget fields without gathering, so item keeps the values it
				// had before the dialog. Allergen toggles changed only alerEntity, which the next
				// dialog replaces.
				removeTempViews();

				dialog.dismiss();
			}

			@Override
			public void onNeutral(MaterialDialog dialog) {
				// Runs the same validation and save as onPositive, then opens a fresh dialog for
				// the next item.
				super.onNeutral(dialog);
				Context context = getActivity(); // Dialog context

				if ((mEditTextName == null) || (mEditTextName.getText().toString().length() == 0)) {
					Toast.makeText(context, context.getText(R.string.settings_item_error_name), Toast.LENGTH_SHORT).show();
				} else if ((mEditTextPrice == null) || (mEditTextPrice.getText().toString().length() == 0)
						|| (mEditTextPrice.getText().toString().equals("."))) {
					Toast.makeText(context, context.getText(R.string.settings_item_error_price), Toast.LENGTH_SHORT).show();
				} else {
					gatherDataFromDialog(item);
					Action action = ActionFactory.Account.setPrice(item.getId(), item.getPrice().doubleValue() * (-1), item
							.isSpecialPriceOn(), ((item.getSpecialPrice() == null) ? item.getPrice() : item.getSpecialPrice()).doubleValue()
							* (-1), item.getVatID());

					if (item.isPriceOnDemand()) {
						action.addToBundle("price_on_demand", true);
					}

					// From here the save mirrors onPositive step for step, so a change to one
					// branch needs the same change in the other.
					if (PrefUtils.newCache()) {
						item.getScreenID();
						if (item.getId() == 0) {
							AppStorage.PriceListItemHandler.createOrUpdate(item);
							AppCache.PriceListItemHandler.addItem(item);

							ScreenEntity screenn = MyCache.ScreenConfigHandler.getScreenn(item.getGroupID() + 20000);
							if (screenn != null) {

								if (item.isPriceOnDemand()) {
									action.addToBundle("price_on_demand", true);
								}
								PexesoButtonProperties button = new PexesoButtonProperties(ColorPalette.GROUP_TURQUOISE,
										ColorPalette.WHITE, Coordinator.AUTO_COORDS, PexesoButton.getButtonSizeSmall(), -1,
										item.getNameOnScreen(), "", "-" + (item.isPriceOnDemand() ? "" : item.getPrice().toString()),
										ButtonType.TABLE_SQUARE, action);
								button.setSerializable(true);
								button.setSize(new Point(4, 4));
								button.setmOnlyInDays(item.ismOnlyInDays());
								button.setmDny(item.getmDny());
								button.setmTimeFrom(item.getmTimeFrom());
								button.setmTimeTo(item.getmTimeTo());
								button.setButtonVisualType(6);
								button.setDescribingPropertyId(item.getId());


								List<PexesoButton> buttonList = screenn.getButtonList();
								buttonList.add(new PexesoButton(App.getContext(), button));
								AppStorage.ScreenConfigHandler.createButtonProperties(button);

								item.setButtonPropertiesId(button.getId());

								AppStorage.PriceListItemHandler.createOrUpdate(item);
								AppCache.PriceListItemHandler.addItem(item);

								MyCache.ScreenConfigHandler.updateScreenAsync(item.getGroupID() + 20000, buttonList);

								MyCache.ScreenConfigHandler.bestReload();
							}

						} else {

							if (itemPreviousGroup == item.getGroupID()) {
								ScreenEntity screenn = MyCache.ScreenConfigHandler.getScreenn(item.getScreenID());
								if (screenn != null) {
									List<PexesoButtonProperties> buttons = new ArrayList<>();
									boolean wasFound = false;
									for (PexesoButton button : screenn.getButtonList()) {
										if (button.getStyle().getDescribingPropertyId() == item.getId()
												&& button.getStyle().getButtonVisualType() == 6) {
											button.getStyle().setVisible(item.isActive());
											button.getStyle().setmOnlyInDays(item.ismOnlyInDays());
											button.getStyle().setmDny(item.getmDny());
											button.getStyle().setmTimeFrom(item.getmTimeFrom());
											button.getStyle().setmTimeTo(item.getmTimeTo());
											button.getStyle().setButtonVisualType(6);
											button.getStyle().setAction(action);
											if (previouslyActive != item.isActive()) {
												button.getStyle().setCoords(Coordinator.AUTO_COORDS);
											}
											button.getStyle().setRelativeText(BillingUtils.convert(item.getPrice()));
											button.getStyle().setText(item.getNameOnScreen());
											button.getStyle().setDescribingPropertyId(item.getId());

											item.setButtonPropertiesId(button.getId());
											wasFound = true;
										}
										buttons.add(button.getStyle());
									}

									if (!wasFound) {
										PexesoButtonProperties properties = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(
												item.getId(), 6);
										if (properties != null) {
											buttons.add(properties);
										} else {
											properties = AppStorage.ScreenConfigHandler.getButtonProperties(item.getButtonPropertiesId());
											if (properties != null) {
												buttons.add(properties);
												AppStorage.ScreenConfigHandler.updateButtonProperties(properties);
											} else {
												List<PexesoButtonProperties> listOfPercent = AppStorage.ScreenConfigHandler
														.getButtonPropertiByName(item.getNameOnScreen(), 6);
												try {
													properties = listOfPercent.get(listOfPercent.size() - 1);
												} catch (Exception e) {

													boolean small = (new Random()).nextBoolean();
													if (item.getNameOnBill().length() > 12) {
														small = false;
													}
													ColorPalette itemColor;
													try {
														itemColor = ColorPalette.getRandomItemColor(item.getGroup().getColor());
													} catch (Exception e1) {
														itemColor = ColorPalette.randomColor();
													}

													// Create new Item Button
													PexesoButton newButton = PexesoButtonFactory.newItemButton(App.getContext(),
															itemColor, -1, Coordinator.AUTO_COORDS, small ? PexesoButton
																	.getButtonSizeSmall()
																	: PexesoButton.getButtonSizeNormal(), item);
													newButton.getStyle().setDescribingPropertyId(item.getId());
													item.setButtonPropertiesId(newButton.getStyle().getButtonPropertiesId());
													AppCache.PriceListItemHandler.update(item);
													// And save this button into DB
													AppStorage.ScreenConfigHandler.createButtonProperties(newButton.getStyle());

													properties = newButton.getStyle();
												}
												if (properties != null) {
													buttons.add(properties);
													AppStorage.ScreenConfigHandler.updateButtonProperties(properties);

												}
											}
										}
									}
									MyCache.ScreenConfigHandler.updateScreenn(item.getScreenID(), buttons);
								}
							} else {
								PexesoButtonProperties newestProperties = null;
								ScreenEntity screenn = MyCache.ScreenConfigHandler.getScreenn(itemPreviousGroup + 20000);
								if (screenn != null) {
									List<PexesoButtonProperties> buttons = new ArrayList<>();
									boolean wasFound = false;
									for (PexesoButton button : screenn.getButtonList()) {
										if (button.getStyle().getDescribingPropertyId() == item.getId()) {
											button.getStyle().setVisible(item.isActive());
											button.getStyle().setmOnlyInDays(item.ismOnlyInDays());
											button.getStyle().setmDny(item.getmDny());
											button.getStyle().setmTimeFrom(item.getmTimeFrom());
											button.getStyle().setmTimeTo(item.getmTimeTo());
											button.getStyle().setButtonVisualType(6);
											button.getStyle().setAction(action);
											button.getStyle().setCoords(Coordinator.AUTO_COORDS);
											button.getStyle().setRelativeText(BillingUtils.convert(item.getPrice()));
											button.getStyle().setText(item.getNameOnScreen());
											button.getStyle().setDescribingPropertyId(item.getId());

											item.setButtonPropertiesId(button.getId());
											newestProperties = button.getStyle();
											wasFound = true;
										} else {
											buttons.add(button.getStyle());
										}
									}

									if (!wasFound) {
										PexesoButtonProperties properties = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(
												item.getId(), 6);
										if (properties != null) {
											buttons.add(properties);
										} else {
											properties = AppStorage.ScreenConfigHandler.getButtonProperties(item.getButtonPropertiesId());
											if (properties != null) {
												buttons.add(properties);
												AppStorage.ScreenConfigHandler.updateButtonProperties(properties);
											} else {
												List<PexesoButtonProperties> listOfProperties = AppStorage.ScreenConfigHandler
														.getButtonPropertiByName(item.getNameOnScreen(), 6);
												try {
													properties = listOfProperties.get(listOfProperties.size() - 1);
												} catch (Exception e) {

													boolean small = (new Random()).nextBoolean();
													if (item.getNameOnBill().length() > 12) {
														small = false;
													}
													ColorPalette itemColor;
													try {
														itemColor = ColorPalette.getRandomItemColor(item.getGroup().getColor());
													} catch (Exception e1) {
														itemColor = ColorPalette.randomColor();
													}

													// Create new Item Button
													PexesoButton newButton = PexesoButtonFactory.newItemButton(App.getContext(),
															itemColor, -1, Coordinator.AUTO_COORDS, small ? PexesoButton
																	.getButtonSizeSmall()
																	: PexesoButton.getButtonSizeNormal(), item);
													newButton.getStyle().setDescribingPropertyId(item.getId());
													item.setButtonPropertiesId(newButton.getStyle().getButtonPropertiesId());
													AppCache.PriceListItemHandler.update(item);
													// And save this button into DB
													AppStorage.ScreenConfigHandler.createButtonProperties(newButton.getStyle());

													properties = newButton.getStyle();
												}
												if (properties != null) {
													buttons.add(properties);
													AppStorage.ScreenConfigHandler.updateButtonProperties(properties);

												}
											}
										}
									}
									MyCache.ScreenConfigHandler.updateScreenAsync(itemPreviousGroup + 20000, buttons);
								}
								ScreenEntity newScreenn = MyCache.ScreenConfigHandler.getScreenn(item.getGroupID() + 20000);
								if (newScreenn != null) {
									newScreenn.getButtonList().add(new PexesoButton(App.getContext(), newestProperties));
									MyCache.ScreenConfigHandler.updateScreen(item.getGroupID() + 20000,
											newScreenn.getButtonList());
								}
							}
							AppStorage.PriceListItemHandler.createOrUpdate(item);
							AppCache.PriceListItemHandler.update(item);
							MyCache.ScreenConfigHandler.bestReload();
						}
					} else {
						// Original cache get PexesoScreenConfig id
						int screenID = PexesoScreenConfig.getScreenId(item);
						if (item.getId() == 0) {
							AppStorage.PriceListItemHandler.createOrUpdate(item);
							AppCache.PriceListItemHandler.addItem(item);
							PexesoScreenConfig screen = AppCache.ScreenConfigHandler.getScreen(screenID);
							if (screen != null) {
								PexesoButton button = PexesoButtonFactory.newItemButton(App.getContext(),
										ColorPalette.GROUP_TURQUOISE, -1, Coordinator.AUTO_COORDS,
										PexesoButton.getButtonSizeSmall(), item);
								List<PexesoButton> buttons = new ArrayList<>();
								for (PexesoButtonProperties prop : screen.getPropertiesNonPersistent()) {
									buttons.add(new PexesoButton(App.getContext(), prop));
								}
								button.getStyle().setSerializable(true);
								button.getStyle().setSize(new Point(4, 4));
								button.getStyle().setmOnlyInDays(item.ismOnlyInDays());
								button.getStyle().setmDny(item.getmDny());
								button.getStyle().setmTimeFrom(item.getmTimeFrom());
								button.getStyle().setmTimeTo(item.getmTimeTo());
								button.getStyle().setButtonVisualType(6);
								buttons.add(button);
								AppCache.ScreenConfigHandler.addButton(screenID, button);
								AppCache.ScreenConfigHandler.updateScreenAsync(screenID, buttons);
							}
						} else {
							PexesoScreenConfig screen = AppCache.ScreenConfigHandler.getScreen(screenID);
							if (screen != null) {
								List<PexesoButtonProperties> buttons = new ArrayList<>();
								for (PexesoButtonProperties prop : screen.getPropertiesNonPersistent()) {
									if (prop.getDescribingPropertyId() == item.getId()) {
										prop.setVisible(item.isActive());
										prop.setmOnlyInDays(item.ismOnlyInDays());
										prop.setmDny(item.getmDny());
										prop.setmTimeFrom(item.getmTimeFrom());
										prop.setmTimeTo(item.getmTimeTo());
										prop.setButtonVisualType(6);
										if (previouslyActive != item.isActive()) {
											prop.setCoords(Coordinator.AUTO_COORDS);
										}
										prop.setRelativeText(BillingUtils.convert(item.getPrice()));
										prop.setText(item.getNameOnScreen());
									}
									buttons.add(prop);
								}
								AppCache.ScreenConfigHandler.updateScreenAsync(screenID, buttons);
							}
							int oldScreenID = PexesoScreenConfig.getScreenId(itemPreviousGroup);
							if (itemPreviousGroup != item.getGroupID()) {
								int newScreenID = PexesoScreenConfig.getScreenId(item.getGroupID());
								AppStorage.ScreenConfigHandler.moveButton(oldScreenID, newScreenID, item);
							}
							AppStorage.PriceListItemHandler.createOrUpdate(item);
							AppCache.PriceListItemHandler.update(item);
						}
					}

					dialog.dismiss();
					removeTempViews();
					((PriceListItemExpandableAdapter) mExpandableListView.getExpandableListAdapter()).notifyDataSetChanged();

					// The new item copies bestseller, discountable, active, VAT, group, print,
					// negative, days and time lists from the saved one. It starts with no name or
					// price and with the day limit off. Without the unlimited module the follow-up
					// dialog appears only while at most 100 items exist, counting the one just
					// saved.
					if (PrefUtils.getModulUnlimited()) {
						PriceListItem item1 = new PriceListItem();
						item1.setMbestSellers(item.isMbestSellers());
						item1.setDiscountable(item.isDiscountable());
						item1.setActive(item.isActive());
						item1.setVatID(item.getVatID());
						item1.setGroupID(item.getGroupID());
						item1.setPrint(item.isPrint());
						item1.setNegative(item.isNegative());
						item1.setmDny(item.getmDny());
						item1.setmTimeFrom(item.getmTimeFrom());
						item1.setmTimeTo(item.getmTimeTo());
						item1.setmOnlyInDays(false);
						showEditItemDialog(item1);

					} else {
						List<PriceListItem> allItems = AppStorage.PriceListItemHandler.getAllItems(0);
						if (allItems != null && allItems.size() > 100) {

							new MaterialDialog.Builder(SettingsOldActivity.context).title(R.string.error_cannot_add_more_than_one_hundred)
									.content(R.string.dialog_unlimited_content).positiveText(R.string.ok).negativeText(R.string.cancel)
									.callback(new MaterialDialog.ButtonCallback() {
										@Override
										public void onPositive(MaterialDialog dialog) {
											startActivity(new Intent(Intent.ACTION_VIEW,
													Uri.parse("http://www.pos-vendor.example/software/")));
											super.onPositive(dialog);
										}

										@Override
										public void onNegative(MaterialDialog dialog) {
											super.onNegative(dialog);
										}
									}).show();

						} else {
							PriceListItem item1 = new PriceListItem();
							item1.setMbestSellers(item.isMbestSellers());
							item1.setDiscountable(item.isDiscountable());
							item1.setActive(item.isActive());
							item1.setVatID(item.getVatID());
							item1.setGroupID(item.getGroupID());
							item1.setPrint(item.isPrint());
							item1.setNegative(item.isNegative());
							item1.setmDny(item.getmDny());
							item1.setmTimeFrom(item.getmTimeFrom());
							item1.setmTimeTo(item.getmTimeTo());
							item1.setmOnlyInDays(false);
							showEditItemDialog(item1);
						}
					}

				}
			}

		});

		// The dialog is built only after all widgets and callbacks are set up.
		final MaterialDialog dialog = builder.build();

		final View.OnClickListener requestListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		};

		// Outside taps do not close the dialog, so a stray touch cannot throw away unsaved edits.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();



	}

	/**
	 * Shows the price without VAT. VAT.calculateVat works out the VAT amount from the selected
	 * rate and the typed price, and that amount is subtracted from the price. Input that
	 * BigDecimal cannot parse, including the empty string, clears the field instead.
	 */
	private void renderVATlessPrice() {
		String priceStr = String.valueOf(mEditTextPrice.getText());

		// Empty or partial input such as "." cannot be parsed yet
		try {
			VAT selectedVAT = (VAT) mSpinnerVat.getSelectedItem();
			BigDecimal vatAmount = VAT.calculateVat(selectedVAT.getVat(), new BigDecimal(priceStr));

			BigDecimal price = new BigDecimal(priceStr);

			BigDecimal priceOut = price.subtract(vatAmount);

			mEditTextPriceVATless.setText(priceOut.toString());
		} catch (NumberFormatException ex) {
			mEditTextPriceVATless.setText("");
		}
	}

	/**
	 * Copies every dialog input into item. The whole body sits in one try. An exception, such as a
	 * price that BigDecimal cannot parse, is logged and stops the copy, so every field after the
	 * failing one keeps its old value; when the price fails, that covers allergens, days, times
	 * and the bestseller flag.
	 */
	private void gatherDataFromDialog(PriceListItem item) {
		try {
			item.setNameOnBill(mEditTextName.getText().toString());
			item.setNameOnScreen(mEditTextScreenName.getText().toString());

			item.setEAN(mEditTextEAN.getText().toString());
			item.setDiscountable(mCheckBoxDiscountable.isChecked());
			if (mCheckBoxItemPrint != null) {
				item.setPrint(mCheckBoxItemPrint.isChecked());
			}
			item.setmDependPrice(perItem.isChecked());

			item.setActive(mCheckBoxActive.isChecked());

			item.setNegative(mCheckBoxNegative.isChecked());
			// The group ID is the spinner's selected item ID, and the screen ID follows as that
			// plus 20000, so group 3 gives screen 20003. The VAT ID likewise comes from the VAT
			// spinner's selected item ID.
			item.setGroupID((int) mSpinnerGroup.getSelectedItemId());
			item.setScreenID(item.getGroupID() + 20000);
			item.setVatID((int) mSpinnerVat.getSelectedItemId());

			// Check if price is on demand
			if (PrefUtils.isPersonal() && mCheckBoxPriceOnDemand.isChecked()) {
				// A price on demand is stored as the PRICE_ON_REQUEST constant instead of a parsed
				// value.
				item.setPrice(PriceListItem.PRICE_ON_REQUEST);
			} else {
				// Item price comes from a TextEdit, thus a string, thus it might be wrongly formatted.
				item.setPrice(new BigDecimal(mEditTextPrice.getText().toString()));
			}

			Gson gson = new Gson();

			// The allergen entity is stored as JSON, the same form that showEditItemDialog parses.
			// copyName is re-armed here for the next dialog.
			item.setAlergens(gson.toJson(alerEntity));
			copyName = true;
			// selected days, Monday to Sunday, as 1/0 separated by colons
			String dny = "";

			// Example: with Monday and Saturday checked, the loop produces "1:0:0:0:0:1:0".
			if (mday1.isChecked()) {
				dny = dny + 1;
			} else {
				dny = dny + 0;
			}
			if (mday2.isChecked()) {
				dny = dny + ":" + 1;
			} else {
				dny = dny + ":" + 0;
			}
			if (mday3.isChecked()) {
				dny = dny + ":" + 1;
			} else {
				dny = dny + ":" + 0;
			}
			if (mday4.isChecked()) {
				dny = dny + ":" + 1;
			} else {
				dny = dny + ":" + 0;
			}
			if (mday5.isChecked()) {
				dny = dny + ":" + 1;
			} else {
				dny = dny + ":" + 0;
			}
			if (mday6.isChecked()) {
				dny = dny + ":" + 1;
			} else {
				dny = dny + ":" + 0;
			}
			if (mday7.isChecked()) {
				dny = dny + ":" + 1;
			} else {
				dny = dny + ":" + 0;
			}

			item.setmDny(dny);
			// The time lists are joined from the per-day fields that onTimeSet updates.
			item.setmTimeFrom(getTimeFromItem());
			item.setmTimeTo(getTimeToItem());
			item.setmOnlyInDays(usedDays.isChecked());
			item.setMbestSellers(bestSeller.isChecked());

		} catch (Exception ex) {
			Logger.log(ex);
		}

	}

	/**
	 * Joins the seven from-times, Monday to Sunday, with commas; getTimes splits this form back.
	 * If only Wednesday was changed to 9:30, the result is
	 * "00:01,00:01,9:30,00:01,00:01,00:01,00:01".
	 */
	private String getTimeFromItem() {
		String time = fromtimeMo + "," + fromtimeTu + "," + fromtimeWe + "," + fromtimeTh + "," + fromtimeFr + "," + fromtimeSa + ","
				+ fromtimeSu;
		return time;
	}

	/**
	 * Joins the to-times the same way.
	 */
	private String getTimeToItem() {
		String time = totimeMo + "," + totimeTu + "," + totimeWe + "," + totimeTh + "," + totimeFr + "," + totimeSa + "," + totimeSu;
		return time;
	}

	/**
	 * Returns the list bound in onCreateView, or null before that method has run.
	 */
	public ExpandableListView getExpandableListView() {
		return mExpandableListView;
	}

	/**
	 * Before the fragment's state is saved, the open dialog's inputs are gathered into the
	 * displayed item and parceled, so onCreateView can reopen the dialog with them. With no dialog
	 * open, nothing extra is stored.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (outState == null) outState = new Bundle();
		if (mCurrentlyDisplayedItem != null) {
			gatherDataFromDialog(mCurrentlyDisplayedItem);
			outState.putParcelable("bundle_price_list_item", mCurrentlyDisplayedItem);
		}
		super.onSaveInstanceState(outState);

	}

	/**
	 * Clears the dialog widget fields before the view is destroyed.
	 */
	@Override
	public void onDestroyView() {
		removeTempViews();
		super.onDestroyView();
	}

	/**
	 * Drops the references to the dialog's item and main widgets. Afterwards onSaveInstanceState
	 * stores no item, and the null checks in the callbacks fail validation. The day, time,
	 * allergen and other detail widgets stay set until the next dialog rebinds them.
	 */
	private void removeTempViews() {
		mCurrentlyDisplayedItem = null;
		mEditTextName = null;
		mEditTextScreenName = null;
		mEditTextPrice = null;
		mEditTextEAN = null;
		mCheckBoxDiscountable = null;
		mCheckBoxItemPrint = null;
		mCheckBoxPriceOnDemand = null;
		mCheckBoxActive = null;
		mSpinnerGroup = null;
		mSpinnerVat = null;
	}

	/**
	 * Receives the picked time for the day and mode that setTimePicker set. A to-time is accepted
	 * only if it is strictly later than that day's from-time, and a from-time only if it is not
	 * later than that day's to-time. An accepted value is stored as hour:minutes and shown. A
	 * rejected value shows a toast and reopens the picker for the same day and mode.
	 */
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {

		String mins = "";
		// Minutes get a leading zero but hours do not: 9 h 5 min becomes "9:05" and 14 h 30 min
		// becomes "14:30". checkTime parses either form.
		if (minutes < 10) {
			mins = "0" + minutes;
		} else mins = String.valueOf(minutes);
		switch (kterzDen) {
			case 0:
				// Example for Monday with from-time 08:00: picking 08:00 as the to-time fails the
				// strictly-later check and reopens the picker, while 08:01 is stored as "8:01".
				if (toTimeBoolean) {
					boolean spravneCas = checkTime(fromtimeMo, hourOfDay, minutes);
					if (spravneCas) {
						totimeMo = hourOfDay + ":" + mins;
						toTimeTextMo.setText(totimeMo);
					} else {
						Toast.makeText(App.getContext(), R.string.time_is_smoller, Toast.LENGTH_LONG).show();
						setTimePicker(toTimeBoolean, 0);
					}
				} else {
					// A from-time passes when it is not after the to-time. With a to-time of
					// 23:59, picking 23:59 is accepted, because checkTime returns false for equal
					// times.
					boolean spravneCas = checkTime(totimeMo, hourOfDay, minutes);
					if (!spravneCas) {
						fromtimeMo = hourOfDay + ":" + mins;
						fromTimeTextMo.setText(fromtimeMo);
					} else {
						Toast.makeText(App.getContext(), R.string.time_is_bigger, Toast.LENGTH_LONG).show();
						setTimePicker(toTimeBoolean, 0);
					}
				}
				break;
			case 1:
				if (toTimeBoolean) {
					boolean spravneCas = checkTime(fromtimeTu, hourOfDay, minutes);
					if (spravneCas) {
						totimeTu = hourOfDay + ":" + mins;
						toTimeTextTu.setText(totimeTu);
					} else {
						Toast.makeText(App.getContext(), R.string.time_is_smoller, Toast.LENGTH_LONG).show();
						setTimePicker(toTimeBoolean, 1);
					}
				} else {
					boolean spravneCas = checkTime(totimeTu, hourOfDay, minutes);
					if (!spravneCas) {
						fromtimeTu = hourOfDay + ":" + mins;
						fromTimeTextTu.setText(fromtimeTu);
					} else {
						Toast.makeText(App.getContext(), R.string.time_is_bigger, Toast.LENGTH_LONG).show();
						setTimePicker(toTimeBoolean, 1);
					}
				}
				break;
			case 2:
				if (toTimeBoolean) {
					boolean spravneCas = checkTime(fromtimeWe, hourOfDay, minutes);
					if (spravneCas) {
						totimeWe = hourOfDay + ":" + mins;
						toTimeTextWe.setText(totimeWe);
					} else {
						Toast.makeText(App.getContext(), R.string.time_is_smoller, Toast.LENGTH_LONG).show();
						setTimePicker(toTimeBoolean, 2);
					}
				} else {
					boolean spravneCas = checkTime(totimeWe, hourOfDay, minutes);
					if (!spravneCas) {
						fromtimeWe = hourOfDay + ":" + mins;
						fromTimeTextWe.setText(fromtimeWe);
					} else {
						Toast.makeText(App.getContext(), R.string.time_is_bigger, Toast.LENGTH_LONG).show();
						setTimePicker(toTimeBoolean, 2);
					}
				}
				break;
			case 3:
				if (toTimeBoolean) {
					boolean spravneCas = checkTime(fromtimeTh, hourOfDay, minutes);
					if (spravneCas) {
						totimeTh = hourOfDay + ":" + mins;
						toTimeTextTh.setText(totimeTh);
					} else {
						Toast.makeText(App.getContext(), R.string.time_is_smoller, Toast.LENGTH_LONG).show();
						setTimePicker(toTimeBoolean, 3);
					}
				} else {
					boolean spravneCas = checkTime(totimeTh, hourOfDay, minutes);
					if (!spravneCas) {
						fromtimeTh = hourOfDay + ":" + mins;
						fromTimeTextTh.setText(fromtimeTh);
					} else {
						Toast.makeText(App.getContext(), R.string.time_is_bigger, Toast.LENGTH_LONG).show();
						setTimePicker(toTimeBoolean, 3);
					}
				}
				break;
			case 4:
				if (toTimeBoolean) {
					boolean spravneCas = checkTime(fromtimeFr, hourOfDay, minutes);
					if (spravneCas) {
						totimeFr = hourOfDay + ":" + mins;
						toTimeTextFr.setText(totimeFr);
					} else {
						Toast.makeText(App.getContext(), R.string.time_is_smoller, Toast.LENGTH_LONG).show();
						setTimePicker(toTimeBoolean, 4);
					}
				} else {
					boolean spravneCas = checkTime(totimeFr, hourOfDay, minutes);
					if (!spravneCas) {
						fromtimeFr = hourOfDay + ":" + mins;
						fromTimeTextFr.setText(fromtimeFr);
					} else {
						Toast.makeText(App.getContext(), R.string.time_is_bigger, Toast.LENGTH_LONG).show();
						setTimePicker(toTimeBoolean, 4);
					}
				}
				break;
			case 5:
				if (toTimeBoolean) {
					boolean spravneCas = checkTime(fromtimeSa, hourOfDay, minutes);
					if (spravneCas) {
						totimeSa = hourOfDay + ":" + mins;
						toTimeTextSa.setText(totimeSa);
					} else {
						Toast.makeText(App.getContext(), R.string.time_is_smoller, Toast.LENGTH_LONG).show();
						setTimePicker(toTimeBoolean, 5);
					}
				} else {
					boolean spravneCas = checkTime(totimeSa, hourOfDay, minutes);
					if (!spravneCas) {
						fromtimeSa = hourOfDay + ":" + mins;
						fromTimeTextSa.setText(fromtimeSa);
					} else {
						Toast.makeText(App.getContext(), R.string.time_is_bigger, Toast.LENGTH_LONG).show();
						setTimePicker(toTimeBoolean, 5);
					}
				}
				break;
			case 6:
				if (toTimeBoolean) {
					boolean spravneCas = checkTime(fromtimeSu, hourOfDay, minutes);
					if (spravneCas) {
						totimeSu = hourOfDay + ":" + mins;
						toTimeTextSu.setText(totimeSu);
					} else {
						Toast.makeText(App.getContext(), R.string.time_is_smoller, Toast.LENGTH_LONG).show();
						setTimePicker(toTimeBoolean, 6);
					}
				} else {
					boolean spravneCas = checkTime(totimeSu, hourOfDay, minutes);
					if (!spravneCas) {
						fromtimeSu = hourOfDay + ":" + mins;
						fromTimeTextSu.setText(fromtimeSu);
					} else {
						Toast.makeText(App.getContext(), R.string.time_is_bigger, Toast.LENGTH_LONG).show();
						setTimePicker(toTimeBoolean, 6);
					}
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Splits a comma-joined time list of the kind that getTimeFromItem or getTimeToItem produces.
	 * A null argument throws, and the caller's try absorbs it.
	 */
	private String[] getTimes(String time) {
		String[] times = null;
		times = time.split(",");
		return times;
	}

	/**
	 * Records the mode and day in the shared fields, then shows a 24-hour picker preset to the
	 * current clock time rather than the stored value. onTimeSet, registered as the callback,
	 * reads those fields.
	 */
	private void setTimePicker(boolean isToTime, int time) {
		toTimeBoolean = isToTime;
		kterzDen = time;
		Calendar calendar = Calendar.getInstance();
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int minutes = calendar.get(Calendar.MINUTE);
		TimePickerDialog dialog = new TimePickerDialog(getActivity(), this, hours, minutes, true);
		dialog.show();

	}

	/**
	 * Returns true only when the given hour and minute are strictly later than timeFirst, a string
	 * of the form "H:MM" or "HH:MM". For timeFirst "08:30": 9:00 and 8:45 give true, while 8:30
	 * and 8:15 give false. A string without a colon, or with non-numeric parts, throws.
	 */
	private boolean checkTime(String timeFirst, int timeSecondHours, int timeSecondMinutes) {
		String[] splitTime = timeFirst.split(":");
		int hour = Integer.parseInt(splitTime[0]);
		int minutes = Integer.parseInt(splitTime[1]);
		if (timeSecondHours > hour) {
			return true;
		} else if (timeSecondHours == hour) {
			if (timeSecondMinutes > minutes) {
				return true;
			} else return false;
		} else return false;
	}

	/**
	 * Returning false leaves group clicks to the list's default expand and collapse.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return false;
	}

}
