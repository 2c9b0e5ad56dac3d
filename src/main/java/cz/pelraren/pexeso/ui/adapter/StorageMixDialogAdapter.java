/*
 * Shows StorageMix entries in a plain list, one row per mix, with its current name on one line and
 * "amount unit" on the other. Deleted mixes get a red background and all others a white one.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.entity.storage.StorageMix;

import java.util.List;

public class StorageMixDialogAdapter extends BaseAdapter {
    private Activity Act;
    private List<StorageMix> Data;
    private LayoutInflater inflater = null;

    /**
     * Keeps the caller's list itself, so changes the caller makes to it show on the next redraw.
     */
    public StorageMixDialogAdapter(Activity a, List<StorageMix> data) {
        Act = a;
        Data = data;

        inflater = (LayoutInflater) Act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return Data.size();
    }

    public StorageMix getItem(int position) {
        return Data.get(position);
    }

    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Inflates with no parent, so layout parameters come from the ListView.
        if (convertView == null)
            vi = inflater.inflate(R.layout.storage_item_pricelist, null);

        TextView text1 = (TextView) vi.findViewById(R.id.reservation_stat_name);
        TextView text2 = (TextView) vi.findViewById(R.id.reservation_stat_date);
        LinearLayout el = (LinearLayout) vi.findViewById(R.id.reservation_item);
        StorageMix tempData = new StorageMix();
        tempData = getItem(position);

        // The background is set in both branches because a recycled row would otherwise keep the
        // color from its previous mix.
        if(tempData.isDeleted()) vi.setBackgroundResource(R.color.item_red_1);
        else vi.setBackgroundResource(R.color.white);

        text1.setText(tempData.getCurrentName());
        text2.setText(tempData.getAmount() + " " + tempData.getUnit());

        return vi;
    }
}
