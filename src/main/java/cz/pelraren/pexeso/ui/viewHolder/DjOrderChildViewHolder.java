/*
 * Looks up one bill row's id, name, time and price TextViews once, at creation, as public fields
 * for the binding adapter.
 */
package cz.pelraren.pexeso.ui.viewHolder;

import android.view.View;
import android.widget.TextView;

import com.thoughtbot.expandablerecyclerview.viewHolder.ChildViewHolder;

import cz.pelraren.pexeso.R;

/**
 * Holds one bill row under a delivery order group.
 */
public class DjOrderChildViewHolder extends ChildViewHolder {
    public TextView id;
    public TextView name;
    public TextView time;
    public TextView price;

    public DjOrderChildViewHolder(View itemView) {
        super(itemView);
        // The id field reads the view R.id.idOrder.
        id = (TextView) itemView.findViewById(R.id.idOrder);
        name = (TextView) itemView.findViewById(R.id.name);
        time = (TextView) itemView.findViewById(R.id.time);
        price = (TextView) itemView.findViewById(R.id.price);
    }
}
