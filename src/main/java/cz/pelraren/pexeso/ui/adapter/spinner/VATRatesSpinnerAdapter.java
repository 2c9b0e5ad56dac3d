package cz.pelraren.pexeso.ui.adapter.spinner;

import android.content.Context;
import android.widget.ArrayAdapter;

import cz.pelraren.pexeso.core.database.entity.vat.VAT;

/**
 * Spinner of the VAT rates a user may pick: whole percents 0 to 27 as strings ("21"), which the
 * dialogs parse straight into BigDecimal.
 */
public class VATRatesSpinnerAdapter extends ArrayAdapter<String> {

    private static final int MAX_RATE = 27;

    public VATRatesSpinnerAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (int i = 0; i <= MAX_RATE; i++) {
            add(String.valueOf(i));
        }
    }

    /**
     * Position of the VAT's rate, or 0 when it has none or it is not a listed whole percent.
     */
    public int getVatPosition(VAT vat) {
        if (vat == null || vat.getVat() == null) return 0;
        try {
            int position = getPosition(String.valueOf(vat.getVat().stripTrailingZeros().intValueExact()));
            return position < 0 ? 0 : position;
        } catch (ArithmeticException e) {
            return 0;
        }
    }
}
