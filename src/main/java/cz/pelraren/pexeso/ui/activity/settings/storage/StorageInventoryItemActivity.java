/*
 * Shows one stock-taking record, taken from the intent extra "RECEIPT", as a list of counted
 * items: the user enters real amounts, closes the count, and the counted amounts are then written
 * back to the storage items. Most state lives in static fields (the record, list view, adapter,
 * context and two display flags), so static helpers and instance code share it. onCreate wires the
 * views and reads the record. onResume calls resetInventory, which sets the flags, shows a
 * progress dialog and runs prepareList on a worker thread. prepareList then posts makeList to the
 * UI thread. Closed records can be printed, exported as semicolon-separated text, or emailed as an
 * HTML table.
 */
package cz.pelraren.pexeso.ui.activity.settings.storage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.NetworkingUtils;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.APICallTask;
import cz.pelraren.pexeso.core.client.storage.ResponseStatus;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.PostEmailRequest;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.storage.History;
import cz.pelraren.pexeso.core.database.entity.storage.Inventura;
import cz.pelraren.pexeso.core.database.entity.storage.InventuraItem;
import cz.pelraren.pexeso.core.database.entity.storage.StorageItem;
import cz.pelraren.pexeso.core.print.Printer;
import cz.pelraren.pexeso.core.print.PrinterUtils;
import cz.pelraren.pexeso.core.print.service.PrinterFactory;
import cz.pelraren.pexeso.core.print.service.PrinterService;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.adapter.StorageInventoryItemAdapter;
import cz.pelraren.pexeso.ui.adapter.StorageWhispererAdapter;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("ALL")
public class StorageInventoryItemActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, APICallListener {

    public static Toolbar toolbar;

    public static Context context;
    /**
     * Sentinel amount: correctStorage leaves a storage item's amount unchanged when the row's real
     * amount compares equal to this value.
     */
    static final BigDecimal UNUSED = BigDecimal.valueOf(Long.MIN_VALUE);
    EditText exptirace;
    AutoCompleteTextView search;
    private StorageWhispererAdapter adapter;
    SimpleDateFormat sdf;
    Button done;
    EditText supplier;
    EditText priceTotal;

    Button export;

    static ListView list;
    EditText price;
    EditText amount;
    Button email;
    Button revoke;
    BigDecimal oriAmount;
    Button interupt;
    InventuraItem item;
    /**
     * Record on screen, shared with the static helpers; revoking sets it to null, after which
     * makeList and resetInventory return early.
     */
    private static Inventura inventura;
    private static List<InventuraItem> values;
    /**
     * Adapter built by makeList; correctStorage, addItemToReceipt and the amount dialog read it,
     * so makeList must have run first.
     */
    private static StorageInventoryItemAdapter SOIA;
    private static Date exDate = new Date();
    /**
     * True once the record is closed; hides editing controls and blocks row taps.
     */
    private static boolean showClosedAmount = false;
    /**
     * True once real amounts are revealed; row taps are ignored while this or showClosedAmount is
     * set.
     */
    private static boolean showRealAmount = false;
    private static EditText priceItems;
    private static BigDecimal totalItem = BigDecimal.ZERO;
    /**
     * Progress dialog created by makeProgress and closed by dismistakeProgress.
     */
    static MaterialDialog matt = null;
    private boolean saved = false;
    private int pos = 0;
    private List<StorageItem> itemList = new ArrayList<>();
    private APICallManager mAPICallManager;
    Button exportik;

    public static boolean isShowClosedAmount() {
        return showClosedAmount;
    }

    public static void setShowClosedAmount(boolean showClosedAmount) {
        StorageInventoryItemActivity.showClosedAmount = showClosedAmount;
    }

    public static boolean isShowRealAmount() {
        return showRealAmount;
    }

    public static void setShowRealAmount(boolean showRealAmount) {
        StorageInventoryItemActivity.showRealAmount = showRealAmount;
    }

    /**
     * Rebuilds the screen state from the record. Both flags are cleared first so values from an
     * earlier record cannot carry over, and then recomputed from the record.
     */
    protected void resetInventory() {
        showClosedAmount = false;
        showRealAmount = false;
        if (inventura == null) {
            return;
        }

        try {
            // Title is two spaces plus the creation date in dd.MM.yyyy; a missing action bar or
            // null date is swallowed and leaves the title unchanged.
            getSupportActionBar().setTitle("  " + sdf.format(inventura.getCreated()));
        } catch (Exception ignr) {

        }


        if (inventura.isShowReal()) {
            setShowRealAmount(true);
        }





        // A record counts as closed only if its closed date lies strictly between epoch 0 and now;
        // a closed date equal to new Date(0) fails after(new Date(0)), so the record stays open
        // and export and email stay hidden.
        if (inventura.getClosed() != null && inventura.getClosed().before(new Date()) && inventura.getClosed().after(new Date(0))) {
            showClosedAmount = true;
            interupt.setVisibility(View.GONE);
            done.setText(R.string.back);
            search.setVisibility(View.GONE);
            // Removing the key listener makes the note field read-only for closed records.
            priceTotal.setKeyListener(null);
        }
        else{
            export.setVisibility(View.GONE);
            email.setVisibility(View.GONE);
        }
        // Setting the text fires the note TextWatcher added in onCreate, so loading the note also
        // stores it back and saves the record.
        priceTotal.setText(inventura.getNote());
        try {
            // Shows the name of the user who created the record; a failed lookup leaves the field
            // as it was.
            supplier.setText(AppStorage.UserHandler.getUser(inventura.getIdUser()).getName());
        } catch (Exception ig) {
        }


        if (showClosedAmount) {
            interupt.setVisibility(View.GONE);
            done.setText(R.string.back);
        }

        // Called on the UI thread, makeProgress's runOnUiThread runs at once, so matt exists
        // before the worker thread can try to dismiss it.
        makeProgress();

        // Database reads and writes in prepareList run off the main thread; the list itself is
        // built back on the UI thread.
        Thread ex = new Thread(new Runnable() {
            @Override
            public void run() {
                prepareList();
            }
        });
        ex.setPriority(Thread.MAX_PRIORITY);
        ex.start();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_inventory_item);
        this.sdf = new SimpleDateFormat("dd.MM.yyyy");
        // Static helpers cast this back to the activity to call instance methods and
        // runOnUiThread, so it has to refer to the live instance.
        context = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        try {
            getSupportActionBar().setIcon(R.drawable.sklad_bila);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(
                    App.getContext().getResources().getDrawable(
                            R.drawable.tool_bar));
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        } catch (Exception ig) {

        }


        exportik = (Button) findViewById(R.id.exportik);
        done = (Button) findViewById(R.id.done);
        this.interupt = (Button) findViewById(R.id.interupt);
        export = (Button) findViewById(R.id.export);
        email = (Button) findViewById(R.id.mail);
        revoke = (Button) findViewById(R.id.revoke_inventory);
        supplier = (EditText) findViewById(R.id.edit_receipt_supplier);
        priceTotal = (EditText) findViewById(R.id.edit_receipt_price_total);
        search = (AutoCompleteTextView) findViewById(R.id.search_storage_item);
        list = (ListView) findViewById(R.id.list_receipt_item);

        // Prints the count sheet on a worker thread so the printer call does not block the UI.
        exportik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<String> is = new ArrayList<>();

                        int sir;

                        // A width preference of 1 means the width comes from the order printer
                        // type; any other value is used directly as the line width in characters.
                        if (PrefUtils.getSirkaOrder() == 1) {
                            sir = PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeOrders());
                        } else {
                            sir = PrefUtils.getSirkaOrder();
                        }

                        is.add(PrinterUtils.getLine(App.getStr(R.string.inventory), new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date()), sir));

                        StringBuilder build = new StringBuilder();

                        // Dashed rule exactly as wide as the paper line.
                        for (int i = 0; i < sir; i++) {
                            build.append("-");
                        }

                        is.add(build.toString());

                        List<InventuraItem> its = AppStorage.InventoryItemHandler.getByInventuraId(inventura.getId());
                        if (its != null) {
                            for (InventuraItem it : its) {

                                is.add("\n");
                                // With real amounts revealed, each line shows difference, then
                                // real amount and unit: old 10, real 7, unit "kg" gives "-3/  7
                                // kg"; otherwise dots leave room to write the count by hand.
                                if (inventura.isShowReal()) {
                                    StorageItem p = AppStorage.StorageItemsHandler.getById(it.getIdItem());

                                    String s = it.getAmountReal().subtract(it.getAmountOld()).toString() + "/  " + it.getAmountReal() + " " + p.getUnit();

                                    is.add(PrinterUtils.getLine(it.getName(), s, sir));
                                } else {
                                    is.add(PrinterUtils.getLine(it.getName(), "........", sir));
                                }
                            }
                        }

                        is.add("\n");
                        is.add("\n");


                        // If no bill printer is configured, nothing is printed.
                        PrinterService printerService = PrinterFactory.forBills();
                        if (printerService != null) {
                            printerService.print(Printer.diacriticless(is));
                        }

                    }
                }).start();

            }
        });

        // Leaves without closing; onBackPressed clears the running-inventory flag only for closed
        // records, so an open count stays marked as running.
        this.interupt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The done button works in stages: the first press reveals real amounts, a later press on
        // an open record asks to close it, and on a closed record it goes back.
        this.done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Revealing is saved on the record so a reopened screen keeps it; the list is
                // rebuilt and row taps stop editing from here on.
                if (!showRealAmount) {
                    inventura.setShowReal(true);
                    showRealAmount = true;
                    AppStorage.InventoryHandler.createOrUpdate(inventura);
                    makeList();
                    return;
                }

                if (showClosedAmount) {
                    onBackPressed();
                    return;
                }


                new MaterialDialog.Builder(context)
                        .title(R.string.finish_inventory)
                        .content(R.string.finish_inventory_content)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Closing order: clear the running flag, stamp and save the closed
                                // date, refresh the list, switch buttons to the closed layout,
                                // then write counts to storage in correctStorage.
                                PrefUtils.setRunningInventory(false);
                                showClosedAmount = true;
                                inventura.setClosed(new Date());
                                AppStorage.InventoryHandler.createOrUpdate(inventura);
                                makeList();
                                interupt.setVisibility(View.GONE);
                                export.setVisibility(View.VISIBLE);
                                email.setVisibility(View.VISIBLE);
                                StorageInventoryItemActivity.this.done.setText(R.string.back);
                                priceTotal.setFocusable(false);
                                correctStorage();
                            }
                        })
                        .show();


            }
        });
        // Export text has a header row of name, old amount and real amount, then one
        // semicolon-separated line per row, with amounts as BigDecimal.toString output.
        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final StringBuilder str = new StringBuilder();

                str.append(App.getStr(R.string.name));
                str.append(";");
                str.append(App.getStr(R.string.old_amount));
                str.append(";");
                str.append(App.getStr(R.string.real_amount));
                str.append("\n");

                List<InventuraItem> its = AppStorage.InventoryItemHandler.getByInventuraId(inventura.getId());
                if (its != null) {
                    for (InventuraItem it : its) {
                        str.append(it.getName());
                        str.append(";");
                        str.append(it.getAmountOld());
                        str.append(";");
                        str.append(it.getAmountReal());
                        str.append("\n");
                    }
                }

                StorageItemsActivity.logToFileSklady(str.toString(), (StorageInventoryItemActivity) context, "Inventura");
            }
        });

        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Offline taps do nothing; the result of a sent request comes back through
                // onAPICallRespond or onAPICallFail.
                if (NetworkingUtils.isOnline()) {
                    mAPICallManager = new APICallManager();
                    String file_content = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());

                    final PostEmailRequest task;
                    // The request carries a fixed address, the turnover_report string, the address
                    // from preferences, the current timestamp and the HTML body from getBodyEmail.
                    task = new PostEmailRequest("info@mail.example",
                            StorageInventoryItemActivity.this.getString(R.string.turnover_report),
                            PrefUtils.getSendEmailStatEmail(),
                            file_content,
                            getBodyEmail());
                    mAPICallManager.executeTask(task, StorageInventoryItemActivity.this);
                    return;
                }

            }
        });

        // Closed records cannot be revoked; a dialog says so. An open record is deleted, the
        // static reference cleared, the running flag reset and the screen left.
        this.revoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inventura == null) {
                    return;
                }

                if (showClosedAmount) {
                    new MaterialDialog.Builder(context)
                            .title(R.string.revoke_inventory)
                            .content(R.string.revoke_inventory_content)
                            .positiveText(R.string.ok)
                            .show();
                    return;
                }
                AppStorage.InventoryHandler.forceDelete(inventura);
                inventura = null;

                PrefUtils.setRunningInventory(false);
                onBackPressed();

            }
        });

        // Each edit stores the trimmed note and saves the record, so inventura must be non-null
        // whenever the text changes; resetInventory sets text only after its null check.
        this.priceTotal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inventura.setNote(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
                AppStorage.InventoryHandler.createOrUpdate(inventura);
            }
        });
        // Suggestions cover all storage items; picking one opens the amount dialog for it and
        // clears the search box.
        this.adapter = new StorageWhispererAdapter(context, AppStorage.StorageItemsHandler.getAll());
        this.search.setAdapter(adapter);
        this.search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StorageInventoryItemActivity.addItemToReceipt((StorageItem) adapter.getItem(position));
                search.setText("");
            }
        });

        // The record is read after all listeners are set up; onResume then loads it into the
        // views.
        StorageInventoryItemActivity.inventura = (Inventura) getIntent().getSerializableExtra("RECEIPT");
    }

    /**
     * Runs resetInventory on every resume, so prepareList and the list rebuild repeat each time
     * the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resetInventory();

    }

    /**
     * Builds an HTML table: a title row with the closed date, a header row, then one row per item
     * with name, old amount, real amount and move. Move is real minus old, so old 12 and real 9
     * give -3. Needs a closed date, which email (shown only for closed records) guarantees.
     */
    private String getBodyEmail() {
        StringBuilder ret = new StringBuilder();
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");


        ret.append("<table style=\"width:100%\">");

        ret.append("<tr>");

        ret.append("<td>");

        ret.append("<h2 style='text-align:center'>");

        ret.append(sdf.format(inventura.getClosed()));

        ret.append("</h2>");

        ret.append("</td colspen = 3>");

        ret.append("</tr>");

        ret.append("<tr>");

        ret.append("<td>");

        ret.append(App.getStr(R.string.name));

        ret.append("</td>");

        ret.append("<td>");

        ret.append(App.getStr(R.string.original_amount));

        ret.append("</td>");

        ret.append("<td>");

        ret.append(App.getStr(R.string.real_amount));

        ret.append("</td>");

        ret.append("<td>");

        ret.append(App.getStr(R.string.move));

        ret.append("</td>");

        ret.append("</tr>");


        List<InventuraItem> items = AppStorage.InventoryItemHandler.getByInventuraId(inventura.getId());
        if (items != null) {
            for (InventuraItem ii : items) {
                ret.append("<tr>");

                ret.append("<td>");

                ret.append(ii.getName());

                ret.append("</td>");

                ret.append("<td>");

                ret.append(ii.getAmountOld());

                ret.append("</td>");

                ret.append("<td>");

                ret.append(ii.getAmountReal());

                ret.append("</td>");

                ret.append("<td>");

                ret.append(ii.getAmountReal().subtract(ii.getAmountOld()));

                ret.append("</td>");

                ret.append("</tr>");

            }
        }

        ret.append("</table>");

        return ret.toString();
    }

    /**
     * Records a History entry for this count, tied to the record and stamped with its creation
     * date and the logged-in user, with zero amount and -1 for the other links. Then, for each row
     * in the adapter, copies the real amount onto the storage item and saves both.
     */
    private void correctStorage() {

        History h = new History();
        h.setIdUser(PrefUtils.getLoggedUserId());
        h.setCreated(inventura.getCreated());
        h.setIdInventura(inventura.getId());
        h.setIdComposition(-1);
        h.setIdDepreciation(-1);
        h.setIdReceipt(-1);
        h.setStorno(false);
        h.setmAmount(BigDecimal.ZERO);
        AppStorage.HistoryHandler.createOrUpdate(h);


        // Walks the adapter rather than a fresh query, so it covers exactly the rows makeList
        // loaded.
        for (int i = 0; i < SOIA.getCount(); i++) {
            InventuraItem ii = SOIA.getItem(i);
            StorageItem si = AppStorage.StorageItemsHandler.getById(ii.getIdItem());
            // Rows whose storage item no longer exists are skipped and get no lastInventory stamp.
            if (si == null) {
                continue;
            }

            // Real amount 7 on an item holding 10 sets it to 7; a row left at UNUSED keeps the
            // stored 10.
            if(ii.getAmountReal().compareTo(UNUSED) !=0)
                si.setAmount(ii.getAmountReal());
            si.setRemined(false);
            ii.setLastInventory(new Date());
            AppStorage.InventoryItemHandler.createOrUpdate(ii);
            AppStorage.StorageItemsHandler.createOrUpdate(si);
        }
    }

    /**
     * Loads the record's rows from the database and sets up a new adapter each call, so amounts
     * saved earlier show up; returns without change if the view, record or query result is
     * missing.
     */
    public static void makeList() {

        if (list == null || inventura == null) {
            return;
        }
        List<InventuraItem> items = AppStorage.InventoryItemHandler.getByInventuraId(inventura.getId());
        if (items == null) {
            return;
        }
        SOIA = new StorageInventoryItemAdapter((StorageInventoryItemActivity) context, items);
        list.setAdapter(SOIA);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows can be edited only while real amounts are hidden and the record is open;
                // existing rows open the dialog with notifyAdapter false.
                if (showClosedAmount || showRealAmount) {
                    return;
                }
                ((StorageInventoryItemActivity) context).showInventoryItemDialog((StorageInventoryItemActivity) context, SOIA.getItem(position), false);
            }
        });

    }

    public static Inventura getInventura() {
        return inventura;
    }

    public static void setInventura(Inventura inventura) {
        StorageInventoryItemActivity.inventura = inventura;
    }

    /**
     * Runs on a worker thread. When the record has no rows yet, it creates one per storage item,
     * from all items or from the listed groups. Each row starts with old and real amount both
     * equal to the current stock, and is saved at once.
     */
    private static void prepareList() {

        Map<Integer, InventuraItem> tempMap = new HashMap<>();


        List<InventuraItem> itemsList = AppStorage.InventoryItemHandler.getByInventuraId(inventura.getId());



        if (itemsList == null || itemsList.isEmpty()) {
            String group = inventura.getIdGroups();
            List<StorageItem> prepareList = null;
            if (group == null) {
                prepareList = AppStorage.StorageItemsHandler.getAll();
                if (prepareList == null) {
                    prepareList = new ArrayList<>();
                }

                for (StorageItem si : prepareList) {
                    InventuraItem ii = new InventuraItem();
                    ii.setIdInventura(inventura.getId());
                    ii.setName(si.getName());
                    ii.setAmountOld(si.getAmount());
                    ii.setAmountReal(si.getAmount());

                    ii.setIdItem(si.getId());

                    AppStorage.InventoryItemHandler.createOrUpdate(ii);
                    tempMap.put(ii.getIdItem(), ii);
                }
            } else {
                // Group ids are comma-separated; a token that is not a number is skipped, so
                // "3,x,5" reads groups 3 and 5 only.
                String[] inGroups = group.split(",");

                for (String str : inGroups) {

                    prepareList = null;
                    try{
                    prepareList = AppStorage.StorageItemsHandler.getByGroup(Integer.parseInt(str));
                    }catch (NumberFormatException ignr){}


                    if (prepareList == null) {
                        continue;
                    }

                    for (StorageItem si : prepareList) {
                        InventuraItem ii = new InventuraItem();
                        ii.setIdInventura(inventura.getId());
                        ii.setName(si.getName());
                        ii.setAmountOld(si.getAmount());
                        ii.setAmountReal(si.getAmount());

                        ii.setIdItem(si.getId());

                        AppStorage.InventoryItemHandler.createOrUpdate(ii);
                        tempMap.put(ii.getIdItem(), ii);
                    }
                }
            }

        } else {
            for (InventuraItem inventoryItem : itemsList) {
                tempMap.put(inventoryItem.getIdItem(), inventoryItem);
            }
        }


        // tempMap is keyed by storage item id, one row each. For each item, if the item has more
        // than one inventory row, the creation date of the inventory owning the second-to-last row
        // becomes the row's last inventory date. Otherwise the date is epoch 0.
        for (int item : tempMap.keySet()) {

            InventuraItem ii = tempMap.get(item);
            List<InventuraItem> v = AppStorage.InventoryItemHandler.getByStorageItemId(item);
            Date d = new Date(0);
            if (v != null && v.size() > 1) {
                Inventura inv = AppStorage.InventoryHandler.getById(v.get(v.size() - 2).getIdInventura());
                if (inv != null) {
                    d = inv.getCreated();
                }
            }
            ii.setLastInventory(d);
            tempMap.put(item, ii);
        }

        // All rows are saved again so the last-inventory dates reach the database before the list
        // is rebuilt.
        for (int item : tempMap.keySet()) {
            AppStorage.InventoryItemHandler.createOrUpdate(tempMap.get(item));
        }


        ((StorageInventoryItemActivity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                makeList();

            }
        });
        // Progress is closed after the rebuild is posted; any error here is swallowed by
        // dismistakeProgress.
        dismistakeProgress();
    }


    /**
     * The dialog cannot be cancelled by the user and stays until dismistakeProgress runs.
     */
    public static void makeProgress() {

        ((StorageInventoryItemActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                matt = new MaterialDialog.Builder(context)
                        .title(R.string.wait)
                        .content(R.string.please_wait_inventura)
                        .progress(true, 0)
                        .canceledOnTouchOutside(false)
                        .cancelable(false)
                        .autoDismiss(false)
                        .show();

            }
        });
    }

    /**
     * Exceptions are swallowed, including a null matt when no progress dialog was created.
     */
    public static void dismistakeProgress() {

        try {
            matt.setCancelable(true);
            matt.dismiss();

            matt.cancel();
        } catch (Exception ig) {
        }

    }

    /**
     * Looks up the picked storage item in the adapter. If absent, it builds a new unsaved row with
     * the current stock as old amount; the row is saved only once the dialog accepts a number.
     * Otherwise it edits the existing row.
     */
    public static void addItemToReceipt(final StorageItem item) {
        int pos = SOIA.getItemPosition(item.getId());
        if (pos == -1) {
            InventuraItem ii = new InventuraItem();
            ii.setIdInventura(inventura.getId());
            ii.setName(item.getName());
            ii.setAmountOld(item.getAmount());

            ii.setIdItem(item.getId());

            ((StorageInventoryItemActivity) context).showInventoryItemDialog((StorageInventoryItemActivity) context, ii, true);

        } else {
            InventuraItem ii = SOIA.getItem(pos);

            ((StorageInventoryItemActivity) context).showInventoryItemDialog((StorageInventoryItemActivity) context, ii, false);

        }
    }


    /**
     * Input hint is the item's unit, or the generic amount label when the storage item is missing;
     * empty input is not accepted. autoDismiss is off, so the dialog closes only when code
     * dismisses it.
     */
    private void showInventoryItemDialog(Activity ac, final InventuraItem item, final boolean notifyAdapter) {


        String ret = App.getStr(R.string.amount);


        StorageItem value = AppStorage.StorageItemsHandler.getById(item.getIdItem());
        if (value != null) {
            ret = value.getUnit();
        }
        new MaterialDialog.Builder(ac)
                .autoDismiss(false).
                canceledOnTouchOutside(false)
                .title(item.getName())
                .inputType(InputType.TYPE_CLASS_PHONE)
                .input(ret, "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {

                        BigDecimal value;
                        try {
                            // Text that BigDecimal cannot parse, such as "12,5", shows a toast and
                            // keeps the dialog open; "12.5" is stored as the real amount.
                            value = new BigDecimal(input.toString().trim());
                            item.setAmountReal(value);
                        } catch (Exception ig) {
                            Toast.makeText(App.getContext(), R.string.amount_is_not_number, Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Saves the row, then refreshes the adapter so the list shows the new
                        // amount.
                        AppStorage.InventoryItemHandler.createOrUpdate(item);
                        SOIA.notifyDataSetChanged();
                        dialog.dismiss();
                        dialog.cancel();
                    }
                }).negativeText(R.string.cancel).
                onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Every menu item, not only Home, leads to onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Only a closed count clears the running-inventory preference on leaving.
        if (showClosedAmount) {
            PrefUtils.setRunningInventory(false);
        }
        super.onBackPressed();
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int i, int i1, int i2) {
        // The deprecated Date constructor expects the year minus 1900 and a zero-based month,
        // which is why i is reduced by 1900.
        exDate = new Date(i - 1900, i1, i2);
        exptirace.setText(sdf.format(exDate));
    }

    @Override
    public void onAPICallRespond(APICallTask task, ResponseStatus status, Response<?> response) {
        // Shown for any response the API manager passes here, whatever its status.
        Toast.makeText(App.getContext(), R.string.email_has_been_sended, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAPICallFail(APICallTask task, ResponseStatus status, Exception errorMsg) {
        Toast.makeText(App.getContext(), R.string.something_wrong_with_message, Toast.LENGTH_SHORT).show();
    }
}
