/*
 * Lists suppliers by name in the storage_item_pricelist layout, with the second text field hidden.
 * The supplier list is static, so each constructor replaces the data seen by every instance: one
 * loads all suppliers from storage and the other takes the caller's list.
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
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.storage.Supplier;

import java.util.List;

public class StorageSupplierAdapter extends BaseAdapter {

    private Activity Act;
    /**
     * Static, so it is shared by all instances and replaced by each constructor call.
     */
    private static List<Supplier> Data;
    private LayoutInflater inflater = null;

    public StorageSupplierAdapter(Activity act) {
        Act = act;
        // This constructor shows every supplier held in storage.
        Data = AppStorage.SupplierHandler.getAll();
        try {
            // If the service lookup throws, the exception is swallowed and inflater stays null.
            inflater = (LayoutInflater) Act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }catch(Exception e) {

        }
    }

    public StorageSupplierAdapter(Activity act, List<Supplier> data) {
        Act = act;
        Data = data;
        try {
            inflater = (LayoutInflater) Act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }catch(Exception e) {

        }
    }

    @Override
    public int getCount() {
        return Data.size();
    }

    @Override
    public Supplier getItem(int position) {
        // An out-of-range position yields null instead of an exception.
        try {
            return Data.get(position);
        }catch(Exception e){
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Finds the row of the supplier with this id by linear scan; returns the first match or -1.
     */
    public int getItemPosition(int id) {

        for (int pos = 0; pos < Data.size(); pos++) {
            if (Data.get(pos).getId()==(id)) {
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

        // Only the supplier name is shown; the second field takes no space.
        date.setVisibility(View.GONE);

        final LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.reservation_item);

        Supplier item = new Supplier();
        item = getItem(position);

        name.setText(item.getName());

        return convertView;
    }




}
