/*
 * Display-only RecyclerView adapter that lists bills in the printed_bills_dialog_item row. Each
 * row shows the bill's name and, in the time column, the number this terminal uses for that table
 * in JAC. No click listener is attached, so the rows only show the current mapping.
 */
package cz.pelraren.pexeso.ui.adapter.JAC;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;

import java.util.List;

/**
 * Tables with their JAC table number, shown in the JAC table settings.
 */
public class JACTablesSettingAdapter extends RecyclerView.Adapter<JACTablesSettingAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView time;
        public TextView price;
        public LinearLayout layout;

        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.table);
            time = (TextView) v.findViewById(R.id.time);
            price = (TextView) v.findViewById(R.id.price);
            layout = (LinearLayout) v.findViewById(R.id.layout);
        }
    }

    /**
     * Held by reference, so changes to the caller's list appear once the adapter is notified.
     */
    private List<Bill> items;

    public JACTablesSettingAdapter(List<Bill> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.printed_bills_dialog_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Bill obj = items.get(position);
        holder.name.setText(obj.getName());
        // A value of -1 marks a table with no JAC number and shows blank; any other value shows as
        // text, so 4 gives "4".
        holder.time.setText(obj.getIdOfThisTerminalForJAC() == -1 ? "" : String.valueOf(obj.getIdOfThisTerminalForJAC()));
        // The price column is unused here and is cleared on each bind.
        holder.price.setText("");
    }
}
