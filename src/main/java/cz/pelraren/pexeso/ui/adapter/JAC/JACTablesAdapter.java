/*
 * Shows bills in the shared JAC row with the name and the confirmed money formatted by
 * BillingUtils.convert, and passes a clicked bill to OnItemClick.
 */
package cz.pelraren.pexeso.ui.adapter.JAC;

import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;

import java.util.List;

/**
 * Bills (tables) offered to seat a JAC customer; a click picks the bill.
 */
public class JACTablesAdapter extends JACListAdapter<Bill> {

    public interface OnItemClick {
        void onItem(Bill bill);
    }

    private OnItemClick listener;

    public JACTablesAdapter(List<Bill> items, OnItemClick listener) {
        super(items);
        this.listener = listener;
    }

    @Override
    protected void bind(ViewHolder holder, Bill obj) {
        holder.name.setText(obj.getName());
        // The time column is cleared so a recycled row shows no leftover text.
        holder.time.setText("");
        holder.price.setText(BillingUtils.convert(obj.getConfirmedMoney(), false));
    }

    @Override
    protected void onClick(Bill obj) {
        listener.onItem(obj);
    }
}
