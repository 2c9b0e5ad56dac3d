/*
 * Shows how much of each price list item was sold on paid bill items, with totals, and lets the
 * user print or email the table. Data loaded in onCreate is summed into one ItemStatEntity per
 * price list item, sorted by sold amount, then copied into forAdapter. setListView turns
 * forAdapter into the list, the total label and the filtered rows that printing and email read.
 * Picking a date range (onDateSet, long clicks) reruns the sums through betweenDates. Picking a
 * shift in the filter dialog reruns them through filterResults.
 */
package cz.pelraren.pexeso.ui.activity.analysis;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.ItemStatEntity;
import cz.pelraren.pexeso.core.client.NetworkingUtils;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.APICallTask;
import cz.pelraren.pexeso.core.client.storage.ResponseStatus;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.EmailEntity;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.PostEmailRequest;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Stats.BillItemOlD;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.user.WorkShift;
import cz.pelraren.pexeso.core.print.PrinterUtils;
import cz.pelraren.pexeso.core.print.service.PrinterFactory;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.core.utils.transaction.TransactionUtils;
import cz.pelraren.pexeso.ui.adapter.ShiftDialogAdapter;
import cz.pelraren.pexeso.ui.adapter.StatsItemAdapter;
import cz.pelraren.shared.Logger;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own listener for the date picker, the network call manager and the shift list in the
 * filter dialog, so each of these reports straight back into the fields below.
 */
public class StatsSellsItemsActivity extends AppCompatActivity implements
        DatePickerDialog.OnDateSetListener, APICallListener, ShiftDialogAdapter.OnItemClick {

    //region ITEMS
    public static final Pattern VALID_EMAIL_ADDRESS_REGEX =
            Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
    /**
     * Kept so onItem can close the dialog once a shift is picked.
     */
    MaterialDialog filterDialog;
    Button from;
    Button to;
    List<Bill> billList = AppStorage.BillHandler.getAll();
    /**
     * Loaded once when the activity object is built, and reused every time the per-item rows are
     * rebuilt.
     */
    List<PriceListItem> priceListItemList = AppStorage.PriceListItemHandler.getALL();
    ListView scrollView;
    TextView totalekPrice;
    /**
     * Static flag that tells onDateSet which bound the open picker edits: true for the "from"
     * button, false for "to". Each button sets it before showing the picker.
     */
    static boolean fromB = false;
    /**
     * Created anew for each email send, and used again in onAPICallRespond to finish the task.
     */
    APICallManager mAPICallManager;
    /**
     * The deprecated Date constructor counts years from 1900 with 0-based months, so this is 1 Feb
     * 1900. The "from" click handler compares against this value to tell that no start date was
     * picked yet.
     */
    Date dateFrom = new Date(0, 1, 1);
    Date dateTo = new Date();
    /**
     * Set by setListView to the sum of prices of all rows in forAdapter before zero rows are
     * dropped. Printing and email both read it.
     */
    BigDecimal totalPrice;
    /**
     * Every paid and unpaid old bill item from storage. The aggregation loops filter by isPaid
     * themselves.
     */
    List<BillItemOlD> billItemList = new ArrayList<BillItemOlD>();
    /**
     * One entry per price list item, in price list order until sortList reorders it.
     */
    List<ItemStatEntity> itemStatEntityList = new ArrayList<ItemStatEntity>();
    /**
     * Rows shown, printed and emailed. After betweenDates runs, this field points to the same list
     * object as itemStatEntityList.
     */
    List<ItemStatEntity> forAdapter = new ArrayList<>();
//endregion

    void showFilterDialog() {
        // The shift list goes into a RecyclerView used as the dialog's custom view. A tap calls
        // onItem, which closes this dialog and filters by that shift.
        RecyclerView rv = new RecyclerView(this);
        ShiftDialogAdapter shiftDialogAdapter = new ShiftDialogAdapter(AppStorage.WorkShiftHandler.getAll(), this);

        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(shiftDialogAdapter);
        filterDialog = new MaterialDialog.Builder(this)
                .customView(rv, false)
                .title(R.string.filter_by_shift)
                .build();
        filterDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_stats_sell2, menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied after super.onCreate but before setContentView, so the inflated layout already
        // uses this theme.
        setTheme(R.style.PreferencesTheme);
        final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

        setContentView(R.layout.stat_item_scrollview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Any exception while setting up the action bar is swallowed, so the screen still opens
        // with a plain bar.
        try {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setIcon(R.drawable.new_0017);
            actionBar.setTitle(" " + App.getStr(R.string.preferences_category_stats));
            actionBar.setSubtitle(" " + App.getStr(R.string.show_sells_of_items));
        } catch (Exception e) {
        }
        scrollView = (ListView) findViewById(R.id.stats_item_scrollview);
        totalekPrice = (TextView) findViewById(R.id.total_price);

        Button print = (Button) findViewById(R.id.stat_item_print);
        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Prints the rows currently in forAdapter. The content therefore follows the last
                // date or shift filter.
                PrinterFactory.forBills().print(getPrintStats());
            }
        });
        final Button email = (Button) findViewById(R.id.stat_item_email);
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored value of a single space means no address is saved yet, so the user is
                // asked for one. Any other stored value is used as is, without asking.
                if (PrefUtils.getSendEmailStatEmail().equals(" ")) {
                    new MaterialDialog.Builder(StatsSellsItemsActivity.this)
                            .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                            .input(App.getStr(R.string.email), PrefUtils.getSendEmailStatEmail(), false, (dialog, input) -> {
                                String errorMsg = "";
                                boolean result = true;
                                List<String> emails = null;
                                try {
                                    emails = Arrays.asList(input.toString().trim().split(","));
                                } catch (Exception e) {
                                    if (!validateEmail(input.toString())) {
                                        errorMsg = "Neplatný e-mail";
                                        result = false;

                                    }
                                }
                                if (emails != null && emails.size() > 0) {
                                    for (int i = 0; i < emails.size(); i++) {
                                        if (!validateEmail(emails.get(i))) {
                                            errorMsg = "Neplatný e-mail: " + emails.get(i);
                                            result = false;
                                            break;
                                        }
                                    }
                                }
                                if (!result) {
                                    Toast.makeText(StatsSellsItemsActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                                } else {
                                    // The raw input, commas included, is saved and later used as
                                    // the recipient of the email request.
                                    PrefUtils.setSendEmailStatEmail(input.toString());
                                    printShift();
                                }

                            }).title(R.string.write_email).show();
                } else {
                    printShift();
                }
            }
        });
        // This first pass counts every paid item from any date; the date range starts out as 1900
        // to now.
        List<BillItemOlD> billItems = AppStorage.BillItemOldHandler.getAllItem();
        if (billItems != null)
            billItemList.addAll(billItems);
        // One zeroed row per price list item. Deleted items are included too, so their old sales
        // still show.
        if (priceListItemList != null) {
            for (PriceListItem item : priceListItemList) {
                ItemStatEntity itemStatEntity = new ItemStatEntity();
                itemStatEntity.setDeleted(item.isDeleted());
                itemStatEntity.setName(item.getNameOnBill());
                itemStatEntity.setHalfPrice(BigDecimal.ZERO);
                itemStatEntity.setPrice(BigDecimal.ZERO);
                itemStatEntity.setAmount(BigDecimal.ZERO);
                itemStatEntityList.add(itemStatEntity);
            }
        }
        // This pass matches bill items to rows by the name on the bill, not by ID. The first row
        // with that name gets amount, half price and formatted price added, and the break stops it
        // counting twice. A bill item whose lookup throws, such as one with no price list item, is
        // skipped by the empty catch.
        for (BillItemOlD billItemOld : billItemList) {
            for (int j = 0; j < itemStatEntityList.size(); j++) {
                try {
                    if (billItemOld.getPriceListItem().getNameOnBill().equals(itemStatEntityList.get(j).getName()) && billItemOld.isPaid()) {

                        BigDecimal arrayValue = itemStatEntityList.get(j).getAmount();
                        itemStatEntityList.get(j).setAmount(arrayValue.add(billItemOld.getAmount()));

                        BigDecimal arrayPriceValue = itemStatEntityList.get(j).getPrice();

                        BigDecimal arrayHalfPriceValue = itemStatEntityList.get(j).getHalfPrice();
                        itemStatEntityList.get(j).setHalfPrice(arrayHalfPriceValue.add(billItemOld.getmHalfPriceNew()));
                        BigDecimal totalPrice = arrayPriceValue.add(TransactionUtils.getSumOfItemFormattedBD(billItemOld));
                        itemStatEntityList.get(j).setPrice(totalPrice);

                        break;

                    }
                } catch (Exception e) {
                }
            }
        }
        // Sorting happens before the copy into forAdapter, so the list shows the best sellers
        // first.
        sortList();

        forAdapter.addAll(itemStatEntityList);
        setListView();

        from = (Button) findViewById(R.id.stat_item_from);
        from.setText(sdf.format(dateFrom));
        from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                fromB = true;
                DatePickerDialog datePickerDialog;
                // If no start date has been picked yet, the picker opens on today. Otherwise it
                // opens on dateFrom, with getYear() adjusted back by 1900.
                if ((new Date(0, 1, 1)).equals(dateFrom)) {
                    datePickerDialog = DatePickerDialog.newInstance(StatsSellsItemsActivity.this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

                } else {
                    datePickerDialog = DatePickerDialog.newInstance(StatsSellsItemsActivity.this, dateFrom.getYear() + 1900, dateFrom.getMonth(), dateFrom.getDate());
                }
                datePickerDialog.setThemeDark(false);
                datePickerDialog.vibrate(false);
                datePickerDialog.dismissOnPause(false);
                datePickerDialog.setAccentColor(Color.parseColor("#261CA8"));
                datePickerDialog.showYearPickerFirst(false);
                datePickerDialog.show(getSupportFragmentManager(), "DatePicker");
            }
        });
        from.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long click sets the start to the current instant and recounts at once. The
                // button label is left as it is.
                StatsSellsItemsActivity.this.dateFrom = new Date();

                betweenDates(dateFrom, dateTo);
                return true;
            }
        });

        to = (Button) findViewById(R.id.stat_item_to);
        to.setText(sdf.format(dateTo));
        to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                fromB = false;
                DatePickerDialog datePickerDialog;

                // The picker opens on dateTo's calendar date unless dateTo equals the current
                // instant exactly, in which case today's date from Calendar is used.
                if ( new Date().equals( dateTo)) {
                    datePickerDialog = DatePickerDialog.newInstance(StatsSellsItemsActivity.this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

                } else {
                    datePickerDialog = DatePickerDialog.newInstance(StatsSellsItemsActivity.this, dateTo.getYear() + 1900, dateTo.getMonth(), dateTo.getDate());
                }
                datePickerDialog.setThemeDark(false);
                datePickerDialog.vibrate(false);
                datePickerDialog.dismissOnPause(false);
                datePickerDialog.setAccentColor(Color.parseColor("#261CA8"));
                datePickerDialog.showYearPickerFirst(false);
                datePickerDialog.show(getSupportFragmentManager(), "DatePicker");
            }
        });
        to.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long click resets the end to now and recounts with the current start.
                StatsSellsItemsActivity.this.dateTo = new Date();
                betweenDates(dateFrom, dateTo);
                return true;
            }
        });
        email.setBackgroundResource(R.drawable.blue_button_selector);
        from.setBackgroundResource(R.drawable.blue_button_selector);
        to.setBackgroundResource(R.drawable.blue_button_selector);
        LayoutInflater inflater = getLayoutInflater();
        View header = inflater.inflate(R.layout.header_item_sell, null);
        try {
            // Adding the header after setAdapter throws on older ListView versions; the catch
            // keeps that from closing the screen.
            scrollView.addHeaderView(header);
        } catch (Exception e) {

        }

    }

    private void printShift() {

        // The email is only sent when online. When offline nothing happens and no message is
        // shown.
        if (NetworkingUtils.isOnline()) {

            mAPICallManager = new APICallManager();
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            String currentDateTimeString = sdf.format(new Date());
            // The request carries the report subject, the saved recipient string, the send time
            // and the HTML body from getBudy. The answer arrives in onAPICallRespond.
            final PostEmailRequest mrREquest = new PostEmailRequest("info@sender.example",
                    getString(R.string.item_report),
                    PrefUtils.getSendEmailStatEmail(),
                    currentDateTimeString,
                    getBudy());
            mAPICallManager.executeTask(mrREquest, StatsSellsItemsActivity.this);

        }
    }

    private ArrayList<String> getPrintStats() {
        // A stored width of 1 means the line width comes from the configured bill printer type
        // instead.
        int sirka = PrefUtils.getSirkaBill();
        if (sirka == 1)
            sirka = PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeBills());
        final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        ArrayList<String> printOut = new ArrayList<String>();
        printOut.add(PrinterUtils.getLine(App.getStr(R.string.show_sells_of_items), sirka) + "\n");
        printOut.add(PrinterUtils.getLine(sdf.format(dateFrom) + " - " + sdf.format(dateTo), "", sirka)
                + "\n");
        printOut.add(PrinterUtils.getLine("", "", sirka) + "\n");
        // The total is printed both at the top and after the item lines. Each item takes two
        // lines: name with amount, then its price.
        printOut.add(PrinterUtils.getLine(App.getStr(R.string.total_price), BillingUtils.convert(totalPrice), sirka)
                + "\n");
        printOut.add("\n");
        for (ItemStatEntity itemStatEntity : forAdapter) {

            printOut.add(PrinterUtils.getLine(itemStatEntity.getName(), itemStatEntity.getAmount().toString(), sirka)
                    + "\n");
            printOut.add(PrinterUtils.getLine(BillingUtils.convert(itemStatEntity.getPrice()), "", sirka) + "\n");

        }
        printOut.add(PrinterUtils.getLine("= " + BillingUtils.convert(totalPrice), "", sirka) + "\n");

        return printOut;
    }

    /**
     * Builds the email as an HTML table: a heading with the date range, the total, a column header
     * row, then one row per entry in forAdapter.
     */
    private String getBudy() {

        StringBuilder message = new StringBuilder();
        message.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\"><html>");
        message.append("<head>");
        message.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\">");
        message.append("</head>");
        message.append("<body style=\"background-color:#ffffff;color:#000000;\">");
        final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

        message.append("<table style=\"width:100%\">");
        message.append("<tr>");
        message.append("<td>");
        message.append("<h1 style='text-align:center'>");
        message.append(sdf.format(dateFrom));
        message.append(" - ");
        message.append(sdf.format(dateTo));
        message.append("</h1>");
        message.append("</td colspen = 3>");
        message.append("</tr>");
        message.append("<tr>");
        message.append("<td>");
        message.append("<h2 style='text-align:center'>");
        message.append(App.getStr(R.string.total_price));
        message.append(BillingUtils.convert(totalPrice));
        message.append("</h2>");
        message.append("</td colspen = 3>");
        message.append("</tr>");
        message.append("<tr>");
        message.append("<td>");
        message.append(App.getStr(R.string.na_of_product));
        message.append("</td>");
        message.append("<td>");
        message.append(App.getStr(R.string.amount));
        message.append("</td>");
        message.append("<td>");
        message.append(App.getStr(R.string.total_price));
        message.append("</td>");
        message.append("</tr>");
        for (ItemStatEntity itemStatEntity : forAdapter) {
            message.append("<tr>");
            message.append("<td>");
            message.append(itemStatEntity.getName());
            message.append("</td>");
            message.append("<td>");
            message.append(itemStatEntity.getAmount());
            message.append("</td>");
            message.append("<td>");
            message.append(BillingUtils.convert(itemStatEntity.getPrice()));
            message.append("</td>");
            message.append("</tr>");
        }
        message.append("</table>");

        return message.toString();
    }

    /**
     * Sorts the entries by amount in ascending order, comparing them as doubles, then reverses the
     * list to get descending order. The sort is stable, so reversing also flips ties. Amounts 2,
     * 5a, 5b sort to 2, 5a, 5b and then become 5b, 5a, 2.
     */
    private void sortList() {


        Collections.sort(itemStatEntityList, new Comparator<ItemStatEntity>() {

            public int compare(ItemStatEntity test1, ItemStatEntity test2) {
                Double test1Double = test1.getAmount().doubleValue();
                Double test2Double = test2.getAmount().doubleValue();
                int comp = Double.compare(test1Double, test2Double);

                return comp;
            }
        });
        Collections.reverse(itemStatEntityList);
    }

    private void setListView() {
        // The total is summed before the zero rows are removed. Rows dropped below add no price,
        // but a price on a row with a zero amount would still count.
        totalPrice = BigDecimal.ZERO;

        List<ItemStatEntity> temp = new ArrayList<ItemStatEntity>();

        for (ItemStatEntity item : forAdapter) {
            totalPrice = totalPrice.add(item.getPrice());
        }
        for (ItemStatEntity item : forAdapter) {
            // A row is kept only when its amount or its half price is nonzero. BigDecimal.equals
            // also compares scale, so an amount of 0.00 is not equal to ZERO and such a row stays.
            if (item.getAmount() != null && item.getHalfPrice() != null) {

                if (!(item.getAmount().equals(BigDecimal.ZERO) && item.getHalfPrice().equals(BigDecimal.ZERO))) {
                    temp.add(item);
                }
            }
        }
        // forAdapter is cleared and refilled in place. When it points to the same list as
        // itemStatEntityList (after betweenDates), that list changes too.
        this.forAdapter.clear();
        this.forAdapter.addAll(temp);

        final StatsItemAdapter adapter = new StatsItemAdapter(this, forAdapter);
        scrollView.setAdapter(adapter);

        totalekPrice.setText(BillingUtils.convert(totalPrice));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the filter action has its own handling. Home and every other menu item close the
        // screen through onBackPressed.
        switch (id) {
            case R.id.action_name:
                showFilterDialog();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                onBackPressed();
                return true;
        }
    }

    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is 0-based, so the label adds 1. The new Date is at local midnight of the
        // picked day, with the year converted back to count from 1900.
        if (fromB) {
            from.setText(dayOfMonth + "." + (monthOfYear + 1) + "." + year);
            dateFrom = new Date(year - 1900, monthOfYear, dayOfMonth);
        } else {
            to.setText(dayOfMonth + "." + (monthOfYear + 1) + "." + year);
            dateTo = new Date(year - 1900, monthOfYear, dayOfMonth);
        }

        betweenDates(dateFrom, dateTo);
    }


    /**
     * Rebuilds the rows for an inclusive day range. Unlike the other passes, it matches bill items
     * by price list item ID and does not add up half prices. Every row's half price stays zero, so
     * setListView keeps only rows with a nonzero amount.
     */
    private void betweenDates(Date from, Date to) {


        itemStatEntityList.clear();
        this.forAdapter.clear();
        for (PriceListItem priceListItem : priceListItemList) {
            ItemStatEntity itemStatEntity = new ItemStatEntity();
            itemStatEntity.setDeleted(priceListItem.isDeleted());
            itemStatEntity.setName(priceListItem.getNameOnBill());
            itemStatEntity.setPrice(BigDecimal.ZERO);
            itemStatEntity.setAmount(BigDecimal.ZERO);
            itemStatEntity.setHalfPrice(BigDecimal.ZERO);
            itemStatEntity.setPriceListItemId(priceListItem.getId());

            itemStatEntityList.add(itemStatEntity);
        }

        try {
            // Uses billItemList as last loaded, either in onCreate or by the most recent shift
            // filter.
            if (billItemList != null && !billItemList.isEmpty()) {
                for (BillItemOlD billItemOld : billItemList) {
                    for (int j = 0; j < itemStatEntityList.size(); j++) {
                        try {
                            if ((billItemOld.getPriceListItemID() == (itemStatEntityList.get(j).getPriceListItemId()) && billItemOld
                                    .isPaid())) {
                                Date unfomateddatum = billItemOld.getmDateClosed();
                                if (unfomateddatum != null) {
                                    // Both ends count by calendar day. With from at 1 Mar 00:00
                                    // and to at 5 Mar 00:00, an item closed on 5 Mar at 15:00 is
                                    // not before "to", but isSame matches the day, so it is
                                    // counted.
                                    if ((unfomateddatum.after(from) || isSame(unfomateddatum, from)) && (unfomateddatum
                                            .before(to) || isSame(unfomateddatum, to))) {
                                        BigDecimal arrayValue = itemStatEntityList.get(j).getAmount();
                                        itemStatEntityList.get(j).setAmount(arrayValue.add(billItemOld.getAmount()));
                                        BigDecimal totalPrice = itemStatEntityList.get(j).getPrice().add(
                                                TransactionUtils.getSumOfItemFormattedBD(billItemOld));

                                        itemStatEntityList.get(j).setPrice(totalPrice);
                                    }
                                }
                                // The break follows a matching ID even when the date is out of
                                // range or missing, since IDs pick exactly one row and no other
                                // row could match.
                                break;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        sortList();
        // From here on, forAdapter and itemStatEntityList are one and the same list object.
        this.forAdapter = itemStatEntityList;
        setListView();
    }

    /**
     * Compares year, month and day of month with the deprecated getters, which use the default
     * time zone; the time of day is ignored.
     */
    private boolean isSame(Date date1, Date date2) {
        boolean same = false;
        int year1 = date1.getYear();
        int year2 = date2.getYear();
        int month1 = date1.getMonth();
        int month2 = date2.getMonth();
        int day1 = date1.getDate();
        int day2 = date2.getDate();

        if (year1 == year2 && month1 == month2 && day1 == day2) {
            same = true;
        }
        return same;
    }

    @Override
    public void onAPICallRespond(APICallTask task, ResponseStatus status, Response<?> response) {

        // Only email requests are handled, but finishTask runs for every answered task.
        if (task.getRequest().getClass().equals(PostEmailRequest.class)) {
            handleEmailResponse((Response<EmailEntity>) response, task, status);
        }
        mAPICallManager.finishTask(task);
    }


    @Override
    public void onAPICallFail(APICallTask task, ResponseStatus status, Exception exception) {

    }

    private void handleEmailResponse(Response<EmailEntity> response, APICallTask task, ResponseStatus status) {
        // On error, only the HTTP status and the error details are logged; the user sees no
        // message.
        if (response.isError()) {
            final String message = "Request.onAPICallFail(Request): "
                    + status.getStatusCode()
                    + " " + status.getStatusMessage()
                    + " / error / " + response.getErrorType()
                    + " / " + response.getErrorMessage();
            Logger.log(message);
        } else {
            if (task.getRequest().getClass().equals(PostEmailRequest.class)) {
                if (response.getResponseObject().getOk()) {
                    // Uses the application context for the toast, so it can still show if the
                    // activity has closed.
                    Toast.makeText(App.getContext(), R.string.shift_stat_mail, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Reloads the bill items from storage and recounts only those whose bill belongs to the given
     * shift. Rows are matched by name on the bill, as in onCreate. It also replaces billItemList,
     * so later date changes start from the reloaded items.
     */
    void filterResults(WorkShift shift) {
        // Because of the shared reference left by betweenDates, clearing one list may clear both.
        // Rows are rebuilt from scratch either way.
        itemStatEntityList.clear();
        forAdapter.clear();
        billItemList.clear();
        final List<BillItemOlD> temp = AppStorage.BillItemOldHandler.getAllItem();
        if (temp != null)
            billItemList.addAll(temp);
        if (priceListItemList != null) {
            for (PriceListItem item : priceListItemList) {
                ItemStatEntity itemStatEntity = new ItemStatEntity();
                itemStatEntity.setDeleted(item.isDeleted());
                itemStatEntity.setName(item.getNameOnBill());
                itemStatEntity.setHalfPrice(BigDecimal.ZERO);
                itemStatEntity.setPrice(BigDecimal.ZERO);
                itemStatEntity.setAmount(BigDecimal.ZERO);
                itemStatEntityList.add(itemStatEntity);
            }
        }

        for (BillItemOlD billItemOld : billItemList) {
            // Looks up the owning bill for each item outside the try block; shift membership comes
            // from the bill, not the item.
            if (AppStorage.BillHandler.getBill(billItemOld.getBillID()).getWorkShiftID() == shift.getId()) {
                for (int j = 0; j < itemStatEntityList.size(); j++) {
                    try {
                        if (billItemOld.getPriceListItem().getNameOnBill().equals(itemStatEntityList.get(j).getName()) && billItemOld.isPaid()) {
                            BigDecimal arrayValue = itemStatEntityList.get(j).getAmount();
                            itemStatEntityList.get(j).setAmount(arrayValue.add(billItemOld.getAmount()));

                            BigDecimal arrayPriceValue = itemStatEntityList.get(j).getPrice();

                            BigDecimal arrayHalfPriceValue = itemStatEntityList.get(j).getHalfPrice();
                            itemStatEntityList.get(j).setHalfPrice(arrayHalfPriceValue.add(billItemOld.getmHalfPriceNew()));
                            BigDecimal totalPrice = arrayPriceValue.add(TransactionUtils.getSumOfItemFormattedBD(billItemOld));

                            itemStatEntityList.get(j).setPrice(totalPrice);

                            break;

                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        sortList();

        forAdapter.addAll(itemStatEntityList);
        setListView();
    }

    @Override
    public void onItem(WorkShift model) {
        // Dismisses the dialog before the recount, which runs on the UI thread and can take a
        // while on large histories.
        filterDialog.dismiss();
        filterResults(model);
    }

    /**
     * Static so it can be called without an activity instance. A null argument is not handled.
     */
    public static boolean validateEmail(String emailStr) {
        Matcher matcher = VALID_EMAIL_ADDRESS_REGEX.matcher(emailStr);
        return matcher.find();
    }
}
