/*
 * Maps the screen onto a grid of cells whose size comes from a dp scale factor, and converts
 * between dp, pixels and cell coordinates. One shared instance, reached through i() and built
 * under a lock, holds the screen size, density, cell counts and cell size; the scale factor is a
 * static field shared by all instances. Building an instance or calling reComputeScale fills the
 * grid fields through computeScale. The static conversion helpers read the current instance and
 * create one from application display metrics if none exists.
 */
package cz.pelraren.pexeso.ui.view.helper;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.configuration.layout.DeviceConfig;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.shared.Logger;

import java.util.concurrent.locks.ReentrantLock;

public class Coordinator {


    /**
     * Cell size in dp; the constructor overwrites it from preferences, so replacing the instance
     * resets any value set through setScaleFactorInDp.
     */
    public static int SCALE_FACTOR_IN_DP = DeviceConfig.SCALE_DEFAULT;

    public static int getScaleFactorInDp() {
        int res;
        try {
            res = SCALE_FACTOR_IN_DP;
        } catch (Exception e) {
            try {
                res = PrefUtils.getScale();
            } catch (Exception e1) {
                e1.printStackTrace();
                res = 0;
            }
        }
        return res;
    }

    public static void setScaleFactorInDp(int scaleFactorInDp) {
        SCALE_FACTOR_IN_DP = scaleFactorInDp;
    }

    public static final Point AUTO_COORDS = new Point(-1,-1);


    private static final ReentrantLock sLock = new ReentrantLock();
    private static Coordinator sInstance;

    public static void deleteI() {
        sInstance = null;
    }

    /**
     * Lazily creates the shared instance without an activity, so its screen size comes from
     * application display metrics; the second null check inside the lock keeps two racing callers
     * from each building one.
     */
    public static Coordinator i() {
        if (sInstance == null) {
            try {
                sLock.lock();
                if (sInstance == null) {
                    sInstance = new Coordinator(null);
                }
            } finally {
                sLock.unlock();
            }
        }
        return sInstance;
    }

    /**
     * Replaces the shared instance with one measured from the activity's display, dropping the
     * previous grid.
     */
    public static void reinit(Activity activity) {
        Coordinator.sInstance = null;
        try {
            sLock.lock();
            if (sInstance == null) {
                sInstance = new Coordinator(activity);
            }
        } finally {
            sLock.unlock();
        }
    }

    public static void reComputeScale(){
        i().computeScale();
    }
    public static void reComputeScale(int width, int height){
        i().mSizeOfScreen = new Point(width,height);
        i().computeScale();
    }

    /**
     * Counts cells per axis by stepping down the screen size by the cell size in pixels, which
     * rounds up, then divides the size evenly so no cell exceeds that size. Example: width 1080
     * px, scale 48 dp and density 3 give 144 px cells; stepping 1080 by 144 yields 8 cells, and
     * 1080 / 8 = 135 px per cell.
     */
    private void computeScale(){
        int px = this.convertDpToPixel2(getScaleFactorInDp());
        this.mCoords = new Point(0, 0);
        for (int x = mSizeOfScreen.x; x > 0; x -= px) { ++this.mCoords.x; }
        for (int y = mSizeOfScreen.y; y > 0; y -= px) { ++this.mCoords.y; }
        this.mRaster = new Point(mSizeOfScreen.x / mCoords.x, mSizeOfScreen.y / mCoords.y);
        this.mRasterInDp = new Point(this.convertPixelsToDp2(mRaster.x), this.convertPixelsToDp2(mRaster.y));
    }

    private Point mCoords;
    private Point mSizeOfScreen;
    private Point mOffset = new Point(0, 0);
    /**
     * Density scale is densityDpi over the 160 dpi baseline, so 480 dpi gives 3.0.
     */
    private float mDpi = App.getContext().getResources().getDisplayMetrics().densityDpi
            / (float) DisplayMetrics.DENSITY_DEFAULT;
    private Point mRaster ;
    private Point mRasterInDp ;


    public Coordinator(Activity activity) {

        setScaleFactorInDp(PrefUtils.getScale());

        if (activity == null) {
            DisplayMetrics dm = App.getContext().getResources().getDisplayMetrics();
            this.mSizeOfScreen = new Point(dm.widthPixels, dm.heightPixels);
        } else {
            Display display = activity.getWindowManager().getDefaultDisplay();
            this.mSizeOfScreen = new Point();
            try {
                // getRealSize includes system bars; if it throws, getSize gives the smaller usable
                // area instead.
                display.getRealSize(mSizeOfScreen);
            } catch (Exception e) {
                Logger.log(e);
                display.getSize(mSizeOfScreen);
            }
        }

        this.computeScale();

    }

    /**
     * Converts a pixel offset to whole cells, rounding up: with 144 px cells, 300 px becomes 3,
     * and a zero or negative offset becomes 0.
     */
    public void setOffset(Point offset) {
        int px = this.convertDpToPixel2(getScaleFactorInDp());
        int mxOffset = 0;
        int myOffset = 0;
        for (int x = 0; x < offset.x; x += px) {
            ++mxOffset;
        }
        for (int y = 0; y < offset.y; y += px) {
            ++myOffset;
        }
        this.mOffset = new Point(mxOffset, myOffset);
    }


    public void setOffset(int x, int y) {
        this.mOffset = new Point(x, y);
    }


    /**
     * Golden-ratio column, truncated, and the middle row: 8 columns give 8 / 1.618 = 4.94, so 4.
     */
    public Point getGoldCut() {
        final double phi = (1 + Math.sqrt(5)) / 2;
        return new Point((int) ((double) mCoords.x / phi), mCoords.y / 2);
    }

    public Point getCenter() {
        return new Point(mCoords.x / 2, mCoords.y / 2);
    }

    public static Point convertCoordsToPx(Point coords) {
        return new Point(coords.x * Coordinator.i().getRaster().x,
                coords.y * Coordinator.i().getRaster().y);
    }


    public Point getCoordinates() {
        return this.mCoords;
    }

    /**
     * Catches only Error and returns (0, 0); exceptions from building the instance still
     * propagate.
     */
    public static Point getSizeOfScreen2() {
        try {
            return i().getSizeOfScreen();
        } catch (Error error) {
            return new Point(0, 0);
        }
    }
    public Point getSizeOfScreen() {
        return this.mSizeOfScreen== null? new Point(0, 0) : this.mSizeOfScreen;
    }

    public Point getOffset() {
        return this.mOffset;
    }


    public Point getRaster() {
        return mRaster;
    }

    public Point getRasterInDp() {
        return mRasterInDp;
    }

    public static int convertDpToPixel(float dp) {
        return (int) (dp * i().mDpi);
    }

    public static int convertPixelsToDp(float px) {
        return (int) (px / i().mDpi);
    }

    public int convertDpToPixel2(float dp) {
        return (int) (dp * this.mDpi);
    }

    public int convertPixelsToDp2(float px) {
        return (int) (px / this.mDpi);
    }


    /**
     * Scales a TextView's text once, marking it with a tag so later calls leave it alone; other
     * views pass through unchanged. New size = current px size × scale in px / 30, halved on
     * phones: 42 px at a 144 px scale gives 201.6, or 100.8 on a phone. If anything throws, the
     * tag stays unset and a later call tries again.
     */
    public static <T extends View> T resizeToRasterSize(T view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            final Object viewResized = textView.getTag(R.integer.view_already_resized);
            if (viewResized == null) {
                try {
                    float textSize = textView.getTextSize();
                    int newDpi = Coordinator.convertDpToPixel(getScaleFactorInDp());
                    int defaultDpi = 30;
                    float newSize = textSize * newDpi / defaultDpi / (DeviceConfig.isPhone() ? 2 : 1);
                    textView.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            newSize
                    );
                    textView.setTag(R.integer.view_already_resized, true);
                } catch (Exception e) {
                }
            }
        }
        return view;
    }
}
