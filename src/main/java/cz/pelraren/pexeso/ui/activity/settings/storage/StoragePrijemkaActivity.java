/*
 * Lists receipts whose creation time falls between fromDate and toDate and opens a header dialog
 * for a new or tapped receipt. The dialog saves the header (OK), saves it and opens
 * StoragePrijemkaItemActivity for the lines (items button), or closes without saving. One
 * DatePickerDialog callback serves three purposes: onDateSet reads the flags maturityBoolean and
 * fromB, so each opener sets its flag before showing the picker. The dates, supplier spinner,
 * account field and adapter are static, shared by all instances. onResume rebuilds the list and
 * may reopen the dialog when the item screen asks.
 */
package cz.pelraren.pexeso.ui.activity.settings.storage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.storage.Receipt;
import cz.pelraren.pexeso.core.database.entity.storage.Supplier;
import cz.pelraren.pexeso.ui.adapter.StoragePaymentMethodAdapter;
import cz.pelraren.pexeso.ui.adapter.StoragePrijemkyAdapter;
import cz.pelraren.pexeso.ui.adapter.StorageSupplierAdapter2;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Seznam příjemek (receipts) s filtrem podle data; nová příjemka nebo úprava hlavičky v dialogu,
 * řádky pak v StoragePrijemkaItemActivity. Shares the layout with StorageOdpisActivity.
 */
public class StoragePrijemkaActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, ExpandableListView.OnGroupClickListener {

    public static Toolbar toolbar;
    public static Context context;

    /**
     * Static fields of the open receipt dialog; StorageSupplierActivity refreshes them after a
     * supplier is saved.
     */
    public static Spinner supplier;
    /**
     * Account field of the most recently opened dialog.
     */
    public static EditText account;
    private static StorageSupplierAdapter2 ssa;
    public Spinner mySpinner;

    /**
     * Static filter bounds, from the start of the epoch to now by default, so at first every
     * receipt created so far is listed; picked values carry over to later instances.
     */
    private static Date toDate = new Date();
    private static Date fromDate = new Date(0);
    /**
     * Maturity chosen in the open dialog; fill writes it into the receipt.
     */
    private static Date maturityDate = new Date();

    private EditText maturity;
    /**
     * maturityBoolean takes precedence in onDateSet; only when it is false does fromB choose
     * between the from and the to bound.
     */
    private boolean maturityBoolean;
    private boolean fromB;

    ExpandableListView list;
    StoragePrijemkyAdapter SPA;
    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

    Button from;
    Button to;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_prijemka);
        context = this;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        try {
            getSupportActionBar().setIcon(R.drawable.sklad_bila);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.tool_bar));
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle("  " + App.getStr(R.string.preferences_storage_receipt));
        } catch (Exception ex) {
        }
        from = findViewById(R.id.stat_item_from);
        to = findViewById(R.id.stat_item_to);
        // The shared layout's e-mail and type buttons have no use on this screen.
        findViewById(R.id.stat_item_email).setVisibility(View.GONE);
        findViewById(R.id.stat_item_type).setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());
        Button newItem = findViewById(R.id.storage_prijemka_new);
        // A fresh receipt with newItem and change true opens an editable, empty header.
        newItem.setOnClickListener(view -> shitReceiptDialog(StoragePrijemkaActivity.this, newReceipt(), true, true));
        // The list gets its adapter only in makeList, first called from onResume after onCreate.
        list = findViewById(R.id.list_expandable);

        from.setText(sdf.format(fromDate));
        to.setText(sdf.format(toDate));
        from.setOnClickListener(v -> {
            fromB = true;
            showDatePicker(this);
        });
        to.setOnClickListener(v -> {
            fromB = false;
            showDatePicker(this);
        });
    }

    private static Receipt newReceipt() {
        Receipt r = new Receipt();
        r.setCreated(new Date());
        r.setMaturity(new Date());
        // -1 means no supplier, the same value fill stores when no Supplier entry is selected.
        r.setIdSupplier(-1);
        r.setPrice(BigDecimal.ZERO);
        r.setPriceVatless(BigDecimal.ZERO);
        r.setTransfare(BigDecimal.ZERO);
        r.setPaymentMethod(Receipt.PaymentMethod.CASH);
        return r;
    }

    /**
     * The picker always opens at today, not at the current bound; act must be an AppCompatActivity
     * because of the fragment manager cast.
     */
    private void showDatePicker(Activity act) {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(this,
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dpd.setThemeDark(false);
        dpd.vibrate(false);
        dpd.dismissOnPause(false);
        dpd.setAccentColor(Color.parseColor("#261CA8"));
        dpd.show(((AppCompatActivity) act).getSupportFragmentManager(), "DatePicker");
    }

    /**
     * Receipt header dialog. Only act is used as context, so the history screen can open it read
     * only (change false) through an instance that was never started.
     */
    public void shitReceiptDialog(final Activity act, final Receipt item, final boolean newItem, final boolean change) {
        View customView = act.getLayoutInflater().inflate(R.layout.dialog_storage_receipt, null);
        mySpinner = customView.findViewById(R.id.spinner_supplier);
        supplier = mySpinner;
        account = customView.findViewById(R.id.edit_receipt_account);
        final EditText invoice = customView.findViewById(R.id.edit_receipt_invoice);
        final EditText vs = customView.findViewById(R.id.edit_receipt_vs);
        final EditText note = customView.findViewById(R.id.edit_receipt_note);
        final CheckBox paid = customView.findViewById(R.id.check_receipt_paid);
        final Spinner payment = customView.findViewById(R.id.spinner_payment_method);
        maturity = customView.findViewById(R.id.edit_receipt_maturity);
        ImageButton maturityButton = customView.findViewById(R.id.maturity_dialog);

        final List<Supplier> suppliers = AppStorage.SupplierHandler.getAll() == null ? new ArrayList<>() : AppStorage.SupplierHandler.getAll();
        ssa = new StorageSupplierAdapter2(mySpinner, suppliers);
        mySpinner.setAdapter(ssa);
        // The spinner position is the supplier index plus one, e.g. the supplier at index 2 is
        // selected at position 3; the account comes from the receipt, or from the supplier when
        // the receipt has none.
        for (int i = 0; i < suppliers.size(); i++) {
            if (suppliers.get(i).getId() == item.getIdSupplier()) {
                mySpinner.setSelection(i + 1);
                account.setText(item.getAccount() != null ? item.getAccount() : suppliers.get(i).getAccount());
            }
        }
        // Picking a supplier fills the account only while the field is empty, so an account typed
        // or loaded earlier is kept, also when setSelection above fires this listener.
        mySpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                Object s = parent.getAdapter().getItem(position);
                if (s instanceof Supplier && account.getText().toString().trim().isEmpty()) {
                    account.setText(((Supplier) s).getAccount());
                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });

        final List<String> methods = Receipt.toStringList();
        payment.setAdapter(new StoragePaymentMethodAdapter(act, methods));
        if (item.getPaymentMethod() != null) {
            // A stored method whose text is not in the list gives -1, which falls back to position
            // 0.
            payment.setSelection(Math.max(0, methods.indexOf(item.getPaymentMethod().toString())));
        }

        invoice.setText(item.getInvoce());
        vs.setText(item.getVs());
        note.setText(item.getNote());
        paid.setChecked(item.isPaid());
        // maturityDate is static, so opening a dialog replaces the value of any earlier one; a
        // receipt without maturity starts at now.
        maturityDate = item.getMaturity() != null ? item.getMaturity() : new Date();
        maturity.setText(sdf.format(maturityDate));
        maturityButton.setOnClickListener(v -> {
            maturityBoolean = true;
            showDatePicker(act);
        });

        // Read-only mode disables the spinners and check box, makes the text fields non-editable
        // by removing their key listeners and drops the maturity button's action; the dialog
        // buttons stay, but fill then stores nothing.
        if (!change) {
            mySpinner.setEnabled(false);
            payment.setEnabled(false);
            paid.setEnabled(false);
            account.setKeyListener(null);
            invoice.setKeyListener(null);
            vs.setKeyListener(null);
            note.setKeyListener(null);
            maturityButton.setOnClickListener(null);
        }

        new MaterialDialog.Builder(act)
                .autoDismiss(false)
                .title(R.string.preferences_storage_receipt)
                .customView(customView, true)
                .positiveText(R.string.ok)
                .negativeText(R.string.items)
                .neutralText(R.string.storno)
                .callback(new MaterialDialog.ButtonCallback() {
                    // fill copies the fields into the receipt object in every mode, but writes it
                    // to storage only when change is true.
                    private void fill() {
                        Object s = mySpinner.getSelectedItem();
                        item.setIdSupplier(s instanceof Supplier ? ((Supplier) s).getId() : -1);
                        item.setAccount(account.getText().toString().trim());
                        item.setInvoce(invoice.getText().toString().trim());
                        item.setVs(vs.getText().toString().trim());
                        item.setNote(note.getText().toString().trim());
                        item.setPaid(paid.isChecked());
                        item.setMaturity(maturityDate);
                        // The position is shifted by one into PaymentMethod.values(): position 0
                        // selects values()[1], position 2 selects values()[3].
                        item.setPaymentMethod(Receipt.PaymentMethod.values()[payment.getSelectedItemPosition() + 1]);
                        if (change) {
                            AppStorage.ReceiptHandler.createOrUpdate(item);
                        }
                        // Moving the upper bound to now makes a receipt created moments ago fall
                        // inside the filter.
                        toDate = new Date();
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        fill();
                        try {
                            // makeList works on this instance's list, which is null on an instance
                            // that was never started; the exception is swallowed so the dialog
                            // still closes.
                            makeList();
                        } catch (Exception ex) {
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // The header is filled, and stored when editable, before the item screen
                        // starts; that screen gets the receipt and the change flag as extras.
                        fill();
                        Intent startItem = new Intent(act, StoragePrijemkaItemActivity.class);
                        startItem.putExtra("CHANGE", change);
                        startItem.putExtra("RECEIPT", item);
                        act.startActivity(startItem);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                        // Closes without calling fill, so the receipt object and storage are left
                        // as they were.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void makeList() {
        List<Receipt> all = AppStorage.ReceiptHandler.getAll();
        List<Receipt> filtered = new ArrayList<>();
        if (all != null) {
            for (Receipt r : all) {
                // Both bounds are strict: a receipt created exactly at fromDate or toDate is left
                // out, and one without a creation time never shows.
                if (r.getCreated() != null && r.getCreated().after(fromDate) && r.getCreated().before(toDate)) {
                    filtered.add(r);
                }
            }
        }
        // Reverses the order returned by storage.
        Collections.reverse(filtered);
        SPA = new StoragePrijemkyAdapter(this, filtered);
        list.setAdapter(SPA);
        list.setOnGroupClickListener(this);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // A maturity is set to midnight of the chosen day and does not touch the list filter.
        if (maturityBoolean) {
            maturityBoolean = false;
            maturityDate = new Date(year - 1900, monthOfYear, dayOfMonth);
            maturity.setText(sdf.format(maturityDate));
        } else {
            // Picker months are zero-based, hence +1 in the button text; the Date constructor
            // takes years since 1900 and the same zero-based month. The from bound starts at
            // 00:00:00 and the to bound ends at 23:59:59, so both chosen days lie inside the
            // filter.
            if (fromB) {
                from.setText(dayOfMonth + "." + (monthOfYear + 1) + "." + year);
                fromDate = new Date(year - 1900, monthOfYear, dayOfMonth, 0, 0, 0);
            } else {
                to.setText(dayOfMonth + "." + (monthOfYear + 1) + "." + year);
                toDate = new Date(year - 1900, monthOfYear, dayOfMonth, 23, 59, 59);
            }
            makeList();
        }
    }

    public ExpandableListView getList() {
        return list;
    }

    public static void setSsa(StorageSupplierAdapter2 adapter) {
        ssa = adapter;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Tapping a receipt opens its editable header; returning false lets the list also expand
        // or collapse the group.
        shitReceiptDialog(this, (Receipt) parent.getExpandableListAdapter().getGroup(groupPosition), false, true);
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, home included, goes back.
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting the upper bound to now lets receipts created on other screens show up; a to
        // date picked earlier is replaced.
        toDate = new Date();
        makeList();
        // The item screen asks for the header dialog again when it is left with back.
        if (StoragePrijemkaItemActivity.isStartDialog()) {
            StoragePrijemkaItemActivity.setStartDialog(false);
            // The receipt is read again by id to show what the item screen stored; if storage has
            // none with that id, the copy held by the item screen is used.
            Receipt r = AppStorage.ReceiptHandler.getById(StoragePrijemkaItemActivity.getReceipt().getId());
            shitReceiptDialog(this, r != null ? r : StoragePrijemkaItemActivity.getReceipt(), false, true);
        }
    }
}
