/*
 * An Android settings screen that shows calculator groups, with their price-list items, in an
 * expandable list and lets the user add or edit groups and items in modal dialogs. onCreate loads
 * the groups from AppStorage. The add buttons, child clicks and the plus button inside the item
 * dialog all go through the static showGroupDialog and showItemDialog methods. Those methods keep
 * their widgets, adapters and the picked color in static fields, so onColorSelection and the save
 * callbacks share that state. Every save stores the entity, refreshes the list adapter and calls
 * MyCache.filForCal, which onDestroy also calls.
 */
package cz.pelraren.pexeso.ui.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.cache.MyCache;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorMacro;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalcutalorGroup;
import cz.pelraren.pexeso.core.database.entity.Stats.GroupTurnover;
import cz.pelraren.pexeso.core.database.entity.storage.StorageItem;
import cz.pelraren.pexeso.core.database.entity.storage.Supplier;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.ui.adapter.CalculatorGroupAdapter;
import cz.pelraren.pexeso.ui.adapter.CalculatorMacroAdapter;
import cz.pelraren.pexeso.ui.adapter.GroupsTurnoverSpinnerAdapter;
import cz.pelraren.pexeso.ui.adapter.spinner.VATSpinnerAdapter;

import dagger.hilt.android.AndroidEntryPoint;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@AndroidEntryPoint(AppCompatActivity.class)
public class CalculatorMacroActivity extends Hilt_CalculatorMacroActivity implements ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener, ColorChooserDialog.ColorCallback {

    /**
     * Holds the running activity so the static dialog methods can cast it back to
     * CalculatorMacroActivity to host the color chooser and receive its callback; it is only set
     * in onCreate, so those casts depend on onCreate having run.
     */
    private static Context context;
    private static ExpandableListView mExpandableListView;
    /**
     * Assigned only in prepareList; the dialog save callbacks reach it statically and wrap their
     * notifyDataSetChanged calls in try blocks.
     */
    private static CalculatorMacroAdapter macroAdapter;

    public static ExpandableListView getmExpandableListView() {
        return mExpandableListView;
    }

    public static void setmExpandableListView(ExpandableListView mExpandableListView) {
        CalculatorMacroActivity.mExpandableListView = mExpandableListView;
    }

    Button mBtnAddItem;
    Button mBtnAddGroup;
    /**
     * Turnover-group spinner of the item dialog, assigned in showItemDialog and read back by its
     * positive and neutral callbacks.
     */
    private static Spinner mSpinnerGroupTurnOver;
    Button mBack;
    APICallManager mAPICallManager;
    /**
     * Set to true on every item save and never reset in this class.
     */
    public static boolean updated;
    /**
     * Passed into showItemDialog, where it backs the VAT spinner adapter.
     */
    @Inject
    VatManagerWrapper vatManager;

    public static Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_items);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Must be set before the listeners below fire, because both dialog methods cast this
        // static context to reach the activity.
        context = this;

        mBtnAddItem = (Button) findViewById(R.id.storage_item);
        mBtnAddGroup = (Button) findViewById(R.id.storage_group);
        mBack = (Button) findViewById(R.id.storage_back);

        // getSupportActionBar can return null; each try block swallows any failure so the rest of
        // the screen setup still runs.
        try {
            getSupportActionBar().setIcon(R.drawable.new_0020);
        } catch (Exception e) {
        }
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.tool_bar));
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle("  " + App.getStr(R.string.preferences_items));
        } catch (Exception e) {
        }
        mBtnAddItem.setBackgroundResource(R.drawable.blue_button_selector);
        mBack.setBackgroundResource(R.drawable.blue_button_selector);
        mBtnAddGroup.setBackgroundResource(R.drawable.awis_button_selector);

        // The list view must be assigned before prepareList, which attaches the adapter and click
        // listeners to it.
        mExpandableListView = (ExpandableListView) findViewById(R.id.list_expandable);
        prepareList();
        mBtnAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no calculator group is stored yet, an active default group with the default
                // group color is created first, so at least one group exists in storage before the
                // item dialog opens.
                List<CalcutalorGroup> list = AppStorage.CalculatorGroupHandler.getAll();
                if (list == null || list.isEmpty()) {
                    CalcutalorGroup group = new CalcutalorGroup();
                    group.setName(App.getStr(R.string.defaut_group));
                    group.setActive(true);
                    group.setColor(App.getColors(R.color.awis_groups));
                    AppStorage.CalculatorGroupHandler.createOrUpdate(group);
                }
                // isNew is true here, so the dialog starts empty and also offers the save-and-next
                // button.
                showItemDialog(((CalculatorMacroActivity) context), new CalculatorMacro(), true, vatManager);
            }
        });

        mBtnAddGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reload is false because no item dialog spinner needs refreshing from here; isNew
                // true leaves the fields empty and shows the default group color.
                showGroupDialog(((CalculatorMacroActivity) context), new CalcutalorGroup(), false, true);
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * A null result from storage is replaced by an empty list, so the adapter always gets a list;
     * this activity then receives group and child clicks.
     */
    private void prepareList() {
        List<CalcutalorGroup> groups = AppStorage.CalculatorGroupHandler.getAll();
        if (groups != null) {
            macroAdapter = new CalculatorMacroAdapter(this, groups);
            mExpandableListView.setAdapter(macroAdapter);
        } else {
            groups = new ArrayList<>();
            macroAdapter = new CalculatorMacroAdapter(this, groups);
            mExpandableListView.setAdapter(macroAdapter);
        }
        mExpandableListView.setOnGroupClickListener(this);
        mExpandableListView.setOnChildClickListener(this);
    }

    /**
     * Dialog widgets are static and reassigned each time a dialog is inflated, so the save
     * callbacks always read the most recently inflated widgets of their dialog kind.
     */
    private static EditText name;
    private static EditText nameItem;
    private static EditText price;
    private static EditText description;
    private static EditText ean;

    static AppCompatButton colorGroup;
    static AppCompatButton colorItem;
    /**
     * -1 means no color was picked in the current dialog; saving then falls back to the default
     * group or item color, and each save resets it to -1.
     */
    static int sSelectedColor = -1;
    /**
     * Tells onColorSelection which button to tint: the group dialog's color button sets it true,
     * the item dialog's sets it false.
     */
    static boolean groupForColor = true;

    /**
     * Shows the group editor. reload true, used from the item dialog, refreshes that dialog's
     * group spinner after saving; isNew false fills the name and preloads sSelectedColor with the
     * group's color, so saving without picking a new color keeps it.
     */
    public static void showGroupDialog(final Activity act, final CalcutalorGroup group, final boolean reload, final boolean isNew) {

        LayoutInflater inflater = act.getLayoutInflater();
        final View newGroup = inflater.inflate(R.layout.calculation_group_dialog, null);
        name = (EditText) newGroup.findViewById(R.id.edit_macro_name);
        colorGroup = (AppCompatButton) newGroup.findViewById(R.id.color);
        String def = App.getStr(R.string.group);
        if (!isNew) {
            name.setText(group.getName());
            sSelectedColor = group.getColor();
            colorGroup.setBackgroundColor(group.getColor());
            colorGroup.setText(group.getName());
        } else {
            colorGroup.setBackgroundColor(App.getColors(R.color.awis_groups));
        }
        // Mirrors the typed name into the color button's label, so the button previews the group's
        // name on its color.
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                colorGroup.setText(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The chooser is shown on the activity, so the picked color arrives in onColorSelection,
        // which tints colorGroup because groupForColor is true.
        colorGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupForColor = true;
                new ColorChooserDialog.Builder(((CalculatorMacroActivity) context), R.string.color_palette)
                        .titleSub(R.string.color_palette)
                        .dynamicButtonColor(true)
                        .show(((CalculatorMacroActivity) context));
            }
        });

        // autoDismiss is false so a failed validation leaves the dialog open; the positive
        // callback closes it itself only after a successful save.
        new MaterialDialog.Builder(act)
                .customView(newGroup, true)
                .title(R.string.group)
                .autoDismiss(false)
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The trimmed name needs at least two characters: "A" is rejected with a
                        // toast, "AB" is accepted.
                        if (name.getText().toString().trim().length() <= 1) {
                            Toast.makeText(App.getContext(), R.string.name_is_nessery, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        group.setName(name.getText().toString().trim());
                        if (sSelectedColor != -1) {
                            group.setColor(sSelectedColor);
                        } else {
                            group.setColor(App.getColors(R.color.awis_groups));
                        }
                        // Reset so the next dialog starts with no picked color.
                        sSelectedColor = -1;
                        AppStorage.CalculatorGroupHandler.createOrUpdate(group);
                        // groupAdapter is only created by showItemDialog, so this refresh runs
                        // only when the group dialog was opened from an item dialog; the item
                        // dialog's group spinner then selects its last entry.
                        if (reload && groupAdapter != null) {
                            groupAdapter.notifyDataSetChanged();
                            groupSpinner.setSelection(groupAdapter.getCount() - 1);
                        }
                        // Called after every group or item save and again in onDestroy.
                        MyCache.filForCal();
                        // macroAdapter may not be set when this dialog is used outside this
                        // activity, so a failure is swallowed and the save still completes.
                        try {
                            macroAdapter.notifyDataSetChanged();
                        } catch (Exception e) {

                        }
                        dialog.dismiss();
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * Widgets and adapters of the item dialog, shared statically with its button callbacks.
     */
    private static EditText minAmaunt;
    private static Spinner vat;
    private static Spinner groupSpinner;
    private static CheckBox dependAmount;
    private static CheckBox active;
    private static ImageButton addGroup;
    private static CheckBox optionalPrice;
    private static CheckBox negativeItem;
    private static CalculatorGroupAdapter groupAdapter;
    private static EditText email;
    /**
     * Copy of the isNew argument read by the save callbacks to decide whether the EAN uniqueness
     * check is needed.
     */
    private static boolean newItem;

    /**
     * Inflates the item editor, fills its static widgets from the given item when not new, and
     * shows a dialog whose positive button validates and saves, whose neutral button (only for new
     * items) saves and opens a fresh empty dialog, and whose negative button just closes. The
     * given item object is updated in place before it is stored.
     */
    public static void showItemDialog(final Activity act, final CalculatorMacro item, boolean isNew, VatManagerWrapper vatManager) {

        newItem = isNew;
        LayoutInflater inflater = act.getLayoutInflater();
        final View dialog = inflater.inflate(R.layout.dialog, null);

        description = (EditText) dialog.findViewById(R.id.edit_macro_description);
        nameItem = (EditText) dialog.findViewById(R.id.edit_macro_name);
        price = (EditText) dialog.findViewById(R.id.edit_macro_total);
        vat = (Spinner) dialog.findViewById(R.id.spinner_vat);
        colorItem = (AppCompatButton) dialog.findViewById(R.id.color);

        ean = (EditText) dialog.findViewById(R.id.edit_macro_ean);

        groupSpinner = (Spinner) dialog.findViewById(R.id.spinner_group);
        addGroup = (ImageButton) dialog.findViewById(R.id.new_group);
        dependAmount = (CheckBox) dialog.findViewById(R.id.edit_macro_depend);
        active = (CheckBox) dialog.findViewById(R.id.edit_macro_active);
        optionalPrice = (CheckBox) dialog.findViewById(R.id.edit_optional_amount);
        negativeItem = (CheckBox) dialog.findViewById(R.id.edit_negative_item);

        groupSpinner = (Spinner) dialog.findViewById(R.id.spinner_group);

        colorItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false makes onColorSelection tint this item dialog's color button instead of the
                // group button.
                groupForColor = false;
                new ColorChooserDialog.Builder(((CalculatorMacroActivity) context), R.string.color_palette)
                        .titleSub(R.string.color_palette)
                        .dynamicButtonColor(true)
                        .show(((CalculatorMacroActivity) context));
            }
        });

        mSpinnerGroupTurnOver = (Spinner) dialog.findViewById(R.id.spinner_group_turnover);
        mSpinnerGroupTurnOver.setFocusable(true);
        // The turnover spinner is shown only when turnover groups exist; an extra first entry with
        // id -1 stands for no turnover group, so picking it stores -1 as the item's turnover id.
        List<GroupTurnover> groups = AppStorage.GroupTurnoverHandler.getAll();

        if (groups != null && !groups.isEmpty()) {
            List<GroupTurnover> list = new ArrayList<>();
            GroupTurnover g = new GroupTurnover();
            g.setName(App.getStr(R.string.no_turnover_group));
            g.setId(-1);
            list.add(g);
            list.addAll(groups);
            GroupsTurnoverSpinnerAdapter mSpinnerAdapter = new GroupsTurnoverSpinnerAdapter(act, list);
            mSpinnerGroupTurnOver.setAdapter(mSpinnerAdapter);
            // If the position lookup fails, the spinner keeps its default first entry, the
            // no-turnover-group entry.
            try {
                int position = mSpinnerAdapter.getGroupPosition(item.getTurnOverGroupId());
                mSpinnerGroupTurnOver.setSelection(position);
            } catch (Exception e) {
            }
        } else {
            // With the spinner hidden it has no adapter, getSelectedItem returns null and the
            // cast-and-getId in the save callbacks throws; that is caught, so the item keeps its
            // existing turnover id.
            mSpinnerGroupTurnOver.setVisibility(View.GONE);
        }

        // Both settings keep the dialog open until a callback dismisses it, so a failed validation
        // or an outside tap does not lose the entered values.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(act)
                .autoDismiss(false)
                .canceledOnTouchOutside(false);

        final View.OnClickListener mLinstener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(App.getContext(), R.string.autogen_from_receipt, Toast.LENGTH_LONG).show();
            }
        };
        final VATSpinnerAdapter mSpinnerAdapter = new VATSpinnerAdapter(act, vatManager);
        vat.setAdapter(mSpinnerAdapter);
        // The default item color is applied first and replaced by the item's own color when
        // editing.
        colorItem.setBackgroundColor(App.getColors(R.color.awis_pricelist_item));
        if (newItem) {
            groupAdapter = new CalculatorGroupAdapter(act);
            groupSpinner.setAdapter(groupAdapter);
            active.setChecked(true);
        } else {
            // Each field is filled in its own try block, so one failing getter, for example a null
            // total making toString throw, leaves only that field empty and the rest still load.
            try {
                description.setText(item.getDescription());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Preloading the item's color means saving without picking a new one keeps it
                // instead of falling back to the default.
                sSelectedColor = item.getColor();
                colorItem.setBackgroundColor(item.getColor());
            } catch (Exception e) {
            }
            try {
                nameItem.setText(item.getNote());
            } catch (Exception e) {

            }
            try {
                price.setText(item.getTotal().toString());
            } catch (Exception e) {
            }
            try {
                ean.setText(item.getEan());
            } catch (Exception e) {

            }

            // The group spinner is selected by the item's group id; if the lookup throws, the
            // spinner stays on its first entry.
            groupAdapter = new CalculatorGroupAdapter(act);
            groupSpinner.setAdapter(groupAdapter);
            try {
                groupSpinner.setSelection(groupAdapter.getGroupPosition(item.getIdGroup()));
            } catch (Exception e) {

            }

            try {
                // Selects the VAT entry matching the item's stored VAT id, or leaves the first
                // entry when the lookup fails.
                vat.setSelection(mSpinnerAdapter.getVATPosition(item.getIdVat()));
            } catch (Exception e) {

            }

            try {
                dependAmount.setChecked(item.isDependAmount());
            } catch (Exception e) {

            }
            try {
                optionalPrice.setChecked(item.isOptionalPrice());
            } catch (Exception e) {

            }
            try {
                negativeItem.setChecked(item.isNegative());
            } catch (Exception e) {

            }
            try {
                active.setChecked(item.isActive());
            } catch (Exception e) {

            }
        }
        // Opens the group dialog with reload true, so a group created from here refreshes this
        // dialog's group spinner.
        addGroup.setOnClickListener(view -> {
            showGroupDialog(act, new CalcutalorGroup(), true, true);
        });

        // Editing shows OK and Cancel; a new item also gets the neutral save-and-next button.
        if (!newItem) {
            builder.title(App.getStr(R.string.settings_item_title))
                    .customView(dialog, true)
                    .negativeText(App.getStr(R.string.settings_item_cancel))
                    .positiveText(App.getStr(R.string.settings_item_ok));
        } else {
            builder.title(App.getStr(R.string.settings_item_title))
                    .customView(dialog, true)
                    .neutralText(R.string.settings_item_ok_next)
                    .negativeText(App.getStr(R.string.settings_item_cancel))
                    .positiveText(App.getStr(R.string.settings_item_ok));
        }

        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                // The note is written to the item before it is checked, so a rejected empty name
                // still changes the in-memory item, though nothing is stored.
                item.setNote(nameItem.getText().toString().trim());
                if (item.getNote().isEmpty()) {
                    Toast.makeText(App.getContext(), R.string.name_storage_is_nessery, Toast.LENGTH_LONG).show();
                    return;
                }
                // An empty EAN field leaves the item's EAN unchanged. A new item's EAN is always
                // checked for uniqueness; an edited item is checked only when the EAN differs from
                // its current one, so its own stored EAN is not reported as used.
                if (ean.getText().toString().trim().length() > 0) {
                    if ((newItem) || (!newItem && !ean.getText().toString().trim().equals(item.getEan()))) {
                        if (AppStorage.CalculatorMacroHandler.isEANUsed(ean.getText().toString().trim())) {
                            Toast.makeText(App.getContext(), R.string.ean_is_used, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    item.setEan(ean.getText().toString().trim());
                }
                if (price.getText().toString().trim().length() < 0) {
                    Toast.makeText(App.getContext(), R.string.price_is_nessery, Toast.LENGTH_LONG).show();
                    return;
                }
                // The trimmed text must parse as a BigDecimal: "12.50" is accepted, while an empty
                // field or "12,50" throws, shows the toast and keeps the dialog open.
                try {
                    item.setTotal(new BigDecimal(price.getText().toString().trim()));
                } catch (Exception e) {
                    Toast.makeText(App.getContext(), R.string.price_is_nessery, Toast.LENGTH_LONG).show();
                    return;
                }
                // Stores the selected turnover entry's id, which is -1 for the no-turnover-group
                // entry.
                try {
                    item.setTurnOverGroupId(((GroupTurnover) mSpinnerGroupTurnOver.getSelectedItem()).getId());
                } catch (Exception e) {
                }
                // The raw price text is stored as well as the parsed total.
                item.setItem(price.getText().toString().trim());
                item.setActive(active.isChecked());
                item.setDependAmount(dependAmount.isChecked());
                item.setOptionalPrice(optionalPrice.isChecked());
                item.setNegative(negativeItem.isChecked());
                item.setDescription(description.getText().toString().trim());
                // VAT and group ids come from the spinners' getSelectedItemId, narrowed to int.
                item.setIdVat((int) vat.getSelectedItemId());
                item.setIdGroup((int) groupSpinner.getSelectedItemId());
                // Uses the color picked in this dialog, or the default item color when none was
                // picked.
                if (sSelectedColor != -1) {
                    item.setColor(sSelectedColor);
                } else {
                    item.setColor(App.getColors(R.color.awis_pricelist_item));
                }
                sSelectedColor = -1;
                updated = true;
                // The item is stored only after every check above has passed; the list and cache
                // are refreshed afterwards.
                AppStorage.CalculatorMacroHandler.createOrUpdate(item, true);
                try {
                    macroAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
                MyCache.filForCal();
                dialog.dismiss();
                dialog.cancel();

            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                dialog.dismiss();
                dialog.cancel();
                super.onNegative(dialog);
            }

            @Override
            public void onNeutral(MaterialDialog dialog) {
                // Runs the same checks and field copies as onPositive, then stores the item and
                // opens a fresh dialog for the next new item.
                super.onNeutral(dialog);
                item.setNote(nameItem.getText().toString().trim());
                if (item.getNote().isEmpty()) {
                    Toast.makeText(App.getContext(), R.string.name_storage_is_nessery, Toast.LENGTH_LONG).show();
                    return;
                }
                if (ean.getText().toString().trim().length() > 0) {
                    if ((newItem) || (!newItem && !ean.getText().toString().trim().equals(item.getEan()))) {
                        if (AppStorage.CalculatorMacroHandler.isEANUsed(ean.getText().toString().trim())) {
                            Toast.makeText(App.getContext(), R.string.ean_is_used, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    item.setEan(ean.getText().toString().trim());
                }
                if (price.getText().toString().trim().length() < 0) {
                    Toast.makeText(App.getContext(), R.string.price_is_nessery, Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    item.setTotal(new BigDecimal(price.getText().toString().trim()));
                } catch (Exception e) {
                    Toast.makeText(App.getContext(), R.string.price_is_nessery, Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    item.setTurnOverGroupId(((GroupTurnover) mSpinnerGroupTurnOver.getSelectedItem()).getId());
                } catch (Exception e) {
                }
                item.setTotal(new BigDecimal(price.getText().toString().trim()));
                item.setItem(price.getText().toString().trim());
                item.setActive(active.isChecked());
                item.setOptionalPrice(optionalPrice.isChecked());
                item.setNegative(negativeItem.isChecked());
                item.setDependAmount(dependAmount.isChecked());
                item.setDescription(description.getText().toString().trim());
                item.setIdVat((int) vat.getSelectedItemId());
                item.setIdGroup((int) groupSpinner.getSelectedItemId());
                if (sSelectedColor != -1) {
                    item.setColor(sSelectedColor);
                } else {
                    item.setColor(App.getColors(R.color.awis_pricelist_item));
                }
                sSelectedColor = -1;
                updated = true;
                AppStorage.CalculatorMacroHandler.createOrUpdate(item, true);
                try {
                    macroAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
                MyCache.filForCal();
                // The new dialog re-inflates and reassigns every static widget, so this call comes
                // after all reads of the current dialog's widgets.
                showItemDialog(act, new CalculatorMacro(), true, vatManager);
                dialog.dismiss();
                dialog.cancel();
            }
        }).show();

    }

    /**
     * Every menu item, including the toolbar's up arrow, acts as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return false;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Builds an HTML table of storage items: a header row of six localized titles, then one row
     * per item with name, amount, unit, supplier name, average price and a price derived from the
     * item's VAT.
     */
    private String getBudy(List<StorageItem> list) {
        StringBuilder buil = new StringBuilder();
        buil.append("<table style=\"width:100%\">");
        buil.append("<tr>");
        buil.append("<td>");
        buil.append(App.getStr(R.string.name_title));
        buil.append("</td>");
        buil.append("<td>");
        buil.append(App.getStr(R.string.amount2));
        buil.append("</td>");
        buil.append("<td>");
        buil.append(App.getStr(R.string.unit));
        buil.append("</td>");
        buil.append("<td>");
        buil.append(App.getStr(R.string.supplier));
        buil.append("</td>");
        buil.append("<td>");
        buil.append(App.getStr(R.string.avarage_price_vatless));
        buil.append("</td>");
        buil.append("<td>");
        buil.append(App.getStr(R.string.avarage_price));
        buil.append("</td>");
        buil.append("</tr>");
        for (StorageItem it : list) {
            buil.append("<tr>");
            buil.append("<td>");
            buil.append(it.getName());
            buil.append("</td>");
            buil.append("<td>");
            buil.append(it.getAmount());
            buil.append("</td>");
            buil.append("<td>");
            buil.append(it.getUnit());
            buil.append("</td>");
            buil.append("<td>");
            // The supplier column falls back to the supplier label when no supplier is found for
            // the item's supplier id.
            String supplier = App.getStr(R.string.supplier);
            Supplier supp = AppStorage.SupplierHandler.getById(it.getIdSupplier());
            if (supp != null) {
                supplier = supp.getName();
            }
            buil.append(supplier);
            buil.append("</td>");
            buil.append("<td>");
            buil.append(BillingUtils.convert(it.getAvaragePrice(), false));
            buil.append("</td>");
            BigDecimal average = BigDecimal.ZERO;
            // Stays zero when the item's VAT id has no VAT record.
            BigDecimal avargaPriceVatless = BigDecimal.ZERO;
            VAT vat = AppStorage.VATHandler.getVAT(it.getIdVat());
            if (vat != null) {
                // The average price is multiplied by 1/(1 - coefficient), rounded to 4 decimals,
                // and the product is rounded to a whole number; with a coefficient of 0.1736,
                // 1/0.8264 gives 1.2101 and an average price of 100 gives 121.01, which becomes
                // 121.
                BigDecimal cErn = VAT.calculateCoefficient(vat.getVat());
                BigDecimal kErn = BigDecimal.ONE.subtract(cErn);
                avargaPriceVatless = it.getAvaragePrice().multiply(BigDecimal.ONE.divide(kErn, 4, RoundingMode.HALF_UP)).setScale(0, RoundingMode.HALF_UP);
            }

            buil.append("<td>");
            buil.append(BillingUtils.convert(avargaPriceVatless, false));
            buil.append("</td>");
            buil.append("</tr>");
        }
        buil.append("</table>");
        return buil.toString();
    }

    @Override
    public void onColorChooserDismissed(ColorChooserDialog dialog) {

    }

    /**
     * Stores the picked color in the shared sSelectedColor, which the next save of either dialog
     * reads, and tints the group or item color button as groupForColor selects.
     */
    @Override
    public void onColorSelection(ColorChooserDialog dialog, int selectedColor) {
        sSelectedColor = selectedColor;
        if (groupForColor) {
            colorGroup.setBackgroundColor(selectedColor);
        } else {
            colorItem.setBackgroundColor(selectedColor);
        }
    }

    /**
     * The clicked child is cast to CalculatorMacro and opened as an existing item, so saving
     * updates that object; returning true consumes the click.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        showItemDialog(((CalculatorMacroActivity) context),
                (CalculatorMacro) mExpandableListView.getExpandableListAdapter().getChild(groupPosition, childPosition),
                false, vatManager);
        return true;
    }

    @Override
    protected void onDestroy() {
        MyCache.filForCal();
        super.onDestroy();
    }
}
