/*
 * Lists each group returned for this app type, with the amount spent in it between two dates for
 * one payment method, and opens AnalysisGroupDetailActivity for a tapped group. The starting range
 * and method arrive as intent extras and live in activity fields. The spinner and
 * DatePickerFragment overwrite those fields. GroupAdapter loads the groups once and computes each
 * row's total in getView from the fields, so every change ends in notifyDataSetChanged. A tap
 * forwards the group id together with the current range and method, so the detail screen opens on
 * the same filter.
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
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.ui.adapter.spinner.PaymentTypeAdapter;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AnalysisGroupsActivity extends Activity {

    /**
     * The list of groups. Its adapter is cast back to GroupAdapter for each refresh.
     */
    ListView list;
    Spinner paymentTypeSpinner;

    /**
     * The current range. Both bounds are sent on to the detail screen, and DatePickerFragment
     * replaces them with new Date objects rather than changing them in place.
     */
    Date startDate = new Date();
    Date endDate = new Date();

    /**
     * The payment filter for every total. It comes from the intent first, then from the spinner,
     * and is forwarded to the detail screen.
     */
    BillItem.PaymentMethod paymentType;

    private DateFormat dateFormat = DateFormat.getDateInstance();


    Button selectButtonStart;
    Button selectButtonEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.personal_analysis_list);

        startDate = (Date) getIntent().getSerializableExtra("mStartDate");
        endDate = (Date) getIntent().getSerializableExtra("mEndDate");

        // The detail screen reads the same extra keys, so the filter is passed through under the
        // same name.
        paymentType = (BillItem.PaymentMethod) getIntent().getSerializableExtra("mPaymentType");

        //paymentTypeSpinner
        final PaymentTypeAdapter paymentTypeAdapter = new PaymentTypeAdapter(this);
        paymentTypeSpinner = (Spinner) findViewById(R.id.paymentTypeSpinner);
        paymentTypeSpinner.setAdapter(paymentTypeAdapter);
        // Preselects the incoming method so that the spinner and the first totals agree.
        paymentTypeSpinner.setSelection(paymentTypeAdapter.getPositionFromType(paymentType));

        //groupList
        list = (ListView) findViewById(R.id.menuList);
        // GroupAdapter fetches its groups in the constructor, so the set of rows is fixed for this
        // screen's lifetime and only the totals change.
        final GroupAdapter groupAdapter = new GroupAdapter(this);
        list.setAdapter(groupAdapter);

        //list on click listener
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detailIntent = new Intent(getApplicationContext(), AnalysisGroupDetailActivity.class);

                // The tapped row's Group comes from the adapter by position. Its group id, not the
                // position, identifies it to the detail screen.
                detailIntent.putExtra("mGroupID", ((Group) list.getAdapter().getItem(position)).getGroupID());
                // Sends the bounds as currently shown, so the detail screen starts from this
                // range. Its own later date picks only reassign its own fields.
                detailIntent.putExtra("mStartDate", startDate);
                detailIntent.putExtra("mEndDate", endDate);
                detailIntent.putExtra("mPaymentType", paymentType);

                startActivity(detailIntent);
            }
        });

        //payment type on item selected
        paymentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> adapterView, View view, final int position, long id) {
                // The group list is unchanged, so a redraw is enough to recompute every total with
                // the new method.
                paymentType = paymentTypeAdapter.getPaymentType(position);

                ((GroupAdapter)list.getAdapter()).notifyDataSetChanged();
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
        // Redraws on return, for example from the detail screen, so each total is queried again.
        super.onResume();

        ((GroupAdapter)list.getAdapter()).notifyDataSetChanged();
    }

    /**
     * The rows are all groups for this app type. Totals are not stored here but are computed per
     * bind from startDate, endDate and paymentType.
     */
    class GroupAdapter extends BaseAdapter {
        Context context;

        List<Group> mGroupList;

        public GroupAdapter(Context context) {
            this.context = context;
            mGroupList = AppStorage.GroupHandler.getAllGroupsThisAppType();
        }

        @Override
        public int getCount() {
            return mGroupList.size();
        }

        @Override
        public Group getItem(int position) {
            return mGroupList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id. The click handler reads the Group itself rather
            // than using this value.
            return position;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            //pick view
            if(row == null) {
                // Inflates only when there is no recycled row. A reused row just gets its name and
                // total overwritten.
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.analysis_menu_item, parent, false);
            }

            Group currentGroup = getItem(position);
            ((TextView) row.findViewById(R.id.menuName)).setText(currentGroup.getName());

            ((TextView) row.findViewById(R.id.menuSpent)).setText(BillingUtils.convert(AppStorage.GroupHandler.getGroupTotal(currentGroup.getGroupID(), startDate, endDate, paymentType, false)));

            return row;
        }
    }

    /**
     * Edits one bound of the range. A start pick is pinned to 00:00:00 and an end pick to 23:59:59
     * of the chosen day.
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
            // date is the bound that was current when the button was tapped, which becomes the
            // picker's initial day.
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
                // with the end at day 10 23:59:59, a start of day 10 gives day 10 00:00:00 and is
                // accepted, while day 11 is rejected.
                if(calendar.getTime().compareTo(endDate) < 0)
                    startDate = calendar.getTime();
            }
            else {
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                // An end pick must be later than startDate. With the start at day 12 00:00:00,
                // picking day 10 gives day 10 23:59:59, so the end stays.
                if(calendar.getTime().compareTo(startDate) > 0)
                    endDate = calendar.getTime();
            }

            // Both buttons are rewritten from the fields, so a rejected pick leaves the old bound
            // on screen.
            selectButtonStart.setText(dateFormat.format(startDate));
            selectButtonEnd.setText(dateFormat.format(endDate));

            ((GroupAdapter)list.getAdapter()).notifyDataSetChanged();
        }
    }
}
