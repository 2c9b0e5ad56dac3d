/*
 * Lists the sub-bills of a bill, each with its name and computed sum, so one can be picked. Both
 * constructors reverse the list in place and take the running PexesoActivity as the listener. Only
 * the second constructor keeps a dialog, which is passed back together with the tapped bill.
 * Unlocked bills get the normal background and a click handler, while locked ones get a red
 * background instead.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;

import java.util.Collections;
import java.util.List;

public class SubBillsAdapter extends RecyclerView.Adapter<SubBillsAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView time;
        public TextView price;
        public LinearLayout layout;

        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.table);
            time = (TextView) v.findViewById(R.id.time);
            price = (TextView) v.findViewById(R.id.price);
            layout = (LinearLayout) v.findViewById(R.id.layout);
        }
    }

    int colorBackGroung = R.color.bg_global, colorText = R.color.white;

    private List<Bill> bills;
    private OnItemClick mListener;
    private MaterialDialog mDialog;

    /**
     * Without a dialog argument, mDialog stays null, so the listener receives null as its dialog.
     */
    public SubBillsAdapter(List<Bill> bills) {
        Collections.reverse(bills);
        // The listener is whichever activity instance is running when the adapter is built, not
        // one passed in by the caller.
        this.mListener = PexesoActivity.getRunningInstance();
        this.bills = bills;
    }

    public SubBillsAdapter(List<Bill> bills, MaterialDialog dialog) {
        Collections.reverse(bills);
        this.mListener = PexesoActivity.getRunningInstance();
        this.bills = bills;
        this.mDialog = dialog;
    }

    @Override
    public int getItemCount() {
        return bills.size();
    }

    public interface OnItemClick {
        void onItem(Bill bill, MaterialDialog dialog);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {

        final Bill bill = bills.get(pos);

        holder.name.setText(bill.getName());
        // The sum is recomputed from the bill's contents on every bind. The false argument selects
        // the non-foreign-currency formatting.
        holder.price.setText(BillingUtils.convertDecRelevant(BillingUtils.sumOfBill(bill), false));

        // Only unlocked bills get a click handler. A locked bill is painted red and gets no
        // handler in this branch.
        if (!bill.isLocked()) {
            holder.layout.setBackgroundResource(colorBackGroung);
            holder.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    mListener.onItem(bill, mDialog);
                }
            });
        } else {
            holder.layout.setBackgroundResource(android.R.color.holo_red_light);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.printed_bills_dialog_item, viewGroup, false);
        // Colours are fixed here whatever the shop-mode preference, unlike in the storno dialog
        // adapter.
        colorBackGroung = R.color.mdtp_light_gray;
        colorText = R.color.white;

        ViewHolder holder = new ViewHolder(v);
        holder.layout.setBackgroundResource(colorBackGroung);

        holder.price.setTextColor(App.getColors(colorText));
        holder.name.setTextColor(App.getColors(colorText));
        holder.time.setTextColor(App.getColors(colorText));
        // Hides the time field, so this row shows only the name and the price.
        holder.time.setVisibility(View.GONE);

        return holder;
    }
}
