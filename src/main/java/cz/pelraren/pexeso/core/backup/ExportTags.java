/*
 * Records device and build details for a backup header: a fixed database version of 208, the app
 * version name, the Android SDK level and release, the creation time, and the Build manufacturer,
 * brand, model and tags. The field initialisers set these values, and init() sets the same ones
 * again, most visibly a new creation time, and returns this for chaining.
 */
package cz.pelraren.pexeso.core.backup;

import android.graphics.Point;
import android.os.Build;

public class ExportTags {
    private int mDatabaseVersion = 208;
    /**
     * Always (0,0), because neither the initialiser nor init measures a real size.
     */
    private Point mScreenSize = new Point(0,0);
    private String mPexesoVersionName = "2.3.23";
    private int mAndroidVersionCode = Build.VERSION.SDK_INT;
    private String mAndroidVersionName = Build.VERSION.RELEASE;
    /**
     * Milliseconds since the Unix epoch, as given by System.currentTimeMillis.
     */
    private long mTimeCreated = System.currentTimeMillis();
    private String mManufacturer = Build.MANUFACTURER;
    private String mBrand = Build.BRAND;
    private String mModel = Build.MODEL;
    private String mTags = Build.TAGS;

    /**
     * Reassigns every field, so a reused instance gets a new timestamp; returning this lets
     * ExportFile write new ExportTags().init() as one expression.
     */
    public ExportTags init() {
        mDatabaseVersion = 208;
        mScreenSize = new Point(0,0);
        mPexesoVersionName = "2.3.23";
        mAndroidVersionCode = Build.VERSION.SDK_INT;
        mAndroidVersionName = Build.VERSION.RELEASE;
        mTimeCreated = System.currentTimeMillis();
        mManufacturer = Build.MANUFACTURER;
        mBrand = Build.BRAND;
        mModel = Build.MODEL;
        mTags = Build.TAGS;
        return this;
    }

    public int getDatabaseVersion() {
        return mDatabaseVersion;
    }

    public Point getScreenSize() {
        return mScreenSize;
    }

    public String getPexesoVersionName() {
        return mPexesoVersionName;
    }

    public int getAndroidVersionCode() {
        return mAndroidVersionCode;
    }

    public String getAndroidVersionName() {
        return mAndroidVersionName;
    }

    public long getTimeCreated() {
        return mTimeCreated;
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    public String getBrand() {
        return mBrand;
    }

    public String getModel() {
        return mModel;
    }

    public String getTags() {
        return mTags;
    }
}
