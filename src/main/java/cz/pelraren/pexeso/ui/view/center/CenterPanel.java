package cz.pelraren.pexeso.ui.view.center;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cz.pelraren.pexeso.core.utils.api.AndroidApiUtils;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;

/**
 * The rounded panel in the middle of the right pane. Screens place their own buttons inside it
 * (PexesoBaseFragment shifts them by mCoords) and keep their grid buttons out of it. Position and
 * size are in raster cells and static, so there is one centre panel at a time.
 */
public class CenterPanel extends LinearLayout {

    private static final Point DEFAULT_SIZE = new Point(8, 8);

    public static Point mCoords = new Point(0, 0);
    private static Point mSize = new Point(DEFAULT_SIZE);

    private final GradientDrawable mDrawable = new GradientDrawable();

    public CenterPanel(Context context) {
        this(context, new Point(0, 0));
    }

    /**
     * Layout 2 moves the panel to the golden cut of the pane, leaving room on its left.
     */
    public CenterPanel(Context context, int layout) {
        this(context, new Point(0, 0), layout);
    }

    /**
     * The offset (in cells) shifts the centred panel, e.g. (0, 3) three rows down.
     */
    public CenterPanel(Context context, Point offset) {
        this(context, offset, 1);
    }

    /**
     * A large panel is twice the default size each way (the login keypad).
     */
    public CenterPanel(Context context, Point offset, boolean large) {
        super(context);
        mSize = large ? new Point(DEFAULT_SIZE.x * 2, DEFAULT_SIZE.y * 2) : new Point(DEFAULT_SIZE);
        place(offset, 1);
    }

    public CenterPanel(Context context, Point offset, int layout) {
        super(context);
        mSize = new Point(DEFAULT_SIZE);
        place(offset, layout);
    }

    private void place(Point offset, int layout) {
        Point grid = Coordinator.i().getCoordinates();
        Point paneOffset = Coordinator.i().getOffset();
        int width = grid.x - paneOffset.x;
        int x = layout == 2 ? (int) (width / ((1 + Math.sqrt(5)) / 2)) - mSize.x / 2 : (width - mSize.x) / 2;
        int y = (grid.y - paneOffset.y - mSize.y) / 2;
        mCoords = new Point(Math.max(0, x + offset.x), Math.max(0, y + offset.y));

        setId(View.generateViewId());
        // HierarchyOfButtons finds the panel again by this tag when it removes it.
        setTag(getId());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                mSize.x * Coordinator.i().getRaster().x,
                mSize.y * Coordinator.i().getRaster().y);
        setLayoutParams(params);
        setX(mCoords.x * Coordinator.i().getRaster().x);
        setY(mCoords.y * Coordinator.i().getRaster().y);

        mDrawable.setColor(ColorPalette.WHITE.getColor());
        mDrawable.setStroke(Coordinator.convertDpToPixel(4), ColorPalette.WHITE.getDarkerColor());
        mDrawable.setShape(GradientDrawable.RECTANGLE);
        mDrawable.setCornerRadius(Coordinator.convertDpToPixel(4));
        AndroidApiUtils.setBackground(this, mDrawable);
    }

    public void visibilityOfBackground(boolean visible) {
        if (visible) {
            AndroidApiUtils.setBackground(this, mDrawable);
        } else {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public static Point getCoords() {
        return mCoords;
    }

    public static Point getSize() {
        return mSize;
    }

    /**
     * Back to the default size and the centre of the pane, before a screen lays out its buttons
     * around the panel.
     */
    public static void initializeData() {
        mSize = new Point(DEFAULT_SIZE);
        Point grid = Coordinator.i().getCoordinates();
        Point paneOffset = Coordinator.i().getOffset();
        mCoords = new Point(Math.max(0, (grid.x - paneOffset.x - mSize.x) / 2),
                Math.max(0, (grid.y - paneOffset.y - mSize.y) / 2));
    }
}
