/*
 * Stores a product group as an ORMLite row and nests groups through superGroupID, where -1 marks a
 * top-level group. It also converts a group to and from a flat map and an Android Parcel.
 * getHashFB and getObjectFB share string keys: firebaseId is sent under "id", and on reading back
 * that value becomes groupID if it parses as an integer, or firebaseId if it does not.
 * writeToParcel and the Parcel constructor carry a smaller field set in one fixed order, so they
 * must change together.
 */
package cz.pelraren.pexeso.core.database.entity.bill;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.pelraren.pexeso.core.database.entity.DBTable;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;
import cz.pelraren.shared.AppType;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

@DatabaseTable
public class Group extends DBTable implements Parcelable {

    public static final String SUPER_GROUP_ID = "super_group";
    public static final String GROUP_ID = "id";
    public static final String VISIBLE = "active";
    /**
     * Means "no parent" and is also the column default, so a row inserted without a parent is
     * top-level; isTopGroup checks the same -1.
     */
    public static final int DEFAULT_SUPERGROUP_ID = -1;

    @Expose
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, index = true, columnName = "id")
    private int groupID;

    @Expose
    @DatabaseField(columnName = "firebaseId", index = true)
    private String firebaseId;

    @Expose
    @DatabaseField(columnName = SUPER_GROUP_ID, defaultValue = DEFAULT_SUPERGROUP_ID + "", index = true)
    private int superGroupID;

    /**
     * writeToParcel calls toString on this value, so it must be set before parceling; getHashFB
     * instead leaves its key out when it is null.
     */
    @DatabaseField(defaultValue = "0")
    private BigDecimal mMonthlyBudget;

    @Expose
    @DatabaseField
    private String name;

    @Expose
    @DatabaseField(columnName = VISIBLE, defaultValue = "true", index = true)
    private boolean active;

    @Expose
    @DatabaseField(defaultValue = "false")
    private boolean printOrders;

    /**
     * The -2 default applies only to rows inserted without a value; a Group made by any
     * constructor here starts with screenID 0.
     */
    @Expose
    @DatabaseField(defaultValue = "-2", dataType = DataType.INTEGER)
    private int screenID;

    public String getFirebaseId() {
        return firebaseId;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    public int getScreenID() {
        return screenID;
    }

    public void setScreenID(int screenID) {
        this.screenID = screenID;
    }

    @DatabaseField(defaultValue = "0")
    private boolean mPrintOnBillPrinter;

    @DatabaseField(defaultValue = "0")
    private boolean mBestSellerGroup;

    /**
     * Only the getColor value of the palette goes into the map, and the palette is not written to
     * the Parcel.
     */
    @DatabaseField
    private ColorPalette mColor;

    public Group() {
    }

    public boolean ismPrintOnBillPrinter() {
        return mPrintOnBillPrinter;
    }

    public void setmPrintOnBillPrinter(boolean print) {
        this.mPrintOnBillPrinter = print;
    }

    public boolean ismBestSellerGroup() {
        return mBestSellerGroup;
    }

    public void setmBestSellerGroup(boolean mBestSellerGroup) {
        this.mBestSellerGroup = mBestSellerGroup;
    }

    /**
     * Sets active and printOrders to true, whereas the two-argument constructor leaves both at
     * false.
     */
    public Group(String _name, int _superGroupID, AppType type, boolean mBestSellerGroup) {
        superGroupID = _superGroupID;
        name = _name;
        this.mAppType = type;
        active = true;
        printOrders = true;
        this.mBestSellerGroup = mBestSellerGroup;
    }

    public Group(String _name, int _superGroupID, AppType type) {
        superGroupID = _superGroupID;
        name = _name;
        this.mAppType = type;
        active = true;
        printOrders = true;
    }


    public BigDecimal getMonthlyBudget() {
        return mMonthlyBudget;
    }

    public void setMonthlyBudget(BigDecimal mMonthlyBudget) {
        this.mMonthlyBudget = mMonthlyBudget;
    }


    /**
     * Reads the app type from PrefUtils instead of taking it as a parameter.
     */
    public Group(String _name, int _superGroupID) {
        superGroupID = _superGroupID;
        name = _name;
        mAppType = PrefUtils.getAppType();
    }

    /**
     * Copies builder values through the setters; any value the builder never set stays at the Java
     * default (0, null or false).
     */
    private Group(final Builder builder) {
        setGroupID(builder.groupID);
        setSuperGroupID(builder.superGroupID);
        setName(builder.name);
        setDeleted(builder.deleted);
        setMonthlyBudget(builder.budget);
        setPrintOrders(builder.printOrders);
        setAppType(builder.appType);
    }

    /**
     * Each method stores one value and returns the same builder, so calls can be chained before
     * build.
     */
    public static final class Builder {
        private int groupID;
        private int superGroupID;
        private String name;
        private boolean deleted;
        private boolean active;
        private BigDecimal budget;
        private boolean printOrders;
        private AppType appType;
        private boolean mHasSubGroup;

        public Builder() {
        }

        public Builder groupID(int val) {
            groupID = val;
            return this;
        }

        public Builder superGroupID(int val) {
            superGroupID = val;
            return this;
        }

        public Builder appType(AppType val) {
            appType = val;
            return this;
        }

        public Builder name(String val) {
            name = val;
            return this;
        }

        public Builder deleted(boolean val) {
            deleted = val;
            return this;
        }

        public Builder budget(BigDecimal val) {
            budget = val;
            return this;
        }

        public Builder printOrders(boolean val) {
            printOrders = val;
            return this;
        }

        public Group build() {
            return new Group(this);
        }

        public Builder active(boolean active) {
            this.active = active;
            return this;
        }
    }

    /**
     * Any superGroupID other than -1 makes the group count as nested under another group.
     */
    public boolean isTopGroup() {
        return getSuperGroupID() == -1;
    }

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int _groupID) {
        groupID = _groupID;
    }

    public String getName() {
        return name;
    }

    public void setName(String _name) {
        name = _name;
    }

    public boolean isPrintOrders() {
        return printOrders;
    }

    public void setPrintOrders(boolean printOrders) {
        this.printOrders = printOrders;
    }

    public int getSuperGroupID() {
        return superGroupID;
    }

    public void setSuperGroupID(int _parentGroupID) {
        superGroupID = _parentGroupID;
    }

    /**
     * Hashes by groupID alone, so unsaved groups still at id 0 share one hash, and the hash
     * changes once the database assigns an id.
     */
    @Override
    public int hashCode() {
        return groupID;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setColor(ColorPalette color) {
        mColor = color;
    }

    public ColorPalette getColor() {
        return mColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The local groupID is not sent. A null budget or color throws inside its own try block, so
     * only that key is missing and the rest of the map is still built. The licence key from
     * PrefUtils is added on every call.
     */
    public Map<String, Object> getHashFB() {
        Map<String, Object> result = new HashMap<>();
        result.put("id", this.firebaseId);
        result.put("superGroupID", this.superGroupID);
        try {
            result.put("mMonthlyBudget", this.mMonthlyBudget.doubleValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.put("name", this.name);
        result.put("active", this.active);
        result.put("printOrders", this.printOrders);
        try {
            result.put("mColor", this.mColor.getColor());
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.put("mBestSellerGroup", this.mBestSellerGroup);
        result.put("mPrintOnBillPrinter", this.mPrintOnBillPrinter);
        result.put("screenID", this.screenID);
        result.put("licence", PrefUtils.getLicenceKey());
        return result;
    }

    /**
     * Reads a map in the getHashFB layout. Each field has its own try block, so a bad value leaves
     * that one field unchanged and the others still load.
     */
    public void getObjectFB(Map<String, Object> result) {
        try {
            // "42" sets groupID to 42. A Firebase key, or a missing value (which String.valueOf
            // turns into "null"), is stored as firebaseId instead, and groupID stays as it was.
            this.groupID = Integer.parseInt(String.valueOf(result.get("id")));
        } catch (NumberFormatException nfe) {
            this.firebaseId = String.valueOf(result.get("id"));
        }
        try {
            this.superGroupID = Integer.parseInt(String.valueOf(result.get("superGroupID")));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            this.mMonthlyBudget = new BigDecimal(String.valueOf(result.get("mMonthlyBudget")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // String.valueOf does not throw on null, so a missing name becomes the text "null"
            // rather than keeping the old name.
            this.name = String.valueOf(result.get("name"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A missing value fails on unboxing and a non-Boolean value fails on the cast; the
            // catch keeps the previous flag value, and the three flags below behave the same way.
            this.active = (Boolean) result.get("active");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.printOrders = (Boolean) result.get("printOrders");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.mBestSellerGroup = (Boolean) result.get("mBestSellerGroup");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.mPrintOnBillPrinter = (Boolean) result.get("mPrintOnBillPrinter");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.screenID = Integer.parseInt(String.valueOf(result.get("screenID")));
        } catch (NumberFormatException nfe) {
            // Builds a fallback from the superGroupID parsed above, so this step must stay after
            // it: a parent of -1 gives 19999, and a parent of 5 gives 20005.
            this.screenID = this.getSuperGroupID() + 20000;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these in exactly this order. mDeleted and
        // mButtonPropertiesId are inherited from DBTable, while firebaseId, screenID, color and
        // the printer and best-seller flags are not carried.
        dest.writeInt(this.groupID);
        dest.writeInt(this.superGroupID);
        dest.writeString(this.mMonthlyBudget.toString());
        dest.writeString(this.name);
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mDeleted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.printOrders ? (byte) 1 : (byte) 0);
        // Stores the enum ordinal, with -1 for null, so reordering the AppType constants changes
        // what a parceled value reads back as.
        dest.writeInt(this.mAppType == null ? -1 : this.mAppType.ordinal());
        dest.writeInt(this.mButtonPropertiesId);
    }

    private Group(Parcel in) {
        this.groupID = in.readInt();
        this.superGroupID = in.readInt();
        this.mMonthlyBudget = new BigDecimal(in.readString());
        this.name = in.readString();
        this.active = in.readByte() != 0;
        this.mDeleted = in.readByte() != 0;
        this.printOrders = in.readByte() != 0;
        int tmpMAppType = in.readInt();
        this.mAppType = tmpMAppType == -1 ? null : AppType.values()[tmpMAppType];
        this.mButtonPropertiesId = in.readInt();
    }

    public static final Parcelable.Creator<Group> CREATOR = new Parcelable.Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel source) {
            return new Group(source);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
}
