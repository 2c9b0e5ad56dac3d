/*
 * Lists receipt items, each row showing the storage item's name, looked up by idItem, and the
 * total quantity, amount times amount per piece, followed by the unit. Data is the caller's list
 * and is read directly for count, item and position lookups.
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
import cz.pelraren.pexeso.core.database.entity.storage.ReceiptItem;

import java.util.List;

public class StoragePrijemkaItemAdapter extends BaseAdapter {

    private Activity Act;
    private List<ReceiptItem> Data;
    private LayoutInflater inflater = null;

    public StoragePrijemkaItemAdapter(Activity act, List<ReceiptItem> data) {
        Act = act;
        Data = data;
        try {
            // If the service lookup throws, the exception is swallowed and inflater stays null.
            inflater = (LayoutInflater) Act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }catch(Exception e) {

        }
    }

    @Override
    public int getCount() {
        return Data.size();
    }

    @Override
    public ReceiptItem getItem(int position) {
        // An out-of-range position yields null instead of an exception.
        try{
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
     * Finds the row of the receipt item with this id by linear scan; returns the first match or
     * -1.
     */
    public int getItemPosition(int id) {

        for (int pos = 0; pos < Data.size(); pos++) {
            if (Data.get(pos).getId()==id) {
                return pos;
            }
        }

        return -1;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.storage_item_pricelist, null);

        final TextView name = (TextView) convertView.findViewById(R.id.reservation_stat_name);
        final TextView date = (TextView) convertView.findViewById(R.id.reservation_stat_date);
        final LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.reservation_item);

        ReceiptItem item = new ReceiptItem();
        item= getItem(position);


        // Any exception in the name lookup is swallowed and leaves the name field unchanged.
        try{
            name.setText(AppStorage.StorageItemsHandler.getById(item.getIdItem()).getName());
        }catch(Exception e) {

        }

        // Total quantity, e.g. amount 3 times 0.5 per piece with unit "kg" shows "1.5 kg";
        // BigDecimal keeps the combined scale of both factors.
        date.setText(item.getAmount().multiply(item.getAmountPerPiece()).toString() + " " + item.getUnit());
        return convertView;
    }




}
