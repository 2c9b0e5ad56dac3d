/*
 * Shows the statistics of one work shift as a list: fixed summary rows, then one row per VAT rate,
 * then one or two action rows that print a shift close or a fiscal report. The shift id comes from
 * the intent extra "workShiftID" and falls back to the id of the last shift. MenuAdapter creates
 * the shared ShiftCloseStats object in its constructor, and getView fills in its totals as rows 1
 * to 6 are rendered. The click listener passes that same object to the printer. Tapping the first
 * row opens the bill list for the shift, and the other rows are matched by the label they display.
 */
package cz.pelraren.pexeso.ui.activity.analysis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.ShiftCloseStats;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.print.Printer;
import cz.pelraren.pexeso.core.print.service.BluetoothPrinterService;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.core.utils.transaction.TransactionUtils;
import cz.pelraren.pexeso.ui.fragment.settings.StatsPreferenceFragment;

import java.math.BigDecimal;
import java.util.Map;

public class StatisticsWorkShiftActivity extends Activity {

    /**
     * Id of the shown shift, passed to the bill list activity and to every TransactionUtils query
     * in the adapter.
     */
    private int mWorkShiftID;
    /**
     * Created by the MenuAdapter constructor, filled in getView, and read by
     * Printer.printShiftStats when the shift close row is tapped.
     */
    private ShiftCloseStats mStats;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both branches go back, so any menu item, not only home, closes the screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                onBackPressed();
                return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Any exception from styling the action bar, such as getActionBar() returning null when
        // the theme has none, is ignored so the layout is still set.
        try {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.tool_bar));
        } catch (Exception e) {
        }

        setContentView(R.layout.activity_statistics_workshift_menu);

        getIntent();
        // Java evaluates the default argument first, so BillingUtils.getWorkShiftLast() is called
        // even when the extra is present.
        mWorkShiftID = getIntent().getIntExtra("workShiftID", BillingUtils.getWorkShiftLast().getId());

        final ListView menu = (ListView) findViewById(R.id.statisticsMenu);
        // The adapter must be built after mWorkShiftID is set, because its constructor queries VAT
        // rates and the shift with that id.
        menu.setAdapter(new MenuAdapter(this));

        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the table summary row, which has no total and instead opens the
                // shift's bill list.
                if (position == 0) {
                    Intent intent = new Intent(getApplicationContext(), StatsAllBillsInWorkShiftActivity.class);
                    intent.putExtra("workShiftID", mWorkShiftID);
                    startActivity(intent);
                } else {
                    // Action rows are recognised by their label text rather than their position,
                    // since their position moves with the number of VAT rows.
                    final View option = view.findViewById(R.id.menuName);

                    if (option instanceof TextView) {
                        if (getString(R.string.print_shift_close).equals(((TextView) option).getText())) {
                            // Printing needs both a bill printer type and bill printing enabled.
                            // Otherwise only a toast is shown.
                            if (PrefUtils.getPrinterTypeBills() != null && PrefUtils.printingBills()) {
                                Printer.printShiftStats(mStats);
                            } else {
                                Toast.makeText(StatisticsWorkShiftActivity.this, R.string.error_no_printer_chosen, Toast.LENGTH_SHORT).show();
                            }
                        }
                        
                        if (getString(R.string.print_bowa_report_z).equals(((TextView) option).getText())) {
                            BluetoothPrinterService bluetoothPrinter = new BluetoothPrinterService();
                            bluetoothPrinter.printReport('Z');
                        }
                        if (getString(R.string.print_bowa_report_x).equals(((TextView) option).getText())) {
                            BluetoothPrinterService bluetoothPrinter = new BluetoothPrinterService();
                            bluetoothPrinter.printReport('X');
                        }
                        // This label sends the same 'X' report code as the X report branch above.
                        if (getString(R.string.print_bowa_report_time).equals(((TextView) option).getText())) {
                            BluetoothPrinterService bluetoothPrinter = new BluetoothPrinterService();
                            bluetoothPrinter.printReport('X');
                        }

                    }
                }
            }
        });

        // Dismisses the dialog that StatsPreferenceFragment shows while stats are built. Any
        // exception, for example when no dialog exists, is ignored.
        try {
            StatsPreferenceFragment.getDialogCreatingStats().cancel();
        } catch (Exception e) {
        }
    }

    /**
     * Renders the fixed rows from mOptions, then VAT rows from mVatRates, then the action rows,
     * and writes the values it shows into mStats.
     */
    class MenuAdapter extends BaseAdapter {

        /**
         * Keyed by VAT rate. The map's iteration order sets the order of the VAT rows, because
         * getItem walks its entry set.
         */
        final Map<BigDecimal, TransactionUtils.WorkShiftVatRates> mVatRates;


        final String[] mOptions = new String[]{
                getString(R.string.statistics_workshift_table_summary),
                getString(R.string.statistics_workshift_total),
                getString(R.string.statistics_workshift_cash),
                getString(R.string.statistics_workshift_card),
                getString(R.string.statistics_workshift_food_ticket),
                getString(R.string.statistics_workshift_cancelled),
                getString(R.string.statistics_workshift_discount)
        };
        int mDone = 1;
        /**
         * Used only to get the LayoutInflater in getView.
         */
        Context mContext;

        /**
         * Runs during onCreate and initialises the outer activity's mStats with the shift and its
         * VAT rates before any row is drawn.
         */
        public MenuAdapter(Context context) {

            mContext = context;
            mStats = new ShiftCloseStats();

            mVatRates = TransactionUtils.getVatRatesInWorkShift(mWorkShiftID);
            mStats.setVatRates(mVatRates);
            mStats.setWorkShift(AppStorage.WorkShiftHandler.getWorkShift(mWorkShiftID));
        }

        @Override
        public int getCount() {
            // Count is 7 fixed rows plus VAT rows plus the action rows. With two VAT rates and
            // fiscal type BOWA that gives 7+2+2=11, and positions 9 and 10 are the X and Z rows.
            // Without fiscal mode it gives 7+2+1=10, and position 9 is the shift close row.
            if (PrefUtils.isFiskal() && !PrefUtils.getFiskalType().equals("nn//ddkss")) {
                return mOptions.length + mVatRates.size() + 2;
            }
            return mOptions.length + mVatRates.size() + 1;
        }

        @Override
        public Object getItem(int position) {

            // Positions from 7 up are turned into an offset into the VAT map by a linear walk. For
            // example, position 8 gives offset 1, the second entry. Positions past the map, the
            // action rows, return null.
            if (mOptions.length <= position) {
                final int offset = position - mOptions.length;
                int i = 0;

                for (Map.Entry<BigDecimal, TransactionUtils.WorkShiftVatRates> entry : mVatRates.entrySet()) {
                    if (i == offset) {
                        return entry;
                    }
                    i++;
                }

                return null;
            } else {
                return mOptions[position];
            }
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, with no stable link to the data.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            if (view == null) {
                final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.statistics_workshift_menu_item, parent, false);
            }

            final TextView total = (TextView) view.findViewById(R.id.menuTotal);
            final TextView text = (TextView) view.findViewById(R.id.menuName);
            // 7 equals mOptions.length, so only fixed rows take their label from getItem.
            if(position < 7) {
                text.setText((String) getItem(position));
            }

            if (position == 0) {
                total.setVisibility(View.GONE);
            } else if (position == 1) {
                // Each render runs the query again and overwrites the matching value in mStats, so
                // the printed stats hold the last rendered values.
                BigDecimal num = TransactionUtils.getWorkShiftTotal(mWorkShiftID);
                mStats.setWorkShiftTotal(num);
                total.setText(BillingUtils.convert(num));
            } else if (position == 2) {
                final BigDecimal num = TransactionUtils.getWorkShiftTotalPaymentMethod(mWorkShiftID, BillItem.PaymentMethod.CASH);
                // addMethod records each payment method's sum separately in mStats, under CASH,
                // CARD and TICKET.
                mStats.addMethod(BillItem.PaymentMethod.CASH, num);
                total.setText(BillingUtils.convert(num));
            } else if (position == 3) {
                final BigDecimal num = TransactionUtils.getWorkShiftTotalPaymentMethod(mWorkShiftID, BillItem.PaymentMethod.CARD);
                mStats.addMethod(BillItem.PaymentMethod.CARD, num);
                total.setText(BillingUtils.convert(num));
            } else if (position == 4) {
                final BigDecimal num = TransactionUtils.getWorkShiftTotalPaymentMethod(mWorkShiftID, BillItem.PaymentMethod.TICKET);
                mStats.addMethod(BillItem.PaymentMethod.TICKET, num);
                total.setText(BillingUtils.convert(num));
            } else if (position == 5) {
                BigDecimal num = TransactionUtils.getWorkShiftTotalCancelled(mWorkShiftID);
                mStats.setCancelled(num);
                total.setText(BillingUtils.convert(num));
            } else if (position == 6) {
                BigDecimal num = TransactionUtils.getWorkShiftTotalDiscount(mWorkShiftID);
                mStats.setDiscount(num);
                total.setText(BillingUtils.convert(num));
            } else if (position >= mOptions.length &&
                    position < mOptions.length + mVatRates.size()) {

                // The VAT breakdown text is set only when PrefUtils.getVatPayer() returns false.
                if (!PrefUtils.getVatPayer()) {
                    final Object obj = getItem(position);
                    if (obj != null) {
                        final Map.Entry<BigDecimal, TransactionUtils.WorkShiftVatRates> vat = (Map.Entry<BigDecimal, TransactionUtils.WorkShiftVatRates>) obj;
                        // The label is the VAT base percent, and the total shows the price sum and
                        // the VAT sum on two lines, formatted with convert(..., false).
                        text.setText(getString(R.string.print_vat_base) + " " + BillingUtils.convertPercent(vat.getKey()));
                        total.setText(
                                getString(R.string.total_earn) + ": " + BillingUtils.convert(vat.getValue().getPriceSum(), false) + "\n" +
                                getString(R.string.print_vat) + ": " + BillingUtils.convert(vat.getValue().getVatSum(), false)
                        );

                    }
                }
            } else {
                // Only action rows reach here. In fiscal mode the label depends on the fiscal
                // type, and otherwise the single action row becomes the shift close row that the
                // click listener matches.
                if (PrefUtils.isFiskal()) {
                    String fiskalType = PrefUtils.getFiskalType();
                    switch (fiskalType) {
                        case "BOWA":
                            // The first action row is the X report and the second the Z report,
                            // matching the two extra rows counted in getCount for fiscal types
                            // other than "nn//ddkss".
                            if (position == mOptions.length + mVatRates.size()) {
                                text.setText(R.string.print_bowa_report_x);
                            } else if (position == mOptions.length + mVatRates.size() + 1) {
                                text.setText(R.string.print_bowa_report_z);
                            }
                            break;

                        // getCount adds one action row for this type, and no label is set for it
                        // here.
                        case "nn//ddkss":

                            break;
                    }
                } else {
                    text.setText(R.string.print_shift_close);
                }
            }

            return view;
        }
    }
}
