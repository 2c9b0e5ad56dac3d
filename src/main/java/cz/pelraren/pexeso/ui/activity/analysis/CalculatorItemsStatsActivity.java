/*
 * Shows how much of each price-list item was sold in a date range, with counts, summed prices and
 * a grand total. onCreate loads bills and builds one zeroed tally per CalculatorMacro plus a
 * catch-all tally with id -1. It adds every bill item to the tally with the same id, sorts the
 * tallies by amount and shows them through StatsItemAdapter. The date buttons open a picker;
 * onDateSet, guided by the static fromB flag, or a long press resets a bound and calls
 * betweenDates, which rebuilds everything. The email button sends the same data as an HTML report,
 * either through a mail app or through a server request whose reply arrives in onAPICallRespond.
 */
package cz.pelraren.pexeso.ui.activity.analysis;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorBill;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorBillItems;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorMacro;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.adapter.StatsItemAdapter;
import cz.pelraren.shared.Logger;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CalculatorItemsStatsActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, APICallListener {

    /**
     * Set just before a picker opens so that onDateSet knows whether the chosen day is the start
     * or the end bound. Because it is static, every instance of this activity shares it.
     */
    static boolean fromB;

    /**
     * Both bounds start at the moment the activity object is created. onDateSet later replaces
     * them with whole-day bounds.
     */
    Date dateFrom = new Date();
    Date dateTo = new Date();

    List<CalculatorBill> billItemList = new ArrayList<>();
    /**
     * Working tallies: one entry per price-list macro plus the -1 catch-all. They are rebuilt from
     * zero on every range change.
     */
    List<ItemStatEntity> itemStatEntityList = new ArrayList<>();

    /**
     * What the list and the report show: the tallies after sorting, and after setListView has
     * dropped zero rows.
     */
    List<ItemStatEntity> forAdapter = new ArrayList<>();

    /**
     * Sum of every tally's price, set by setListView and read by getBudy. A report therefore needs
     * setListView to have run first.
     */
    BigDecimal totalPrice;

    /**
     * Read once when the activity object is built. Later range changes reuse this list, so macros
     * changed meanwhile are not picked up until the activity is recreated.
     */
    List<CalculatorMacro> priceListItemList = AppStorage.CalculatorMacroHandler.getAll();

    TextView totalekPrice;

    Button from;
    Button to;

    ListView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.PreferencesTheme);


        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
        setContentView(R.layout.stat_item_scrollview);
        androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // getSupportActionBar can return null. The catch then leaves the bar with its default look
        // instead of aborting onCreate.
        ActionBar actionBar = getSupportActionBar();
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

        scrollView = findViewById(R.id.stats_item_scrollview);

        totalekPrice = findViewById(R.id.total_price);

        Button email = findViewById(R.id.stat_item_email);
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A preference value of a single space selects the device mail app. Any other
                // value is taken as the recipient for the server-side send in printShift.
                if (PrefUtils.getSendEmailStatEmail().equals(" ")) {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("message/rfc822");
                    // from and to are assigned later in onCreate, before any click can arrive, so
                    // the subject reads the range currently shown on the buttons.
                    i.putExtra(Intent.EXTRA_SUBJECT, App.getStr(R.string.item_report) + " " + from.getText() + " - " + to.getText());
                    i.putExtra(Intent.EXTRA_TEXT, getBudy());
                    try {
                        startActivity(Intent.createChooser(i, App.getStr(R.string.item_report)));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(App.getContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    printShift();
                }
            }
        });

        // The first load uses the storno-aware query over the default range, where both bounds are
        // the creation time.
        List<CalculatorBill> all = AppStorage.CalculatorHandler.getAllBillWithStornoFromTo(dateFrom,dateTo);
        if (all != null) {
            billItemList.addAll(all);
        }

        // One zeroed tally per macro. oriPrice keeps the macro's unit price for the
        // amount-dependent division below.
        if (priceListItemList != null) {
            for (CalculatorMacro i : priceListItemList) {

                ItemStatEntity itemStatEntity = new ItemStatEntity();

                itemStatEntity.setName(i.getNote());
                itemStatEntity.setPriceListItemId(i.getId());

                itemStatEntity.setHalfPrice(BigDecimal.ZERO);
                itemStatEntity.setPrice(BigDecimal.ZERO);
                itemStatEntity.setOriPrice(i.getTotal());
                itemStatEntity.setAmountDepend(i.isDependAmount());
                itemStatEntity.setAmount(BigDecimal.ZERO);
                itemStatEntityList.add(itemStatEntity);
            }

        }

        // Catch-all tally that bill items with idItem -1 land in. It exists even when there are no
        // macros.
        ItemStatEntity itemStatEntity = new ItemStatEntity();
        itemStatEntity.setName(App.getStr(R.string.no_note));
        itemStatEntity.setHalfPrice(BigDecimal.ZERO);
        itemStatEntity.setPrice(BigDecimal.ZERO);
        itemStatEntity.setAmount(BigDecimal.ZERO);
        itemStatEntity.setAmountDepend(false);
        itemStatEntity.setOriPrice(BigDecimal.ZERO);
        itemStatEntity.setPriceListItemId(-1);
        itemStatEntityList.add(itemStatEntity);


        // For each bill item, a linear scan finds the first tally with the same id, so the cost
        // grows as bills × items × tallies.
        for (CalculatorBill cb : billItemList) {
            List<CalculatorBillItems> moreBillItems = AppStorage.CalculatorHandler.getAllBillItemsByBill(cb);
            if (moreBillItems != null) {
                for (CalculatorBillItems item : moreBillItems) {

                    for (int i = 0; i < itemStatEntityList.size(); i++) {
                        try {
                            if (item.getIdItem() == itemStatEntityList.get(i).getPriceListItemId()) {
                                BigDecimal itemCount = itemStatEntityList.get(i).getAmount();
                                // Amount-dependent items derive their quantity from price: a line
                                // total of 60 with unit price 20 counts as 3. Other items count
                                // one per line. Storno lines subtract instead of add.
                                if (itemStatEntityList.get(i).isAmountDepend()) {
                                    BigDecimal oriValueOfItem = itemStatEntityList.get(i).getOriPrice();
                                    BigDecimal priceTot = item.getTotal();
                                    // divide without a MathContext throws when the unit price is
                                    // zero or the quotient has no exact decimal form (for example
                                    // 60 / 7). The catch below then swallows it and the line adds
                                    // nothing to that tally.
                                    BigDecimal amount = priceTot.divide(oriValueOfItem);

                                    if (item.isStorno()) {
                                        itemStatEntityList.get(i).setAmount(itemCount.subtract(amount));
                                    } else {
                                        itemStatEntityList.get(i).setAmount(itemCount.add(amount));
                                    }

                                } else {
                                    if (item.isStorno()) {
                                        itemStatEntityList.get(i).setAmount(itemCount.subtract(BigDecimal.ONE));
                                    } else {
                                        itemStatEntityList.get(i).setAmount(itemCount.add(BigDecimal.ONE));
                                    }

                                }

                                BigDecimal priceSum =  itemStatEntityList.get(i).getPrice();
                                // Bills in the other currency are converted with the current rate
                                // preference, read at tally time.
                                if (cb.isOtherCurrency()) {
                                    priceSum = priceSum.add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate()));
                                } else {
                                    priceSum = priceSum.add(item.getTotal());

                                }
                                itemStatEntityList.get(i).setPrice(priceSum);


                                // Stopping at the first match means a line is counted at most
                                // once.
                                break;
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }

        // Sorting happens before the copy, so the adapter order is largest amount first.
        sortList();

        // forAdapter is a separate list here, so the filtering in setListView leaves
        // itemStatEntityList whole.
        forAdapter.addAll(itemStatEntityList);
        setListView();

        from = findViewById(R.id.stat_item_from);
        from.setText(simpleDateFormat.format(dateFrom));
        from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog;

                Calendar now = Calendar.getInstance();
                // Must be set before the dialog is shown so that onDateSet updates the start
                // bound.
                fromB = true;
                // dateFrom is compared with a fixed Date sentinel. Otherwise the picker opens on
                // the current start day, with getYear() + 1900 turning the deprecated offset year
                // back into a full year.
                if (new Date(0, 1, 1).equals(dateFrom)) {
                    datePickerDialog = DatePickerDialog.newInstance(CalculatorItemsStatsActivity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                } else {
                    datePickerDialog = DatePickerDialog.newInstance(CalculatorItemsStatsActivity.this, dateFrom.getYear() + 1900, dateFrom.getMonth(), dateFrom.getDate());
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
                // A long press resets the start to now and recomputes immediately.
                dateFrom = new Date();
                betweenDates(dateFrom, dateTo);
                return true;
            }
        });

        to = findViewById(R.id.stat_item_to);
        to.setText(simpleDateFormat.format(dateTo));
        to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DatePickerDialog datePickerDialog = null;
                Calendar now = Calendar.getInstance();
                fromB = false;
                // Date.equals compares milliseconds, so this holds only if dateTo carries the
                // current instant. Otherwise the picker opens on dateTo's day.
                if (new Date().equals(dateTo)) {
                    datePickerDialog = DatePickerDialog.newInstance(CalculatorItemsStatsActivity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                } else {
                    datePickerDialog = DatePickerDialog.newInstance(CalculatorItemsStatsActivity.this, dateTo.getYear() + 1900, dateTo.getMonth(), dateTo.getDate());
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
                // A long press resets the end to now and recomputes immediately.
                dateTo = new Date();
                betweenDates(dateFrom, dateTo);
                return true;
            }
        });

        email.setBackgroundResource(R.drawable.blue_button_selector);
        from.setBackgroundResource(R.drawable.blue_button_selector);
        to.setBackgroundResource(R.drawable.blue_button_selector);

        LayoutInflater inflater = getLayoutInflater();
        // The header is inflated without a parent so the ListView supplies its layout params. It
        // is added after the adapter was set, and the try lets onCreate finish even if attaching
        // it fails.
        @SuppressLint("InflateParams") View header = inflater.inflate(R.layout.header_cal_items_sell, null);
        try {
            scrollView.addHeaderView(header);
        } catch (Exception e) {
        }

    }

    private void printShift() {
        // When offline, the button does nothing and shows no message.
        if (NetworkingUtils.isOnline()) {
            APICallManager apiCallManager = new APICallManager();

            String toDate = "";

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            Date myDate = new Date();
            toDate = simpleDateFormat.format(myDate);

            // The request carries a sender, a subject built from the end and start button texts,
            // the recipient from preferences, the send timestamp and the same HTML body. This
            // activity is the listener, so the reply comes back through onAPICallRespond.
            apiCallManager.executeTask(new PostEmailRequest("noreply@mailer.example", getString(R.string.item_report) + to.getText() + " - " + from.getText(), PrefUtils.getSendEmailStatEmail(), toDate, getBudy()), this);

        }
    }


    /**
     * Builds the HTML report: a heading row with the date range, a row with totalPrice, a
     * column-title row, then one row per forAdapter entry. Only rows visible in the list appear,
     * but the total also covers hidden ones.
     */
    private String getBudy(){
        StringBuilder content = new StringBuilder();
        content.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">");
        content.append("<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\"></head><body style=\"background-color:#ffffff;color:#000000\">");



        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
        content.append("<table style=\"width:100%\">");



        content.append("<tr>");
        content.append("<td>");
        content.append("<h1 style='text-align:center'>");
        content.append(simpleDateFormat.format(dateFrom));
        content.append(" - ");
        content.append(simpleDateFormat.format(dateTo));
        content.append("</h1>");
        content.append("</td colspen = 3>");
        content.append("</tr>");


        content.append("<tr>");
        content.append("<td>");
        content.append("<h2 style='text-align:center'>");
        content.append(App.getStr(R.string.total_price));
        content.append(BillingUtils.convert(totalPrice));
        content.append("</h2>");
        content.append("</td colspen = 3>");
        content.append("</tr>");


        content.append("<tr>");

        content.append("<td>");
        content.append(App.getStr(R.string.na_of_product));
        content.append("</td>");

        content.append("<td>");
        content.append(App.getStr(R.string.amount));
        content.append("</td>");

        content.append("<td>");
        content.append(App.getStr(R.string.total_price));
        content.append("</td>");


        content.append("</tr>");

        for (ItemStatEntity x : forAdapter) {
            content.append("<tr>");
            content.append("<td>");
            content.append(x.getName());
            content.append("</td>");

            content.append("<td>");
            // The amount is written via BigDecimal.toString, so a derived quantity keeps its
            // scale, e.g. 3 or 2.5.
            content.append(x.getAmount());
            content.append("</td>");


            content.append("<td>");
            content.append(BillingUtils.convert(x.getPrice()));
            content.append("</td>");
            content.append("</tr>");
        }


        content.append("</table>");

        return content.toString();
    }


    /**
     * Sorts by amount ascending through double values, then reverses to put the largest amount
     * first: amounts 1, 3, 2 become 3, 2, 1. Because the sort is stable, equal amounts end up in
     * the reverse of their previous order.
     */
    private void sortList() {
        Collections.sort(itemStatEntityList, (o1, o2) -> Double.compare(o1.getAmount().doubleValue(), o2.getAmount().doubleValue()));
        Collections.reverse(itemStatEntityList);
    }

    private void setListView() {
        // The total is summed over every entry before zero rows are dropped. A hidden row whose
        // amount netted to zero through storno still adds its price.
        totalPrice = BigDecimal.ZERO;
        List<ItemStatEntity> tmpL = new ArrayList<>();
        for (ItemStatEntity i : forAdapter) {
            totalPrice = totalPrice.add(i.getPrice());
        }

        for(ItemStatEntity i : forAdapter){
            // A row is dropped when amount or halfPrice is null, or when both equal ZERO.
            // halfPrice is zero for every entry built here, so in practice rows whose amount
            // equals ZERO go. BigDecimal.equals also checks scale, so an amount such as 0.0 is
            // kept.
            if(i.getAmount() == null || i.getHalfPrice() == null
                    || (i.getAmount().equals(BigDecimal.ZERO) &&  i.getHalfPrice().equals(BigDecimal.ZERO))){
            }else{
                tmpL.add(i);
            }
        }

        // After betweenDates, forAdapter is the same list as itemStatEntityList, so this clear
        // empties both before tmpL refills them.
        forAdapter.clear();
        forAdapter.addAll(tmpL);

        // A new adapter is created on each refresh rather than notifying the old one.
        scrollView.setAdapter(new StatsItemAdapter(this, forAdapter));
        totalekPrice.setText(BillingUtils.convert(totalPrice));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home arrow, simply goes back.
        onBackPressed();
        return true;
    }


    @Override
    public void onDateSet(DatePickerDialog view, int year,
                          int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1 in the button text. The start gets 00:00:00 and
        // the end 23:59:59, so both chosen days are covered whole.
        if (fromB) {
            from.setText(dayOfMonth + "." + (monthOfYear + 1) + "." + year);
            // year - 1900 matches the year offset of the deprecated Date constructor.
            dateFrom = new Date(year - 1900, monthOfYear, dayOfMonth, 0, 0, 0);
        } else {
            to.setText(dayOfMonth + "." + (monthOfYear + 1) + "." + year);
            dateTo = new Date(year - 1900, monthOfYear, dayOfMonth, 23, 59, 59);
        }

        betweenDates(dateFrom, dateTo);

    }

    /**
     * Rebuilds every tally from zero for the given bounds using getAllBillByDates, then sorts,
     * points forAdapter at the tallies, and refreshes the list and total. The parameters shadow
     * the fields, and every caller here passes the fields themselves.
     */
    private void betweenDates(Date dateFrom, Date dateTo) {

        itemStatEntityList.clear();
        forAdapter.clear();

        if (priceListItemList != null) {
            for (CalculatorMacro i : priceListItemList) {
                ItemStatEntity itemStatEntity = new ItemStatEntity();

                itemStatEntity.setName(i.getNote());
                itemStatEntity.setPriceListItemId(i.getId());

                itemStatEntity.setHalfPrice(BigDecimal.ZERO);
                itemStatEntity.setPrice(BigDecimal.ZERO);
                itemStatEntity.setOriPrice(i.getTotal());
                itemStatEntity.setAmountDepend(i.isDependAmount());
                itemStatEntity.setAmount(BigDecimal.ZERO);
                itemStatEntityList.add(itemStatEntity);
            }

        }

        ItemStatEntity itemStatEntity = new ItemStatEntity();
        itemStatEntity.setName(App.getStr(R.string.no_note));
        itemStatEntity.setHalfPrice(BigDecimal.ZERO);
        itemStatEntity.setPrice(BigDecimal.ZERO);
        itemStatEntity.setAmount(BigDecimal.ZERO);
        itemStatEntity.setAmountDepend(false);
        itemStatEntity.setOriPrice(BigDecimal.ZERO);
        itemStatEntity.setPriceListItemId(-1);
        itemStatEntityList.add(itemStatEntity);


        // Replaces the bill list field. A null result leaves it null and every tally at zero.
        billItemList = AppStorage.CalculatorHandler.getAllBillByDates(dateFrom, dateTo);
        if (billItemList != null) {
            for (CalculatorBill cb : billItemList) {
                List<CalculatorBillItems> moreBillItems = AppStorage.CalculatorHandler.getAllBillItemsByBill(cb);
                if (moreBillItems != null) {
                    for (CalculatorBillItems item : moreBillItems) {

                        for (int i = 0; i < itemStatEntityList.size(); i++) {
                            try {
                                if (item.getIdItem() == itemStatEntityList.get(i).getPriceListItemId()) {
                                    BigDecimal itemCount = itemStatEntityList.get(i).getAmount();
                                    // Each matched line is added here, with the same unit-price
                                    // division for amount-dependent items; exceptions are
                                    // swallowed by the catch below as in onCreate.
                                    if (itemStatEntityList.get(i).isAmountDepend()) {
                                        BigDecimal oriValueOfItem = itemStatEntityList.get(i).getOriPrice();
                                        BigDecimal priceTot = item.getTotal();
                                        BigDecimal amount = priceTot.divide(oriValueOfItem);
                                        itemStatEntityList.get(i).setAmount(itemCount.add(amount));
                                    } else {
                                        itemStatEntityList.get(i).setAmount(itemCount.add(BigDecimal.ONE));
                                    }

                                    BigDecimal priceSum =  itemStatEntityList.get(i).getPrice();
                                    if (cb.isOtherCurrency()) {
                                        priceSum = priceSum.add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate()));
                                    } else {
                                        priceSum = priceSum.add(item.getTotal());

                                    }
                                    itemStatEntityList.get(i).setPrice(priceSum);


                                    break;
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            }
        }

        sortList();
        // Aliases the tallies instead of copying them, so setListView's filter trims
        // itemStatEntityList as well.
        forAdapter = itemStatEntityList;
        setListView();
    }

    @Override
    public void onAPICallRespond(APICallTask apiCallTask, ResponseStatus responseStatus, Response<?> response) {
        // Dispatches on the request class. Only PostEmailRequest is handled, and the unchecked
        // cast relies on that request yielding an EmailEntity response.
        Class className = apiCallTask.getRequest().getClass();
        if (className.equals(PostEmailRequest.class)) {
            handleEmailResponse((Response<EmailEntity>) response, apiCallTask, responseStatus);
        }
    }


    private void handleEmailResponse(Response<EmailEntity> response, APICallTask apiCallTask, ResponseStatus responseStatus) {
        // On error, the HTTP status and error details are logged and the message is toasted. On
        // success, a toast appears only when the entity reports ok; otherwise nothing is shown.
        if (response.isError()) {
            Logger.log("Request.onAPICallFail(Request): " + responseStatus.getStatusCode() + " " + responseStatus.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
            Toast.makeText(App.getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
        } else {
            Class className = apiCallTask.getRequest().getClass();
            if (className.equals(PostEmailRequest.class)) {
                EmailEntity rep = response.getResponseObject();

                if (rep.getOk()) {
                    Toast.makeText(App.getContext(), R.string.shift_stat_mail, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onAPICallFail(APICallTask apiCallTask, ResponseStatus responseStatus, Exception e) {

    }

}
