/*
 * Screen for viewing and editing the items of one depreciation record. It reads the record and a
 * "CHANGE" flag from the launching Intent and lists the record's items. When the flag is set, the
 * user can pick a storage item or price-list item from an autocomplete field, or tap a listed
 * item, and enter an amount in a dialog. Confirming or deleting in that dialog saves the item,
 * adjusts stored stock amounts and rebuilds the list. Much of the state is held in static fields
 * shared by the static helpers, so onCreate must have run before makeList or addItemToReceipt is
 * called.
 */
package cz.pelraren.pexeso.ui.activity.settings.storage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.SearchEntity;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.storage.Depreciation;
import cz.pelraren.pexeso.core.database.entity.storage.DepreciationItem;
import cz.pelraren.pexeso.core.database.entity.storage.StorageItem;
import cz.pelraren.pexeso.core.database.entity.storage.StorageMix;
import cz.pelraren.pexeso.ui.adapter.StorageOdpisItemAdapter;
import cz.pelraren.pexeso.ui.adapter.StorageOdpiseWhisperAdapter;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the date-picker listener so that onDateSet can write a chosen date, formatted with
 * sdf, into the exptirace field.
 */
public class StorageOdpisItemActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Holds the current activity instance; the static helpers cast it back to
     * StorageOdpisItemActivity, so it must be assigned in onCreate before they run.
     */
    public static Context context;

    public static Toolbar toolbar;
    /**
     * Set to true whenever the screen is closed through onBackPressed; exposed through
     * isStartDialog and setStartDialog.
     */
    private static boolean startDialog;
    private static EditText priceItems;

    /**
     * The depreciation record being edited, taken from the "RECEIPT" extra; its id links new items
     * to it and selects the items shown by makeList.
     */
    private static Depreciation receipt;

    private static StorageOdpisItemAdapter storageItemAdapter;

    static ListView list;

    /**
     * Cached suggestion list built by getSuggestList; being static, it outlives a single activity
     * instance.
     */
    private static List<SearchEntity> searchEnt;

    EditText supplier;
    EditText priceTotal;

    ImageButton addItem;

    SimpleDateFormat sdf;
    EditText exptirace;
    EditText amount;
    EditText price;

    private StorageOdpiseWhisperAdapter adapter;
    private static Date exDate = new Date();
    private static boolean expiraceBoolean;
    private static BigDecimal totalItem = BigDecimal.ZERO;
    /**
     * Taken from the "CHANGE" extra; when false, no click listeners are attached, so the list and
     * the search field only display data.
     */
    private static boolean change = false;
    AutoCompleteTextView search;
    private boolean saved = false;
    /**
     * Amount the item had when its dialog opened, or zero for a new item; the positive and delete
     * callbacks compare against it to find how much stock to move.
     */
    BigDecimal oriAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_new_receipt);
        // Day.month.year pattern used by onDateSet to show the picked date.
        sdf = new SimpleDateFormat("dd.MM.yyyy");

        // Assigned before makeList runs at the end of onCreate, because makeList casts this field.
        context = this;

        // The record may be null; then the user name lookup and the list are both skipped.
        receipt = (Depreciation) getIntent().getSerializableExtra("RECEIPT");
        change = getIntent().getBooleanExtra("CHANGE", false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Any exception in the action bar setup, such as a missing support action bar, is ignored
        // and the default bar is kept.
        try {
            getSupportActionBar().setIcon(R.drawable.sklad_bila);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.tool_bar));
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle("  " + App.getStr(R.string.preferences_storage_depreciation));

        } catch (Exception ignored) {

        }
        Button done = (Button) findViewById(R.id.done);

        supplier = (EditText) findViewById(R.id.edit_receipt_supplier);
        supplier.setHint(R.string.user);
        priceTotal = (EditText) findViewById(R.id.edit_receipt_price_total);
        priceItems = (EditText) findViewById(R.id.edit_receipt_price_total_item);

        // Layout fields this screen doesn't use (VAT-less total, item total, add button, total)
        // are hidden.
        EditText priceTotalVatless = (EditText) findViewById(R.id.edit_receipt_price_total_vatless);
        priceTotalVatless.setVisibility(View.GONE);

        search = (AutoCompleteTextView) findViewById(R.id.search_storage_item);
        addItem = (ImageButton) findViewById(R.id.new_storage_item);

        priceItems.setVisibility(View.GONE);
        addItem.setVisibility(View.GONE);
        priceTotal.setVisibility(View.GONE);
        supplier.setHint(R.string.user);

        list = (ListView) findViewById(R.id.list_receipt_item);

        done.setText(R.string.save);
        // The save button only closes the screen; each item is already written to storage when its
        // dialog is confirmed.
        done.setOnClickListener(v -> onBackPressed());

        if (receipt != null) {
            // Shows the name of the user linked to the record; if the lookup throws, the field
            // stays empty.
            try {
                supplier.setText(AppStorage.UserHandler.getUser(receipt.getIdUser()).getName());
            } catch (Exception ignore) {
            }
        }

        adapter = new StorageOdpiseWhisperAdapter(context, getSuggestList());
        search.setAdapter(adapter);

        // Picking a suggestion is only possible in change mode.
        if (change) {
            search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A null result is skipped; the search text is cleared in both cases so the
                    // field is ready for the next pick.
                    SearchEntity ent = StorageOdpiseWhisperAdapter.getItemForSuggerstion(position);
                    if (ent != null) {
                        addItemToReceipt(ent);
                    }
                    search.setText("");
                }
            });
        }
        makeList();
    }

    /**
     * Rebuilds the list adapter from storage on every call rather than updating it in place, so
     * the list reflects whatever the dialogs just saved. It does nothing until both list and
     * receipt are set, and if storage returns no item list the previous adapter stays.
     */
    public static void makeList() {
        if (list != null && receipt != null) {
            List<DepreciationItem> items = AppStorage.DepreciationItemHandler.getByReceiptId(receipt.getId());
            if (items != null) {
                storageItemAdapter = new StorageOdpisItemAdapter((StorageOdpisItemActivity) context, items);
                list.setAdapter(storageItemAdapter);
                if (change) {
                    // Tapping a row opens the dialog with newItem false, so the stored amount is
                    // prefilled and becomes oriAmount.
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            ((StorageOdpisItemActivity) context).showReceiptItemDialog(((StorageOdpisItemActivity) context), storageItemAdapter.getItem(position), false);
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds an unsaved item for the picked suggestion and opens the amount dialog for it. A
     * storage item sets idItem and leaves idPli at -1; a price-list item does the opposite. The
     * dialog branches on idItem != -1 to choose between these cases. The unit comes from the
     * storage item when found, otherwise the literal "unit". The record must be set, since its id
     * is read.
     */
    public static void addItemToReceipt(SearchEntity item) {
        DepreciationItem receipItem = new DepreciationItem();

        if (item.isStorage()) {
            StorageItem st = AppStorage.StorageItemsHandler.getById(item.getId());
            receipItem.setIdItem(item.getId());
            if (st != null) {
                receipItem.setUnit(st.getUnit());
            }
            receipItem.setIdPli(-1);
        } else {
            receipItem.setIdPli(item.getId());
            receipItem.setIdItem(-1);
            receipItem.setUnit("unit");
        }
        receipItem.setIdDepreciation(receipt.getId());

        ((StorageOdpisItemActivity) context).showReceiptItemDialog(((StorageOdpisItemActivity) context), receipItem, true);
    }

    /**
     * Opens the amount dialog for one item; newItem decides whether the current amount is
     * prefilled and how stock is corrected. autoDismiss is off, so each button callback closes the
     * dialog itself.
     */
    private void showReceiptItemDialog(final Activity activity,
                                       final DepreciationItem receiptItem,
                                       final boolean newItem) {

        LayoutInflater li = activity.getLayoutInflater();
        View view = li.inflate(R.layout.dialog_storage_mix_amount, null);

        // Kept in a field so the button callbacks can read the entered text.
        amount = (EditText) view.findViewById(R.id.edit_storage_item_amount);
        EditText unit = (EditText) view.findViewById(R.id.edit_storage_item_unit);
        unit.setText(receiptItem.getUnit());
        // Zero for a new item, so the difference logic below treats the whole entered amount as
        // new.
        oriAmount = BigDecimal.ZERO;
        if (!newItem) {
            amount.setText(receiptItem.getAmount().toString());
            oriAmount = receiptItem.getAmount();
        }

        new MaterialDialog.Builder(activity)
                .autoDismiss(false)
                .canceledOnTouchOutside(false)
                .title(R.string.amount2)
                .customView(view, true)
                .negativeText(R.string.cancel)
                .neutralText(R.string.delete)
                .positiveText(R.string.ok)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // Text that is empty or not a valid decimal leaves the amount at zero.
                        BigDecimal price = BigDecimal.ZERO;
                        try {
                            price = new BigDecimal(amount.getText().toString().trim());
                        } catch (Exception ignore) {

                        }
                        try {
                            receiptItem.setAmount(price);
                        } catch (Exception e) {
                            Toast.makeText(App.getContext(), R.string.amount_is_not_number, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The item is saved before stock is adjusted.
                        AppStorage.DepreciationItemHandler.createOrUpdate(receiptItem);
                        // For a storage item, a new entry takes its full amount off stock; an edit
                        // moves only the difference. With oriAmount 5 and a new amount of 8, stock
                        // drops by 3; with a new amount of 2, stock rises by 3; with no change,
                        // the stock amount is untouched.
                        if (receiptItem.getIdItem() != -1) {
                            StorageItem st = AppStorage.StorageItemsHandler.getById(receiptItem.getIdItem());
                            if (st != null) {
                                if (newItem) {
                                    st.setAmount(st.getAmount().subtract(receiptItem.getAmount()));
                                    price.add(receiptItem.getAmount().multiply(st.getLastPrice()));
                                } else {
                                    if (oriAmount.compareTo(receiptItem.getAmount()) == -1) {
                                        st.setAmount(st.getAmount().subtract(receiptItem.getAmount().subtract(oriAmount)));
                                        price.add(receiptItem.getAmount().subtract(oriAmount).multiply(st.getLastPrice()));
                                    } else if (oriAmount.compareTo(receiptItem.getAmount()) == 1) {
                                        st.setAmount(st.getAmount().add(oriAmount.subtract(receiptItem.getAmount())));
                                        price.subtract(receiptItem.getAmount().subtract(oriAmount).multiply(st.getLastPrice()));
                                    }
                                }

                                AppStorage.StorageItemsHandler.createOrUpdate(st);
                            }
                        } else {
                            // For a price-list item, each mix component reduces its storage item
                            // by component amount times entered amount; for example, a component
                            // of 0.2 per unit and an amount of 3 takes 0.6 off that storage item.
                            PriceListItem plItem = AppStorage.PriceListItemHandler.getItem(receiptItem.getIdPli());
                            if (plItem != null) {
                                List<StorageMix> mix = AppStorage.StorageMixHandler.getByPLIid(plItem.getId());
                                if (mix != null) {
                                    for (StorageMix i : mix) {
                                        StorageItem stI = AppStorage.StorageItemsHandler.getById(i.getIdStorageItem());
                                        if (stI != null) {
                                            BigDecimal newAmount = stI.getAmount().subtract(i.getAmount().multiply(receiptItem.getAmount()));
                                            price = price.add(receiptItem.getAmount().subtract(oriAmount).multiply(stI.getLastPrice()));
                                            stI.setAmount(newAmount);
                                            AppStorage.StorageItemsHandler.createOrUpdate(stI);
                                        }
                                    }
                                }
                            }
                        }
                        // The list is reloaded from storage before the dialog closes so the row
                        // shows the saved amount.
                        makeList();
                        dialog.dismiss();
                        dialog.cancel();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        // Cancelling saves nothing; it only clears the search text left from the
                        // pick.
                        search.setText("");
                        dialog.dismiss();
                        dialog.cancel();
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {
                        super.onNeutral(dialog);
                        // Deletion is a flag written through createOrUpdate; the row is not
                        // removed from storage.
                        receiptItem.setDeleted(true);
                        AppStorage.DepreciationItemHandler.createOrUpdate(receiptItem);
                        if (receiptItem.getIdItem() != -1) {
                            StorageItem st = AppStorage.StorageItemsHandler.getById(receiptItem.getIdItem());
                            if (st != null) {
                                // Only an existing item had stock taken off earlier, so only then
                                // is its original amount returned.
                                if (!newItem) {
                                    st.setAmount(st.getAmount().add(oriAmount));
                                }
                                AppStorage.StorageItemsHandler.createOrUpdate(st);
                            }
                        } else {
                            PriceListItem plItem = AppStorage.PriceListItemHandler.getItem(receiptItem.getIdPli());
                            if (plItem != null) {
                                List<StorageMix> mix = AppStorage.StorageMixHandler.getByPLIid(plItem.getId());
                                if (mix != null) {
                                    for (StorageMix i : mix) {
                                        StorageItem st = AppStorage.StorageItemsHandler.getById(i.getIdStorageItem());
                                        if (st != null) {
                                            // Each mix component gets back component amount times
                                            // the item's amount, the reverse of the positive
                                            // branch.
                                            st.setAmount(st.getAmount().add(i.getAmount().multiply(receiptItem.getAmount())));
                                            AppStorage.StorageItemsHandler.createOrUpdate(st);
                                        }
                                    }
                                }
                            }
                        }
                        makeList();
                        dialog.dismiss();
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the Home/up arrow, closes the screen.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // The flag is set before finishing so that code reading isStartDialog afterwards sees it.
        setStartDialog(true);
        super.onBackPressed();
    }

    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The Date constructor takes the year minus 1900 and a zero-based month, which matches the
        // picker's zero-based monthOfYear.
        exDate = new Date(year - 1900, monthOfYear, dayOfMonth);
        exptirace.setText(sdf.format(exDate));
    }

    /**
     * Returns the cached suggestions, building them only while the cache is null or empty. Storage
     * items come first, marked storage true and carrying PLU and EAN; price-list items follow,
     * with the bill name, the screen name and EAN, marked storage false. Once filled, the list
     * isn't rebuilt, so items added to storage later appear only after the cache is emptied.
     */
    public static List<SearchEntity> getSuggestList() {
        if ((searchEnt == null) || (searchEnt.isEmpty())) {
            searchEnt = new ArrayList<>();

            List<SearchEntity> temp = new ArrayList<>();
            List<StorageItem> items = AppStorage.StorageItemsHandler.getAll();
            if (items != null) {
                for (StorageItem c : items) {
                    SearchEntity e = new SearchEntity();
                    e.setId(c.getId());
                    e.setName(c.getName());
                    e.setPLU(c.getPlu());
                    e.setEAN(c.getEan());
                    e.setStorage(true);
                    searchEnt.add(e);
                }
            }
            temp = new ArrayList<>();
            List<PriceListItem> items2 = AppStorage.PriceListItemHandler.getAll();
            if (items2 != null) {
                for (PriceListItem c : items2) {
                    SearchEntity e = new SearchEntity();
                    e.setId(c.getId());
                    e.setName(c.getNameOnBill());
                    e.setNameOnScreen(c.getNameOnScreen());
                    e.setEAN(c.getEAN());
                    e.setStorage(false);
                    searchEnt.add(e);
                }
            }
        }

        return searchEnt;
    }

    public static boolean isStartDialog() {
        return startDialog;
    }

    public static void setStartDialog(boolean isStartDialog) {
        StorageOdpisItemActivity.startDialog = isStartDialog;
    }

    /**
     * Accessors for the shared record; setReceipt changes the record used by makeList and
     * addItemToReceipt.
     */
    public static Depreciation getReceipt() {
        return receipt;
    }

    public static void setReceipt(Depreciation receipt) {
        StorageOdpisItemActivity.receipt = receipt;
    }

}
