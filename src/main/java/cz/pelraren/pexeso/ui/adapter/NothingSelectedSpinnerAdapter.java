package cz.pelraren.pexeso.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Spinner adapter whose position 0 is a "nothing selected" row; data item i sits at position
 * i + 1 and getItem(0) is null.
 */
public abstract class NothingSelectedSpinnerAdapter<T> extends BaseAdapter {

    protected final Spinner mSpinner;
    private final int mSelectedPosition;

    /**
     * Remembers the spinner's current position, so a new adapter can keep the selection.
     */
    public NothingSelectedSpinnerAdapter(Spinner spinner) {
        mSpinner = spinner;
        mSelectedPosition = spinner != null && spinner.getSelectedItemPosition() > 0 ? spinner.getSelectedItemPosition() : 0;
    }

    protected abstract String getDataItemText(int position);

    protected abstract int getDataItemCount();

    protected abstract T getDataItem(int position);

    protected abstract String getNothingSelectedText();

    /**
     * The spinner position selected when this adapter was made (0 for nothing).
     */
    public int getSelectedDataItemPosition() {
        return mSelectedPosition < getCount() ? mSelectedPosition : 0;
    }

    @Override
    public int getCount() {
        return getDataItemCount() + 1;
    }

    @Override
    public T getItem(int position) {
        return position == 0 ? null : getDataItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1))
                .setText(position == 0 ? getNothingSelectedText() : getDataItemText(position - 1));
        return convertView;
    }
}
