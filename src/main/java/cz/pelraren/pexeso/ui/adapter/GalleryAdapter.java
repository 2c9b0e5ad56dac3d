/*
 * Fills a list with the entries of the `images` array resource plus one extra default cell at
 * position 0, and passes a `changeImage` action to the hosting `PexesoActivity` when a cell is
 * tapped. Position 0 maps to the `new_0035` drawable and the value -1. Any other position n maps
 * to array index n-1.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.base.action.ActionFactory;
import cz.pelraren.pexeso.ui.utils.ViewHolder;

public class GalleryAdapter extends ArrayAdapter<Integer> {
    /**
     * Loaded once when the class is initialised, from the application context, and shared by every
     * instance of this adapter.
     */
    static final TypedArray mImages = App.getContext().getResources().obtainTypedArray(R.array.images);
    private LayoutInflater mInflater;
    private PexesoActivity mActivity;

    public GalleryAdapter(Context context, int resource){
        super(context, resource);
        // The context must be a `PexesoActivity`, or this cast throws `ClassCastException`.
        mActivity = ((PexesoActivity) context);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    @Override
    public int getCount() {
        // One more than the array length, for the default cell at position 0.
        return mImages.length() + 1;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View resultView = convertView;
        if (resultView == null) {
            resultView = mInflater.inflate(R.layout.item_gallery, parent, false);
        }

        ImageView imageView = ViewHolder.get(resultView, R.id.image_picture);
        int imgRes = R.drawable.new_0035;
        // Example: position 3 reads array index 2. If that index holds no resource, the `new_0035`
        // default is used.
        if (position != 0) {
            imgRes = mImages.getResourceId(position - 1, R.drawable.new_0035);
        }
        Drawable drawable = mActivity.getResources().getDrawable(imgRes);
        drawable.setColorFilter(App.getWhiteColor(), PorterDuff.Mode.MULTIPLY);

        // `setColorFilter` replaces the previous filter, so in shop mode the black multiply takes
        // the place of the white one set just above.
        if(PrefUtils.isShop()) {
            drawable.setColorFilter(App.getBlackColor(), PorterDuff.Mode.MULTIPLY);
        }

        imageView.setImageDrawable(drawable);

        resultView.setOnClickListener(view -> {
            // Position 0 sends -1 instead of a drawable resource id. Other positions resolve the
            // id again with the same index shift used for display.
            Action action = (position == 0)
                    ? ActionFactory.changeImage(-1)
                    : ActionFactory.changeImage(mImages.getResourceId(position - 1,
                    R.drawable.new_0035));
            mActivity.processAction(action);
        });

        return resultView;
    }
}
