/*
 * Drives an autocomplete dropdown of customers. getView draws each suggestion with name and phone
 * on a random palette colour. nameFilter searches the cached customer list by name, phone or card,
 * ignoring case and diacritics. Filtering builds a fresh suggestions list, and publishResults then
 * clears the adapter and adds the matches, so each search replaces the adapter's contents. When a
 * suggestion is picked, convertResultToString puts the customer's name into the input.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.Entity.CustomersEntity;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;
import cz.pelraren.shared.Logger;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

public class CustomerWhispererAdapter extends ArrayAdapter<CustomersEntity> {
    private final Context context;
    private List<CustomersEntity> items;
    /**
     * Holds the list passed to the most recently constructed instance, shared by all instances.
     */
    private static List<CustomersEntity> sItems;
    /**
     * Latest match list. performFiltering replaces it with a new list on each non-null query.
     */
    private List<CustomersEntity> suggestions;


    public CustomerWhispererAdapter(Context context, List<CustomersEntity> items) {
        super(context, (R.layout.items_whisperer), items);
        this.context = context;
        this.items = items;
        sItems = items;
        suggestions = new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused.
        View rowView = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.items_whisperer, parent, false);

        if (items.get(position) != null) {
            TextView nameTxtView = (TextView) rowView.findViewById(R.id.items_whisperer_item_name);
            TextView phoneTxtView = (TextView) rowView.findViewById(R.id.items_whisperer_item_price);
            TextView codeTxtView = (TextView) rowView.findViewById(R.id.items_whisperer_item_currency);
            phoneTxtView.setText(items.get(position).getPhone());
            nameTxtView.setText(items.get(position).getName());

            // The background is first set to white, then replaced by a random palette colour with
            // white text. If the palette step throws NullPointerException, the exception is logged
            // and whatever was already set stays.
            rowView.setBackgroundColor(Color.WHITE);

            try {
                rowView.setBackgroundColor(ColorPalette.randomColor().getColor());
                nameTxtView.setTextColor(Color.WHITE);
                phoneTxtView.setTextColor(Color.WHITE);
                codeTxtView.setTextColor(Color.WHITE);
            } catch (NullPointerException ne) {
                Logger.log(ne);
            }

        }

        return rowView;
    }

    Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            String str = ((CustomersEntity) (resultValue)).getName();
            Logger.log("str         " + str);
            return str;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            synchronized (suggestions) {
                if (constraint != null) {

                    suggestions = new ArrayList<>();
                    // Scans every cached customer and adds it once, on the first of name, phone or
                    // card that contains the normalised query. For example, the query "cesky"
                    // matches the name "Český".
                    for (CustomersEntity customer : AppCache.getCustomersEntities()) {

                        String name = lowDiacriticless(customer.getName());
                        String phone = lowDiacriticless(customer.getPhone());
                        String karta = "";
                        // The card value is normalised inside a try block. If that throws, the
                        // card string stays empty and the customer can still match on name or
                        // phone.
                        try {
                            karta = lowDiacriticless(customer.getKarta());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (name.contains(lowDiacriticless(constraint.toString()))) {
                            suggestions.add(customer);
                        } else if (phone.contains(lowDiacriticless(constraint.toString()))) {
                            suggestions.add(customer);
                        } else if (karta.contains(lowDiacriticless(constraint.toString()))) {
                            suggestions.add(customer);
                        }
                    }

                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();

                    return filterResults;
                } else {
                    // A null query clears the suggestions and returns empty results that carry no
                    // values.
                    suggestions.clear();
                    return new FilterResults();
                }
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            notifyDataSetChanged();
            clear();
            // Empty results with null values, as from a null query, invalidate the list. Otherwise
            // each match is added after clear(), so the adapter ends up holding exactly the new
            // matches.
            if (results.count == 0 && results.values == null) {
                notifyDataSetInvalidated();
            } else {
                for (CustomersEntity c : (ArrayList<CustomersEntity>) results.values) {
                    add(c);
                }
            }
        }
    };


    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    /**
     * Lower-cases the string, splits accented letters into a base letter plus a combining mark
     * with NFD, then strips the marks, so "Č" becomes "c".
     */
    private String lowDiacriticless(String str) {
        str = str.toLowerCase();
        return Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

}
