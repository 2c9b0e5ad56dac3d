package cz.pelraren.pexeso.ui.adapter.JAC;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.OrderItemJacEntity;

import java.util.List;

/**
 * Items of a JAC or Qerko order; a click shows the item.
 */
public class JACOrderAdapter extends RecyclerView.Adapter<JACOrderAdapter.ViewHolder> {

    public interface OnItemClickOrder {
        void onOrderClick(OrderItemJacEntity entity);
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

    private List<OrderItemJacEntity> items;
    private OnItemClickOrder listener;

    public JACOrderAdapter(List<OrderItemJacEntity> items, OnItemClickOrder listener) {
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
        final OrderItemJacEntity obj = items.get(position);
        holder.name.setText(obj.getName());
        holder.time.setText(obj.getNote());
        holder.price.setText("x " + obj.getQuantity());
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOrderClick(obj);
            }
        });
    }
}
