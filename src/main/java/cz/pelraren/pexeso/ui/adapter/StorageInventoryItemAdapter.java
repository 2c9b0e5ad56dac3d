/*
 * Shows the items of one stock inventory with their counted amounts. Rows are coloured either by
 * counting progress or by the difference from the previous stock. Static flags on
 * StorageInventoryItemActivity decide which of the two views is used. notifyDataSetChanged reloads
 * the list from AppStorage for that activity's current inventory before redrawing. Drawing a row
 * in the comparison view can also write to storage, turning an uncounted amount into zero.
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
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.storage.InventuraItem;
import cz.pelraren.pexeso.core.database.entity.storage.StorageItem;
import cz.pelraren.pexeso.ui.activity.settings.storage.StorageInventoryItemActivity;

import java.math.BigDecimal;
import java.util.List;

public class StorageInventoryItemAdapter extends BaseAdapter {
    private List<InventuraItem> data;
    private LayoutInflater inflater = null;
    private Activity host;

    // Sentinel for an amount that has not been counted yet
    static final BigDecimal UNUSED = BigDecimal.valueOf(Long.MIN_VALUE);

    public StorageInventoryItemAdapter(Activity host, List<InventuraItem> data) {
        this.host = host;
        this.data = data;
        try {
            inflater = (LayoutInflater) host.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception ex) {
        }
    }
    public int getCount() {
        return data.size();
    }
    public InventuraItem getItem(int position) {
        try {
            return data.get(position);
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Matches on the stocked item's id, not on the inventory row's own id, and returns -1 when the
     * item is absent.
     */
    public int getItemPosition(int id) {
        for (int i = 0; i < data.size(); i++)
            if (data.get(i).getIdItem() == id)
                return i;
        return -1;
    }
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.item_storage_inventory_itm, null);
        }

        TextView text = vi.findViewById(R.id.reservation_stat_name);
        TextView text2N = vi.findViewById(R.id.reservation_stat_table);
        TextView text2 = vi.findViewById(R.id.reservation_stat_date);
        LinearLayout linearLayout = vi.findViewById(R.id.lazout);

        InventuraItem data = new InventuraItem();

        data = getItem(position);
        text.setText(data.getName());

        // A row whose real amount is still the sentinel keeps the layout's text here.
        if (data.getAmountReal() != UNUSED){
            text2N.setText(data.getAmountReal().toString());
        }

        // Counting view: with neither flag set, counted rows are white and uncounted rows are
        // blue.
        if (!StorageInventoryItemActivity.isShowClosedAmount()
                && !StorageInventoryItemActivity.isShowRealAmount()){
            if (data.getAmountReal() != UNUSED) {
                linearLayout.setBackgroundColor(App.getColors(R.color.white));
            } else {
                linearLayout.setBackgroundColor(App.getColors(R.color.blue_lic_dialog));
            }
        } else {
            // In the comparison view an uncounted amount is first saved as zero, so the
            // subtraction below has a number to use and the item is stored as counted at zero.
            if (data.getAmountReal() == UNUSED) {
                data.setAmountReal(BigDecimal.ZERO);
                AppStorage.InventoryItemHandler.createOrUpdate(data);
            }
            // Example: a real amount of 12 and an old amount of 10 give po = 2, shown as "12 - 10"
            // and as "2" plus the item's unit, on green. A real amount of 8 gives -2 on red, and
            // equal amounts give 0 on blue.
            BigDecimal po = data.getAmountReal().subtract(data.getAmountOld());
            text2N.setText(data.getAmountReal().toString() + " - " + data.getAmountOld().toString());
            // Without a matching stock item, the difference is shown without a unit.
            StorageItem storageItem = AppStorage.StorageItemsHandler.getById(data.getIdItem());
            if (storageItem != null){
                text2.setText(po.toString() + " " + storageItem.getUnit());
            } else {
                text2.setText("" + po.toString());
            }
            if (po.compareTo(BigDecimal.ZERO) == 0){
                linearLayout.setBackgroundColor(App.getColors(R.color.blue_lic_dialog));
            } else if (po.compareTo(BigDecimal.ZERO) == 1){
                linearLayout.setBackgroundColor(App.getColors(R.color.green));
            } else if (po.compareTo(BigDecimal.ZERO) == -1){
                linearLayout.setBackgroundColor(App.getColors(R.color.red));
            } else {
                linearLayout.setBackgroundColor(App.getColors(R.color.white));
            }
        }



        return vi;
    }

    /**
     * Reloads from storage for the activity's current inventory and keeps the current list if the
     * result is null. The activity must have an inventory set before this is called.
     */
    public void notifyDataSetChanged(){
        List<InventuraItem> items = AppStorage.InventoryItemHandler.getByInventuraId(StorageInventoryItemActivity.getInventura().getId());
        if (items != null){
            data = items;
        }
        super.notifyDataSetChanged();
    }

}
