/*
 * Lists stock inventories by the user who created them and the creation day, and draws closed ones
 * on a purple background with white text. Rows are recycled, and the user is read from AppStorage
 * for each row as it is drawn.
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

import androidx.cardview.widget.CardView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.storage.Inventura;
import cz.pelraren.pexeso.core.database.entity.user.User;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StorageInventoryAdapter extends BaseAdapter {
    private List<Inventura> data;
    private LayoutInflater inflater = null;
    private Activity host;

    /**
     * The inflater comes from the host activity; a failing lookup is swallowed and leaves the
     * inflater null.
     */
    public StorageInventoryAdapter(Activity host, List<Inventura> data) {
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
     * Returns null rather than throwing for a position outside the list.
     */
    public Inventura getItem(int position) {
        try {
            return data.get(position);
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Gives the first index whose inventory id matches, or -1 when none does.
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
        if (convertView == null) {
            // Uses the same row layout as the history list.
            vi = inflater.inflate(R.layout.storage_item_pricelist, null);
        }

        CardView cardView = vi.findViewById(R.id.cardview);
        TextView text = vi.findViewById(R.id.reservation_stat_name);
        TextView text2 = vi.findViewById(R.id.reservation_stat_date);
        LinearLayout linearLayout = vi.findViewById(R.id.reservation_item);

        Inventura data = new Inventura();

        data = getItem(position);

        SimpleDateFormat sdf_shift = new SimpleDateFormat("dd.MM.yyyy");
        // A missing user falls back to a fixed placeholder name.
        User user = AppStorage.UserHandler.getUser(data.getIdUser());
        if (user != null){
            text.setText(user.getName() + " (" + sdf_shift.format(data.getCreated()) + ")");
        } else {
            text.setText("John Doe" + " (" + sdf_shift.format(data.getCreated()) + ")");
        }
        // Highlight inventories that have already been closed
        if (data.getClosed() != null && data.getClosed().before(new Date())
                && data.getClosed().after(new Date(0))){
            // Closed means a set date later than the epoch and earlier than now; a zero date or a
            // future date leaves the default look.
            vi.setBackgroundColor(App.getColors(R.color.purpel_note));
            cardView.setCardBackgroundColor(App.getColors(R.color.purpel_note));
            text.setTextColor(App.getColors(android.R.color.white));
        }


        return vi;
    }

}
