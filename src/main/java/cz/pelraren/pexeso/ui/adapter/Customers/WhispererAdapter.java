/*
 * Lists customers as suggestions for a text field, each showing first name plus surname and the
 * amount paid as currency with no decimal places. Each row's background follows the colour theme
 * index stored in PrefUtils. The custom filter matches the typed text against every stored
 * customer's first name or surname, ignoring case. It then replaces the adapter's contents with
 * the matching customers, which getView renders from the items list.
 */
package cz.pelraren.pexeso.ui.adapter.Customers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WhispererAdapter extends ArrayAdapter<Zakaznik> {
    private final Context context;
    /**
     * These are static, so all instances share them, and each constructor rebuilds them from the
     * current language and country preferences.
     */
    private static NumberFormat currencyFormat;
    private static Locale locale;
    /**
     * ArrayAdapter keeps the list it is given, so the clear() and add() calls in publishResults
     * change this list, which getView reads.
     */
    private List<Zakaznik> items;
    /**
     * This holds the matches from the latest filter pass, which are handed over as the filter
     * result.
     */
    private List<Zakaznik> suggestions;

    public WhispererAdapter(Context context, List<Zakaznik> items) {
        super(context, R.layout.item_whisperer, items);
        this.context = context;
        this.items = items;
        suggestions = new ArrayList<>();
        locale = new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry());
        currencyFormat = NumberFormat.getCurrencyInstance(locale);
        // Zero fraction digits means the paid amount is rounded to a whole unit; for example,
        // 149.6 shows as 150 with the locale's currency symbol.
        currencyFormat.setMaximumFractionDigits(0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertView is not reused.
        View rowView = inflater.inflate(R.layout.item_whisperer, parent, false);
        // A null entry returns the inflated row without any text or colour set.
        if (items.get(position) != null) {
            TextView name = (TextView) rowView.findViewById(R.id.items_whisperer_item_name);
            TextView price = (TextView) rowView.findViewById(R.id.items_whisperer_item_price);
            RelativeLayout layout = (RelativeLayout) rowView.findViewById(R.id.whisper_item_background);
            name.setText(items.get(position).getJmeno() + " " + items.get(position).getPrijmeni());
            price.setText(currencyFormat.format(items.get(position).getPaid()));


            // The theme index only changes the background colour. Text is white in every branch,
            // and index 0 and any unlisted index share the same palette.
            switch (PrefUtils.getColors()) {
                case 2:
                    layout.setBackgroundColor(App.getColors(R.color.awis_box_main));
                    price.setTextColor(App.getColors(R.color.white));
                    name.setTextColor(App.getColors(R.color.white));

                    break;
                case 0:
                    layout.setBackgroundColor(App.getColors(R.color.vp_box_main));
                    name.setTextColor(App.getColors(R.color.white));
                    price.setTextColor(App.getColors(R.color.white));
                    name.setTextColor(App.getColors(R.color.white));

                    break;
                case 1:
                    layout.setBackgroundColor(App.getColors(R.color.bw_box_main));
                    price.setTextColor(App.getColors(R.color.white));
                    name.setTextColor(App.getColors(R.color.white));

                    break;
                case 3:
                    layout.setBackgroundColor(App.getColors(R.color.coffe_box_main));
                    price.setTextColor(App.getColors(R.color.white));
                    name.setTextColor(App.getColors(R.color.white));

                    break;
                case 4:
                    layout.setBackgroundColor(App.getColors(R.color.fresh_box_main));
                    price.setTextColor(App.getColors(R.color.white));
                    name.setTextColor(App.getColors(R.color.white));

                    break;
                case 5:
                    layout.setBackgroundColor(App.getColors(R.color.wine_box_main));
                    price.setTextColor(App.getColors(R.color.white));
                    name.setTextColor(App.getColors(R.color.white));

                    break;
                default:

                    layout.setBackgroundColor(App.getColors(R.color.vp_box_main));
                    price.setTextColor(App.getColors(R.color.white));
                    name.setTextColor(App.getColors(R.color.white));

                    break;

            }
        }
        return rowView;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    /**
     * Filtering builds suggestions from stored data off the UI thread, and publishResults then
     * swaps the adapter contents on the UI thread.
     */
    Filter nameFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            synchronized (suggestions) {
                // A null constraint skips the search and clears the suggestions.
                if (constraint != null) {
                    suggestions = new ArrayList<>();

                    // The search runs over the full stored customer list, not over items, so
                    // narrowing the text never depends on what is currently shown.
                    List<Zakaznik> list_whisperer = AppStorage.getZakaznikList();
                    for (Zakaznik whisperer : list_whisperer) {
                        // This is a case-insensitive substring test on the first name, and the
                        // surname is only checked when it fails. A customer matching both is
                        // therefore added once; for example, "nov" matches surname "Novák" only
                        // through the else branch.
                        if (whisperer.getJmeno().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            // Each match is re-read from storage by id rather than reusing the
                            // list entry.
                            suggestions.add(AppStorage.getZakaznik(whisperer.getId()));
                        } else {
                            if (whisperer.getPrijmeni().toLowerCase().contains(constraint.toString().toLowerCase())) {
                                suggestions.add(AppStorage.getZakaznik(whisperer.getId()));
                            }
                        }
                    }
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();

                    return filterResults;
                } else {
                    // The empty FilterResults returned here has count 0 and null values, which is
                    // the one case publishResults treats as invalid.
                    suggestions.clear();
                    return new FilterResults();

                }
            }


        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {

            notifyDataSetChanged();
            clear();

            // A search with no matches still returns a non-null empty list, so it reaches the
            // loop, adds nothing and leaves an empty list.
            if (results.count == 0 && results.values == null) {
                notifyDataSetInvalidated();
            } else {
                for (Zakaznik whisp : (ArrayList<Zakaznik>) results.values) {

                    add(whisp);
                }

            }
        }
    };

}
