/*
 * Shows a personal expenses menu with a payment-type spinner and two date buttons that bound the
 * analysed range. The range starts at TransactionUtils.getLastMonth() and ends at
 * getTodayMidnight(). Tapping the first or second menu row opens AnalysisMonthActivity or
 * AnalysisGroupsActivity and passes the range and the selected payment type as extras. The third
 * row shows the total spent, which MenuAdapter.getView queries each time the row is bound. For
 * that reason, spinner changes, date picks and onResume all call notifyDataSetChanged.
 * DatePickerFragment writes picked dates straight into the activity's startDate and endDate
 * fields.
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
import cz.pelraren.pexeso.core.utils.transaction.TransactionUtils;
import cz.pelraren.pexeso.ui.adapter.spinner.PaymentTypeAdapter;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class AnalysisActivity extends Activity {

    private ListView list;
    /**
     * Both dates are replaced in onCreate, so these initial values are only placeholders until
     * then.
     */
    private Date startDate = new Date();
    private Date endDate = new Date();
    Spinner mPaymentTypeSpinner;
    private DateFormat dateFormat = DateFormat.getDateInstance();
    Button selectButtonStart;
    Button selectButtonEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: positions 0 and 1 are matched by index in the click listener, while
        // the total row is found by comparing its text in getView.
        final String[] options = new String[] { getString(R.string.expenses_by_time), getString(R.string.expenses_by_groups), getString(R.string.expenses_total) };

        setContentView(R.layout.personal_analysis_list);

        startDate = TransactionUtils.getLastMonth();
        endDate = TransactionUtils.getTodayMidnight();

        mPaymentTypeSpinner = (Spinner) findViewById(R.id.paymentTypeSpinner);

        final PaymentTypeAdapter paymentTypeAdapter = new PaymentTypeAdapter(this);
        mPaymentTypeSpinner.setAdapter(paymentTypeAdapter);
        mPaymentTypeSpinner.setSelection(0);

        list = (ListView) findViewById(R.id.menuList);
        list.setAdapter(new MenuAdapter(this, options));

        final Context context = this;
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 2, the total row, has no click action; its value is shown inside the
                // row itself.
                if(position == 0){
                    Intent intent = new Intent(context, AnalysisMonthActivity.class);
                    // The Date is passed as a Serializable extra, and the started activity must
                    // read it back under the same key.
                    intent.putExtra("mStartDate", startDate);
                    intent.putExtra("mEndDate", endDate);
                    // The payment type is read from the spinner at click time, so the latest
                    // choice is sent.
                    intent.putExtra("mPaymentType", paymentTypeAdapter.getPaymentType(mPaymentTypeSpinner.getSelectedItemPosition()));
                    startActivity(intent);
                }else if(position == 1){
                    Intent intent = new Intent(context, AnalysisGroupsActivity.class);
                    intent.putExtra("mStartDate", startDate);
                    intent.putExtra("mEndDate", endDate);
                    intent.putExtra("mPaymentType", paymentTypeAdapter.getPaymentType(mPaymentTypeSpinner.getSelectedItemPosition()));
                    startActivity(intent);
                }
            }
        });

        // A new selection only forces the rows to rebind, which makes the total row query storage
        // again with the newly selected payment type.
        mPaymentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((MenuAdapter) list.getAdapter()).notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        selectButtonStart = (Button) findViewById(R.id.dateStart);
        selectButtonStart.setText(dateFormat.format(startDate));

        selectButtonStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
		            // The fragment receives the current start date to preset the picker; the true
		            // flag makes onDateSet treat the pick as the start bound.
		            DialogFragment newFragment = new DatePickerFragment(startDate ,true);
		            newFragment.show(getFragmentManager(), "datePicker");
            }

        });

        selectButtonEnd = (Button) findViewById(R.id.dateEnd);
        selectButtonEnd.setText(dateFormat.format(endDate));
        selectButtonEnd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new DatePickerFragment(endDate ,false);
                newFragment.show(getFragmentManager(), "datePicker");
            }

        });

        initChart();
    }

    @Override
    protected void onResume() {
        // Rebinding here recomputes the total, so expenses changed in other screens show when the
        // user returns.
        super.onResume();
        ((MenuAdapter) list.getAdapter()).notifyDataSetChanged();
    }


    private void initChart() {
    }


    /**
     * Each row shows its option label, and the total row also shows an amount.
     */
    class MenuAdapter extends BaseAdapter {

        Context context;
        String[] options;

        public MenuAdapter(Context context, String[] options){
            this.context = context;
            this.options = options;
        }

        @Override
        public int getCount() {
            return options.length;
        }

        @Override
        public Object getItem(int position) {
            return options[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Attempt to reuse Views
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.analysis_menu_item,
                        parent, false);
            }

            String option = (String) getItem(position);
            BigDecimal amount = BigDecimal.ZERO;

            // Only the total row queries storage; the other rows keep amount at ZERO.
            if (getString(R.string.expenses_total).equals(option)) {
                BillItem.PaymentMethod paymentType = ((PaymentTypeAdapter)mPaymentTypeSpinner.getAdapter()).getPaymentType(mPaymentTypeSpinner.getSelectedItemPosition());
                amount = AppStorage.Analysis.getTotalExpensesInRange(startDate, endDate, paymentType, false);
            }

            TextView txtView = (TextView) convertView.findViewById(R.id.menuName);
            txtView.setText(option);

            txtView = (TextView) convertView.findViewById(R.id.menuSpent);
            // The amount is shown only when it is strictly positive; a zero or negative amount
            // hides the field. Setting GONE is also needed because a recycled row view may have
            // been visible before.
            if (BigDecimal.ZERO.compareTo(amount) < 0) {
                txtView.setText(BillingUtils.convert(amount));
                txtView.setVisibility(View.VISIBLE);
            } else {
                txtView.setVisibility(View.GONE);
            }

            return convertView;
        }
    }


    /**
     * The start flag selects which bound a picked date replaces.
     */
    private class DatePickerFragment extends DialogFragment
    implements DatePickerDialog.OnDateSetListener {

        Date date;
        Boolean start;

        public DatePickerFragment (Date date, Boolean start){
            this.date = date;
            this.start = start;
        }


        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar c = Calendar.getInstance();
            // The dialog opens on the date the fragment was given.
            c.setTime(date);

            return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH));
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Calendar calendar = Calendar.getInstance();
            // The Calendar begins at the current moment, so set(year, month, day) keeps the
            // current time of day and milliseconds; the time fields are then overwritten below,
            // but milliseconds are not.
            calendar.set(year, month, day);
            if(start){
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                // A new start is accepted only if it is strictly before endDate. For example, if
                // the end is 10 March 23:59:59, picking 11 March (00:00:00) is ignored, while
                // picking 10 March is accepted.
                if(calendar.getTime().compareTo(endDate) < 0){
                    startDate = calendar.getTime();
                }
            } else{
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                // A new end, set to 23:59:59 of the picked day, is accepted only if it is after
                // startDate; otherwise the old end stays.
                if(calendar.getTime().compareTo(startDate) > 0){
                    endDate = calendar.getTime();
                }
            }



            //set text in button
            selectButtonStart.setText(dateFormat.format(startDate));
            // Both labels are rewritten even when a pick was rejected, so the buttons keep showing
            // the dates actually in use.
            selectButtonEnd.setText(dateFormat.format(endDate));

            // refresh the information
            initChart();
            ((MenuAdapter) list.getAdapter()).notifyDataSetChanged();
        }

    }
}
