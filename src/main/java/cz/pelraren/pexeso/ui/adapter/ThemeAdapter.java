/*
 * Feeds a chooser with one preview image per theme position. The count and the items come from the
 * given list of theme ids. The image shown depends only on the row position, not on the id stored
 * at that position. Rows are inflated once and reused whenever the list passes a convertView back.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;

import java.util.List;

public class ThemeAdapter extends ArrayAdapter<Integer> {

    private List<Integer> themeIds;
    private LayoutInflater mInflater;
    static final TypedArray mImages = App.getContext().getResources().obtainTypedArray(R.array.images);
    private PexesoActivity mActivity;

    public ThemeAdapter(Context context, int resource, List<Integer> themeIds) {
        super(context, resource);
        // The context is cast to PexesoActivity, so building the adapter from any other context
        // throws ClassCastException.
        mActivity = (PexesoActivity) context;
        this.themeIds = themeIds;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return themeIds.size();
    }

    @Override
    public Integer getItem(int position) {
        return themeIds.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_theme_chooser, parent, false);
        }

        ImageView themeImage = (ImageView) convertView.findViewById(R.id.image_theme_grid);

        // The position picks the preview. The default label shares case 0, so any position above 4
        // also shows the black-and-white preview.
        switch (position) {

            default:
            case 0:
                themeImage.setImageResource(R.drawable.theme_black_white);
                break;

            case 1:
                themeImage.setImageResource(R.drawable.theme_pexeso);
                break;

            case 2:
                themeImage.setImageResource(R.drawable.theme_awis);
                break;

            case 3:
                themeImage.setImageResource(R.drawable.theme_fresh);
                break;

            case 4:
                themeImage.setImageResource(R.drawable.theme_coffe);
                break;
        }
        return convertView;
    }
}
