/*
 * Base RecyclerView adapter for the JAC lists. It owns the item list and inflates the
 * printed_bills_dialog_item row into a ViewHolder with name, time and price views. Subclasses get
 * only two hooks: on every bind it calls bind to fill the views, then attaches a row click that
 * calls onClick with that item.
 */
package cz.pelraren.pexeso.ui.adapter.JAC;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cz.pelraren.pexeso.R;

import java.util.List;

/**
 * A JAC list row (name, time, price) per item; a click on the row goes to onClick.
 */
public abstract class JACListAdapter<T> extends RecyclerView.Adapter<JACListAdapter.ViewHolder> {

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
     * Held by reference, so a caller changing this list must notify the adapter itself.
     */
    private final List<T> items;

    protected JACListAdapter(List<T> items) {
        this.items = items;
    }

    protected abstract void bind(ViewHolder holder, T item);

    protected abstract void onClick(T item);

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
        final T obj = items.get(position);
        bind(holder, obj);
        // The listener captures the item, not the position, so a click delivers the object bound
        // to this row.
        holder.layout.setOnClickListener(v -> onClick(obj));
    }
}
