/*
 * Feeds a spinner with the box items, preceded by a synthetic "-" item with id -1 created in the
 * constructor. Positions and item ids come from the same internal list. Position 0 is always "-",
 * box i of the given list sits at i + 1, and getItemId returns the box's own id. getItemPosition
 * turns a stored box id back into a spinner position.
 */
package cz.pelraren.pexeso.ui.adapter.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner of the box (packaging) items an item can carry. Position 0 is "-" with id -1, the
 * value an item without a box stores.
 */
public class BoxesSpinnerAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * A new list of its own, so adding the "-" entry leaves the caller's list untouched.
     */
    private final List<PriceListItem> mBoxes = new ArrayList<>();

    public BoxesSpinnerAdapter(Context context, List<PriceListItem> boxes) {
        mContext = context;
        PriceListItem none = new PriceListItem();
        none.setId(-1);
        none.setNameOnBill("-");
        mBoxes.add(none);
        mBoxes.addAll(boxes);
    }

    @Override
    public int getCount() {
        return mBoxes.size();
    }

    @Override
    public PriceListItem getItem(int position) {
        return mBoxes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getNameOnBill());
        return convertView;
    }

    /**
     * Position of the box with this id, or -1 when it is not listed.
     */
    public int getItemPosition(int idBox) {
        // The search starts at position 0, so id -1 finds "-" there. For example, boxes with ids 5
        // and 7 give positions 1 and 2, and id 9 returns -1.
        for (int i = 0; i < mBoxes.size(); i++) {
            if (mBoxes.get(i).getId() == idBox) {
                return i;
            }
        }
        return -1;
    }
}
