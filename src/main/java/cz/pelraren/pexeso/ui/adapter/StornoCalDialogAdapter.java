/*
 * Shows stored calculator bills as a clickable list inside a cancel dialog. The constructor
 * reverses the given list. onCreateViewHolder picks background and text colours depending on
 * whether the app runs in shop mode. onBindViewHolder fills each row with the bill line, the
 * formatted total and the creation time. A tap hands the VAT manager and the chosen bill to the
 * listener, then dismisses the dialog through its static reference.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorBill;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.fragment.dialog.StornoCalDialog;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class StornoCalDialogAdapter extends RecyclerView.Adapter<StornoCalDialogAdapter.ViewHolder> {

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

    /**
     * Default colours. onCreateViewHolder overwrites them in shop mode, and because they are
     * fields the change carries over to every later holder of this adapter.
     */
    int colorBackGroung = R.color.bg_global, colorText = R.color.white;

    private List<CalculatorBill> bills;
    private OnItemClick mListener;
    private VatManagerWrapper vatManager;

    public StornoCalDialogAdapter(VatManagerWrapper vatManager, List<CalculatorBill> bills, OnItemClick mListener) {
        this.vatManager = vatManager;
        // Reverses the caller's list in place, so the caller sees the new order too, and row 0 is
        // the last element it passed in.
        Collections.reverse(bills);
        this.mListener = mListener;
        this.bills = bills;
    }

    @Override
    public int getItemCount() {
        return bills.size();
    }

    public interface OnItemClick {
        void onItem(VatManagerWrapper vatManager, CalculatorBill cb);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {

        final CalculatorBill bill = bills.get(pos);
        final Date date = bill.getmDateCreated();
        // kk is the 1–24 hour field, so a bill created just after midnight shows as 24:MM rather
        // than 00:MM.
        SimpleDateFormat dateFormat = new SimpleDateFormat("kk:mm dd.MM.yy");

        holder.name.setText(bill.getmBillLine());
        holder.time.setText(BillingUtils.convertDecRelevant(bill.getTotalSum(), bill.isOtherCurrency()));
        holder.price.setText(dateFormat.format(date));

        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The listener runs first, so it receives the bill before the dialog holding this
                // list is closed.
                mListener.onItem(vatManager, bill);
                StornoCalDialog.matdit.dismiss();
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.printed_bills_dialog_item_new, viewGroup, false);

        // Shop mode swaps the background to light gray. Text stays white in both modes.
        if (PrefUtils.isShop()) {
            colorBackGroung = R.color.mdtp_light_gray;
            colorText = R.color.white;
        }
        StornoCalDialogAdapter.ViewHolder holder = new StornoCalDialogAdapter.ViewHolder(v);
        holder.layout.setBackgroundResource(colorBackGroung);

        holder.price.setTextColor(App.getColors(colorText));
        holder.name.setTextColor(App.getColors(colorText));
        holder.time.setTextColor(App.getColors(colorText));

        return holder;
    }
}
