/*
 * Abstract base for database row classes. It adds three columns every table shares: an app type, a
 * deleted flag and a button style ID. It also adds Firestore conversion hooks whose defaults send
 * nothing and read nothing, so only subclasses that override them take part in syncing.
 */
package cz.pelraren.pexeso.core.database.entity;

import com.j256.ormlite.field.DatabaseField;

import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.shared.AppType;

import java.util.HashMap;
import java.util.Map;

public abstract class DBTable {

    /**
     * The column names are constants so the annotations below and any queries use the same
     * strings.
     */
    public static final String APP_TYPE = "appType";
    public static final String DELETED = "deleted";

    @DatabaseField(columnName = APP_TYPE)
    protected AppType mAppType;

    @DatabaseField(columnName = DELETED, defaultValue = "1")
    protected boolean mDeleted;

    public static final String BUTTON_PROPERTIES_ID = "buttonProperties";

    @DatabaseField(columnName = BUTTON_PROPERTIES_ID)
    protected int mButtonPropertiesId;

    public AppType getAppType() {
        return mAppType;
    }

    public void setAppType(AppType appType) {
        mAppType = appType;
    }

    public int getButtonPropertiesId() {
        return mButtonPropertiesId;
    }

    public void setButtonPropertiesId(int buttonPropertiesId) {
        mButtonPropertiesId = buttonPropertiesId;
    }

    /**
     * If anything in the chain throws, including a null button, the stack trace is printed and the
     * previous ID stays.
     */
    public void setButtonPropertiesIdButton(PexesoButton button) {
        try {
            mButtonPropertiesId = button.getStyle().getId();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public boolean isDeleted() {
        return mDeleted;
    }

    public void setDeleted(boolean deleted) {
        mDeleted = deleted;
    }

    /**
     * The row as a Firestore document; tables that are synced override it, the rest have no
     * fields to send.
     */
    public Map<String, Object> getHashFB() {
        // A new empty map is made on each call, so a caller may add to it without affecting other
        // rows.
        return new HashMap<>();
    }

    /**
     * Fills the row from a Firestore document; tables that are synced override it.
     */
    public void getObjectFB(Map<String, Object> document) {
    }
}
