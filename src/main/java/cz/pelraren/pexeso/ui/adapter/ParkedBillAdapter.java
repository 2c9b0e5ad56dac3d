/*
 * Lists parked bills in a RecyclerView, each R.layout.parked_bill_dialog_row showing the bill's
 * creation time and parked note. Tapping a row passes its Bill to the
 * ParkedBillAdapterCallbackInterface held in mListener.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.ui.fragment.screen.OrdersFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ParkedBillAdapter extends RecyclerView.Adapter<ParkedBillAdapter.ViewHolder> {

    /**
     * Receives the bill whose row was tapped.
     */
    public interface ParkedBillAdapterCallbackInterface {

        void onNeutralCardAdapterButton(Bill bill);

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView Time;

        public TextView Note;

        public RelativeLayout lay;

        public ViewHolder(View v) {
            super(v);
            Time = (TextView) (v.findViewById(R.id.parkedBillRowTime));
            Note = (TextView) (v.findViewById(R.id.parkedBillRowNote));
            lay = (RelativeLayout) v.findViewById(R.id.layout);
        }
    }

    Context context;
    private List<Bill> billList = new ArrayList<>();
    /**
     * Callbacks go to a new OrdersFragment made together with this adapter, not to an instance
     * supplied by the caller.
     */
    ParkedBillAdapterCallbackInterface mListener = new OrdersFragment();

    public ParkedBillAdapter(Context context, List<Bill> billList) {
        this.context = context;
        this.billList = billList;
    }

    @Override
    public int getItemCount() {
        return billList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final Bill bill = billList.get(position);

        // Null entries are skipped, so no text or listener is set for that row.
        if (bill == null) return;

        // kk gives hours 1 to 24, so a bill created 5 minutes after midnight shows 24:05, not
        // 00:05.
        SimpleDateFormat sdf = new SimpleDateFormat ("d.M.yyyy kk:mm");
        holder.Time.setText(sdf.format(bill.getDateCreated()));
        holder.Note.setText(bill.getParkedNote());

        // A new listener on each bind captures this row's bill, so recycled rows report the bill
        // they now show.
        holder.lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onNeutralCardAdapterButton(bill);
            }
        });
    }

    @Override
    public ParkedBillAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.
            from(parent.getContext()).
            inflate(R.layout.parked_bill_dialog_row, parent, false);

        return new ViewHolder(itemView);
    }
}
