/*
 * Builds the rows of a list of PexesoButton actions, each showing the button style's vector icon
 * and text on a rounded background whose fill and 3 dp border come from the style's ColorPalette.
 * The list passed to the constructor is the data source for getCount and getItem, so the
 * ArrayAdapter's own storage stays empty. Tapping a row hands its PexesoButton to the owning
 * PexesoActivity through processAction.
 */
package cz.pelraren.pexeso.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.configuration.layout.DeviceConfig;
import cz.pelraren.pexeso.core.utils.api.AndroidApiUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;

import java.util.List;

/**
 * List adapter that fills PexesoButton items into R.layout.item_next_funkction.
 * A click on an item is passed to the activity as an action.
 */
public class NextFunkctionAdapter extends ArrayAdapter<PexesoButton> {
    private PexesoActivity mActivity;
    private LayoutInflater mInflater;
    private List<PexesoButton> items;
    int mDp;

    public NextFunkctionAdapter(Context context, int textViewResourceId, List<PexesoButton> objects, int dp) {
        super(context, textViewResourceId);
        // The context must be a PexesoActivity, or this cast throws ClassCastException; the
        // activity is kept to receive row clicks.
        mActivity = (PexesoActivity) context;
        // Kept by reference, so changes the caller makes to this list show up after
        // notifyDataSetChanged.
        items = objects;
        mDp = dp;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PexesoButton getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so the text, colors, background and click listener are all set again
        // on each call to replace the previous item's state.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_next_funkction, parent, false);
        }

        LinearLayout button = (LinearLayout) convertView.findViewById(R.id.nf_button_layout);

        TextView name = (TextView) convertView.findViewById(R.id.text_nf);

        ImageView image = (ImageView) convertView.findViewById(R.id.image_nf);

        final PexesoButton button2 = getItem(position);

        GradientDrawable shape = new GradientDrawable();

        // A missing drawable is only logged; the row still gets its text, colors and click
        // listener.
        try {
            image.setImageDrawable(
                                   VectorDrawableCompat.create(
                                       App.getContext().getResources(),
                                       button2.getStyle().getImage(),
                                       null));

        } catch (Resources.NotFoundException e) {
            Log.e("NextFunkctionAdapter", e.getLocalizedMessage());
        }

        name.setText(button2.getStyle().getText());

        ColorPalette color = button2.getStyle().getBackgroundColorRAW();

        shape.setColor(color.getColor());

        // GradientDrawable takes this radius in pixels, while the stroke width below is converted
        // from 3 dp.
        shape.setCornerRadius(5);

        shape.setStroke(Coordinator.convertDpToPixel(3), color.getLighterColor());

        name.setTextColor(App.getColors(R.color.global_white));

        // On phones the text is set to 12 sp; other devices keep the size from the layout.
        if (DeviceConfig.isPhone()) name.setTextSize(12);

        button.setOnClickListener(v -> {
            mActivity.processAction(button2);
        });

        AndroidApiUtils.setBackground(button, shape);

        return convertView;
    }


}
