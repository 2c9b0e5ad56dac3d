/*
 * Drives the screen for editing one stock receipt and its item lines, keeping the stock items'
 * stock and prices in step. onCreate fills the header fields and the item-search box from the
 * static receipt, then makeList loads the receipt's items, sums them into the two total fields and
 * binds the list. Picking a search result (addItemToReceipt) or a list row opens
 * showReceiptItemDialog, whose OK and delete buttons save the line, adjust the stock item's amount
 * and call makeList again. Inside that dialog, text watchers and worker threads keep unit price,
 * vatless price and line total in sync, guarded by shared boolean flags. Going back runs
 * saveEverything, which spreads the delivery price over the item prices and recomputes last and
 * average prices; onDestroy saves the delivery price on the receipt.
 */
package cz.pelraren.pexeso.ui.activity.settings.storage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.storage.Receipt;
import cz.pelraren.pexeso.core.database.entity.storage.ReceiptItem;
import cz.pelraren.pexeso.core.database.entity.storage.StorageItem;
import cz.pelraren.pexeso.core.database.entity.storage.Supplier;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.repo.StorageItemManagerWrapper;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.adapter.StoragePrijemkaItemAdapter;
import cz.pelraren.pexeso.ui.adapter.StorageWhispererAdapter;
import cz.pelraren.pexeso.ui.adapter.spinner.VATSpinnerAdapter;

import dagger.hilt.android.AndroidEntryPoint;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Hilt injects the two manager wrappers before onCreate runs; the date-set callback feeds the
 * expiry field of the item dialog.
 */
@AndroidEntryPoint(AppCompatActivity.class)
public class StoragePrijemkaItemActivity extends Hilt_StoragePrijemkaItemActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Static so that makeList and addItemToReceipt can cast it back to this activity; it points at
     * the most recently created instance.
     */
    public static Context context;
    public static Toolbar toolbar;
    SimpleDateFormat sdf;
    /**
     * Shared by the static methods, the dialog callbacks, the background save and onDestroy;
     * getReceipt and setReceipt expose it to other code.
     */
    private static Receipt receipt;
    private static Spinner vat;

    static ListView list;
    private static EditText deliveryPrice;
    private static StoragePrijemkaItemAdapter SPIA;
    private static boolean startDialog;
    private static EditText priceItems;
    private static EditText priceItemsVatlessView;
    /**
     * Running sums that makeList resets and rebuilds on each call and writes into priceItems and
     * priceItemsVatlessView.
     */
    private static BigDecimal totalItem = BigDecimal.ZERO;
    private static BigDecimal totalItemVatless = BigDecimal.ZERO;
    /**
     * Comes from the CHANGE intent extra; only when true are the add button, search selection and
     * list-row editing wired up.
     */
    private static boolean change = false;
    /**
     * Expiry date carried from the receipt item or the date picker into the dialog field and then
     * onto the saved item.
     */
    private static Date exDate = new Date();
    /**
     * Loop guards between the line-total and unit-price watchers: each watcher clears the other's
     * flag just before writing into the other's field, so that the write does not bounce back.
     */
    private static boolean allPrice = true;
    private static boolean allPriceB = true;


    EditText priceALL;
    EditText price;
    EditText unit;
    EditText exptirace;
    EditText amount;
    AutoCompleteTextView search;
    EditText supplier;
    EditText priceTotal;
    EditText amountInPack;
    EditText paymentMethod;
    EditText VS;
    ImageButton addItem;
    TextView vatHint;
    ImageButton hintButton;

    @Inject StorageItemManagerWrapper storageItemManager;
    @Inject VatManagerWrapper vatManager;

    private StorageWhispererAdapter adapter;
    /**
     * oldDeliveryPrice is the receipt's delivery price at start; saveDeliveryPrice is the last
     * text in the delivery field that parsed as a number, or null if none has.
     */
    private BigDecimal oldDeliveryPrice;
    private BigDecimal saveDeliveryPrice;
    private EditText vatless;
    private EditText externalId;
    private boolean saved = false;

    /**
     * Loop guards between the unit-price and vatless-price watchers, set just before one field is
     * written from the other.
     */
    boolean vatYes = false;
    boolean vatNo = false;

    /**
     * Written by worker threads and then read inside the runOnUiThread runnables they post, so a
     * failed parse leaves the previous value in place to be shown.
     */
    BigDecimal vatdd = null;
    BigDecimal rest = BigDecimal.ZERO;
    BigDecimal allPriceValue = BigDecimal.ZERO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_storage_new_receipt);

        // Day.month.year format used for the expiry field, both when the dialog opens and in
        // onDateSet.
        sdf = new SimpleDateFormat("dd.MM.yyyy");
        context = this;
        // The RECEIPT extra must be present, since getTransfare is called on it a few lines below.
        receipt = (Receipt) this.getIntent().getSerializableExtra("RECEIPT");
        change = this.getIntent().getBooleanExtra("CHANGE", false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        oldDeliveryPrice = receipt.getTransfare();

        // Action-bar setup failures are swallowed so that a missing bar does not stop the screen.
        try {
            getSupportActionBar().setIcon(R.drawable.sklad_bila);
        } catch (Exception e) {
        }

        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.tool_bar));
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle("  " + App.getStr(R.string.preferences_storage_receipt));
        } catch (Exception e) {
        }

        Button ok = (Button) findViewById(R.id.done);
        //group prijemka

        supplier = (EditText) findViewById(R.id.edit_receipt_supplier);
        priceTotal = (EditText) findViewById(R.id.edit_receipt_price_total);

        VS = (EditText) findViewById(R.id.edit_receipt_vs);
        paymentMethod = (EditText) findViewById(R.id.edit_receipt_paymentmethod);

        priceItems = (EditText) findViewById(R.id.edit_receipt_price_total_item);
        priceItemsVatlessView = (EditText) findViewById(R.id.edit_receipt_price_total_vatless);
        search = (AutoCompleteTextView) findViewById(R.id.search_storage_item);
        addItem = (ImageButton) findViewById(R.id.new_storage_item);
        list = (ListView) findViewById(R.id.list_receipt_item);
        deliveryPrice = (EditText) findViewById(R.id.edit_receipt_deliveryprice);
        // The field starts with the stored delivery price formatted by BillingUtils.convert3.
        deliveryPrice.setText(BillingUtils.convert3(receipt.getTransfare(), false));

        // On gaining focus the field is cleared when nothing valid has been typed or the typed
        // value still equals the original, so the user starts from an empty field; on losing focus
        // an unchanged value is shown formatted again, and an empty field stays empty when there
        // was no original.
        deliveryPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (saveDeliveryPrice == null) {
                        deliveryPrice.setText("");
                    } else {
                        if ((oldDeliveryPrice != null) && (oldDeliveryPrice.equals(saveDeliveryPrice))) {
                            deliveryPrice.setText("");
                        }
                    }
                } else {
                    if (saveDeliveryPrice != null) {
                        if ((oldDeliveryPrice != null)) {
                            if (oldDeliveryPrice.equals(saveDeliveryPrice)) {
                                deliveryPrice.setText(BillingUtils.convert3(oldDeliveryPrice, false));
                            }
                        } else {
                            deliveryPrice.setText("");
                        }
                    }
                }
            }
        });

        deliveryPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Text that does not parse, including the empty text set by the focus
                    // listener, throws and leaves saveDeliveryPrice at its previous value.
                    saveDeliveryPrice = new BigDecimal(s.toString());
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Done goes through onBackPressed so that saveEverything runs.
        ok.setOnClickListener(v -> onBackPressed());


        if (receipt != null) {
            try {
                if (receipt.getIdSupplier() != -1) {
                    Supplier sup = AppStorage.SupplierHandler.getById(receipt.getIdSupplier());
                    supplier.setText(sup.getName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Placeholder; makeList, called at the end of onCreate, overwrites it with the items
            // total whenever the receipt has an item list.
            priceItems.setText(BillingUtils.convert3(receipt.getTransfare(), false));

            paymentMethod.setText(receipt.getPaymentMethod().toString());
            VS.setText(receipt.getVs());
        }

        if (change) {
            addItem.setOnClickListener(this::newItemClick);
        }

        if (!PrefUtils.getVatPayer()) {
            priceItemsVatlessView.setVisibility(View.GONE);
        }

        // If loading stock items fails, the search box gets an empty list and shows no
        // suggestions.
        List<StorageItem> whisperer = new ArrayList<>();

        try {
            whisperer = AppStorage.StorageItemsHandler.getAll();
        } catch (Exception e) {
        }

        adapter = new StorageWhispererAdapter(context, whisperer);
        search.setAdapter(adapter);

        if (change) {
            // A chosen suggestion opens the item dialog as a new line, and clearing the text
            // readies the box for the next search.
            search.setOnItemClickListener((adapterView, view, i, l) -> {
                addItemToReceipt(adapter.getItem(i));
                search.setText("");
            });

        } // if enable writing

        makeList();
    }

    /**
     * Opens the shared stock-item editor from StorageItemsActivity for a blank item, passing the
     * injected managers.
     */
    private void newItemClick(View view) {
        StorageItemsActivity.showItemDialog(
                ((StoragePrijemkaItemActivity) context),
                new StorageItem(),
                true,
                storageItemManager,
                vatManager);
    }


    /**
     * Public and static so it can be called without an instance; it does nothing until onCreate
     * has set list and receipt, and the stored context must be this activity for the casts below.
     */
    public static void makeList() {
        if (list != null) {
            Receipt receiptC = receipt;
            if (receiptC != null) {

                Receipt r = receipt;
                // A null result leaves the totals, the fields and the adapter untouched.
                List<ReceiptItem> listR = AppStorage.ReceiptItemHandler.getByReceiptId(r.getId());
                if (listR != null) {
                    //smažu vše
                    totalItem = BigDecimal.ZERO;
                    totalItemVatless = BigDecimal.ZERO;
                    //a pak se to nacachuju
                    for (ReceiptItem ri : listR) {
                        BigDecimal itemTotal = BigDecimal.ZERO;
                        BigDecimal vat = BigDecimal.ZERO;


                        // The vatless total is simply amount times price per piece for each line,
                        // since item prices are stored without VAT.
                        totalItemVatless = totalItemVatless.add(ri.getAmount().multiply(ri.getPricePerPiece()));
                        VAT v = AppStorage.VATHandler.getVAT(ri.getIdVat());
                        if (v != null) {
                            BigDecimal vatCoef = VAT.calculateCoefficient(v.getVat());
                            // vat becomes one minus the coefficient that VAT.calculateCoefficient
                            // returns for the item's rate, and stays zero when the rate is not
                            // found.
                            vat = BigDecimal.ONE.subtract(vatCoef);
                        }
                        if (PrefUtils.getVatPayer()) {
                            //vat payer
                            if ((vat != BigDecimal.ZERO) && (vat != null)) {
                                // Gross line value is amount × price × (1 / vat), with that
                                // reciprocal rounded to two places: for amount 2, price 10 and vat
                                // 0.79, 1/0.79 gives 1.27 and the line adds 25.40.
                                itemTotal = ri.getAmount().multiply(ri.getPricePerPiece())
                                        .multiply(
                                                BigDecimal.ONE.divide(vat, 2, RoundingMode.HALF_UP)
                                        );
                            }
                        } else {
                            //Not vat placer
                            itemTotal = ri.getAmount().multiply(ri.getPricePerPiece());
                        }
                        totalItem = totalItem.add(itemTotal);

                    }
                    priceItemsVatlessView.setText(totalItemVatless.toString());
                    priceItems.setText(totalItem.toString());

                    // A new adapter is built on each call so the list shows the freshly loaded
                    // lines.
                    SPIA = new StoragePrijemkaItemAdapter((StoragePrijemkaItemActivity) context, listR);
                    list.setAdapter(SPIA);
                    if (change) {
                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                StoragePrijemkaItemActivity act = (StoragePrijemkaItemActivity) context;
                                act.showReceiptItemDialog((StoragePrijemkaItemActivity) context, SPIA.getItem(position), false);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Builds an unsaved line from the stock item's id, external id, unit and VAT id, tied to the
     * current receipt and its creation date; nothing is stored until OK is pressed in the dialog.
     */
    public static void addItemToReceipt(StorageItem item) {
        ReceiptItem ri = new ReceiptItem();
        ri.setIdItem(item.getId());
        ri.setIdExternal(item.getIdExter());
        ri.setUnit(item.getUnit());
        ri.setIdVat(item.getIdVat());
        ri.setIdReceipt(receipt.getId());
        ri.setCreate(receipt.getCreated());

        ((StoragePrijemkaItemActivity) context).showReceiptItemDialog((StoragePrijemkaItemActivity) context, ri, true);
    }//end addItemToReceipt


    public static boolean isStartDialog() {
        return startDialog;
    }

    public static void setStartDialog(boolean startDialog) {
        StoragePrijemkaItemActivity.startDialog = startDialog;
    }

    /**
     * Builds and shows the add/edit dialog for one receipt line; isnew tells whether stock was
     * already counted for this line, which decides how OK and delete change the stock amount.
     */
    @SuppressLint("CheckResult")
    private void showReceiptItemDialog(final Activity pul, final ReceiptItem recepie, final boolean isnew) {

        // Captured before any edit so that OK and delete can work out the stock change from the
        // old and new amounts.
        final BigDecimal oriAmount = recepie.getAmount();
        final BigDecimal oriAmountPerPeace = recepie.getAmountPerPiece();

        View dd = pul.getLayoutInflater().inflate(R.layout.dialog_storage_receipt_item, null);

        String name = App.getStr(R.string.new_recepie_item);
        StorageItem sitem = AppStorage.StorageItemsHandler.getById(recepie.getIdItem());
        if (sitem != null) {
            name = sitem.getName();

            if (sitem != null) {
                // The title shows the item name plus its average or last price, chosen by a
                // preference.
                BigDecimal fPrice = PrefUtils.isAvaragePrice() ? sitem.getAvaragePrice() : sitem.getLastPrice();
                if (fPrice != null) {
                    name += " (" + BillingUtils.convert3(fPrice, false) + ")";
                }
            }
        }


        View vatless_layout = dd.findViewById(R.id.edit_receipt_item_price_vatless_lay);
        amount = (EditText) dd.findViewById(R.id.edit_receipt_item_amount);
        priceALL = (EditText) dd.findViewById(R.id.edit_receipt_item_price_all);
        price = (EditText) dd.findViewById(R.id.edit_receipt_item_price);
        unit = (EditText) dd.findViewById(R.id.edit_receipt_item_unit);
        exptirace = (EditText) dd.findViewById(R.id.edit_receipt_item_expirace);
        vat = (Spinner) dd.findViewById(R.id.spinner_vat);
        vatless = (EditText) dd.findViewById(R.id.edit_receipt_item_price_vatless);
        externalId = (EditText) dd.findViewById(R.id.edit_receipt_external_id);
        amountInPack = dd.findViewById(R.id.edit_receipt_item_amount_pack);
        hintButton = dd.findViewById(R.id.hint_receipt);

        vatHint = dd.findViewById(R.id.textView22);
        // Tapping the VAT hint label opens the spinner.
        vatHint.setOnClickListener(v -> vat.performClick());
        hintButton.setOnClickListener(v->showTotalAmountHint());

        price.setText("");  // protože se to pak zároveň přerenderovává


        VATSpinnerAdapter mVATGroupAdapter = new VATSpinnerAdapter(pul, vatManager);
        vat.setAdapter(mVATGroupAdapter);
        vat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new rate is treated like a vatless edit: vatNo stops the unit-price watcher
                // from feeding back, and the unit price is recomputed from the vatless one.
                vatNo = true;
                renderVATPrice();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ImageButton expune = (ImageButton) dd.findViewById(R.id.expirace_dialog);
        try {
            unit.setText(recepie.getUnit());
        } catch (Exception e) {
        }


        // Opens a date picker starting at today; the chosen date arrives in onDateSet.
        expune.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        StoragePrijemkaItemActivity.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH) // Inital day selection
                );
                dpd.setThemeDark(false); //light theme
                dpd.vibrate(false); //no vibrating
                dpd.dismissOnPause(false); //keep dialog open screen rotation
                dpd.setAccentColor(Color.parseColor("#261CA8"));
                dpd.showYearPickerFirst(false); //choose day first

                dpd.show(getSupportFragmentManager(), "DatePicker");
            }
        });

        // Without the VAT-payer preference, the vatless field and the rate spinner are hidden and
        // the unit price field alone is edited.
        if (!PrefUtils.getVatPayer()) {
            vatless_layout.setVisibility(View.GONE);
            vat.setVisibility(View.GONE);
        }

        try {
            amount.setText(recepie.getAmount().toString());
        } catch (Exception e) {
        }

        try {
            amountInPack.setText(recepie.getAmountPerPiece().toString());
        } catch (Exception e) {
        }

        // The stored price per piece goes into the unit price field for non-payers and into the
        // vatless field for VAT payers, the field that onPositive later reads back.
        try {
            if (!PrefUtils.getVatPayer()) {
                price.setText(recepie.getPricePerPiece().toString());
            } else {
                vatless.setText(recepie.getPricePerPiece().toString());
            }
        } catch (Exception e) {
        }

        // Each field fill is wrapped separately so that a missing value on a new line skips only
        // that field.
        try {
            exDate = recepie.getExpiration();
        } catch (Exception e) {
        }


        try {
            externalId.setText(recepie.getIdExternal());
        } catch (Exception e) {
        }

        try {
            vat.setSelection(mVATGroupAdapter.getVATPosition(recepie.getIdVat()));
        } catch (Exception e) {
        }

        try {
            exptirace.setText(sdf.format(exDate));
        } catch (Exception e) {
        }


        // A new line starts at zero in both price fields; the flags are set first so that neither
        // write triggers a recalculation.
        if (isnew) {
            vatYes = true;
            vatless.setText("0");
            vatNo = true;
            price.setText("0");
        }


        // After amount edits, a worker recomputes the unit price as line total / amount to two
        // places, e.g. total 120 and amount 8 give 15.00.
        amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //jestě to nije zapsaný
            }

            @Override
            public void afterTextChanged(Editable s) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String total = String.valueOf(priceALL.getText());
                            String amount_str = String.valueOf(amount.getText());
                            // An empty total or amount, or an amount of exactly "0", ends the
                            // thread before the UI update, so the unit price stays as it is.
                            if (total.isEmpty() || amount_str.isEmpty() || amount_str.equals("0")) {
                                return;
                            }
                            BigDecimal bTotal = new BigDecimal(total);
                            BigDecimal bAmount = new BigDecimal(amount_str);
                            allPriceValue = bTotal.divide(bAmount, 2, RoundingMode.HALF_UP);
                        } catch (Exception e) {
                        }


                        // EditText may only be written on the main thread, hence the post.
                        StoragePrijemkaItemActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    price.setText(allPriceValue.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }).start();

            }
        });

        priceALL.addTextChangedListener(allPriceTW);

        price.addTextChangedListener(vatPriceTW);

        vatless.addTextChangedListener(vatlessPriceTW);

        // autoDismiss is off, so a failed parse in onPositive returns with the dialog still open
        // and every successful path must dismiss it itself.
        new MaterialDialog.Builder(pul)
                .autoDismiss(false)
                .title(name)
                .customView(dd, true)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .neutralText(R.string.delete)

                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        try {

                            // VAT payers save the vatless price as price per piece; others save
                            // the plain unit price.
                            if (!PrefUtils.getVatPayer()) {
                                BigDecimal itemPrice = new BigDecimal(price.getText().toString().trim());
                                recepie.setPricePerPiece(itemPrice);
                            } else {
                                BigDecimal itemPrice = new BigDecimal(vatless.getText().toString().trim());
                                recepie.setPricePerPiece(itemPrice);
                            }

                        } catch (Exception e) {
                            Toast.makeText(App.getContext(), R.string.price_is_not_number, Toast.LENGTH_LONG).show();
                            return;
                        }


                        // A pack size that does not parse is not set, so the line keeps whatever
                        // pack size it had.
                        BigDecimal amountInPack = BigDecimal.ONE;
                        try {
                            amountInPack = new BigDecimal(StoragePrijemkaItemActivity.this.amountInPack.getText().toString().trim());
                            recepie.setAmountPerPiece(amountInPack);
                        } catch (Exception e) {
                        }


                        BigDecimal amount = null;
                        try {
                            amount = new BigDecimal(StoragePrijemkaItemActivity.this.amount.getText().toString().trim());
                            recepie.setAmount(amount);
                        } catch (Exception e) {
                            Toast.makeText(App.getContext(), R.string.amount_is_not_number, Toast.LENGTH_LONG).show();
                            return;
                        }


                        recepie.setIdExternal(externalId.getText().toString().trim());

                        if (!PrefUtils.getVatPayer()) {
                            recepie.setIdVat((int) vat.getSelectedItemId());
                        }

                        recepie.setExpiration(exDate);
                        recepie.setCreate(receipt.getCreated());
                        recepie.setDeleted(false);

                        // The line is stored before the pack-size check below, so a missing pack
                        // size stops only the stock update and leaves the dialog open.
                        AppStorage.ReceiptItemHandler.createOrUpdate(recepie);
                        StorageItem item = AppStorage.StorageItemsHandler.getById(recepie.getIdItem());


                        if (recepie.getAmountPerPiece() == null) {
                            Toast.makeText(StoragePrijemkaItemActivity.this,
                                    StoragePrijemkaItemActivity.this.getString(R.string.fail) + ": " +
                                            StoragePrijemkaItemActivity.this.getString(R.string.amount_in_item), Toast.LENGTH_LONG).show();
                            return;
                        }


                        if (item != null) {
                            // A new line adds amount × pack size to stock, e.g. 3 packs of 12 add
                            // 36.
                            if (isnew) {
                                item.setAmount(
                                        item.getAmount().add(recepie.getAmount().multiply(recepie.getAmountPerPiece()))
                                );
                            } else {
                                // For an existing line only the difference is applied, based on
                                // whether the amount went up or down; an unchanged amount leaves
                                // stock as it is.
                                int ret = oriAmount.compareTo(recepie.getAmount());

                                //změnil jsem o větší?
                                if (ret == -1) {
                                    item.setAmount(
                                            item.getAmount().add(
                                                    recepie.getAmount().multiply(recepie.getAmountPerPiece())
                                                            .subtract(oriAmount.multiply(oriAmountPerPeace))
                                            )
                                    );
                                    //od nové položky od stará položky
                                } else if (ret == 1) {
                                    // Old 5 × 10 = 50 and new 3 × 10 = 30 subtract 20.
                                    item.setAmount(
                                            item.getAmount().subtract(
                                                    oriAmount.multiply(oriAmountPerPeace)
                                                            .subtract(recepie.getAmount().multiply(recepie.getAmountPerPiece()))
                                            )
                                    );
                                    //amount = amount - (starý - novej) --> amount = amount - starý + novej
                                }
                            }
                            // The stock item also takes the line's external id and the receipt's
                            // supplier, and its reminder flag is cleared.
                            item.setIdExter(recepie.getIdExternal());
                            item.setRemined(false);
                            item.setIdSupplier(receipt.getIdSupplier());
                            AppStorage.StorageItemsHandler.createOrUpdate(item);
                        }

                        // Refreshing the list recomputes the receipt totals from the stored lines.
                        makeList();

                        dialog.dismiss();
                        dialog.cancel();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                        dialog.cancel();
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                        super.onNeutral(dialog);

                        // Delete marks the line as deleted rather than removing it, so the
                        // getByReceiptId call in makeList decides whether it still shows up.
                        recepie.setDeleted(true);
                        AppStorage.ReceiptItemHandler.createOrUpdate(recepie);
                        StorageItem item = AppStorage.StorageItemsHandler.getById(recepie.getIdItem());

                        // Stock changes only for a line that existed before the dialog; a new line
                        // never added stock, so there is nothing to undo.
                        if (item != null) {
                            if (isnew) {
                                //none
                            } else {
                                item.setAmount(
                                        item.getAmount().subtract(oriAmount)
                                );
                            }
                            item.setRemined(false);
                            AppStorage.StorageItemsHandler.createOrUpdate(item);
                        }

                        makeList();

                        dialog.dismiss();
                        dialog.cancel();
                    } // delete item remove

                }).show();
    }

    /**
     * Shows the pack-size explanation as a dialog title with only an OK button.
     */
    private void showTotalAmountHint(){
        new MaterialDialog.Builder(this)
                .autoDismiss(true)
                .title(R.string.amount_in_item_hint)
                .positiveText(R.string.ok)
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stores whatever delivery price was last parsed, null if none was, and saves the receipt.
        receipt.setTransfare(saveDeliveryPrice);
        AppStorage.ReceiptHandler.createOrUpdate(receipt);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        saveEverything();
        // The flag is raised for other code to read through isStartDialog after this screen
        // closes.
        setStartDialog(true);
        super.onBackPressed();
    }

    /**
     * Runs on a worker thread after back is pressed, so it reads the static receipt and text
     * fields after the screen starts closing; the delivery price typed is put on the receipt first.
     */
    private void saveEverything() {
        // A delivery price that never parsed leaves the receipt's stored one in place for the
        // distribution below.
        if (saveDeliveryPrice != null) receipt.setTransfare(saveDeliveryPrice);
        new Thread(new Runnable() {
            @Override
            public void run() {

                List<ReceiptItem> items = AppStorage.ReceiptItemHandler.getByReceiptId(receipt.getId());
                if (items != null) {
                    //nahledam si fakeAmount
                    BigDecimal fakeAmount = BigDecimal.ZERO;
                    // Sums line amounts without pack size, so the delivery cost is spread per
                    // ordered unit.
                    for (ReceiptItem item : items) {
                        fakeAmount = fakeAmount.add(item.getAmount());
                    }

                    BigDecimal addToPrice = BigDecimal.ZERO;
                    //divide zda jsou
                    try {
                        // Exact division: delivery 30 over amounts 2 and 4 adds 5 to each price
                        // per piece; a zero total or a non-terminating quotient such as 10 / 3
                        // throws, and nothing is added.
                        addToPrice = receipt.getTransfare().divide(fakeAmount); //rovnou dělím aby to bylo snaz
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The receipt totals come from the text fields that makeList filled, so they
                    // reflect the last list refresh.
                    BigDecimal priceItemsLocal = new BigDecimal(priceItems.getText().toString().trim());
                    receipt.setPrice(priceItemsLocal);
                    priceItemsLocal = new BigDecimal(priceItemsVatlessView.getText().toString().trim());
                    receipt.setPriceVatless(priceItemsLocal);
                    AppStorage.ReceiptHandler.createOrUpdate(receipt);

                    for (ReceiptItem item : items) {
                        StorageItem storageItem = AppStorage.StorageItemsHandler.getById(item.getIdItem());
                        //uprava ceny za hodnotu
                        item.setPricePerPiece(item.getPricePerPiece().add(addToPrice));
                        AppStorage.ReceiptItemHandler.createOrUpdate(item);

                        // for computationg very precise price
                        List<ReceiptItem> itemReceipts = AppStorage.ReceiptItemHandler.getByStorageItemId(item.getIdItem());
                        //todo optimise speed
                        if ((itemReceipts != null) && (!itemReceipts.isEmpty())) {
                            if (storageItem != null) {
                                // Last price is the price per piece of the line being processed,
                                // so with several lines for one item the last one processed wins.
                                storageItem.setLastPrice(item.getPricePerPiece());

                                BigDecimal totalAmounts = BigDecimal.ZERO;

                                BigDecimal totalPrices = BigDecimal.ZERO;
                                for (ReceiptItem itemReceipt : itemReceipts) {
                                    // l * p = s
                                    // s/totAm -> cena za 1
                                    totalAmounts = totalAmounts.add(itemReceipt.getAmount().multiply(itemReceipt.getAmountPerPiece()));
                                    //todo push do databaze basic price...
                                    totalPrices = totalPrices.add(itemReceipt.getAmount().multiply(itemReceipt.getAmountPerPiece()).multiply(itemReceipt.getPricePerPiece()));
                                }
                                try {
                                    // Weighted by amount × pack size: 2 × 10 at 5 and 1 × 10 at 8
                                    // give (100 + 80) / 30 = 6.00; a zero weight throws and keeps
                                    // the old average.
                                    storageItem.setAvaragePrice(totalPrices.divide(totalAmounts, 2, RoundingMode.HALF_UP));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                AppStorage.StorageItemsHandler.createOrUpdate(storageItem);
                            }
                        } else {
                            // With no lines found, last and average price both take this line's
                            // price.
                            if (storageItem != null) {
                                storageItem.setLastPrice(item.getPricePerPiece());
                                storageItem.setAvaragePrice(item.getPricePerPiece());
                                AppStorage.StorageItemsHandler.createOrUpdate(storageItem);
                            } //uložení pro pis
                        }

                    }//cyklus

                }//pokud je list naplněnej
            }
        }).start();
    }

    /**
     * Line-total watcher: a worker sets unit price = total / amount to two places, clearing
     * allPrice before the write so the unit-price watcher does not recompute the total.
     */
    TextWatcher allPriceTW = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // allPriceB is false when the unit-price watcher itself just wrote the total;
                    // that write is skipped here and the flag is restored at the end.
                    if (allPriceB) {
                        try {
                            String total = String.valueOf(priceALL.getText());
                            String amount_str = String.valueOf(amount.getText());
                            // Returning here also skips the reset of allPriceB at the end of this
                            // runnable.
                            if (total.isEmpty() || amount_str.isEmpty() || amount_str.equals("0")) {
                                return;
                            }
                            BigDecimal bTotal = new BigDecimal(total);
                            BigDecimal bAmount = new BigDecimal(amount_str);
                            allPriceValue = bTotal.divide(bAmount, 2, RoundingMode.HALF_UP);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        StoragePrijemkaItemActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    allPrice = false;
                                    price.setText(allPriceValue.toString());
                                } catch (Exception e) {
                                }
                            }
                        });

                    }

                    allPriceB = true;
                }
            }).start();
        }
    };

    /**
     * Unit-price watcher: recomputes the vatless price unless the write came from renderVATPrice,
     * then recomputes the line total unless the write came from the total watcher.
     */
    TextWatcher vatPriceTW = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // vatYes tells the vatless watcher that the coming write is derived, so it will not
            // call renderVATPrice back.
            if (!vatNo) {
                vatYes = true;
                renderVATlessPrice();
            }
            vatNo = false;

            if (allPrice) {
                try {
                    String price_local = String.valueOf(price.getText());
                    String amount_local = String.valueOf(amount.getText());
                    // An empty or zero amount returns before allPrice is restored below.
                    if (price_local.isEmpty() || amount_local.isEmpty()) {
                        return;
                    }
                    if (amount_local.equals("0")) {
                        return;
                    }
                    BigDecimal bPrice = new BigDecimal(price_local);
                    BigDecimal bAmount = new BigDecimal(amount_local);
                    // Total = unit price × amount with no rounding, e.g. 15.50 × 4 = 62.00.
                    allPriceValue = bPrice.multiply(bAmount);

                } catch (Exception e) {
                }

                StoragePrijemkaItemActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Called on the main thread, runOnUiThread runs this at once, so
                            // allPriceB is cleared before the total watcher fires.
                            allPriceB = false;
                            priceALL.setText(allPriceValue.toString());
                        } catch (Exception e) {
                        }
                    }
                });


            }
            allPrice = true;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Vatless-price watcher: a user edit recomputes the unit price with VAT, while a write made by
     * renderVATlessPrice (vatYes set) is only acknowledged.
     */
    TextWatcher vatlessPriceTW = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (!vatYes) {
                vatNo = true;
                renderVATPrice();
            }
            vatYes = false;

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Fills the vatless field from the unit price on a worker thread, posting the result to the
     * main thread.
     */
    private void renderVATlessPrice() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    String price_p = String.valueOf(price.getText());
                    VAT vatDD = (VAT) vat.getSelectedItem();
                    BigDecimal vatUN = VAT.calculateCoefficient(vatDD.getVat());
                    vatUN = (BigDecimal.ONE.subtract(vatUN));


                    BigDecimal dd = new BigDecimal(price_p);

                    // vatless = price × (1 − coefficient), with the factor rounded to four places
                    // and the result to two; if that factor were 0.79, 126.58 would give 100.00.
                    rest = dd.multiply(vatUN.divide(BigDecimal.ONE, 4, RoundingMode.HALF_UP));
                    rest = rest.setScale(2, RoundingMode.HALF_UP);

                    // Without the VAT-payer preference the vatless value equals the unit price.
                    if (!PrefUtils.getVatPayer()) {
                        rest = new BigDecimal(price_p);
                    }

                } catch (Exception e) {
                }

                StoragePrijemkaItemActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            vatless.setText(rest.toString());
                        } catch (Exception e) {
                        }
                    }
                });


            }
        }).start();

    }

    /**
     * Inverse of renderVATlessPrice: price = vatless × 1 / (1 − coefficient), the reciprocal taken
     * to four places and the result to two; with a factor of 0.79, 100 gives 1.2658 × 100 =
     * 126.58.
     */
    private void renderVATPrice() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    String price_p = String.valueOf(vatless.getText());
                    VAT vatDD = (VAT) vat.getSelectedItem();
                    vatdd = VAT.calculateCoefficient(vatDD.getVat());
                    vatdd = (BigDecimal.ONE.subtract(vatdd));

                    rest = (new BigDecimal(price_p)).multiply(BigDecimal.ONE.divide(vatdd, 4, RoundingMode.HALF_UP));
                    rest = rest.setScale(2, RoundingMode.HALF_UP);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                StoragePrijemkaItemActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            price.setText(rest.toString());
                        } catch (Exception e) {
                        }

                        // Restores the flag so that the unit-price watcher, fired by the write
                        // above, updates the line total again.
                        if (!allPrice) {
                            allPrice = true;
                        }

                    }
                });
            }
        }).start();
    }

    private void renderVATPriceALL() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String price_local = String.valueOf(price.getText());
                    String amount_local = String.valueOf(amount.getText());
                    allPriceValue = (new BigDecimal(price_local)).multiply(new BigDecimal(amount_local));
                } catch (Exception e) {
                }

                allPrice = false;

                StoragePrijemkaItemActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            priceALL.setText(allPriceValue.toString());
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * Date's legacy constructor counts years from 1900 and months from zero, matching the picker's
     * monthOfYear.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        exDate = new Date(year - 1900, monthOfYear, dayOfMonth);
        exptirace.setText(sdf.format(exDate));
    }

    /**
     * Static access to the shared receipt, for code that works with this screen without holding an
     * instance.
     */
    public static Receipt getReceipt() {
        return receipt;
    }

    public static void setReceipt(Receipt rpt) {
        receipt = rpt;
    }
}
