/*
 * Fills a grid with the given strings as white labels on R.layout.item_alergeny cells, and tapping
 * any cell opens the same R.layout.alergen_image dialog whatever its position.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.utils.ViewHolder;

import java.util.List;

/**
 * Adapter for alergen button.
 *
 */
public class OrderGridAdapter extends ArrayAdapter<Integer> {
    private PexesoActivity mActivity;
    private LayoutInflater mInflater;
    private List<String> items;

    /**
     * Loaded once, when the class is first used, and shared by all instances; App.getContext()
     * must already return a context by then.
     */
    static final TypedArray mImages = App.getContext().getResources().obtainTypedArray(R.array.images);



    public OrderGridAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId);
        mActivity = (PexesoActivity) context;
        items = objects;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The string list, not the ArrayAdapter's own storage, sets the number of cells.
        return  items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_alergeny, parent, false);
        }

        TextView ahoj = ViewHolder.get(convertView, R.id.text_picture);
        ahoj.setTextColor(App.getColors(R.color.white));
        ahoj.setText(items.get(position));

        convertView.setOnClickListener(v -> {
            MaterialDialog.Builder builder;
            // The custom view is not wrapped in a scroll view, and the dialog is built again on
            // each tap.
            builder = new MaterialDialog.Builder(mActivity).customView(R.layout.alergen_image, false);
            builder.show();

        });


        return convertView;
    }
}
