/*
 * Holds a group row of an expandable order list and looks up its price, order id, layout and note
 * views once, so binding code can set them directly. Both constructors perform the same lookups
 * and differ only in passing flags to the GroupViewHolder superclass. A missing ID leaves the
 * field null, and a view of another type makes the cast throw.
 */
package cz.pelraren.pexeso.ui.viewHolder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.thoughtbot.expandablerecyclerview.viewHolder.GroupViewHolder;

import cz.pelraren.pexeso.R;

public class DjOrderGroupDialogViewHolder extends GroupViewHolder {
    public TextView price;
    public TextView id;
    public LinearLayout layout;
    public TextView note;
    public DjOrderGroupDialogViewHolder(View itemView, int flags) {
        super(itemView, flags);
        price = (TextView) itemView.findViewById(R.id.price);
        id = (TextView) itemView.findViewById(R.id.idOrder);
        layout = (LinearLayout) itemView.findViewById(R.id.layout);
        note = (TextView) itemView.findViewById(R.id.note);
    }

    public DjOrderGroupDialogViewHolder(View itemView) {
        super(itemView);
        price = (TextView) itemView.findViewById(R.id.price);
        id = (TextView) itemView.findViewById(R.id.idOrder);
        layout = (LinearLayout) itemView.findViewById(R.id.layout);
        note = (TextView) itemView.findViewById(R.id.note);
    }


}
