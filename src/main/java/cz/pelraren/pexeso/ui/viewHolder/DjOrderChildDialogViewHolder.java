/*
 * Looks up the name, note, amount and price TextViews of one item row once, at creation, and
 * exposes them as public fields for the adapter to fill when binding.
 */
package cz.pelraren.pexeso.ui.viewHolder;

import android.view.View;
import android.widget.TextView;

import com.thoughtbot.expandablerecyclerview.viewHolder.ChildViewHolder;

import cz.pelraren.pexeso.R;

/**
 * Holds one item row of a delivery order in the order dialog.
 */
public class DjOrderChildDialogViewHolder extends ChildViewHolder {
    public TextView name;
    public TextView note;
    public TextView amount;
    public TextView price;

    public DjOrderChildDialogViewHolder(View itemView) {
        super(itemView);
        // If the inflated row lacks one of these ids, the field stays null.
        name = (TextView) itemView.findViewById(R.id.name);
        note = (TextView) itemView.findViewById(R.id.note);
        amount = (TextView) itemView.findViewById(R.id.amount);
        price = (TextView) itemView.findViewById(R.id.price);
    }
}
