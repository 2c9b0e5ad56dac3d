/*
 * Lists stock history records, one line per record giving the user name, the kind of stock
 * movement and the creation day. The kind is worked out from which linked id is set, with -1
 * meaning unset. The user is looked up in AppStorage for each row as it is drawn.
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
import cz.pelraren.pexeso.core.database.entity.storage.History;
import cz.pelraren.pexeso.core.database.entity.user.User;

import java.text.SimpleDateFormat;
import java.util.List;

public class StorageHistoryAdapter extends BaseAdapter {
    private List<History> data;
    private LayoutInflater inflater = null;
    private Activity host;

    /**
     * The inflater comes from the host activity's system service; if that lookup throws, the
     * exception is swallowed and the inflater stays null.
     */
    public StorageHistoryAdapter(Activity host, List<History> data) {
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
    /**
     * Returns null instead of throwing for a position outside the list.
     */
    public History getItem(int position) {
        try {
            return data.get(position);
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Searches the list in order by record id and returns the first matching index, or -1 when
     * nothing matches.
     */
    public int getItemPosition(int id) {
        for (int i = 0; i < data.size(); i++)
            if (data.get(i).getId() == id)
                return i;
        return -1;
    }
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Recycled rows are reused, and the name line is rewritten below, so no old text survives
        // in it.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.storage_item_pricelist, null);
        }

        TextView text = vi.findViewById(R.id.reservation_stat_name);
        TextView text2 = vi.findViewById(R.id.reservation_stat_date);
        LinearLayout linearLayout = vi.findViewById(R.id.reservation_item);

        History data = new History();

        data = getItem(position);

        SimpleDateFormat sdf_shift = new SimpleDateFormat("dd.MM.yyyy");

        String str = "";
        // Priority order: a linked composition means a sale, or a cancellation if the record is
        // flagged storno. Otherwise depreciation wins over inventory, and a record with none of
        // these ids set counts as a receipt. Example: composition -1, depreciation 5 and inventory
        // 3 give the depreciation label.
        if (data.getIdComposition() != -1){
            if (data.isStorno()){
                str = App.getStr(R.string.storno);
            }else {
                str = App.getStr(R.string.sell);
            }
        } else {
            if (data.getIdDepreciation() != -1){
                str = App.getStr(R.string.preferences_storage_depreciation);
            } else if (data.getIdInventura() != -1){
                str = App.getStr(R.string.inventory);
            } else {
                str = App.getStr(R.string.preferences_storage_receipt);
            }
        }

        // Queried on every draw of the row, not cached.
        User user = AppStorage.UserHandler.getUser(data.getIdUser());

        if (user != null){
            text.setText(user.getName() + "-" + str + " (" + sdf_shift.format(data.getCreated()) + ")");
        } else {
            // A user id that no longer resolves falls back to a fixed placeholder name, so the row
            // still shows its text.
            text.setText("John Doe" + "-" + str + " (" + sdf_shift.format(data.getCreated()) + ")");
        }

        return vi;
    }

}
