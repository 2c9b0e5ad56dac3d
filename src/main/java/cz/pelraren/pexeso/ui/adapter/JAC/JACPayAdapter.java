/*
 * Shows bill items in the shared JAC row with the name on the bill, the note and the amount, and
 * passes a clicked item to OnItemClickPay.
 */
package cz.pelraren.pexeso.ui.adapter.JAC;

import cz.pelraren.pexeso.core.database.entity.bill.BillItem;

import java.util.List;

/**
 * Items of a bill paid through JAC; a click hands the item to the listener.
 */
public class JACPayAdapter extends JACListAdapter<BillItem> {

    public interface OnItemClickPay {
        void onPayClick(BillItem bill);
    }

    private OnItemClickPay listener;

    public JACPayAdapter(List<BillItem> items, OnItemClickPay listener) {
        super(items);
        this.listener = listener;
    }

    @Override
    protected void bind(ViewHolder holder, BillItem obj) {
        // An item without a price-list item gets an empty name instead of failing.
        holder.name.setText(obj.getPriceListItem() != null ? obj.getPriceListItem().getNameOnBill() : "");
        holder.time.setText(obj.getNote());
        // For example, amount 2 shows "x 2".
        holder.price.setText("x " + obj.getAmount());
    }

    @Override
    protected void onClick(BillItem obj) {
        listener.onPayClick(obj);
    }
}
