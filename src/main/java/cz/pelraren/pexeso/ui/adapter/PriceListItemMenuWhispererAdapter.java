/*
 * Offers up to five price list item suggestions while the user types. Filtering reads all non-box
 * items from storage. It lowercases the query and the item names and strips their diacritics, then
 * matches the query as a substring of either the screen name or the bill name. Publishing replaces
 * the adapter's contents with the matches. The matches are kept in a static list, so
 * getItemForSuggerstion can return the latest result by position without an adapter instance.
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
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.shared.Logger;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

public class PriceListItemMenuWhispererAdapter extends ArrayAdapter<PriceListItem> {

    private final Context context;
    private List<PriceListItem> items;
    /**
     * This is shared by every instance, and each constructor resets it to an empty list.
     */
    private static List<PriceListItem> suggestions;


    public PriceListItemMenuWhispererAdapter(Context context, List<PriceListItem> objects) {
        super(context, R.layout.items_whisperer, objects);
        this.context = context;
        this.items = objects;
        this.suggestions = new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.items_whisperer, parent, false);
        if (items.get(position) != null) {
            TextView texView = (TextView) rowView.findViewById(R.id.items_whisperer_item_name);
            TextView price = (TextView) rowView.findViewById(R.id.items_whisperer_item_price);
            TextView currency = (TextView) rowView.findViewById(R.id.items_whisperer_item_currency);

            texView.setText(items.get(position).getNameOnScreen());
            rowView.setBackgroundColor(Color.WHITE);
        }

        return rowView;
    }

    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {

            // When a suggestion is picked, the input is filled with the item's screen name, and
            // that name is logged.
            String str = ((PriceListItem) (resultValue)).getNameOnScreen();
            Logger.log("str         " + str);
            return str;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            synchronized (suggestions) {
                if (constraint != null) {
                    suggestions = new ArrayList<>();//TODO capital sencitivity on/off?? TODO globalni filtrovani
                    List<PriceListItem> list = AppStorage.PriceListItemHandler.getAllNotBoxes();
                    if (list != null) {

                        for (PriceListItem item : list) {
                            String toNorm = lowDiacriticless(item.getNameOnScreen());
                            String toNorm2 = lowDiacriticless(item.getNameOnBill());

                            // Both sides are normalized, so the query "CAJ" matches the screen
                            // name "Čaj černý", which becomes "caj cerny". The bill name is only
                            // checked when the screen name fails.
                            if(toNorm.contains(lowDiacriticless(constraint.toString()))) {
                                suggestions.add(item);
                            } else if(toNorm2.contains(lowDiacriticless(constraint.toString()))) {
                                suggestions.add(item);
                            }
                            // limit number of suggestions
                            if (suggestions.size() >= 5) {
                                break;
                            }
                        }
                    }

                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();

                } else {
                    // A null query clears the matches and returns results with count 0 and null
                    // values.
                    suggestions.clear();
                    filterResults = new FilterResults();
                }
                return filterResults;

            }
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            clear(); // this removes all the elements from the adapter/collection
            // Empty results with null values make the adapter invalidate. Any other results are
            // added one by one, so results with count 0 but non-null values leave the adapter
            // empty.
            if (results != null && results.count == 0 && results.values == null) {
                notifyDataSetInvalidated(); // this makes the adapter rebind all the elements from the collection
            } else {
                // if there are suggestions, add each suggestion to the adapter
                for (PriceListItem item : (ArrayList<PriceListItem>) results.values) {
                    add(item);
                }
            }
        }
    };

    /**
     * BEST approach is: need to override toString() of objects in the adapter collection
     */
    public static PriceListItem getItemForSuggerstion(int position) {
        return suggestions.get(position);
    }

    /**
     * The text is lowercased, split into base letters and combining marks by NFD, and the marks
     * are removed, so "Káva" becomes "kava". If anything throws, for example on a null name, the
     * exception is swallowed and the initial value is returned.
     */
    private String lowDiacriticless(String str) {
        String normalizer = "";
        try{
           str = str.toLowerCase();
           normalizer = Normalizer
                .normalize(str, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        }catch (Exception e){
        }
        return normalizer;
    }
}
