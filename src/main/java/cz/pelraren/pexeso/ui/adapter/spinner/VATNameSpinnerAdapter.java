package cz.pelraren.pexeso.ui.adapter.spinner;

import android.content.Context;
import android.widget.ArrayAdapter;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;

/**
 * Spinner of VAT names (R.array.vat_names); the VAT being edited adds its own name when it is not
 * among them.
 */
public class VATNameSpinnerAdapter extends ArrayAdapter<String> {

    public VATNameSpinnerAdapter(Context context) {
        this(context, null);
    }

    public VATNameSpinnerAdapter(Context context, VAT vat) {
        super(context, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addAll(context.getResources().getStringArray(R.array.vat_names));
        if (vat != null && vat.getName() != null && getPosition(vat.getName()) < 0) {
            add(vat.getName());
        }
    }

    /**
     * Position of the VAT's name, or 0 when it has none.
     */
    public int getVatPosition(VAT vat) {
        if (vat == null || vat.getName() == null) return 0;
        int position = getPosition(vat.getName());
        return position < 0 ? 0 : position;
    }
}
