/*
 * Shows stock items under their stock groups in an expandable list and edits them through two
 * dialogs, one for a group name and one for an item. Both dialogs write straight to AppStorage and
 * then rebuild the list with makeList. The item dialog is static and takes the calling activity
 * plus the two Hilt-injected managers, so other screens can reuse it; what happens after a save
 * depends on which activity opened it. A static helper writes CSV exports to external storage.
 */
package cz.pelraren.pexeso.ui.activity.settings.storage;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.storage.StorageGroup;
import cz.pelraren.pexeso.core.database.entity.storage.StorageItem;
import cz.pelraren.pexeso.core.database.entity.storage.Unit;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.repo.StorageItemManagerWrapper;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.ui.adapter.StorageItemsAdapter;
import cz.pelraren.pexeso.ui.adapter.spinner.VATSpinnerAdapter;
import cz.pelraren.shared.Logger;

import dagger.hilt.android.AndroidEntryPoint;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Skladové položky podle skladových skupin (layout shared with CalculatorMacroActivity): nová položka, nová skupina, úprava položky klepnutím.
 */
@AndroidEntryPoint(AppCompatActivity.class)
public class StorageItemsActivity extends Hilt_StorageItemsActivity implements ExpandableListView.OnChildClickListener {

    /**
     * Static so other classes can reach the list through getmExpandableListView; it holds the view
     * of the most recently created instance.
     */
    private static ExpandableListView mExpandableListView;

    /**
     * Filled by Hilt during super.onCreate, so they can be used only after that call.
     */
    @Inject StorageItemManagerWrapper storageItemManager;
    @Inject VatManagerWrapper vatManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_items);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A missing action bar or a resource failure is swallowed and leaves the default bar.
        try {
            getSupportActionBar().setIcon(R.drawable.sklad_bila);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.tool_bar));
            // The two leading spaces put a gap between the icon and the title.
            getSupportActionBar().setTitle("  " + App.getStr(R.string.preferences_storage_items));
        } catch (Exception e) {
        }
        mExpandableListView = findViewById(R.id.list_expandable);
        mExpandableListView.setOnChildClickListener(this);
        findViewById(R.id.storage_item).setOnClickListener(v ->
                showItemDialog(this, new StorageItem(), true, storageItemManager, vatManager));
        findViewById(R.id.storage_group).setOnClickListener(v -> showGroupDialog(this, new StorageGroup(), true));
        findViewById(R.id.storage_back).setOnClickListener(v -> onBackPressed());
        makeList();
    }

    private void makeList() {
        // A null result from storage is shown as an empty list.
        List<StorageGroup> groups = AppStorage.StorageGroupsHandler.getAll();
        mExpandableListView.setAdapter(new StorageItemsAdapter(this, groups == null ? new ArrayList<>() : groups));
    }

    public static ExpandableListView getmExpandableListView() {
        return mExpandableListView;
    }

    /**
     * Název skupiny; a new group is stored, an existing one renamed.
     */
    public static void showGroupDialog(final StorageItemsActivity act, final StorageGroup group, final boolean newGroup) {
        // The group is saved through createOrUpdate whether it is new or renamed; the flag only
        // decides whether the field starts empty or holds the current name.
        new MaterialDialog.Builder(act)
                .title(R.string.group)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(App.getStr(R.string.name), newGroup ? "" : group.getName(), false, (dialog, input) -> {
                    group.setName(input.toString().trim());
                    AppStorage.StorageGroupsHandler.createOrUpdate(group);
                    act.makeList();
                })
                .negativeText(R.string.cancel)
                .show();
    }

    /**
     * Dialog of one stock item (name, PLU, EAN, unit, VAT, group, minimum amount). A new item gets
     * the next free PLU. Opened from the receipt screen, the new item goes straight to the receipt.
     */
    public static void showItemDialog(final Activity act, final StorageItem item, final boolean newItem,
                                      StorageItemManagerWrapper storageItemManager, VatManagerWrapper vatManager) {
        View view = act.getLayoutInflater().inflate(R.layout.dialog_storage_item, null);
        final EditText name = view.findViewById(R.id.edit_item_name);
        final EditText plu = view.findViewById(R.id.edit_item_plu);
        final EditText ean = view.findViewById(R.id.edit_item_ean);
        final EditText minAmount = view.findViewById(R.id.edit_item_min_amount);
        final CheckBox remind = view.findViewById(R.id.check_item_remind);
        final Spinner unit = view.findViewById(R.id.spinner_unit);
        final Spinner vat = view.findViewById(R.id.spinner_vat);
        final Spinner group = view.findViewById(R.id.spinner_group);

        // Spinner positions match the indexes of units (and below, of groups), so the selected
        // position picks the entity directly.
        final List<Unit> units = AppStorage.UnitHandler.getAll() == null ? new ArrayList<>() : AppStorage.UnitHandler.getAll();
        List<String> unitNames = new ArrayList<>();
        for (Unit u : units) unitNames.add(u.getName());
        ArrayAdapter<String> unitAdapter = new ArrayAdapter<>(act, android.R.layout.simple_spinner_item, unitNames);
        unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        unit.setAdapter(unitAdapter);

        final VATSpinnerAdapter vatAdapter = new VATSpinnerAdapter(act, vatManager);
        vat.setAdapter(vatAdapter);

        final List<StorageGroup> groups = AppStorage.StorageGroupsHandler.getAll() == null ? new ArrayList<>() : AppStorage.StorageGroupsHandler.getAll();
        List<String> groupNames = new ArrayList<>();
        for (StorageGroup g : groups) groupNames.add(g.getName());
        ArrayAdapter<String> groupAdapter = new ArrayAdapter<>(act, android.R.layout.simple_spinner_item, groupNames);
        groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        group.setAdapter(groupAdapter);

        if (newItem) {
            // The PLU arrives asynchronously and fills the field when emitted; an error is only
            // logged and leaves the field empty.
            storageItemManager.nextFreePluNumber().subscribe(p -> plu.setText(String.valueOf(p)), e -> Logger.log(e));
        } else {
            name.setText(item.getName());
            plu.setText(item.getPlu());
            ean.setText(item.getEan());
            minAmount.setText(item.getMinAmount() == null ? "" : item.getMinAmount().toPlainString());
            remind.setChecked(item.getRemindIt());
            // If no unit or group id matches, the spinner stays at position 0; with several
            // matches the last one wins.
            for (int i = 0; i < units.size(); i++) if (units.get(i).getId() == item.getIdUnit()) unit.setSelection(i);
            for (int i = 0; i < groups.size(); i++) if (groups.get(i).getId() == item.getIdStorageGroup()) group.setSelection(i);
            vat.setSelection(vatAdapter.getVATPosition(item.getIdVat()));
        }

        // autoDismiss(false) keeps the dialog open when validation fails, so each button has to
        // dismiss it itself.
        new MaterialDialog.Builder(act)
                .autoDismiss(false)
                .title(R.string.preferences_storage_items)
                .customView(view, true)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onNegative((dialog, which) -> dialog.dismiss())
                .onPositive((dialog, which) -> {
                    // An item needs a name and at least one existing unit and stock group; PLU and
                    // EAN may stay empty.
                    if (name.getText().toString().trim().isEmpty() || groups.isEmpty() || units.isEmpty()) {
                        Toast.makeText(act, R.string.fill_all, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    item.setName(name.getText().toString().trim());
                    item.setPlu(plu.getText().toString().trim());
                    item.setEan(ean.getText().toString().trim());
                    try {
                        // Empty or non-numeric text gives zero; for example "2,5" throws because
                        // BigDecimal expects a dot, so the minimum becomes 0, while "2.5" is kept.
                        item.setMinAmount(new BigDecimal(minAmount.getText().toString().trim()));
                    } catch (Exception e) {
                        item.setMinAmount(BigDecimal.ZERO);
                    }
                    item.setRemindIt(remind.isChecked());
                    // Math.max maps the invalid position -1 to the first entry, which exists
                    // because both lists were checked to be non-empty.
                    Unit u = units.get(Math.max(unit.getSelectedItemPosition(), 0));
                    item.setIdUnit(u.getId());
                    item.setUnit(u.getName());
                    item.setIdStorageGroup(groups.get(Math.max(group.getSelectedItemPosition(), 0)).getId());
                    VAT v = vatAdapter.getItem(Math.max(vat.getSelectedItemPosition(), 0));
                    // With no VAT at that position the item keeps its previous VAT id.
                    if (v != null) item.setIdVat(v.getId());
                    if (newItem) {
                        // Only new items get a zero stock amount; edits keep the current amount.
                        item.setAmount(BigDecimal.ZERO);
                    }
                    AppStorage.StorageItemsHandler.createOrUpdate(item);
                    dialog.dismiss();
                    // After saving, the list screen refreshes itself, while the receipt item
                    // screen adds only newly created items to its receipt; other callers get no
                    // follow-up.
                    if (act instanceof StorageItemsActivity) {
                        ((StorageItemsActivity) act).makeList();
                    } else if (act instanceof StoragePrijemkaItemActivity && newItem) {
                        StoragePrijemkaItemActivity.addItemToReceipt(item);
                    }
                })
                .show();
    }

    /**
     * Writes the semicolon separated text to name_date.csv in the external storage root.
     */
    public static void logToFileSklady(String content, Activity act, String name) {
        // The name gets an underscore and a timestamp in yyyyMMdd_HHmmss form; two exports of the
        // same name within one second use the same file, and the second replaces the first.
        File file = new File(Environment.getExternalStorageDirectory(),
                name + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".csv");
        try {
            FileOutputStream os = new FileOutputStream(file);
            // Text is written as UTF-8 bytes; on success the full path is shown, on any failure
            // the exception is logged and a generic error toast is shown.
            os.write(content.getBytes("UTF-8"));
            os.close();
            Toast.makeText(act, file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Logger.log(e);
            Toast.makeText(act, R.string.error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The adapter's item object is edited in place and passed with newItem false, so the
        // dialog fills its fields from it and keeps its stock amount.
        StorageItem item = (StorageItem) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
        showItemDialog(this, item, false, storageItemManager, vatManager);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, not only home, goes back.
        onBackPressed();
        return true;
    }
}
