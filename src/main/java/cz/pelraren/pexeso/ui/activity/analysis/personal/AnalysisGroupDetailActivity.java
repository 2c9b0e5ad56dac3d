/*
 * Shows, for the price-list items of one group, how much was spent on each between a start and an
 * end date for one payment method. The launching screen's intent extras seed the date range, group
 * id and payment method. The spinner and the two date buttons then overwrite those activity
 * fields. GroupAdapter loads the item list once, but it works out each row's total in getView from
 * the current fields, so every change only needs notifyDataSetChanged to redraw the totals.
 * DatePickerFragment writes the chosen day back into the same fields and refreshes the buttons and
 * the list.
 */
package cz.pelraren.pexeso.ui.activity.analysis.personal;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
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
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.ui.adapter.spinner.PaymentTypeAdapter;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AnalysisGroupDetailActivity extends Activity {
    /**
     * The list shows one row per price-list item. Its adapter is cast back to GroupAdapter
     * whenever the totals must be redrawn.
     */
    ListView list;

    /**
     * The group whose items are listed. It must be read from the intent before GroupAdapter is
     * built, because the adapter's constructor queries by this id.
     */
    int mGroupID;

    Spinner paymentTypeSpinner;

    /**
     * The bounds of the range used for the totals. They are replaced from the intent in onCreate
     * and later by DatePickerFragment, which only accepts a start before the end.
     */
    Date mStartDate = new Date();
    Date mEndDate = new Date();

    /**
     * The payment filter passed to every total query. It comes from the intent first, then from
     * the spinner.
     */
    BillItem.PaymentMethod mPaymentMethod;

    private DateFormat dateFormat =  DateFormat.getDateInstance();


    Button selectButtonStart;
    Button selectButtonEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.personal_analysis_list);

        // These key names must match the ones the launching screen puts. mGroupID falls back to 0
        // when its extra is absent.
        mStartDate = (Date) getIntent().getSerializableExtra("mStartDate");
        mEndDate = (Date) getIntent().getSerializableExtra("mEndDate");
        mGroupID = getIntent().getIntExtra("mGroupID", 0);
        mPaymentMethod = (BillItem.PaymentMethod) getIntent().getSerializableExtra("mPaymentType");

        //paymentTypeSpinner
        final PaymentTypeAdapter paymentTypeAdapter = new PaymentTypeAdapter(this);
        paymentTypeSpinner = (Spinner) findViewById(R.id.paymentTypeSpinner);
        paymentTypeSpinner.setAdapter(paymentTypeAdapter);
        // Preselects the spinner entry for the incoming method, so the first totals use the same
        // filter the caller had.
        paymentTypeSpinner.setSelection(paymentTypeAdapter.getPositionFromType(mPaymentMethod));

        //groupList
        list = (ListView) findViewById(R.id.menuList);
        // Built only after mGroupID is set, because the constructor loads the group's items
        // straight away.
        final GroupAdapter groupAdapter = new GroupAdapter(this);
        list.setAdapter(groupAdapter);

        //payment type on item selected
        paymentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> adapterView, View view, final int position, long id) {
                // Only the filter changes and the item list stays the same, so a redraw is enough
                // to recompute each row's total.
                mPaymentMethod = paymentTypeAdapter.getPaymentType(position);

                ((GroupAdapter)list.getAdapter()).notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(final AdapterView<?> adapterView) {
            }
        });

        //date selection
        selectButtonStart = (Button)findViewById(R.id.dateStart);
        selectButtonStart.setText(dateFormat.format(mStartDate));
        selectButtonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current start date becomes the picker's initial day, and true marks this
                // fragment as editing the start bound.
                DialogFragment newFragment = new DatePickerFragment(mStartDate, true);
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });

        selectButtonEnd = (Button)findViewById(R.id.dateEnd);
        selectButtonEnd.setText(dateFormat.format(mEndDate));
        selectButtonEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new DatePickerFragment(mEndDate, false);
                newFragment.show(getFragmentManager(), "datePicker");
            }
        });
    }

    @Override
    protected void onResume() {
        // Redraws on return so that every visible total is queried from storage again.
        super.onResume();

        ((GroupAdapter)list.getAdapter()).notifyDataSetChanged();
    }

    /**
     * The rows are the group's price-list items, fetched once at construction. Totals are not
     * cached, so notifyDataSetChanged alone makes them follow the current dates and method.
     */
    class GroupAdapter extends BaseAdapter {
        Context context;

        List<PriceListItem> mItems;

        public GroupAdapter(Context context) {
            this.context = context;
            mItems = AppStorage.PriceListItemHandler.getByGroupId(mGroupID);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public PriceListItem getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, and nothing here looks items up by it.
            return position;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            //pick view
            if(row == null) {
                // Inflates only when the list has no recycled row to reuse. A recycled row just
                // has its two texts overwritten.
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.analysis_menu_item, parent, false);
            }

            PriceListItem currentItem = getItem(position);
            ((TextView) row.findViewById(R.id.menuName)).setText(currentItem.getNameOnBill());

            ((TextView) row.findViewById(R.id.menuSpent)).setText(BillingUtils.convert(AppStorage.PriceListItemHandler.getItemTotal(currentItem.getId(), mStartDate, mEndDate, mPaymentMethod, false)));

            return row;
        }
    }

    /**
     * Edits one bound of the range. A start pick is pinned to 00:00:00 of the day and an end pick
     * to 23:59:59, so a start and end on the same day cover that whole day.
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
            // date holds the bound as it was when the button was tapped.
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
                // The pick is ignored unless it is strictly before the current end. For example,
                // with the end at day 10 23:59:59, picking day 11 gives day 11 00:00:00, which is
                // later, so the start stays as it was.
                if(calendar.getTime().compareTo(mEndDate) < 0)
                    mStartDate = calendar.getTime();
            }
            else {
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                // The mirror guard: with the start at day 12 00:00:00, picking day 10 as the end
                // gives day 10 23:59:59, which is earlier, so the end is kept.
                if(calendar.getTime().compareTo(mStartDate) > 0)
                    mEndDate = calendar.getTime();
            }

            // Both buttons are re-rendered from the fields, so a rejected pick simply shows the
            // unchanged bound again.
            selectButtonStart.setText(dateFormat.format(mStartDate));
            selectButtonEnd.setText(dateFormat.format(mEndDate));

            ((GroupAdapter)list.getAdapter()).notifyDataSetChanged();
        }
    }
}
