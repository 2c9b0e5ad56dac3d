/*
 * Binds order items to RecyclerView rows showing the item name and its quantity. All styling, a
 * light gray background, white text and a hidden note field, is applied once per holder when it is
 * created, so binding only sets text.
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
import cz.pelraren.pexeso.core.client.storage.entity.JAC.OrderItemJacEntity;

import java.util.Collections;
import java.util.List;

/**
 * This Class is OrderItem RecyclerView Adapter. It lists the given order items in reverse order.
 *
 * <p>
 * To specify that desired Layout converted into RecycleView items r.layout.printed_bills_dialog_item is used.
 * </p>
 */
public class OrderJacAdapter extends RecyclerView.Adapter<OrderJacAdapter.ViewHolder> {

    /**
     * Looks up the row's views once so binding does not search the layout again; the item name
     * goes in the view with id table.
     */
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

    public OrderJacAdapter(List<OrderItemJacEntity> objects) {
        // Reverses the caller's list in place and keeps it by reference, so the caller sees the
        // new order too; an unmodifiable list makes this throw UnsupportedOperationException.
        Collections.reverse(objects);
        items = objects;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OrderItemJacEntity obj = items.get(position);

        holder.name.setText(obj.getName());

        // Set on every bind even though the view is hidden when the holder is created.
        holder.time.setText(obj.getNote());

        // A quantity of 3 shows as "x 3".
        holder.price.setText("x " + obj.getQuantity());
    }

    int colorBackGroung = R.color.bg_global;
    int colorText = R.color.white;

    @Override
    public OrderJacAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.
            from(parent.getContext()).
            inflate(R.layout.printed_bills_dialog_item, parent, false);

        // Overwrites the field defaults, so every holder gets these colors whatever the fields
        // held before.
        colorBackGroung = R.color.mdtp_light_gray;
        colorText = R.color.white;

        ViewHolder vh = new ViewHolder(itemView);

        vh.layout.setBackgroundResource(colorBackGroung);
        vh.price.setTextColor(App.getColors(colorText));
        vh.name.setTextColor(App.getColors(colorText));
        vh.time.setTextColor(App.getColors(colorText));

        vh.time.setVisibility(View.GONE);

        return vh;
    }
}
