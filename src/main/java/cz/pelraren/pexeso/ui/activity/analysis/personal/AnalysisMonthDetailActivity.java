/*
 * Shows the days with activity between a start and an end date, each with its total for the chosen
 * payment method, and opens a day detail when a day is tapped. The range starts as the whole month
 * of the "date" extra, and two buttons open date pickers that move either end. The startDate,
 * endDate and mPaymentType fields are shared by the activity, MonthAdapter and DatePickerFragment.
 * Date picks, spinner changes and onResume all call MonthAdapter.notifyDataSetChanged, which
 * fetches the day list again for the current range. Each row's total is fetched when the row is
 * drawn.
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

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Detail měsíce - přehled aktivních dní ve zvoleném období
 */

public class AnalysisMonthDetailActivity extends Activity {

    /**
     * Default date format, used for both button labels and every row label.
     */
    private DateFormat dateFormat = DateFormat.getDateInstance();
    /**
     * Range bounds, read by the adapter on each refresh and replaced by the date picker; without a
     * "date" extra both keep the time the activity was created.
     */
    Date startDate = new Date();
    Date endDate = new Date();
    Button selectButtonStart, selectButtonEnd;
    ListView list;

    /**
     * Passed to getDayTotal for every row and forwarded to the day detail; the active-day query
     * itself does not take it.
     */
    BillItem.PaymentMethod mPaymentType;
    Spinner mPaymentTypeSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_analysis_list);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Worked case: for any day in a 30-day month, start becomes day 1 at hour 0, minute 0,
            // and end becomes day 30 at 23:59:59.999.
            Date d = (Date) extras.getSerializable("date");
            Calendar c = Calendar.getInstance();
            Calendar cEnd = Calendar.getInstance();
            c.setTime(d);
            cEnd.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1, 0, 0);
            startDate = cEnd.getTime();

            // getActualMaximum gives the real length of that month, so 28, 29, 30 and 31-day
            // months all end on their last day.
            cEnd.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59);
            // Seconds and milliseconds are set too, so the end bound covers the whole last minute
            // of the month.
            cEnd.set(Calendar.SECOND, 59);
            cEnd.set(Calendar.MILLISECOND, 999);
            endDate = cEnd.getTime();
        }
        // Read outside the extras check, so the payment type is taken even when no date was
        // passed.
        mPaymentType = (BillItem.PaymentMethod) getIntent().getSerializableExtra("mPaymentType");
        final PaymentTypeAdapter paymentTypeAdapter = new PaymentTypeAdapter(this);
        mPaymentTypeSpinner = findViewById(R.id.paymentTypeSpinner);
        mPaymentTypeSpinner.setAdapter(paymentTypeAdapter);
        // Preselects the spinner entry that matches the incoming payment type.
        int spinnerPosition = paymentTypeAdapter.getPositionFromType(mPaymentType);
        mPaymentTypeSpinner.setSelection(spinnerPosition);

        list = findViewById(R.id.menuList);
        list.setAdapter(new MonthAdapter(this));
        // The empty view is added over the whole content, and the ListView shows or hides it
        // according to the adapter's count.
        View emptyView = getLayoutInflater().inflate(R.layout.personal_analysis_list_empty, null, false);
        addContentView(emptyView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        list.setEmptyView(emptyView);

        AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are the Date objects from MonthAdapter's list; the day detail gets that
                // day and the current payment type.
                Date day = (Date) list.getAdapter().getItem(position);
                Intent intent = new Intent(getApplicationContext(), AnalysisDayDetailActivity.class);
                intent.putExtra("date", day);
                intent.putExtra("mPaymentType", mPaymentType);
                startActivity(intent);
            }
        };

        mPaymentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long mLastClickTime) {
                // Refreshing the adapter redraws the rows, so getView fetches every total again
                // with the new type.
                mPaymentType = paymentTypeAdapter.getPaymentType(position);
                ((MonthAdapter) list.getAdapter()).notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });
        list.setOnItemClickListener(mOnItemClickListener);

        selectButtonStart = (Button) findViewById(R.id.dateStart);
        selectButtonStart.setText(dateFormat.format(startDate));
        selectButtonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag true makes the picker edit startDate; the button at 122 passes false to
                // edit endDate.
                DialogFragment newFragment = (DialogFragment) new DatePickerFragment(startDate, true);
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });

        selectButtonEnd = (Button) findViewById(R.id.dateEnd);
        selectButtonEnd.setText(dateFormat.format(endDate));
        selectButtonEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = (DialogFragment) new DatePickerFragment(endDate, false);
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });
    }

    @Override
    protected void onResume() {
        // Fetching the days again here means changes made while another screen was on top show
        // when this one returns.
        super.onResume();
        ((MonthAdapter) list.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Seznam dnů v daném měsíci
     */

    class MonthAdapter extends BaseAdapter {

        /**
         * Used only to get the layout inflater in getView.
         */
        Context context;
        List<Date> mActiveDays;

        public MonthAdapter(Context context) {
            this.context = context;
            // Days with activity between startDate and endDate; the same false flag is passed to
            // getDayTotal.
            this.mActiveDays = AppStorage.Analysis.getActiveDaysInRange(startDate, endDate,false);
        }

        @Override
        public int getCount() {
            return mActiveDays.size();
        }

        @Override
        public Object getItem(int i) {
            return mActiveDays.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as its id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused and only its texts are replaced.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.analysis_day_item, viewGroup, false);
            }
            Date day = (Date) getItem(i);
            ((TextView) view.findViewById(R.id.dayName)).setText(dateFormat.format(day));
            // One storage query per row each time a row is drawn.
            BigDecimal dayTotal = AppStorage.Analysis.getDayTotal(day, mPaymentType,false);
            ((TextView) view.findViewById(R.id.dayTotal)).setText(BillingUtils.convert(dayTotal));
            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            // The list is fetched again before super runs, so getCount and getItem already see the
            // new range when the ListView redraws.
            mActiveDays = AppStorage.Analysis.getActiveDaysInRange(startDate, endDate,false);
            super.notifyDataSetChanged();
        }
    }

    /**
     * Date dialog that edits one end of the range: start true edits startDate, false edits
     * endDate.
     */
    private class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        Date date;
        Boolean start;

        public DatePickerFragment(Date startDate, Boolean start) {
            date = startDate;
            this.start = start;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the given date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            // The picker opens on the day of the date it was given.
            c.setTime(date);
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar c = Calendar.getInstance();
            // Month is zero-based here, as in Calendar, so the picker's value can be used as is.
            c.set(year, month, day);
            if (start) {
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                // A new start is kept only if it is strictly before the current end. Example: with
                // the end at day 10 23:59:59, picking day 11 gives day 11 00:00:00, which is not
                // earlier, so startDate stays as it was.
                if (c.getTime().compareTo(endDate) < 0) {
                    startDate = c.getTime();
                }
            } else {
                c.set(Calendar.HOUR_OF_DAY, 23);
                c.set(Calendar.MINUTE, 59);
                c.set(Calendar.SECOND, 59);
                // A new end is kept only if it is strictly after the current start; otherwise
                // endDate stays unchanged.
                if (c.getTime().compareTo(startDate) > 0) {
                    endDate = c.getTime();
                }
            }
            // Both labels are redrawn whether or not the pick was kept, so they always show the
            // range in effect.
            selectButtonStart.setText(dateFormat.format(startDate));
            selectButtonEnd.setText(dateFormat.format(endDate));
            ((MonthAdapter) list.getAdapter()).notifyDataSetChanged();
        }
    }
}
