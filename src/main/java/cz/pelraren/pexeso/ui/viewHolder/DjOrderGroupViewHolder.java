/*
 * Looks up the group row's id, name and time TextViews and its LinearLayout once, at creation, as
 * public fields that the adapter fills and styles when binding each group.
 */
package cz.pelraren.pexeso.ui.viewHolder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.thoughtbot.expandablerecyclerview.viewHolder.GroupViewHolder;

import cz.pelraren.pexeso.R;

/**
 * Holds one delivery order group row's views, looked up once when the holder is created.
 */
public class DjOrderGroupViewHolder extends GroupViewHolder {
    public TextView id;
    public TextView name;
    public TextView time;
    public LinearLayout layout;

    public DjOrderGroupViewHolder(View itemView, int flags) {
        // flags go to GroupViewHolder unchanged.
        super(itemView, flags);
        id = (TextView) itemView.findViewById(R.id.idOrder);
        name = (TextView) itemView.findViewById(R.id.name);
        time = (TextView) itemView.findViewById(R.id.time);
        layout = (LinearLayout) itemView.findViewById(R.id.layout);
    }
}
