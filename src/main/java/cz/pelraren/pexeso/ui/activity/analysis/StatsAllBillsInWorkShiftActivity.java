/*
 * Filters the shift's Stats records in memory by user and shows each in a ListView row with time,
 * payment and a total computed per bill. A tap turns the bill's items into text rows shown in a
 * MaterialDialog.
 */
package cz.pelraren.pexeso.ui.activity.analysis;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Stats.BillItemOlD;
import cz.pelraren.pexeso.core.database.entity.Stats.Stats;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;

import dagger.hilt.android.AndroidEntryPoint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Všechny zaplacené účty jedné směny (extra "workShiftID"), optionally of one user (extra "user",
 * -1 for all): time, total and payment; a tap lists the bill's items.
 */
@AndroidEntryPoint(AppCompatActivity.class)
public class StatsAllBillsInWorkShiftActivity extends Hilt_StatsAllBillsInWorkShiftActivity {

    /**
     * Filled once in onCreate; the adapter and the click handler both index into it by position.
     */
    private final List<Stats> bills = new ArrayList<>();
    private final SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_menu);
        // Defaults to -1 when the extra is missing, and that value is passed to storage as is.
        int shiftId = getIntent().getIntExtra("workShiftID", -1);
        // -1, also the default when the extra is absent, keeps every user; for example, 3 keeps
        // only records whose getIdUser is 3.
        int user = getIntent().getIntExtra("user", -1);
        List<Stats> all = AppStorage.StatsHandler.getStatByWorkShift(shiftId);
        // A null result from storage leaves the list empty.
        if (all != null) {
            for (Stats s : all) {
                if (user == -1 || s.getIdUser() == user) bills.add(s);
            }
        }
        ListView list = findViewById(R.id.menuList);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return bills.size();
            }

            @Override
            public Object getItem(int i) {
                return bills.get(i);
            }

            @Override
            public long getItemId(int i) {
                return bills.get(i).getId();
            }

            @Override
            public View getView(int i, View view, ViewGroup parent) {
                // Recycled rows are reused and only inflated when none is offered.
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.transaction_menu_item, parent, false);
                }
                Stats s = bills.get(i);
                ((TextView) view.findViewById(R.id.menuName)).setText(
                        (s.getTime() == null ? "" : sdf.format(s.getTime())) + " (" + s.getPayment() + ")");
                ((TextView) view.findViewById(R.id.menuSpent)).setText(BillingUtils.convert(BillingUtils.sumOfBill3(s.getId())));
                return view;
            }
        });
        // The list has no header, so the click position equals the index into bills.
        list.setOnItemClickListener((parent, view, position, id) -> showItems(bills.get(position)));
    }

    private void showItems(Stats s) {
        List<String> rows = new ArrayList<>();
        List<BillItemOlD> items = AppStorage.BillItemOldHandler.getBillItemsByStatsId(s.getId());
        if (items != null) {
            for (BillItemOlD item : items) {
                // Items without a price list item fall back to their note as the name.
                String name = item.getPriceListItem() != null ? item.getPriceListItem().getNameOnBill() : item.getNote();
                // For amount 2 and name Coffee, the row reads "2 x Coffee" followed by two spaces
                // and the converted item sum.
                rows.add(item.getAmount() + " x " + name + "  " + BillingUtils.convert(BillingUtils.getSumOfItem3(item)));
            }
        }
        new MaterialDialog.Builder(this)
                .title(s.getTime() == null ? "" : sdf.format(s.getTime()))
                .items(rows)
                .positiveText(R.string.ok)
                .show();
    }
}
