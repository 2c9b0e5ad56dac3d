/*
 * Shows depreciation items in a plain list. Each row's name comes from a storage item, or from a
 * price list item when the storage id is -1. The row also shows the amount, plus the unit for
 * storage items. getItemPosition lets callers find a row from an item id.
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
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.storage.DepreciationItem;
import cz.pelraren.pexeso.core.database.entity.storage.StorageItem;

import java.util.List;

public class StorageOdpisItemAdapter extends BaseAdapter {
    private Activity Act;
    private List<DepreciationItem> Data;
    private LayoutInflater inflater = null;

    public StorageOdpisItemAdapter(Activity a, List<DepreciationItem> data) {
        Act = a;
        Data = data;

        try {
            // A failure here is swallowed and leaves inflater null.
            inflater = (LayoutInflater) Act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {}
    }

    public int getCount() {
        return Data.size();
    }

    public DepreciationItem getItem(int position) {
        // Returns null for a position outside the list instead of throwing.
        try {
            return Data.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Searches the list in order and returns the first position whose id matches, or -1 if none
     * does. For example, ids 3, 8, 8 with id 8 give 1.
     */
    public int getItemPosition(int id) {
        int pos = -1;

        for(int i = 0; i < Data.size(); i++) {
            if(Data.get(i).getId() == id) {
                pos = i;
                break;
            }
        }

        return pos;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.storage_item_pricelist, null);

        TextView text1 = (TextView) vi.findViewById(R.id.reservation_stat_name);
        TextView text2 = (TextView) vi.findViewById(R.id.reservation_stat_date);
        LinearLayout el = (LinearLayout) vi.findViewById(R.id.reservation_item);
        DepreciationItem tempData = new DepreciationItem();
        tempData = getItem(position);



        // An id of -1 selects the price list branch. Storage items show "amount unit", while price
        // list items show the amount alone.
        if(tempData.getIdItem() != -1) {
            try {
                StorageItem si = AppStorage.StorageItemsHandler.getById(tempData.getIdItem());
                // A failed lookup, including a null storage item, is caught, and the name text
                // keeps its earlier value.
                text1.setText(si.getName());
            } catch (Exception e) {}

            text2.setText(tempData.getAmount().toString() + " " + tempData.getUnit());
        } else {
            try {
                PriceListItem pli = AppStorage.PriceListItemHandler.getItem(tempData.getIdPli());
                // The price list branch uses the name meant for the screen, and failures are
                // ignored in the same way.
                text1.setText(pli.getNameOnScreen());
            } catch (Exception e) {}

            text2.setText(tempData.getAmount().toString());
        }

        return vi;
    }
}
