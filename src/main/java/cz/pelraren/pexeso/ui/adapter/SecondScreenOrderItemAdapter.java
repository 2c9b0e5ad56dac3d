/*
 * Fills the inner list of an order card with one text row per item, showing the whole-number
 * amount and the item's screen name.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.entity.Stats.BillItemOlD;

import java.util.List;

public class SecondScreenOrderItemAdapter extends ArrayAdapter<BillItemOlD> {

    private int resourceLayout;
    private Context mContext;

    public SecondScreenOrderItemAdapter(Context mContext, int resourceId, List<BillItemOlD> billItems) {
        // The list is handed to ArrayAdapter, which serves getCount and getItem from it.
        super(mContext, resourceId, billItems);
        this.resourceLayout = resourceId;
        this.mContext = mContext;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(mContext);
            v = vi.inflate(R.layout.second_screen_adapter_orders, parent, false);
        }

        BillItemOlD p = getItem(position);

        // A null item leaves the row as it was inflated or recycled.
        if (p != null) {

            TextView tt1 = (TextView) v.findViewById(R.id.adapter_billitems_title);

            // intValue drops any fraction, so an amount of 2.5 shows as 2x followed by the name.
            tt1.setText(p.getAmount().intValue() + "x " + p.getPriceListItem().getNameOnScreen());
        }
        return v;
    }
}
