/*
 * Shows order items in the shared JAC row with name, note and a quantity such as "x 2", and passes
 * a clicked item to OnItemClickOrder.
 */
package cz.pelraren.pexeso.ui.adapter.JAC;

import cz.pelraren.pexeso.core.client.storage.entity.JAC.OrderItemJacEntity;

import java.util.List;

/**
 * Items of a JAC or Qerko order; a click shows the item.
 */
public class JACOrderAdapter extends JACListAdapter<OrderItemJacEntity> {

    public interface OnItemClickOrder {
        void onOrderClick(OrderItemJacEntity entity);
    }

    private OnItemClickOrder listener;

    public JACOrderAdapter(List<OrderItemJacEntity> items, OnItemClickOrder listener) {
        super(items);
        this.listener = listener;
    }

    @Override
    protected void bind(ViewHolder holder, OrderItemJacEntity obj) {
        holder.name.setText(obj.getName());
        // The note takes the time column of the shared row.
        holder.time.setText(obj.getNote());
        holder.price.setText("x " + obj.getQuantity());
    }

    @Override
    protected void onClick(OrderItemJacEntity obj) {
        listener.onOrderClick(obj);
    }
}
