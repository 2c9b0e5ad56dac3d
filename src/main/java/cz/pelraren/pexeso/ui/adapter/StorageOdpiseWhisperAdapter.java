/*
 * Provides autocomplete suggestions for write-off entries, matching typed text against the list
 * from StorageOdpisItemActivity.getSuggestList() after lowercasing and stripping diacritics on
 * both sides. performFiltering builds a fresh matches list, publishResults replaces the adapter
 * rows with it, and convertResultToString puts the chosen entry's name back into the text field.
 * The matches list is static, so every instance shares it, and getItemForSuggerstion reads it by
 * row position. Each constructor call resets that shared list to empty.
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
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.SearchEntity;
import cz.pelraren.pexeso.ui.activity.settings.storage.StorageOdpisItemActivity;
import cz.pelraren.shared.Logger;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

public class StorageOdpiseWhisperAdapter extends ArrayAdapter<SearchEntity> {

    private final Context context;
    private List<SearchEntity> items;
    /**
     * Latest filter matches: replaced on each non-null constraint, cleared on a null one, and
     * indexed by getItemForSuggerstion so positions match the rows added in publishResults.
     */
    private static List<SearchEntity> suggestions;

    public StorageOdpiseWhisperAdapter(Context context,  List<SearchEntity> items) {
        super(context, R.layout.items_whisperer, items);
        this.context = context;
        this.items = items;
        suggestions = new ArrayList<>();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View itemView = inflater.inflate(R.layout.items_whisperer_odpis, parent, false);

        // items is the same list handed to the ArrayAdapter superclass, so rows come from whatever
        // publishResults last added.
        if (items.get(position) != null) {
            TextView textView = (TextView) itemView.findViewById(R.id.items_whisperer_item_name);
            TextView textView2 = (TextView) itemView.findViewById(R.id.items_whisperer_item_price);
            TextView textView3 = (TextView) itemView.findViewById(R.id.items_whisperer_item_currency);

            textView.setText(items.get(position).getName());

            // Storage entries are labelled as storage and all others as price list, shown in
            // parentheses in the price field.
            if(items.get(position).isStorage())
                textView2.setText("(" + App.getStr(R.string.storage) + ")");
            else
                textView2.setText("(" + App.getStr(R.string.pricelist) + ")");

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
            String str = ((SearchEntity) resultValue).getName();
            Logger.log("str         " + str);
            return str;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            synchronized (suggestions) {
                if (constraint != null) {
                    // The typed text is normalised once per pass, so "Čaj" becomes "caj" and
                    // matches "CAJ", "čaj" or "caj".
                    String s = lowDiacriticless(constraint.toString());
                    suggestions = new ArrayList();
                    List<SearchEntity> itemsList = StorageOdpisItemActivity.getSuggestList();

                    if (itemsList != null) {
                        // a failing item stops the search, keeping what was found so far
                        try {
                            for (SearchEntity item : itemsList) {
                                String name = lowDiacriticless(item.getName());

                                // Price-list entries match on a name substring or an EAN prefix,
                                // and storage entries on a PLU prefix, then an EAN prefix, then a
                                // name substring; the else-if chain adds an item at most once.
                                if (!item.isStorage()) {
                                    if (name.contains(s.toString())) {
                                        suggestions.add(item);
                                    } else if (lowDiacriticless(item.getEAN()).startsWith(s.toString())) {
                                        suggestions.add(item);
                                    } else if (name.contains(s.toString())) {
                                        suggestions.add(item);
                                    }
                                } else {
                                    if (lowDiacriticless(item.getPLU()).startsWith(s.toString())) {
                                        suggestions.add(item);
                                    } else if (lowDiacriticless(item.getEAN()).startsWith(s.toString())) {
                                        suggestions.add(item);
                                    } else if (name.contains(s)) {
                                        suggestions.add(item);
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                    // count follows the list size, so an empty match still returns a non-null,
                    // empty values list.
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();

                    return filterResults;
                } else {
                    // A null constraint returns results with count 0 and null values, which sends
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

            // Only the null-constraint case has null values; a search with no hits leaves the
            // adapter empty without invalidating it.
            if (results.count == 0 && results.values == null) {
                notifyDataSetInvalidated();
            } else {
                ArrayList<SearchEntity> bookmarks = (ArrayList<SearchEntity>) results.values;
                for (SearchEntity bookmark : bookmarks) {
                    add(bookmark);
                }
            }
        }
    };

    /**
     * A position at or past the end of the matches returns null instead of throwing.
     */
    public static SearchEntity getItemForSuggerstion(final int position){
        if(position<suggestions.size())
            return suggestions.get(position);
        else
            return null;
    }

    /**
     * Lowercases, splits accented letters into a base letter plus combining marks (NFD), then
     * removes the marks, so "Šťáva" gives "stava". A null input throws here, and inside the filter
     * loop that ends the search.
     */
    private String lowDiacriticless(String str)
    {
        str = str.toLowerCase();

        str = Normalizer.normalize(str, Normalizer.Form.NFD);
        str = str.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");

        return str;
    }
}
