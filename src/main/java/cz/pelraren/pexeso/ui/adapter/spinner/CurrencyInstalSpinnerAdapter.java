package cz.pelraren.pexeso.ui.adapter.spinner;

import android.content.Context;

import cz.pelraren.pexeso.R;

/**
 * Currency spinner of the install wizard, drawn with the wizard's spinner row.
 */
public class CurrencyInstalSpinnerAdapter extends CurrencySpinnerAdapter {

    public CurrencyInstalSpinnerAdapter(Context context) {
        super(context);
        mLayout = R.layout.spinner_instal_item;
        mDropDownLayout = R.layout.spinner_instal_item;
    }
}
