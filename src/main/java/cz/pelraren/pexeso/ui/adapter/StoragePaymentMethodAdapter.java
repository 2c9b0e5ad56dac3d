/*
 * Shows a list of plain strings, one per row, in the storage_item_pricelist layout with its second
 * text field hidden; getItemPosition gives the reverse lookup from a string to its row.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.pelraren.pexeso.R;

import java.util.List;

public class StoragePaymentMethodAdapter extends BaseAdapter {

    private Activity Act;
    private List<String> Data;
    private LayoutInflater inflater = null;

    public StoragePaymentMethodAdapter(Activity act, List<String> data) {
        Act = act;
        Data = data;
        inflater = (LayoutInflater) Act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return Data.size();
    }

    @Override
    public String getItem(int position) {
        return Data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change if Data is reordered.
        return position;
    }

    /**
     * Returns the index of the first equal string, or -1 when name is null or not present.
     */
    public int getItemPosition(String name) {


        for (int pos = 0; pos < Data.size(); pos++) {
            if (name != null && name.equals(Data.get(pos))) {
                return pos;
            }
        }

        return -1;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; a row is inflated only when none is supplied.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.storage_item_pricelist, null);

        final TextView name = (TextView) convertView.findViewById(R.id.reservation_stat_name);
        final TextView date = (TextView) convertView.findViewById(R.id.reservation_stat_date);

        // Only the name field is used; the second field takes no space.
        date.setVisibility(View.GONE);
        name.setText(getItem(position));
        return convertView;
    }




}
