package cz.pelraren.pexeso.ui.adapter.Customers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.entity.Customers.Item;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * Same as ItemsAdapter, but shows the last count and the last half-price number.
 */
public class ItemsLastAdapter extends ArrayAdapter<Item> {

    // ViewHolder pattern
    private static class ViewHolder{
        /**
         * Static like ItemsAdapter's holder: shared by all rows and repointed on each getView.
         */
        public static TextView nameText;
        public static TextView priceText;
        public static TextView countText;
        public static LinearLayout lay;
    }

     /* This is a public constructor:
       1st arg. - current context
       2nd arg. - current list with individual
       items
    */
    Context context;
    List<Item> card;
    private static NumberFormat currencyFormat;
    private static Locale locale;

    public ItemsLastAdapter(Context context, List<Item> card) {
        super(context, R.layout.item_item_list, card);
        // Save the incoming data set
        this.context=context;
        this.card = card;
    }

    /*Set the current data-size to Adapter
      Needed for cycle to the data-size
    */
    @Override
    public int getCount() {
        return card.size();
    }
    // This is the view thats setup on the Listview
    @Override
    public View getView(int index, View convertView, ViewGroup parent) {

        // Rebuilt on every bind from the current locale preferences.
        currencyFormat = NumberFormat.getCurrencyInstance(locale = new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry()));

        // Both branches inflate a new view, so recycling never happens here either.
        if(convertView == null){
            // Do first case:
            // Allocate the ViewHolder pattern
            ViewHolder viewHolder = new ViewHolder();

            // Find Inflater view
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_item_list,parent,false);
            // Look up the view(s) for populating the data
            // onto the list
            viewHolder.nameText = (TextView)convertView.findViewById(R.id.edit_item_name_bill);
            viewHolder.priceText = (TextView)convertView.findViewById(R.id.text_item_price);
            viewHolder.countText =(TextView)convertView.findViewById(R.id.text_item_count);
            viewHolder.lay = (LinearLayout) convertView.findViewById(R.id.layout_fragment_left_pane_item);


        }else{
            // Do second case:
            // Allocate the ViewHolder pattern
            ViewHolder viewHolder = new ViewHolder();
            // Find Inflater view
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_item_list,parent,false);
            // Look up the view(s) for populating the data
            // onto the list
            viewHolder.nameText = (TextView)convertView.findViewById(R.id.edit_item_name_bill);
            viewHolder.priceText = (TextView)convertView.findViewById(R.id.text_item_price);
            viewHolder.countText =(TextView)convertView.findViewById(R.id.text_item_count);
            viewHolder.lay = (LinearLayout) convertView.findViewById(R.id.layout_fragment_left_pane_item);

        }

        Item item=card.get(index);

        // Populate the current TextViews with the strings from
        // object(Item)
        ViewHolder.nameText.setText(String.valueOf(item.getName()));
        ViewHolder.priceText.setText(currencyFormat.format((item.getPrice())));
        double count = item.getLast_count();
        // Each last half-price unit adds 0.5. For example, last count 1 with 3 units shows 2.5.
        double process = Double.parseDouble(String.valueOf(item.getHalfPriceNumberLast()))*0.5;
        count = count+process;
        ViewHolder.countText.setText(String.valueOf(count));

        try {
            // Falls back to a random palette colour when the item's colour cannot be read.
            ViewHolder.countText.setBackgroundColor(item.getColor().getColor());
        }catch (Exception e){
            try {
                ViewHolder.countText.setBackgroundColor(ColorPalette.randomColor().getColor());
            } catch (Exception e1){
                e1.printStackTrace();
            }
        }

        // Viewdata is already set
        return convertView;
    }
}
