/*
 * A white rounded panel whose size and position are given in grid cells. The panel converts them
 * to pixels using the Coordinator raster. The constructor sets the size, starts the position at
 * cell (0, 0) and applies layout and background once through redraw.
 */
package cz.pelraren.pexeso.ui.view.dialog;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cz.pelraren.pexeso.core.utils.api.AndroidApiUtils;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;

public class DialogPanel extends LinearLayout {

    private GradientDrawable mDrawable;

    /**
     * Both mCoords and mSize are in raster cells, not pixels; the shown code reads them only
     * inside redraw.
     */
    public Point mCoords;
    public Point mSize;


    public DialogPanel(Context context, Point size) {
        super(context);
        mSize = size;
        mCoords = new Point(0, 0);
        mDrawable = new GradientDrawable();

        redraw();
    }

    /**
     * Pixels are cells times the raster, e.g. a size of (3, 2) on a (100, 80) raster gives a 300
     * by 160 panel.
     */
    private void redraw() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                mSize.x * Coordinator.i().getRaster().x,
                mSize.y * Coordinator.i().getRaster().y
        );
        this.setLayoutParams(params);

        this.setX(mCoords.x * Coordinator.i().getRaster().x);
        this.setY(mCoords.y * Coordinator.i().getRaster().y);



        // Set drawable for the background
        mDrawable.setColor(ColorPalette.WHITE.getColor());
        // Stroke width and corner radius are both 4dp, converted to pixels.
        mDrawable.setStroke(Coordinator.convertDpToPixel(4), ColorPalette.WHITE.getDarkerColor());
        mDrawable.setShape(GradientDrawable.RECTANGLE);
        mDrawable.setCornerRadius(Coordinator.convertDpToPixel(4));


        AndroidApiUtils.setBackground(this, mDrawable);

    }
}
