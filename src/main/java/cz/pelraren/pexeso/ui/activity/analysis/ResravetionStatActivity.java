/*
 * Shows stored reservations in a list with a header row, lets the user re-sort them, edit or
 * delete one, and send the whole list as an HTML table by email. The list lives in the static
 * field data, which is loaded from AppStorage, sorted in place by the buttons and rebound through
 * setAdapter after every change. An edit is a chain of callbacks: the item dialog opens a date
 * picker, onDateSet opens a time picker, and onTimeSet opens a name input that saves the
 * reservation. Those steps pass the chosen values along in the static fields reserv and time.
 * Email goes either to a chooser intent or to a network request whose reply arrives in
 * onAPICallRespond.
 */
package cz.pelraren.pexeso.ui.activity.analysis;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.NetworkingUtils;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.APICallTask;
import cz.pelraren.pexeso.core.client.storage.ResponseStatus;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.EmailEntity;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.PostEmailRequest;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Reservation;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.shared.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own listener for API replies and for both pickers, so the callbacks below are
 * reached only through the dialogs and requests started here.
 */
public class ResravetionStatActivity extends AppCompatActivity implements APICallListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {


    /**
     * Assigned in onResume, so it holds the most recently resumed instance of this screen.
     */
    public static Context context;
    /**
     * Static state shared by the click handlers and picker callbacks; data is replaced, not only
     * mutated, after a delete or an edit.
     */
    private static List<Reservation> data;
    private static WaiterSpeedAdapter adapter;
    private static ListView listview;
    /**
     * Holds the fields of the reservation being edited, in the order year, month, day, hour,
     * minute, as split by parserTime.
     */
    private static String[] time;
    private static Reservation reserv;
    /**
     * Progress dialog shown for the first load and dismissed at the end of setAdapter.
     */
    private MaterialDialog mat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.PreferencesTheme);

        setContentView(R.layout.reservation_listview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Not cancelable by the user; the first setAdapter call at the end of onCreate is what
        // closes it.
        mat = new MaterialDialog.Builder(this)
                .title(R.string.wait)
                .progress(true, 0)
                .cancelable(false)
                .autoDismiss(false)
                .canceledOnTouchOutside(false)
                .show();


// Get support ActionBar
        ActionBar ab = getSupportActionBar();


// Enable the Up button
        try {

            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayUseLogoEnabled(true);
            ab.setIcon(R.drawable.new_0017);
            ab.setTitle(" " + App.getStr(R.string.preferences_category_stats));
            ab.setSubtitle(" " + App.getStr(R.string.show_stat_reservation));
        } catch (Exception e) {

        }


        // Loaded before the button listeners are set, because each listener sorts or sends this
        // same list.
        data = AppStorage.ReservationHandler.getAll();
        listview = (ListView) findViewById(R.id.waiter_speed_listview);

        final Button nameButton = (Button) findViewById(R.id.button_name);
        final Button dateButton = (Button) findViewById(R.id.button_date);
        final Button emailButton = (Button) findViewById(R.id.button_email);


        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Only when the stored address equals a single space is the system share chooser
                // used; any other value sends the report through the API in printShift.
                if (PrefUtils.getSendEmailStatEmail().equals(" ")) {
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, App.getStr(R.string.email_subject));
                    // The HTML table from getBudy is converted to styled text so mail apps can
                    // show it.
                    emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getBudy(data)));

                    try {
                        startActivity(Intent.createChooser(emailIntent, App.getStr(R.string.name_of_email)));

                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(App.getContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    }


                } else {
                    printShift();


                }
            }
        });
        // Hidden only when the list is empty; a null list leaves the button visible.
        if (data != null && data.isEmpty()) {
            emailButton.setVisibility(View.GONE);
        }
        nameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Collections.sort(data, new Comparator<Reservation>() {
                    @Override
                    public int compare(final Reservation lhs, final Reservation rhs) {
                        // String.valueOf turns a null table name into the text "null", so such
                        // rows sort as that word, without case.
                        return String.valueOf(lhs.getNameOfTable()).compareToIgnoreCase(
                                String.valueOf(rhs.getNameOfTable()));
                    }
                });


                setAdapter();
            }
        });

        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Collections.sort(data, new Comparator<Reservation>() {
                    @Override
                    public int compare(final Reservation lhs, final Reservation rhs) {
                        // Sorts the time strings as text, so the result is chronological only when
                        // every field has a fixed width and the year comes first.
                        return String.valueOf(lhs.getTime()).compareToIgnoreCase(
                                String.valueOf(rhs.getTime()));
                    }
                });
                setAdapter();

            }
        });

        // Initial order: "false" sorts before "true", so reservations that are not past come first
        // and past ones last.
        Collections.sort(data, new Comparator<Reservation>() {
            @Override
            public int compare(final Reservation lhs, final Reservation rhs) {
                return String.valueOf(lhs.isPast()).compareToIgnoreCase(
                        String.valueOf(rhs.isPast()));
            }
        });


        LayoutInflater layoutInflater = getLayoutInflater();
        View listHeaderView = layoutInflater.inflate(R.layout.listview_header, null);

        TextView listHeaderTextView = (TextView) listHeaderView.findViewById(R.id.listview_header_name);
        listHeaderTextView.setText(getResources().getString(R.string.header_stat_reservace));

        // The header must be added before the adapter is set; it also shifts every click position
        // by one, handled in the item listener.
        listview.addHeaderView(listHeaderView);
        setAdapter();


        emailButton.setBackgroundResource(R.drawable.blue_button_selector);
        nameButton.setBackgroundResource(R.drawable.blue_button_selector);
        dateButton.setBackgroundResource(R.drawable.blue_button_selector);

    }

    /**
     * Builds a new adapter over the current data, so a list reassigned by a delete or edit is
     * shown too; it also reattaches the click listener and closes the progress dialog.
     */
    private void setAdapter() {
        adapter = new WaiterSpeedAdapter(this, data);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                try {

                    // position 0 is the list header
                    reserv = data.get(position - 1);
                    // The stored time is split on colons so the pickers can start from it; the
                    // date picker reads the first three parts and onDateSet and onTimeSet
                    // overwrite all five.
                    time = parserTime(reserv.getTime());
                    final MaterialDialog.Builder mod = new MaterialDialog.Builder(ResravetionStatActivity.this)
                            .title(R.string.edit_reservation)
                            .positiveText(R.string.edit)
                            .neutralText(R.string.delete)
                            .negativeText(R.string.cancel)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    // The stored month is 1-based and the picker expects 0-based,
                                    // so one is subtracted here and added back in onDateSet.
                                    DatePickerDialog dpd = DatePickerDialog.newInstance(
                                            ResravetionStatActivity.this,
                                            Integer.parseInt(time[0]),
                                            Integer.parseInt(time[1]) - 1,
                                            Integer.parseInt(time[2])
                                    );
                                    dpd.setThemeDark(false);
                                    dpd.vibrate(false);
                                    dpd.dismissOnPause(false);
                                    dpd.setAccentColor(Color.parseColor("#261CA8"));
                                    dpd.showYearPickerFirst(false);
                                    dpd.show(getSupportFragmentManager(), "DatePicker");
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    super.onNegative(dialog);
                                }


                                @Override
                                public void onNeutral(MaterialDialog dialog) {
                                    super.onNeutral(dialog);
                                    // After deleting, the list is reloaded and rebuilt as not-past
                                    // items followed by past items, matching the order set up in
                                    // onCreate.
                                    AppStorage.ReservationHandler.deleteReservation(reserv);
                                    data = AppStorage.ReservationHandler.getAll();
                                    List<Reservation> listPast = new ArrayList<Reservation>();
                                    List<Reservation> listNowFurure = new ArrayList<Reservation>();
                                    for (Reservation item : data) {
                                        if (item.isPast()) {
                                            listPast.add(item);
                                        } else {
                                            listNowFurure.add(item);
                                        }
                                    }
                                    // Empties the list returned by getAll before data is pointed
                                    // at a new list filled from the two partitions.
                                    data.clear();
                                    data = new ArrayList<Reservation>();
                                    data.addAll(listNowFurure);
                                    data.addAll(listPast);

                                    setAdapter();
                                }
                            });
                    mod.show();

                } catch (Exception e) {
                }
            }
        });
        // On calls after the first the dialog is already dismissed; any exception here is ignored.
        try {
            mat.setCancelable(true);
            mat.dismiss();
            mat.cancel();
        } catch (Exception e) {
        }
    }


    /**
     * Returns every colon-separated part; callers that index up to 4 need at least five parts.
     */
    private String[] parserTime(final String time) {

        String[] parser = time.split(":");

        return parser;
    }

    /**
     * Reorders the colon-separated parts Y:M:D:h:m into "D.M.Y h:m"; a null or shorter value makes
     * the fixed fallback text the result.
     */
    private String formatTime(final String time) {

        try {

            String[] parser = time.split(":");
            StringBuilder sb = new StringBuilder();
            sb.append(parser[2]).append(".").append(parser[1]).append(".").append(parser[0]).append(" ").append(parser[3]).append(":").append(parser[4]);
            return sb.toString();
        } catch (Exception e) {
        }
        return "Reservation are not able";
    }

    /**
     * Builds an HTML table with a header row of four titles and one row per reservation: name,
     * table, formatted time and a two-value marker chosen by isPast.
     */
    private String getBudy(final List<Reservation> data) {
        StringBuilder sb = new StringBuilder();
        sb.append("<table style=\"width:100%\">").append("<tr>");
        sb.append("<td>");
        sb.append(App.getStr(R.string.name_title));
        sb.append("</td>");
        sb.append("<td>");
        sb.append(App.getStr(R.string.name_of_table));
        sb.append("</td>");
        sb.append("<td>");
        sb.append(App.getStr(R.string.time));
        sb.append("</td>");
        sb.append("<td>");
        sb.append(App.getStr(R.string.hotovo));
        sb.append("</td>");
        sb.append("</tr>");

        for (Reservation item : data) {
            sb.append("<tr>").append("<td>");
            sb.append(item.getName());
            sb.append("</td>");
            sb.append("<td>");
            sb.append(item.getNameOfTable());
            sb.append("</td>");
            sb.append("<td>");
            sb.append(formatTime(item.getTime()));
            sb.append("</td>");
            sb.append("<td>");
            // Past reservations get the first marker text and all others the second.
            sb.append(item.isPast() ? "ne" : "ano");
            sb.append("</td>");
            sb.append("</tr>");

        }
        sb.append("</table>");
        return sb.toString();
    }

    /**
     * Sends the report only when the device is online; otherwise the click does nothing.
     */
    private void printShift() {
        if (NetworkingUtils.isOnline()) {


            final APICallManager mApiCallManager = new APICallManager();

            // Timestamp of sending, passed with the request alongside the subject, the recipient
            // stored in preferences and the HTML body.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            final String date = simpleDateFormat.format(new Date());
            final PostEmailRequest postInvoice = new PostEmailRequest("info@mailer.example", getString(R.string.reservation_report), PrefUtils.getSendEmailStatEmail(), date, getBudy(data));


            // The reply comes back asynchronously through onAPICallRespond or onAPICallFail on
            // this activity.
            mApiCallManager.executeTask(postInvoice, this);


        }
    }

    @Override
    public void onAPICallRespond(final APICallTask task, final ResponseStatus status, final Response<?> response) {
        // Only replies to a PostEmailRequest are handled, matched by the exact request class.
        if (task.getRequest().getClass().equals(PostEmailRequest.class)) {
            // The cast relies on email requests always carrying an EmailEntity response.
            handleEmailResponse((Response<EmailEntity>) response, task, status);
        }
    }

    @Override
    public void onAPICallFail(final APICallTask task, final ResponseStatus status, final Exception exception) {

    }


    private void handleEmailResponse(final Response<EmailEntity> response, final APICallTask task, final ResponseStatus status) {

        // An error reply is logged with its status and error details and its message is shown to
        // the user.
        if (response.isError()) {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage() + " / error / "
                    + response.getErrorType() + " / " + response.getErrorMessage());
            Toast.makeText(App.getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
        } else if (task.getRequest().getClass().equals(PostEmailRequest.class)) {
            // On success a confirmation toast appears only when the response object reports ok.
            if (response.getResponseObject().getOk()) {
                Toast.makeText(App.getContext(), R.string.shift_stat_mail, Toast.LENGTH_LONG).show();
            }


        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the Up button, acts as Back.
        super.onBackPressed();
        return true;
    }

    /**
     * Binds reservations to rows, tinting past ones grey and others white.
     */
    public class WaiterSpeedAdapter extends BaseAdapter {
        private Activity Act;
        private List<Reservation> Data;
        private LayoutInflater inflater = null;

        public WaiterSpeedAdapter(final Activity d, final List<Reservation> data) {
            Act = d;
            // Keeps the list it is given, so sorting data in place is seen here once setAdapter
            // rebinds it.
            Data = data;
            inflater = (LayoutInflater) Act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return Data.size();
        }

        public Reservation getItem(final int position) {
            return Data.get(position);
        }

        public long getItemId(final int position) {
            return position;
        }

        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View view = convertView;
            TextView time;
            TextView table;
            TextView name;
            // Rows are reused when the list provides one; a new row is inflated only otherwise.
            if (convertView == null) {
                view = inflater.inflate(R.layout.reservation_item, null);
            }

            name = (TextView) view.findViewById(R.id.reservation_stat_name);
            time = (TextView) view.findViewById(R.id.reservation_stat_date);
            table = (TextView) view.findViewById(R.id.reservation_stat_table);
            final LinearLayout li = (LinearLayout) view.findViewById(R.id.reservation_item);
            // The new Reservation is replaced at once by the item at this position.
            Reservation setUpItem = new Reservation();
            final Reservation item = getItem(position);
            setUpItem = item;
            if (setUpItem.isPast()) {

                li.setBackgroundColor(App.getColors(R.color.grey));

            } else {
                li.setBackgroundColor(App.getColors(R.color.white));
            }

            // Null names become empty text so no row shows the word "null".
            name.setText(setUpItem.getNameOfTable() == null ? "" : setUpItem.getNameOfTable());
            table.setText(setUpItem.getName() == null ? "" : setUpItem.getName());
            time.setText(formatTime(setUpItem.getTime()));


            return view;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        context = this;
        try {
            // Uses the framework action bar; any failure, such as a missing bar, is ignored.
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setBackgroundDrawable(App.getContext().getResources()
                    .getDrawable(R.drawable.tool_bar));
        } catch (Exception e) {

        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // Writes the chosen date into the shared time array; the picker month is 0-based, so one
        // is added to store it 1-based.
        time[0] = String.valueOf(year);
        time[1] = String.valueOf(monthOfYear + 1);
        time[2] = String.valueOf(dayOfMonth);

        Calendar c = Calendar.getInstance();

        // The time picker starts at the current clock time in 24-hour mode, not at the
        // reservation's stored time.
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                this,
                c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE),
                true
        );
        tpd.setThemeDark(false);
        tpd.vibrate(false);
        tpd.dismissOnPause(false);
        tpd.setAccentColor(Color.parseColor("#261CA8"));

        tpd.show(this.getSupportFragmentManager(), "TimePicker");

    }

    @Override
    public void onTimeSet(TimePickerDialog arg0, final int hourOfDay, final int minute, int secondOfMinute) {

        // Completes the five time fields; nothing is saved until the name dialog below is
        // confirmed.
        time[3] = String.valueOf(hourOfDay);
        time[4] = String.valueOf(minute);
        LayoutInflater layoutInflater = getLayoutInflater();
        final MaterialDialog.Builder mod = new MaterialDialog.Builder(this)
                .title(R.string.title).titleColor(App.getColors(R.color.white)).backgroundColor(App.getColors(R.color.bg_global))
                .widgetColor(App.getColors(R.color.white))
                .contentColor(App.getColors(R.color.white)).input(App.getStr(R.string.reservation_dialog_hint), reserv.getName(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {

                        reserv.setName(charSequence.toString());
                        // The time is rebuilt from the array as day, month, year, hour and minute,
                        // which is the argument order makeTwoDigit is called with here.
                        reserv.setTime(PexesoActivity.makeTwoDigit(Integer.parseInt(time[2]),
                                Integer.parseInt(time[1]),
                                Integer.parseInt(time[0]), Integer.parseInt(time[3]), Integer.parseInt(time[4])));
                        // After saving, data is reloaded from storage and rebound, so the list
                        // shows the order getAll returns.
                        AppStorage.ReservationHandler.createOrUpdateReservation(reserv);
                        data = AppStorage.ReservationHandler.getAll();
                        setAdapter();
                    }
                });

        mod.show();

    }
}
