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
 * Lists items with name, formatted price and a count that includes half-price units.
 */
public class ItemsAdapter extends ArrayAdapter<Item> {

    // ViewHolder pattern
    private static class ViewHolder{
        /**
         * These fields are static, so all rows share one set of views. Each getView call repoints
         * them at the row it is building.
         */
        public static TextView nameText;        // Item's name: [ Chleba, ll, 1ks,..]
        public static TextView priceText;       // Item's price: [ 10,-Kč, 1l à...]
        public static TextView countText;       // Item's Count in new bracket: [ 10, 3ks, 5g,...]
        public static LinearLayout lay;         // Item's LinearLayout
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

    public ItemsAdapter(Context context, List<Item> card) {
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

        // The currency format is rebuilt on every bind from the language and country preferences,
        // so changing those preferences affects the next rows drawn.
        currencyFormat = NumberFormat.getCurrencyInstance(locale = new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry()));

        // Both branches inflate a new view, so a recycled convertView is never reused. Each row is
        // always freshly built.
        if(convertView == null){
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
        double count = item.getCount();
        // Each half-price unit counts as 0.5. For example, count 3 with 2 half-price units shows
        // 4.0.
        double process = Double.parseDouble(String.valueOf(item.getHalfPriceNumber()))*0.5;
        count = count+process;
        // String.valueOf on a double always shows a decimal point, for example "4.0".
        ViewHolder.countText.setText(String.valueOf((count)));

        try {
            // Fallback colour: if the item has no usable colour, a random palette colour is used.
            // A failure there is only logged.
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
