/*
 * Shows a list of strings in rows of the item_alergeny layout, one row per string, and opens a
 * dialog with the alergen_image custom view when any row is tapped. The row count comes from the
 * string list given to the constructor, not from the ArrayAdapter's own storage.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.utils.ViewHolder;

import java.util.List;

public class AlergenAdapter extends ArrayAdapter<Integer> {

    private List<String> items;
    private LayoutInflater mInflater;
    private PexesoActivity mActivity;

    public AlergenAdapter(Context context, int textViewResourceId, List<String> items) {
        super(context, textViewResourceId);
        // The cast throws ClassCastException if the context is not a PexesoActivity; the activity
        // is kept so the tap handler can build its dialog.
        mActivity = (PexesoActivity) context;
        this.items = items;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        if (v == null) {
            v = mInflater.inflate(R.layout.item_alergeny, parent, false);
        }
        TextView textView = ViewHolder.get(v, R.id.text_picture);
        textView.setTextColor(App.getColors(R.color.white));
        // Text is white by default and black in shop mode. The color is set again on every bind,
        // so a recycled row does not keep the other mode's color.
        if (PrefUtils.isShop()) {
            textView.setTextColor(App.getColors(R.color.black));
        }
        textView.setText(items.get(position));
        v.setOnClickListener(view -> {
            new MaterialDialog.Builder(mActivity).customView(R.layout.alergen_image, false).show();
        });
        return v;
    }
}
