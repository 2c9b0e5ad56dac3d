package cz.pelraren.pexeso.ui.adapter.JAC;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.entity.JAC.GeneralJACEntity;

import java.util.List;

/**
 * Recent JAC actions; a click opens the action again.
 */
public class JACHistoryAdapter extends RecyclerView.Adapter<JACHistoryAdapter.ViewHolder> {

    public interface OnItemClickHistory {
        void onPayClick(GeneralJACEntity data, boolean isPreviosHandled);
    }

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

    private List<GeneralJACEntity> items;
    private OnItemClickHistory listener;

    public JACHistoryAdapter(List<GeneralJACEntity> items, OnItemClickHistory listener) {
        this.items = items;
        this.listener = listener;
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
        final GeneralJACEntity obj = items.get(position);
        holder.name.setText(obj.getType());
        holder.time.setText(obj.getDate() != null ? android.text.format.DateFormat.format("HH:mm", obj.getDate()) : "");
        holder.price.setText(obj.isHandled() ? "\u2713" : "");
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPayClick(obj, obj.isHandled());
            }
        });
    }
}
