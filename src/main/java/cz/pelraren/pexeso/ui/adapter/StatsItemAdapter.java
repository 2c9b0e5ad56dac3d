/*
 * Fills a list or grid with per-item sales statistics: name, amount, converted price and half
 * price. Deleted items are drawn in red and all others in black. Each getView call inflates a
 * fresh row and points the shared tt1 to tt4 fields at its views before filling them.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.ItemStatEntity;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;

import java.math.BigDecimal;
import java.util.List;

public class StatsItemAdapter extends BaseAdapter {


    Context context;
    List<ItemStatEntity> items;

    /**
     * These fields hold the views of the most recently built row only, because every getView call
     * reassigns them.
     */
    public TextView tt1;
    public TextView tt2;
    public TextView tt3;
    public TextView tt4;

    public StatsItemAdapter(Context context, List<ItemStatEntity> items) {
        this.context = context;
        this.items = items;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public int getCount() {
        return items.size();
    }

    /**
     * The position doubles as the id, so an item's id changes whenever the list around it changes.
     */
    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, whatever convertView holds.
        View gridView = inflater.inflate(R.layout.stays_item_item, parent, false);

        tt1 = gridView.findViewById(R.id.name_of_item);
        tt3 = gridView.findViewById(R.id.amount_of_item);
        tt2 = gridView.findViewById(R.id.price_of_item);
        tt4 = gridView.findViewById(R.id.halfprice_of_item);

        ItemStatEntity entity = items.get(position);
        tt1.setText(String.valueOf(entity.getName()));
        // A deleted item is flagged by turning all four texts red.
        if (entity.isDeleted()) {
            tt1.setTextColor(App.getColors(R.color.red));
            tt2.setTextColor(App.getColors(R.color.red));
            tt3.setTextColor(App.getColors(R.color.red));
            tt4.setTextColor(App.getColors(R.color.red));
        } else {
            tt1.setTextColor(App.getColors(R.color.black));
            tt2.setTextColor(App.getColors(R.color.black));
            tt3.setTextColor(App.getColors(R.color.black));
            tt4.setTextColor(App.getColors(R.color.black));
        }
        // The amount goes to the view tt2, and the price, passed through BillingUtils.convert,
        // goes to tt3.
        tt2.setText(String.valueOf(entity.getAmount()));
        tt3.setText(String.valueOf(BillingUtils.convert(entity.getPrice())));
        // The half price is written unless it equals BigDecimal.ZERO; a zero half price leaves the
        // layout's default text in place.
        if (entity.getHalfPrice() == null ||
                !entity.getHalfPrice().equals(BigDecimal.ZERO))
            tt4.setText(String.valueOf(entity.getHalfPrice()));

        return gridView;
    }

}
