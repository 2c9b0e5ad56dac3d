package cz.pelraren.pexeso.ui.adapter.JAC;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;

import java.util.List;

/**
 * Items of a bill paid through JAC; a click hands the item to the listener.
 */
public class JACPayAdapter extends RecyclerView.Adapter<JACPayAdapter.ViewHolder> {

    public interface OnItemClickPay {
        void onPayClick(BillItem bill);
    }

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

    private List<BillItem> items;
    private OnItemClickPay listener;

    public JACPayAdapter(List<BillItem> items, OnItemClickPay listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.printed_bills_dialog_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final BillItem obj = items.get(position);
        holder.name.setText(obj.getPriceListItem() != null ? obj.getPriceListItem().getNameOnBill() : "");
        holder.time.setText(obj.getNote());
        holder.price.setText("x " + obj.getAmount());
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPayClick(obj);
            }
        });
    }
}
