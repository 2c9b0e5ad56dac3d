/*
 * Provides autocomplete suggestions for storage items, reading every item from storage on each
 * filter pass. Names are matched as diacritic- and case-insensitive substrings, while PLU, EAN and
 * external id are matched as plain prefixes, and at most five matches are kept. The matches list
 * is static and shared, and getItemForSuggerstion reads it by the row position that publishResults
 * produced.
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
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.storage.StorageItem;
import cz.pelraren.shared.Logger;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

public class StorageWhispererAdapter extends ArrayAdapter<StorageItem> {

    private final Context context;
    private List<StorageItem> items;
    /**
     * Latest filter matches, replaced on each non-null constraint and cleared on a null one; every
     * constructor call resets it.
     */
    private static List<StorageItem> suggestions;

    public StorageWhispererAdapter(Context context,  List<StorageItem> items) {
        super(context, R.layout.items_whisperer, items);
        this.context = context;
        this.items = items;
        suggestions = new ArrayList<>();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View itemView = inflater.inflate(R.layout.items_whisperer, parent, false);

        // items is the same list handed to the ArrayAdapter superclass, so rows come from whatever
        // publishResults last added.
        if (items.get(position) != null) {
            TextView textView = (TextView) itemView.findViewById(R.id.items_whisperer_item_name);
            TextView textView2 = (TextView) itemView.findViewById(R.id.items_whisperer_item_price);
            TextView textView3 = (TextView) itemView.findViewById(R.id.items_whisperer_item_currency);

            textView.setText(items.get(position).getName());

            itemView.setBackgroundColor(Color.WHITE);
        }

        return itemView;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            String str = ((StorageItem) resultValue).getName();
            Logger.log("str         " + str);
            return str;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            synchronized (suggestions) {
                if (constraint != null) {
                    suggestions = new ArrayList();
                    // All storage items are fetched again on every filter pass.
                    List<StorageItem> itemsList = AppStorage.StorageItemsHandler.getAll();

                    if (itemsList != null) {
                        for (StorageItem item : itemsList) {
                            // Both sides are normalised, so typing "mleko" matches a name
                            // containing "Mléko".
                            if (lowDiacriticless(item.getName()).contains(lowDiacriticless(constraint.toString()))) {
                                suggestions.add(item);

                            } else if (item.getPlu().startsWith(constraint.toString())) {
                                suggestions.add(item);

                            } else if (item.getEan().startsWith(constraint.toString())) {
                                suggestions.add(item);

                            } else if(String.valueOf(item.getIdExter()).startsWith(constraint.toString())) {
                                suggestions.add(item);
                            }

                            // at most five suggestions are offered
                            if (suggestions.size() >= 5)
                                break;
                        }
                    }
                    // count follows the list size, so a search with no hits returns a non-null,
                    // empty values list.
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();

                    return filterResults;
                } else {
                    // A null constraint returns count 0 with null values, which sends
                    // publishResults into its invalidate branch.
                    suggestions.clear();
                    return new FilterResults();
                }
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Runs on the UI thread: the rows are emptied, then each match is added in filter
            // order.
            notifyDataSetChanged();
            clear();

            if (results.count == 0 && results.values == null) {
                notifyDataSetInvalidated();
            } else {
                ArrayList<StorageItem> bookmarks = (ArrayList<StorageItem>) results.values;
                for (StorageItem bookmark : bookmarks) {
                    add(bookmark);
                }
            }
        }
    };

    /**
     * No bounds check: a position at or past the end of the matches throws
     * IndexOutOfBoundsException.
     */
    public static StorageItem getItemForSuggerstion(final int position){
        return suggestions.get(position);
    }


    /**
     * Lowercases, splits accented letters into a base letter plus combining marks (NFD), then
     * removes the marks, so "Šťáva" gives "stava".
     */
    private String lowDiacriticless(String str)
    {
        str = str.toLowerCase();

        str = Normalizer.normalize(str, Normalizer.Form.NFD);
        str = str.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");

        return str;
    }
}
