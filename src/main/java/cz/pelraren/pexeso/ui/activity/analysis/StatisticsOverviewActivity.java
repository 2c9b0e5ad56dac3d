/*
 * Shows a date-bounded list of work shifts with their per-payment-method totals and lets the user
 * reprint or email a report for the chosen range. onCreate sets a default range of one month back
 * to today, then startAdapter loads shifts on a background thread and pushes rows to the
 * ShiftAdapter in two passes: first with placeholder amounts, then with computed totals. Picking a
 * date in either picker goes through onDateSet, which changes startDate or endDate and reloads the
 * list. The email path builds an HTML table from the same range and hands a PostEmailRequest to
 * APICallManager, whose reply arrives in onAPICallRespond. A static context field holds the
 * current instance so that background threads and the static progress-dialog helpers can reach the
 * UI thread.
 */
package cz.pelraren.pexeso.ui.activity.analysis;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.ShiftStatsEntity;
import cz.pelraren.pexeso.core.client.NetworkingUtils;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.APICallTask;
import cz.pelraren.pexeso.core.client.storage.ResponseStatus;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.EmailEntity;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.PostEmailRequest;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.user.WorkShift;
import cz.pelraren.pexeso.core.print.service.BluetoothPrinterService;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.core.utils.transaction.TransactionUtils;
import cz.pelraren.pexeso.ui.adapter.ShiftAdapter;
import cz.pelraren.shared.Logger;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Acts as its own listener for API replies, shift row clicks and date picker results, so each of
 * those callbacks lands back in this activity's fields.
 */
public class StatisticsOverviewActivity extends AppCompatActivity implements APICallListener, ShiftAdapter.OnItemClickShift, DatePickerDialog.OnDateSetListener {

    /**
     * Set in onCreate to this instance; the background loader, the static progress helpers and the
     * date button lambdas all cast it back to StatisticsOverviewActivity, so they need onCreate to
     * have run first.
     */
    private static Context context;

    private DateFormat dateFormat;
    /**
     * Bounds of the queried range: startDate is kept at 00:00 of its day and endDate at 23:59, so
     * a range covers whole days on both ends.
     */
    Date startDate, endDate;
    RecyclerView list;
    protected APICallManager mAPICallManager;
    SimpleDateFormat sdf;
    /**
     * Rows handed to the ShiftAdapter; index i matches workShifts.get(i) inside startAdapter,
     * which is how the second pass finds the row to fill.
     */
    List<ShiftStatsEntity> LSSE;
    static DatePickerFragment frag;
    /**
     * Tells onDateSet which bound the pending picker result belongs to; set by the start or end
     * button when it opens a dialog.
     */
    Boolean start;
    /**
     * Calendars handed to the printer call; they hold the construction time until onDateSet
     * accepts a pick and replaces them with the picked calendar.
     */
    Calendar starts;
    Calendar ends;
    TextView dateSelected;
    /**
     * Progress dialog created by makeProgress and closed by dismistakeProgress; null until
     * makeProgress has shown one.
     */
    private static MaterialDialog matt = null;


    /**
     * Both ranges start as "now" here; onCreate then shifts startDate back one month and clamps
     * both to day boundaries. sdf formats the shift labels as day.month.two-digit-year
     * hour:minute.
     */
    public StatisticsOverviewActivity() {
        dateFormat = DateFormat.getDateInstance();
        startDate = new Date();
        endDate = new Date();
        starts = new GregorianCalendar();
        ends = new GregorianCalendar();
        sdf = new SimpleDateFormat("dd.MM.yy HH:mm");
        LSSE = new ArrayList<>();
    }

    /**
     * Any selected menu item, including the toolbar home/up arrow enabled in onCreate, simply goes
     * back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // The theme is applied before setContentView so the inflated layout picks up its styles.
        setTheme(R.style.PreferencesTheme);
        setContentView(R.layout.activity_statistics_overview);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Any failure while configuring the action bar, including a null bar, is ignored, so
        // title, subtitle and icon are best-effort.
        try {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setIcon(R.drawable.new_0017);
            actionBar.setTitle(" " + App.getStr(R.string.preferences_category_stats));
            actionBar.setSubtitle(" " + App.getStr(R.string.preferences_statistics_old));
        } catch (Exception Ex) {
        }

        final Button searchButton = findViewById(R.id.backButtonJournal);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final Button printButton = findViewById(R.id.printBowaTimeJournal);
        // The print button stays visible only when fiscal mode is on or the configured fiscal type
        // matches the one literal checked here; otherwise it is removed from the layout.
        if (PrefUtils.isFiskal() || PrefUtils.getFiskalType().equals("BOWA"))
        {

        }
        else
        {
            printButton.setVisibility(View.GONE);
        }
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the range to the Bluetooth printer service as two ddMMyyyy strings from
                // starts and ends plus the character 'X'.
                BluetoothPrinterService bt = new BluetoothPrinterService();
                bt.setTiemJournal(DateToString(starts), DateToString(ends), 'X');
            }
        });


        // Default range: if the screen opens at 14:20, startDate becomes the same day one month
        // earlier at 00:00 and endDate today at 23:59.
        Calendar cal = Calendar.getInstance();
        cal.setTime(startDate);
        cal.add(Calendar.MONTH, -1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);

        startDate = cal.getTime();

        cal.setTime(endDate);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.MILLISECOND, 0);
        endDate = cal.getTime();


        list = findViewById(R.id.menuList);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(llm);
        // An empty ShiftAdapter is installed before loading, because every UI update from
        // startAdapter casts list.getAdapter() to ShiftAdapter and calls updateThis on it.
        list.setAdapter(new ShiftAdapter(new ArrayList<>(), this));
        startAdapter();


        Button startDateButton = findViewById(R.id.dateStart);
        // Opens a picker positioned on the current startDate; Calendar.MONTH is zero-based, which
        // matches what DatePickerDialog expects, so no offset is needed.
        startDateButton.setOnClickListener(v -> {
            Calendar c = Calendar.getInstance();
            c.setTime(startDate);

            DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                    (StatisticsOverviewActivity) context
                    , c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
            // The dialog does not block, so setting the flag right after show() still happens
            // before the user can pick, and onDateSet sees the right bound.
            start = true;
        });
        startDateButton.setText(dateFormat.format(startDate));



        Button endDateButton = findViewById(R.id.dateEnd);
        endDateButton.setOnClickListener(v -> {
            Calendar c = Calendar.getInstance();
            c.setTime(endDate);

            DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                    (StatisticsOverviewActivity) context
                    , c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
            // Marks the pending pick as the end bound.
            start = false;
        });
        endDateButton.setText(dateFormat.format(endDate));



        Button emailButton = findViewById(R.id.sendReport);
        // Opens the address prompt; the actual send happens only after the user confirms an
        // address.
        emailButton.setOnClickListener(v -> emailDialog());

        searchButton.setBackgroundResource(R.drawable.blue_button_selector);
        printButton.setBackgroundResource(R.drawable.blue_button_selector);
        emailButton.setBackgroundResource(R.drawable.blue_button_selector);
    }

    /**
     * Reloads rows for the current range on a new thread, so storage queries stay off the UI
     * thread; each call starts a separate thread, and every adapter update is posted back through
     * runOnUiThread.
     */
    private void startAdapter() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<WorkShift> workShifts = AppStorage.WorkShiftHandler.getWorkShiftsInBetween(startDate, endDate);
                // Reversing the order returned by getWorkShiftsInBetween sets the display order;
                // getBodyEmail does not reverse, so the email lists shifts in the stored order.
                Collections.reverse(workShifts);


                LSSE = new ArrayList<>();
                for (WorkShift actual : workShifts)
                {
                    ShiftStatsEntity shs = new ShiftStatsEntity();
                    shs.setIdShift(actual.getId());
                    // A shift from 08:00 to 16:30 is labeled with its start and end, both
                    // formatted as dd.MM.yy HH:mm and joined by " - ".
                    shs.setWorkShiftName(sdf.format(actual.getStart()) + " - " + sdf.format(actual.getEnd()));

                    // Amounts start as "..." so the list can appear at once, before the slower
                    // per-shift sums are computed.
                    shs.setWorkShiftTotalCash("...");
                    shs.setWorkShiftTotalCard("...");
                    shs.setWorkShiftTotalTicket("...");
                    shs.setWorkShiftTotal("...");
                    LSSE.add(shs);
                }

                ((StatisticsOverviewActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ShiftAdapter) list.getAdapter()).updateThis(LSSE);
                    }
                });

                // totals are filled in per shift; a failure stops the loop and skips the final refresh
                boolean hqs = true;
                for (int i = 0; i < workShifts.size(); i++)
               {

                   WorkShift actual = workShifts.get(i);
                   // Per-method sums for one shift; the fields read below are BigDecimal amounts
                   // for that shift.
                   TransactionUtils.newStats newStats = TransactionUtils.getSumForShiftByMethod2(actual.getId(), null);
                   BigDecimal cash = newStats.cash;

                   BigDecimal faktura = newStats.faktura;
                   BigDecimal online = newStats.online;
                   BigDecimal dj = newStats.dj;

                   BigDecimal card = newStats.card;
                   BigDecimal ticket = newStats.ticket;
                   TransactionUtils.getSumForShiftOtherCurrency(actual.getId());

                    try {
                   // Converting a null amount, or adding one into the total, throws and lands in
                   // the catch below, leaving that row and every later row at "...".
                   LSSE.get(i).setWorkShiftTotalCash(BillingUtils.convert(cash));
                    LSSE.get(i).setWorkShiftTotalCard(BillingUtils.convert(card));
                    LSSE.get(i).setWorkShiftTotalTicket(BillingUtils.convert(ticket));
                    // The displayed total is cash + card + ticket + faktura + online; for example
                    // 100 + 50 + 0 + 20 + 0 shows 170 after BillingUtils.convert.
                    LSSE.get(i).setWorkShiftTotal(BillingUtils.convert(cash.add(card).add(ticket).add(faktura).add(online)));



                   ((StatisticsOverviewActivity) context).runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           ((ShiftAdapter) list.getAdapter()).updateThis(LSSE);
                       }
                   });
                    }
                    catch (Exception ex)
                    {
                        hqs = false;
                        break;
                    }
                }

                // The last refresh is posted only when every shift was filled in; LSSE is then
                // replaced with a new empty list inside that same UI-thread runnable, after the
                // adapter has received it.
                if (hqs) {
                    ((StatisticsOverviewActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((ShiftAdapter) list.getAdapter()).updateThis(LSSE);
                            LSSE = new ArrayList<>();
                        }
                    });
                }

            }
        }).start();
    }

    /**
     * Opens the per-shift detail screen, passing the shift id under the "workShiftID" extra.
     */
    @Override
    public void onShiftClick(ShiftStatsEntity shs) {
        Intent showStatsWorkshiftIntent = new Intent(getApplicationContext(), StatsWorkshiftActivity.class);
        showStatsWorkshiftIntent.putExtra("workShiftID", shs.getIdShift());
        startActivity(showStatsWorkshiftIntent);
    }

    /**
     * Handles results from both date buttons, because they register the activity itself as the
     * listener; the start flag decides which bound is being changed.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Do something with the date chosen by the user
        Calendar cal = Calendar.getInstance();
        // Only the date is replaced, so cal keeps the current time of day when it is compared with
        // the other bound below.
        cal.set(year, month, day);

        if (start) {
            // A start date is accepted only if it lies before endDate. With endDate on day 10 at
            // 23:59, picking day 10 (compared at the current time, say 14:00) is accepted and
            // moved to 00:00, while picking day 11 is ignored.
            if (cal.getTime().compareTo(endDate) < 0) {
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.MILLISECOND, 0);
                startDate = cal.getTime();
                starts = cal;
            }
        } else {
            // An end date must lie after startDate. With startDate on day 3 at 00:00, picking day
            // 3 at the current time is already later, so it is accepted and moved to 23:59.
            if (cal.getTime().compareTo(startDate) > 0) {
                cal.set(Calendar.HOUR_OF_DAY, 23);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.MILLISECOND, 0);
                endDate = cal.getTime();
                ends = cal;
            }
        }

        // Both buttons are redrawn from the fields, so a rejected pick visibly falls back to the
        // previous date.
        Button dateStart = findViewById(R.id.dateStart);
        dateStart.setText(dateFormat.format(startDate));

        Button dateEnd = findViewById(R.id.dateEnd);
        dateEnd.setText(dateFormat.format(endDate));

        // The list reloads even when the pick was rejected and the range did not change.
        startAdapter();
    }

    /**
     * Formats a calendar as ddMMyyyy with no separators, so day 5 of month 3 becomes 0503 followed
     * by the four-digit year; this is the form the print call receives.
     */
    private static String DateToString(Calendar c) {
        Date date = c.getTime();
        SimpleDateFormat format = new SimpleDateFormat("ddMMyyyy");
        return format.format(date);
    }





    /**
     * The prompt is prefilled with the stored report address and does not accept empty input, so
     * sendEmail always gets a non-empty string.
     */
    private void emailDialog() {
        new MaterialDialog.Builder(context)
                .title(R.string.title_pref_email_stat)
                .input(null, PrefUtils.getSendEmailStatEmail(), false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        sendEmail(input.toString());
                    }
                }).show();
    }

    /**
     * When NetworkingUtils reports no connection, nothing is sent and nothing is shown; otherwise
     * a new APICallManager is created for each send and the reply comes back through
     * onAPICallRespond.
     */
    private void sendEmail(String mailTo) {
        if (NetworkingUtils.isOnline()) {
            mAPICallManager = new APICallManager();
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            String currentDate = sdf.format(new Date());
            // The request carries the sender, the localized subject, the recipient, the current
            // time as dd.MM.yyyy HH:mm:ss and the HTML body, which is built here before the task
            // starts.
            PostEmailRequest request = new PostEmailRequest("info@sender.example", getString(R.string.turnover_report), mailTo, currentDate, getBodyEmail());
            mAPICallManager.executeTask(request, this);
        }
    }

    /**
     * Builds the HTML report for the current range: one heading row with the dates, one with the
     * overall total, one row of seven column labels, and then one row per shift. The per-shift
     * amounts are collected first into parallel lists indexed like workShifts.
     */
    private String getBodyEmail() {
        List<WorkShift> workShifts = AppStorage.WorkShiftHandler.getWorkShiftsInBetween(startDate, endDate);
        List<BigDecimal> totals = new ArrayList<>();
        BigDecimal summaryTotal = BigDecimal.ZERO;
        List<BigDecimal> cashes = new ArrayList<>();
        List<BigDecimal> cards = new ArrayList<>();
        List<BigDecimal> tickets = new ArrayList<>();
        List<BigDecimal> cancelled = new ArrayList<>();
        List<BigDecimal> discounts = new ArrayList<>();
        StringBuilder body = new StringBuilder();

        // A null shift list yields an empty body string; an empty list still yields the headings,
        // with a total of zero and no shift rows.
        if (workShifts != null) {
            for (WorkShift workShift : workShifts) {
                totals.add(TransactionUtils.getSumForShiftNew(workShift.getId()));
                summaryTotal = summaryTotal.add(TransactionUtils.getSumForShiftNew(workShift.getId()));
                cashes.add(TransactionUtils.getSumForShiftByMethod(workShift.getId(), BillItem.PaymentMethod.CASH.toString()));
                cards.add(TransactionUtils.getSumForShiftByMethod(workShift.getId(), BillItem.PaymentMethod.CARD.toString()));
                tickets.add(TransactionUtils.getSumForShiftByMethod(workShift.getId(), BillItem.PaymentMethod.TICKET.toString()));
                cancelled.add(TransactionUtils.getSumForShiftByMethod(workShift.getId(), "Storno"));
                discounts.add(TransactionUtils.getSumForShiftDiscount(workShift.getId()));
            }
            // The date heading shows only day.month.year, because the time of day is fixed at
            // 00:00 and 23:59 by the range rules.
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
            body.append("<table style=\"width:100%\">");
            body.append("<tr>");
            body.append("<td>");
            body.append("<h2 style='text-align:center'>");
            body.append(sdf.format(startDate));
            body.append(" - ");
            body.append(sdf.format(endDate));
            body.append("</h2>");
            body.append("</td colspen = 3>");
            body.append("</tr>");
            body.append("<tr>");
            body.append("<td>");
            body.append("<h3 style='text-align:center'>");
            body.append(App.getStr(R.string.total_price));
            body.append(BillingUtils.convert(summaryTotal));
            body.append("</h3>");
            body.append("</td colspen = 7>");
            body.append("</tr>");
            body.append("<tr>");
            body.append("<td>");
            body.append(App.getStr(R.string.statistics_overview_workshift));
            body.append("</td>");
            body.append("<td>");
            body.append(App.getStr(R.string.statistics_overview_turnover));
            body.append("</td>");
            body.append("<td>");
            body.append(App.getStr(R.string.statistics_overview_cash));
            body.append("</td>");
            body.append("<td>");
            body.append(App.getStr(R.string.statistics_overview_card));
            body.append("</td>");
            body.append("<td>");
            body.append(App.getStr(R.string.paid_with_meal_ticket));
            body.append("</td>");
            body.append("<td>");
            body.append(App.getStr(R.string.statistics_workshift_cancelled));
            body.append("</td>");
            body.append("<td>");
            body.append(App.getStr(R.string.statistics_workshift_discount));
            body.append("</td>");
            body.append("</tr>");

            // Index i reads the same position from every parallel list, which lines up because
            // each list got exactly one entry per shift in the loop above.
            for (int i = 0; i < workShifts.size(); i++) {
                body.append("<tr>");
                body.append("<td>");
                // Shift times use the device's short locale format here, unlike the fixed dd.MM.yy
                // HH:mm pattern used in the on-screen list.
                DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
                body.append(dateFormat.format(workShifts.get(i).getStart()) + " - " + dateFormat.format(workShifts.get(i).getEnd()));
                body.append("</td>");
                body.append("<td>");
                body.append(BillingUtils.convert(totals.get(i)));
                body.append("</td>");
                body.append("<td>");
                body.append(BillingUtils.convert(cashes.get(i)));
                body.append("</td>");
                body.append("<td>");
                body.append(BillingUtils.convert(cards.get(i)));
                body.append("</td>");
                body.append("<td>");
                body.append(BillingUtils.convert(tickets.get(i)));
                body.append("</td>");
                body.append("<td>");
                body.append(BillingUtils.convert(cancelled.get(i)));
                body.append("</td>");
                body.append("<td>");
                body.append(BillingUtils.convert(discounts.get(i)));
                body.append("</td>");
                body.append("</tr>");
            }
            body.append("</table>");
        }
        return body.toString();
    }


    /**
     * Email replies are recognized by the request's exact class and handed to handleEmailResponse;
     * all tasks of the manager are then cancelled, whatever kind of reply came back.
     */
    @Override
    public void onAPICallRespond(APICallTask task, ResponseStatus status, Response<?> response) {
        if (task.getRequest().getClass().equals(PostEmailRequest.class)) {
            handleEmailResponse((Response<EmailEntity>) response, task, status);
        }
        mAPICallManager.cancelAllTasks();
    }

    /**
     * An error reply is logged with its status code, status message, error type and error message,
     * and the error message is shown as a long toast. A successful reply shows the confirmation
     * toast only when its ok flag is true; otherwise nothing is shown.
     */
    private void handleEmailResponse(Response<EmailEntity> response, APICallTask task, ResponseStatus status) {
        if (response.isError()) {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
            Toast.makeText(App.getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
        } else if (task.getRequest().getClass().equals(PostEmailRequest.class)) {
            if (response.getResponseObject().getOk()) {
                Toast.makeText(App.getContext(), R.string.shift_stat_mail, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onAPICallFail(APICallTask task, ResponseStatus status, Exception exception) {

    }

    /**
     * Returns the instance stored by onCreate; the static helpers below depend on it being a
     * StatisticsOverviewActivity.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Replaces the shared instance, which changes where makeProgress and the background loader
     * post their UI work.
     */
    public static void setContext(Context context) {
        StatisticsOverviewActivity.context = context;
    }

    /**
     * A dialog fragment variant of the date picker; being a non-static inner class, it reads and
     * writes the enclosing activity's range fields directly. Its own start field decides which
     * bound it edits and hides the activity's flag inside it.
     */
    public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
    {
        Date date;
        Boolean start;
        public DatePickerFragment(Date date, Boolean start)
        {
            this.date = date;
            this.start = start;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // The picker opens on the date passed to the constructor, and results come back to
            // this fragment rather than to the activity.
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * Applies the same rules as the activity's onDateSet: the start must lie before endDate,
         * the end must lie after startDate, and accepted values are clamped to 00:00 or 23:59. It
         * then refreshes both buttons and reloads the list.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Do something with the date chosen by the user
            Calendar cal = Calendar.getInstance();
            cal.set(year, month, day);

            if (start)
            {
                if (cal.getTime().compareTo(endDate) < 0)
                {
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                    startDate = cal.getTime();
                    starts = cal;
                }
            }
            else
            {
                if (cal.getTime().compareTo(startDate) > 0)
                {
                    cal.set(Calendar.HOUR_OF_DAY, 23);
                    cal.set(Calendar.MINUTE, 59);
                    cal.set(Calendar.MILLISECOND, 0);
                    endDate = cal.getTime();
                    ends = cal;
                }
            }

                Button dateStart = findViewById(R.id.dateStart);
                dateStart.setText(dateFormat.format(startDate));

                Button dateEnd = findViewById(R.id.dateEnd);
                dateEnd.setText(dateFormat.format(endDate));

            startAdapter();
        }
    }

    /**
     * Posts the creation of a non-cancelable, indeterminate wait dialog to the UI thread of the
     * stored instance, so it may be called from any thread; the dialog is kept in matt for
     * dismistakeProgress.
     */
    public static void makeProgress() {
        ((StatisticsOverviewActivity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                matt = new MaterialDialog.Builder(getContext())
                        .title(R.string.wait)
                        .content(R.string.please_wait)
                        .progress(true, 0)
                        .canceledOnTouchOutside(false)
                        .cancelable(false)
                        .autoDismiss(false)
                        .show();
            }
        });

    }

    /**
     * Makes the wait dialog cancelable and closes it. If makeProgress has not yet shown one, matt
     * is null and the resulting exception is swallowed, so calling this early does nothing.
     */
    public static void dismistakeProgress() {
        try {
            matt.setCancelable(true);
            matt.dismiss();
            matt.cancel();
        } catch (Exception e) {
        }
    }

    /**
     * Orders shifts by end time, latest first: a shift ending at 18:00 sorts before one ending at
     * 12:00.
     */
    private static final Comparator<WorkShift> SHIFT_COMPARATOR = new Comparator<WorkShift>() {

        @Override
        public int compare(WorkShift o1, WorkShift o2) {
            Date date1 = o1.getEnd();
            Date date2 = o2.getEnd();
            return date2.compareTo(date1);
        }
    };
}
