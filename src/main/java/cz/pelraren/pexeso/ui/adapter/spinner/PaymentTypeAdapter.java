package cz.pelraren.pexeso.ui.adapter.spinner;

import android.content.Context;
import android.widget.ArrayAdapter;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;

/**
 * Spinner of the payment types the analysis screens filter by: all, cash, card.
 */
public class PaymentTypeAdapter extends ArrayAdapter<String> {

    private static final BillItem.PaymentMethod[] TYPES = {
            BillItem.PaymentMethod.ALL, BillItem.PaymentMethod.CASH, BillItem.PaymentMethod.CARD};

    public PaymentTypeAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        add(context.getString(R.string.all_type));
        add(context.getString(R.string.paid_with_cash));
        add(context.getString(R.string.paid_with_card));
    }

    public BillItem.PaymentMethod getPaymentType(int position) {
        return position >= 0 && position < TYPES.length ? TYPES[position] : BillItem.PaymentMethod.ALL;
    }

    /**
     * Position of the payment type; 0 (all) for a type not listed or null.
     */
    public int getPositionFromType(BillItem.PaymentMethod type) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i] == type) return i;
        }
        return 0;
    }
}
