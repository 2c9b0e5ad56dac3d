package cz.pelraren.pexeso.ui.adapter.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Spinner of currencies. It starts with every currency of a country locale the device knows, each
 * paired with the first such locale (the Czech one for CZK); onlyThisCurrencies narrows it to a
 * shortlist. Rows show the code and the name, e.g. "CZK - Czech Koruna".
 */
public class CurrencySpinnerAdapter extends BaseAdapter {

    protected final Context mContext;
    protected int mLayout = android.R.layout.simple_spinner_item;
    protected int mDropDownLayout = android.R.layout.simple_spinner_dropdown_item;
    private final Map<Currency, Locale> mLocales = new LinkedHashMap<>();
    private List<Currency> mCurrencies;

    public CurrencySpinnerAdapter(Context context) {
        mContext = context;
        mLocales.put(Currency.getInstance("CZK"), new Locale("cs", "CZ"));
        for (Locale locale : Locale.getAvailableLocales()) {
            if (locale.getCountry().length() != 2 || !locale.getVariant().isEmpty()) continue;
            try {
                Currency currency = Currency.getInstance(locale);
                if (currency != null && !mLocales.containsKey(currency)) {
                    mLocales.put(currency, locale);
                }
            } catch (IllegalArgumentException ignored) {
            }
        }
        mCurrencies = new ArrayList<>(mLocales.keySet());
    }

    /**
     * Shows only the given currencies, in their order.
     */
    public void onlyThisCurrencies(List<Currency> currencies) {
        mCurrencies = new ArrayList<>(currencies);
        notifyDataSetChanged();
    }

    /**
     * The locale whose language and country are stored for this currency.
     */
    public Locale getLocale(Currency currency) {
        Locale locale = mLocales.get(currency);
        return locale != null ? locale : Locale.getDefault();
    }

    /**
     * Position of the currency, or 0 when it is not listed.
     */
    public int getPosition(Currency currency) {
        int position = mCurrencies.indexOf(currency);
        return position < 0 ? 0 : position;
    }

    @Override
    public int getCount() {
        return mCurrencies.size();
    }

    @Override
    public Object getItem(int position) {
        return mCurrencies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, mLayout);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, mDropDownLayout);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);
        }
        TextView text = convertView instanceof TextView ? (TextView) convertView : (TextView) convertView.findViewById(android.R.id.text1);
        Currency currency = mCurrencies.get(position);
        text.setText(currency.getCurrencyCode() + " - " + currency.getDisplayName());
        return convertView;
    }
}
