/*
 * Lists the months that AppStorage.Analysis.getActiveMonths returns for a date range, each with
 * its total for one payment method, and opens AnalysisMonthDetailActivity for a tapped month.
 * Range and method come from intent extras and sit in fields that the spinner and
 * DatePickerFragment change. Unlike the group screens, here the set of rows depends on the range.
 * MonthAdapter's notifyDataSetChanged therefore reloads the months before redrawing, while each
 * total is still queried in getView. An empty view overlays the screen whenever no month is
 * returned.
 */
package cz.pelraren.pexeso.ui.activity.analysis.personal;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.ui.adapter.spinner.PaymentTypeAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AnalysisMonthActivity extends Activity {

    /**
     * The list of months. Every refresh goes through the MonthAdapter cast so that its overridden
     * notifyDataSetChanged runs.
     */
    ListView list;
    Spinner paymentTypeSpinner;


    private DateFormat dateFormat = DateFormat.getDateInstance();

    /**
     * The range that selects which months appear. These are replaced from the intent in onCreate
     * and later by DatePickerFragment.
     */
    Date startDate = new Date();
    Date endDate = new Date();
    /**
     * The payment filter applied to each month's total and forwarded to the detail screen.
     */
    BillItem.PaymentMethod paymentType;

    Button selectButtonStart;
    Button selectButtonEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.personal_analysis_list);

        startDate = (Date) getIntent().getSerializableExtra("mStartDate");
        endDate = (Date) getIntent().getSerializableExtra("mEndDate");
        // These key names are shared with the other analysis screens, so the same extras can be
        // passed around.
        paymentType = (BillItem.PaymentMethod) getIntent().getSerializableExtra("mPaymentType");

        //paymentTypeSpinner
        final PaymentTypeAdapter paymentTypeAdapter = new PaymentTypeAdapter(this);
        paymentTypeSpinner = (Spinner) findViewById(R.id.paymentTypeSpinner);
        paymentTypeSpinner.setAdapter(paymentTypeAdapter);
        // Preselects the incoming method so that the first totals use the caller's filter.
        paymentTypeSpinner.setSelection(paymentTypeAdapter.getPositionFromType(paymentType));

        //analysis analysisList
        list = (ListView) findViewById(R.id.menuList);
        // Constructed after startDate and endDate are read, because the constructor queries the
        // months for that range.
        final MonthAdapter monthAdapter = new MonthAdapter(this);
        list.setAdapter(monthAdapter);

        //empty analysisList
        View emptyView = getLayoutInflater().inflate(R.layout.personal_analysis_list_empty, null, false);
        addContentView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        list.setEmptyView(emptyView);

        //monthList on click listener
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, long itemID) {
                // Each item is a Date standing for one month, and that Date is forwarded as it is.
                Date selectedDate = ((Date)list.getAdapter().getItem(position));

                Intent detailIntent = new Intent(getApplicationContext(), AnalysisMonthDetailActivity.class);

                // Only the month and the payment method are sent. The detail screen receives
                // neither startDate nor endDate.
                detailIntent.putExtra("date", selectedDate);
                detailIntent.putExtra("mPaymentType", paymentType);

                startActivity(detailIntent);
            }
        });

        //payment type on item selected
        paymentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> adapterView, View view, final int position, long id) {
                paymentType = paymentTypeAdapter.getPaymentType(position);

                ((MonthAdapter)list.getAdapter()).notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(final AdapterView<?> adapterView) {
            }
        });

        //date selection
        selectButtonStart = (Button)findViewById(R.id.dateStart);
        selectButtonStart.setText(dateFormat.format(startDate));
        selectButtonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current start date becomes the picker's initial day, and true routes the
                // result to startDate.
                DialogFragment newFragment = new DatePickerFragment(startDate, true);
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });

        selectButtonEnd = (Button)findViewById(R.id.dateEnd);
        selectButtonEnd.setText(dateFormat.format(endDate));
        selectButtonEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new DatePickerFragment(endDate, false);
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });
    }

    @Override
    protected void onResume() {
        // On return the overridden refresh rebuilds the month list and requeries every total.
        super.onResume();

        ((MonthAdapter)list.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Holds the months for the current range. activeMonths is fetched in the constructor and again
     * on each notifyDataSetChanged, so it always follows the latest dates.
     */
    class MonthAdapter extends BaseAdapter {
        Context context;

        List<Date> activeMonths;

        public MonthAdapter(Context context) {
            this.context = context;
            activeMonths = AppStorage.Analysis.getActiveMonths(startDate, endDate, false);
        }

        @Override
        public int getCount() {
            return activeMonths.size();
        }

        @Override
        public Object getItem(int position) {
            return activeMonths.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id. The click handler uses the Date from getItem
            // instead.
            return position;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflates only without a recycled row. A reused row has its date and total texts
                // replaced.
                row = inflater.inflate(R.layout.analysis_month_item, parent, false);
            }

            // The stored month Date is used both for the label and as the key of the total query.
            Date month = (Date) getItem(position);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(month);

            TextView date = (TextView) row.findViewById(R.id.transactionDate);
            // The hard-coded names are used only when the locale equals cs_CZ exactly. Then the
            // text is the name followed by a space and the four-digit year.
            if (getResources().getConfiguration().locale.equals(new Locale("cs", "CZ"))) {
                String monthName = "";
                // Calendar.MONTH is zero-based, which is why the cases use the Calendar constants
                // rather than numbers 1 to 12.
                switch (calendar.get(Calendar.MONTH)) {
                    case Calendar.JANUARY:
                        monthName = "Leden";
                        break;
                    case Calendar.FEBRUARY:
                        monthName = "Únor";
                        break;
                    case Calendar.MARCH:
                        monthName = "Březen";
                        break;
                    case Calendar.APRIL:
                        monthName = "Duben";
                        break;
                    case Calendar.MAY:
                        monthName = "Květen";
                        break;
                    case Calendar.JUNE:
                        monthName = "Červen";
                        break;
                    case Calendar.JULY:
                        monthName = "Červenec";
                        break;
                    case Calendar.AUGUST:
                        monthName = "Srpen";
                        break;
                    case Calendar.SEPTEMBER:
                        monthName = "Září";
                        break;
                    case Calendar.OCTOBER:
                        monthName = "Říjen";
                        break;
                    case Calendar.NOVEMBER:
                        monthName = "Listopad";
                        break;
                    case Calendar.DECEMBER:
                        monthName = "Prosinec";
                        break;
                }
                date.setText(monthName + " " + calendar.get(Calendar.YEAR));
            } else {
                // Any other locale uses SimpleDateFormat with that locale's full month name
                // followed by the year.
                date.setText(new SimpleDateFormat("MMMM yyyy", getResources().getConfiguration().locale).format(calendar.getTime()));
            }

            TextView total = (TextView) row.findViewById(R.id.transactionTotal);
            // The month total is queried per bind with the current payment method. The range
            // fields are not passed to this query, only the month's Date.
            total.setText(BillingUtils.convert(AppStorage.Analysis.getMonthTotal(month, paymentType, false)));

            return row;
        }

        /**
         * Overridden so that every refresh first rebuilds activeMonths from the current range.
         * Without it, a new range would redraw the old months.
         */
        @Override
        public void notifyDataSetChanged() {
            activeMonths = AppStorage.Analysis.getActiveMonths(startDate, endDate, false);
            // Called after the reassignment, so the ListView counts and binds rows against the new
            // list and updates the empty view.
            super.notifyDataSetChanged();
        }
    }

    /**
     * Edits one bound of the range. A start pick is pinned to 00:00:00 and an end pick to 23:59:59
     * of the chosen day, so a same-day range covers that whole day.
     */
    private class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        Date date;
        Boolean start;

        public DatePickerFragment(Date initialValue, Boolean start) {
            date = initialValue;
            this.start = start;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the given date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            // date is the bound that was current when the button was tapped, and it seeds the
            // picker.
            c.setTime(date);
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar calendar = Calendar.getInstance();
            // month is zero-based as the picker delivers it, which is what Calendar.set expects.
            calendar.set(year, month, day);
            if(start) {
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                // A start pick is accepted only if it is strictly before endDate. For example,
                // with the end at day 10 23:59:59, a pick of day 11 gives day 11 00:00:00, so
                // startDate keeps its value.
                if(calendar.getTime().compareTo(endDate) < 0)
                    startDate = calendar.getTime();
            }
            else {
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                // An end pick must be later than startDate. With the start at day 12 00:00:00,
                // picking day 10 gives day 10 23:59:59, which is rejected.
                if(calendar.getTime().compareTo(startDate) > 0)
                    endDate = calendar.getTime();
            }

            // Both buttons are rewritten from the fields, so a rejected pick shows the old bound
            // again.
            selectButtonStart.setText(dateFormat.format(startDate));
            selectButtonEnd.setText(dateFormat.format(endDate));

            ((MonthAdapter)list.getAdapter()).notifyDataSetChanged();
        }
    }
}
