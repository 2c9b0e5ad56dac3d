/*
 * Defines one persisted price-list entry, a sellable item with its prices, VAT links, names,
 * sale-day and time windows, and assorted flags. ORMLite annotations map the fields to a table,
 * Gson annotations control JSON names, and Parcelable support carries a subset of fields between
 * Android components. getHashFB flattens the item into a key/value map, and getObjectFB fills it
 * back from such a map, translating remote ids into local ids through AppStorage lookups.
 * isVisible combines the day flags with per-day time ranges to decide whether the item is offered
 * at the current moment.
 */
package cz.pelraren.pexeso.core.database.entity.bill;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.DBTable;
import cz.pelraren.pexeso.core.database.entity.storage.StorageMix;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.shared.AppType;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Table-backed item that also implements Parcelable; mDeleted, mAppType and mButtonPropertiesId
 * are used here without being declared, so they come from DBTable.
 */
@DatabaseTable
public class PriceListItem extends DBTable implements Parcelable {
    /**
     * Group id used by getObjectFB when the remote group cannot be resolved to a local one.
     */
    public static final int DEFAULT_GROUP_ID = -1;
    /**
     * Sentinel price built from Integer.MAX_VALUE with scale 0; isPriceOnDemand compares against
     * it with BigDecimal.equals, so only 2147483647 at exactly that scale matches, not
     * 2147483647.00.
     */
    public static final BigDecimal PRICE_ON_REQUEST = new BigDecimal(String.valueOf(Integer.MAX_VALUE));
    /**
     * Column-name constants; several are reused as columnName values in the field annotations
     * below, so changing one renames that column.
     */
    public static final String GROUP_ID = "group";
    public static final String ID = "id";
    public static final String DEPEND_PRICE = "mDependPrice";
    public static final String ACTIVE = "mActive";
    public static final String VAT = "mVatID";
    public static final String VAT_OUT = "mVatOutID";
    public static final String VALUE = "mValue";
    public static final String SPECIAL_PRICE = "mSpecialPriceOn";
    public static final String NEGATIVE = "negative";
    public static final String BEST_SELLERS = "mBestSellers";
    public static final String DEMO = "mDemo";
    public static final String SELECTED_SCALE = "mSelectedScale";

    public String getFirebaseId() {
        return firebaseId;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }
    /**
     * Remote key for this item; getHashFB writes it under the "mId" key and getObjectFB reads it
     * back from the same key, while mId stays the local database id.
     */
    @Expose
    @DatabaseField(index = true, columnName = "firebaseId")
    private String firebaseId;

    public boolean isDemo() {
        return demo;
    }

    public void setDemo(boolean demo) {
        this.demo = demo;
    }

    @Expose
    @DatabaseField(columnName = DEMO,defaultValue = "false")
    private boolean demo;

    /**
     * Local primary key; allowGeneratedIdInsert lets a row be inserted with an explicitly set id
     * instead of a generated one, which getObjectFB relies on when it reuses the id of an already
     * stored item.
     */
    @Expose
    @DatabaseField(generatedId = true, index = true, allowGeneratedIdInsert = true, columnName = ID)
    @SerializedName("mID")
    private int mId;

    @Expose
    @DatabaseField(index = true, columnName = GROUP_ID)
    @SerializedName("mGroupID")
    private int mGroupID;

    @Expose
    @DatabaseField(index = true, columnName = VAT)
    @SerializedName("mVatID")
    private int mVatID;

    @Expose
    @DatabaseField(index = true, columnName = VAT_OUT)
    @SerializedName("mVatOutID")
    private int mVatOutID;

    @Expose
    @DatabaseField
    @SerializedName("mName")
    private String mNameOnBill;


    /**
     * Optional display name; getNameOnScreen substitutes the bill name when this is null or empty.
     */
    @Expose
    @DatabaseField
    private String mNameOnScreen;

    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL)
    @SerializedName("mPrice")
    private BigDecimal mPrice;
    /**
     * Indexed barcode column whose database default is an empty string rather than null.
     */
    @Expose
    @DatabaseField(index = true, defaultValue = "")
    @SerializedName("mEAN")
    private String mEAN;

    @DatabaseField(defaultValue = "1")
    @SerializedName("mDiscountable")
    private boolean mDiscountable;

    @DatabaseField(defaultValue = "0")
    @SerializedName("mSpecialPriceOn")
    private boolean mSpecialPriceOn;

    @DatabaseField(dataType = DataType.BIG_DECIMAL)
    private BigDecimal mSpecialPrice;

    @Expose
    @DatabaseField(defaultValue = "1")
    @SerializedName("mPrint")
    private boolean mPrint;

    @DatabaseField(defaultValue = "1", index = true, columnName = ACTIVE)
    private boolean mActive;

    @DatabaseField(defaultValue = "1", columnName = NEGATIVE)
    private boolean mNegative;

    @DatabaseField
    private String mAlergens;

    @DatabaseField(columnName = BEST_SELLERS, index = true)
    private boolean mBestSellers;

    @DatabaseField(columnName = DEPEND_PRICE)
    private boolean mDependPrice;

    @DatabaseField(columnName = "mSelectedScale")
    private int mSelectedScale;

    /**
     * When false, isVisible returns true without looking at the day and time fields.
     */
    @DatabaseField(columnName = "mOnlyInDays", defaultValue = "0")
    private boolean mOnlyInDays;

    /**
     * Seven colon-separated flags, Monday first; isVisible treats "1" as allowed, so
     * "1:1:1:1:1:0:0" allows Monday to Friday.
     */
    @DatabaseField
    private String mDny;

    /**
     * Seven comma-separated HH:mm start times, Monday first, read by index in getTimeForThisDay;
     * the column default opens each day at 00:01.
     */
    @DatabaseField(columnName = "mTimeFrom", defaultValue = "00:01,00:01,00:01,00:01,00:01,00:01,00:01")
    private String mTimeFrom;

    /**
     * Seven comma-separated HH:mm end times aligned with mTimeFrom; the column default closes each
     * day at 23:59.
     */
    @DatabaseField(columnName = "mTimeTo", defaultValue = "23:59,23:59,23:59,23:59,23:59,23:59,23:59")
    private String mTimeTo;

    @DatabaseField(columnName = "eet", defaultValue = "1")
    private boolean eet;

    /**
     * Column defaults of -2 for screenID and turnoverGroupId apply only to rows created without
     * the value; getObjectFB supplies its own fallbacks.
     */
    @Expose
    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "-2")
    private int screenID;

    @Expose
    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "-2")
    private int turnoverGroupId;

    /**
     * Stored as text; setPlu normalises the length before storing, but getObjectFB assigns the
     * field directly and bypasses that.
     */
    @Expose
    @DatabaseField(dataType = DataType.STRING, defaultValue = "0")
    private String plu;

    @DatabaseField(columnName = "box")
    private boolean box;

    @DatabaseField(columnName = "idBox")
    private int idBox;

    @DatabaseField(columnName = "menu")
    private boolean menu;

    @DatabaseField(columnName = "gastro")
    private boolean gastro;

    @DatabaseField(columnName = "winePlace")
    private int winePlace = 0;

    @DatabaseField(columnName = "wineGlass")
    private int wineGlass = 0;

    @DatabaseField(columnName = "popis")
    private String popis = "";

    /**
     * No annotations, so this value is neither stored, exposed to Gson, parcelled nor sent in
     * getHashFB; it lives only in memory.
     */
    private String GUID = null;

    public PriceListItem() {
    }

    /**
     * Convenience constructor for a new item; prices arrive as doubles and are turned into
     * BigDecimal through their string form, so 0.1 becomes exactly 0.1 rather than its binary
     * expansion. Discountable, print and active start true, negative false, and every other field
     * keeps its Java or initializer default.
     */
    public PriceListItem(int groupID, int vatID, String nameOnBill, final double price,
                         boolean specialPriceOn, final double specialPrice, String ean, String alergens) {
        this.mGroupID = groupID;
        this.mVatID = vatID;
        this.mNameOnBill = nameOnBill;
        this.mPrice = new BigDecimal(String.valueOf(price));
        this.mDiscountable = true;
        this.mSpecialPriceOn = specialPriceOn;
        this.mSpecialPrice = new BigDecimal(String.valueOf(specialPrice));
        this.mEAN = ean;
        this.mPrint = true;
        this.mActive = true;
        this.mNegative = false;
        this.mAlergens = alergens;
    }

    /**
     * Copies the builder values through the setters, so setPlu-style normalisation would apply if
     * added there; builder fields left unset arrive as false, zero or null.
     */
    private PriceListItem(Builder builder) {
        setId(builder.itemID);
        setGroupID(builder.groupID);
        setVatID(builder.vatID);
        setNameOnBill(builder.name);
        setPrice(builder.price);
        setDiscountable(builder.discountable);
        setAppType(builder.appType);
        setSpecialPriceOn(builder.specialPriceOn);
        setSpecialPrice(builder.specialPrice);
        setPrint(builder.print);
        setActive(builder.active);
        setDeleted(builder.deleted);
        setNameOnScreen(builder.shortName);
        setNegative(builder.negative);
        setAlergens(builder.alergens);
        setSelectedScale(builder.selectedScale);
        setDemo(builder.demo);
    }

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    public int getWineGlass() {
        try {
            return wineGlass;
        } catch (Exception e) {
            return 0;
        }
    }

    public void setWineGlass(int wineGlass) {
        this.wineGlass = wineGlass;
    }

    public Integer getWinePlace() {
        try {
            return winePlace;
        } catch (Exception e) {
            return 0;
        }
    }

    public void setWinePlace(int winePlace) {
        this.winePlace = winePlace;
    }

    public boolean isGastro() {
        return gastro;
    }

    public void setGastro(boolean gastro) {
        this.gastro = gastro;
    }

    public int getIdBox() {
        try {
            return idBox;
        } catch (Exception e) {
            return -1;
        }
    }

    public void setIdBox(int idBox) {
        this.idBox = idBox;
    }

    public boolean isBox() {
        try {
            return box;
        } catch (Exception e) {
            box=false;
            return false;
        }
    }

    public void setBox(boolean box) {
        this.box = box;
    }

    public boolean isMenu() {
        try {
            return menu;
        } catch (Exception e) {
            menu=false;
            return false;
        }
    }

    public void setMenu(boolean menu) {
        this.menu = menu;
    }

    public String getPlu() {

        return plu;
    }

    /**
     * Normalises the code through makeIt before storing it, so the stored value may become longer
     * or null.
     */
    public void setPlu(String plu) {
        plu=makeIt(plu);
        this.plu = plu;
    }

    /**
     * Pads by length: one to three characters get three leading zeros, so "7" becomes "0007" and
     * "42" becomes "00042"; exactly four characters pass unchanged; any other length, including an
     * empty string, returns null.
     */
    private String makeIt(String plu) {
        switch (plu.length()) {
            case 1:plu="000"+plu;break;
            case 2:plu="000"+plu;break;
            case 3:plu="000"+plu;break;
            case 4:break;
            default:plu=null;
        }
        return plu;
    }

    public String getPopis() {
        return popis;
    }

    public void setPopis(String popis) {
        this.popis = popis;
    }



    public int getTurnoverGroupId() {
        return turnoverGroupId;
    }

    public void setTurnoverGroupId(int turnoverGroupId) {
        this.turnoverGroupId = turnoverGroupId;
    }

    public void setEet(boolean eet) {
        this.eet = eet;
    }


    public int getScreenID() {
        return screenID;
    }

    public void setScreenID(int screenID) {
        this.screenID = screenID;
    }

    public boolean isMbestSellers() {
        return mBestSellers;
    }

    public void setMbestSellers(boolean mBestSellers) {
        this.mBestSellers = mBestSellers;
    }

    public boolean ismOnlyInDays() {
        return mOnlyInDays;
    }

    public void setmOnlyInDays(boolean mOnlyInDays) {
        this.mOnlyInDays = mOnlyInDays;
    }

    public String getmDny() {
        return mDny;
    }

    public void setmDny(String mDny) {
        this.mDny = mDny;
    }

    public String getmTimeFrom() {
        return mTimeFrom;
    }

    public void setmTimeFrom(String mTimeFrom) {
        this.mTimeFrom = mTimeFrom;
    }

    public String getmTimeTo() {
        return mTimeTo;
    }

    public void setmTimeTo(String mTimeTo) {
        this.mTimeTo = mTimeTo;
    }

    public String getAlergens() {
        return mAlergens;
    }

    public void setAlergens(String alergens) {
        mAlergens = alergens;
    }

    public void setSelectedScale(int selectedScale) {
        mSelectedScale = selectedScale;
    }

    public int getSelectedScale() {
        return mSelectedScale;
    }

    /**
     * Lazily fills the display name and stores the result: with a null screen name and bill name
     * "Beer" it returns "Beer" and keeps it in mNameOnScreen; with both null or empty it stores
     * and returns "", so callers never receive null.
     */
    public String getNameOnScreen() {
        if (mNameOnScreen == null || mNameOnScreen.isEmpty())
            mNameOnScreen = mNameOnBill;
        if (mNameOnScreen == null || mNameOnScreen.isEmpty())
            mNameOnScreen = "";
        return mNameOnScreen;
    }

    public boolean isNegative() {
        return mNegative;
    }

    public void setNegative(boolean negative) {
        this.mNegative = negative;
    }

    public void setNameOnScreen(String nameOnScreen) {
        this.mNameOnScreen = nameOnScreen;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getGroupID() {
        return mGroupID;
    }

    /**
     * Resolves the group through the in-memory AppCache, while getGroupFromDB below asks
     * AppStorage directly; both use the same mGroupID.
     */
    public Group getGroup() {
        return AppCache.GroupHandler.getGroup(mGroupID);
    }

    public Group getGroupFromDB() {
        return AppStorage.GroupHandler.getGroup(mGroupID);
    }

    public void setGroupID(int groupID) {
        mGroupID = groupID;
    }

    public int getVatID() {
        return mVatID;
    }

    public void setVatID(int vatID) {
        mVatID = vatID;
    }

    public int getVatOutID() {
        return mVatOutID;
    }

    public void setVatOutID(int vatID) {
        mVatOutID = vatID;
    }

    /**
     * Re-decodes the bytes of s in encoding from as if they were in encoding to; an unknown
     * encoding name is logged and yields an empty string.
     */
    public static String convert(String s, String from, String to) {

        String result;
        try {
            result = new String(s.getBytes(from), to);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Returns the first listed charset name for which encoding s in that charset, decoding as
     * UTF-8 and then reversing both steps reproduces s exactly; when none round-trips, it falls
     * back to "UTF-8".
     */
    public static String charset(String s, String[] charsets) {
        String utf8 = StandardCharsets.UTF_8.name();
        for (String from : charsets) {
            Charset charset = Charset.forName(from);
            // Both conversions go through convert, so an encoding failure there turns into an
            // empty string and the comparison with s fails for that charset.
            if (charset != null && s.equals(convert(convert(s, charset.name(), utf8), utf8, charset.name())))
                return from;
        }
        return StandardCharsets.UTF_8.name();
    }

    public String getNameOnBill() {
        return mNameOnBill;
    }

    public void setNameOnBill(String nameOnBill) {
        mNameOnBill = nameOnBill;
    }

    public BigDecimal getPrice() {
        return mPrice;
    }

    public void setPrice(BigDecimal price) {
        mPrice = price;
    }

    public String getEAN() {
        return mEAN;
    }

    public void setEAN(String ean) {
        mEAN = ean;
    }

    public boolean isDiscountable() {
        return mDiscountable;
    }

    public void setDiscountable(boolean discountable) {
        mDiscountable = discountable;
    }

    public boolean isSpecialPriceOn() {
        return mSpecialPriceOn;
    }

    public void setSpecialPriceOn(boolean specialPriceOn) {
        this.mSpecialPriceOn = specialPriceOn;
    }

    public BigDecimal getSpecialPrice() {
        return mSpecialPrice;
    }

    public void setSpecialPrice(BigDecimal specialPrice) {
        mSpecialPrice = specialPrice;
    }

    public boolean isPrint() {
        return mPrint;
    }

    public void setPrint(boolean print) {
        mPrint = print;
    }

    public boolean isActive() {
        return mActive;
    }

    public void setActive(boolean active) {
        mActive = active;
    }

    @Override
    public boolean isDeleted() {
        return mDeleted;
    }

    @Override
    public void setDeleted(boolean deleted) {
        mDeleted = deleted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes a fixed sequence of fields that the Parcel constructor reads back in exactly the same
     * order and with the same types; adding, removing or reordering a write here needs the same
     * change there.
     */
    @Override
    public void writeToParcel(Parcel parcelWrite, int i) {
        parcelWrite.writeInt(mId);
        parcelWrite.writeInt(mGroupID);
        parcelWrite.writeInt(mVatID);
        parcelWrite.writeInt(mVatOutID);

        parcelWrite.writeString(mNameOnBill);
        parcelWrite.writeString(mNameOnScreen);

        parcelWrite.writeSerializable(mPrice);
        parcelWrite.writeString(mEAN);

        parcelWrite.writeByte((byte) (mDiscountable ? 1 : 0));

        parcelWrite.writeByte((byte) (mSpecialPriceOn ? 1 : 0));
        parcelWrite.writeSerializable(mSpecialPrice);

        parcelWrite.writeByte((byte) (mPrint ? 1 : 0));

        parcelWrite.writeByte((byte) (mActive ? 1 : 0));

        parcelWrite.writeByte((byte) (mDeleted ? 1 : 0));

        // A failure while writing the app type name is swallowed, and the remaining writes
        // continue.
        try {
            parcelWrite.writeString(mAppType.name());
        } catch (Exception ignored) {
        }

        parcelWrite.writeInt(mButtonPropertiesId);

        parcelWrite.writeByte((byte) (mNegative ? 1 : 0));

        parcelWrite.writeString(mAlergens);
    }

    /**
     * Reads the item from {@link Parcel}
     */
    private PriceListItem(Parcel parcelRead) {
        // Reads back in the order writeToParcel wrote; fields not in the parcel, such as
        // firebaseId, plu, the day and time settings and the wine fields, keep their Java defaults
        // or field initializers, so popis is "" and winePlace is 0.
        mId = parcelRead.readInt();
        mGroupID = parcelRead.readInt();
        mVatID = parcelRead.readInt();
        mVatOutID = parcelRead.readInt();

        mNameOnBill = parcelRead.readString();
        mNameOnScreen = parcelRead.readString();

        mPrice = (BigDecimal) parcelRead.readSerializable();
        mEAN = parcelRead.readString();

        mDiscountable = parcelRead.readByte() != 0;

        mSpecialPriceOn = parcelRead.readByte() != 0;
        mSpecialPrice = (BigDecimal) parcelRead.readSerializable();

        mPrint = parcelRead.readByte() != 0;

        mActive = parcelRead.readByte() != 0;

        mDeleted = parcelRead.readByte() != 0;

        // An unknown enum name is logged and leaves mAppType at its prior value instead of failing
        // the whole read.
        try {
            mAppType = AppType.valueOf(parcelRead.readString());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        mButtonPropertiesId = parcelRead.readInt();

        mNegative = parcelRead.readByte() != 0;

        mAlergens = parcelRead.readString();
    }

    /**
     * Required by Android to rebuild items from a Parcel; it delegates to the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<PriceListItem> CREATOR = new Parcelable.Creator<PriceListItem>() {
        @Override
        public PriceListItem createFromParcel(Parcel parcel) {
            return new PriceListItem(parcel);
        }

        @Override
        public PriceListItem[] newArray(int i) {
            return new PriceListItem[i];
        }
    };

    /**
     * True only when the price is the PRICE_ON_REQUEST sentinel with the same scale; a null price
     * returns false.
     */
    public boolean isPriceOnDemand() {
        return PRICE_ON_REQUEST.equals(mPrice);
    }

    /**
     * Both names null counts as equal; otherwise the bill name is compared with getNameOnScreen,
     * which first copies the bill name into an empty screen name, so an item with no screen name
     * reports true.
     */
    public boolean sameScreenAndBillName() {
        return (mNameOnBill == null && mNameOnScreen == null) || getNameOnBill().equals(getNameOnScreen());
    }


    /**
     * Delegates with makeNew set to true.
     */
    public void getObjectFB(Map<String, Object> baseMap) {
        getObjectFB(baseMap,true);
    }
    /**
     * Fills this item from a remote key/value map field by field, each in its own try block so one
     * bad value does not stop the rest. A missing key gives null, which makes a boolean unboxing
     * cast throw and fall to the catch default, but String.valueOf(null) yields the text "null",
     * hence the explicit "null" checks on string fields.
     */
    public void getObjectFB(Map<String, Object> baseMap, boolean makeNew) {

        try {
            // Reuses the local id of an item already stored under this remote key; if the lookup
            // or getId throws, mId keeps whatever it held. This must precede the StorageMix step,
            // which looks entries up by mId.
            mId = AppStorage.PriceListItemHandler.getByFirebaseId(String.valueOf(baseMap.get("mId"))).getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            // String.valueOf never throws here, so a missing "mId" key stores the text "null" as
            // the remote key.
            firebaseId = String.valueOf(baseMap.get("mId"));
        } catch (Exception e) {
            firebaseId = "";
        }
        try {
            // Maps the remote group key to a local group id; any failure falls back to
            // DEFAULT_GROUP_ID (-1).
            mGroupID = AppStorage.GroupHandler.getByFirebaseId(String.valueOf(baseMap.get("mGroupID"))).getGroupID();
        } catch (Exception e) {
            mGroupID = DEFAULT_GROUP_ID;
        }
        try {
            // The VAT key is read as "mVatId", matching what getHashFB writes; on failure the
            // first VAT from getAll is used, and if that also fails mVatID keeps its previous
            // value.
            mVatID = AppStorage.VATHandler.getByFirebaseId(String.valueOf(baseMap.get("mVatId"))).getId();
        } catch (Exception e) {
            try {
                mVatID = ((VAT) AppStorage.VATHandler.getAll().get(0)).getId();
            } catch (Exception e1) {
            }
        }
        try {
            // The bill name is taken from the "mNameOnScreen" key, the same value getHashFB writes
            // under both name keys.
            mNameOnBill = String.valueOf(baseMap.get("mNameOnScreen"));
            // keep the storage entry's name in sync once the name was read
            try {
                // Copies the new name to the first StorageMix entry linked to mId and saves it;
                // any failure, such as an empty result list, is swallowed.
                StorageMix mix=(StorageMix) AppStorage.StorageMixHandler.getByPLIid(mId).get(0);
                mix.setCurrentName(mNameOnBill);
                AppStorage.StorageMixHandler.createOrUpdate(mix);

            } catch (Exception ex) {}
        } catch (Exception e) {
            try {
                mNameOnBill = String.valueOf(baseMap.get("mNameOnScreen"));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // Same source key as the bill name, so after a load both names are identical and a missing
        // key makes both the text "null".
        try {
            mNameOnScreen = String.valueOf(baseMap.get("mNameOnScreen"));
        } catch (Exception e) {
            mNameOnScreen = "položka";


        }
        // A price that cannot be parsed, including a missing key read as "null", becomes 100.
        try {
            mPrice = new BigDecimal(String.valueOf(baseMap.get("mPrice")));
        } catch (Exception e) {
            mPrice = new BigDecimal("100");
        }
        try {
            mEAN = String.valueOf(baseMap.get("mEan"));
            if (mEAN.equals("null"))
                mEAN = "";
        } catch (Exception e) {
            mEAN = "";
        }
        // Missing or non-boolean values throw on the cast and take the default; discountable
        // defaults to true.
        try {
            mDiscountable = (boolean) baseMap.get("mDiscountable");
        } catch (Exception e) {
            mDiscountable = true;
        }
        try {
            mSpecialPriceOn = (boolean) baseMap.get("mSpecialPriceOn");
        } catch (Exception e) {
            mSpecialPriceOn = false;
        }
        try {
            // A missing or unparseable special price becomes zero, so getHashFB can later call
            // doubleValue on it.
            mSpecialPrice = new BigDecimal(String.valueOf(baseMap.get("mSpecialPrice")));
        } catch (Exception e) {
            mSpecialPrice = BigDecimal.ZERO;
        }
        try {
            mPrint = (boolean) baseMap.get("mPrint");
        } catch (Exception e) {
            mPrint = true;
        }
        try {
            mActive = (boolean) baseMap.get("mActive");
        } catch (Exception e) {
            mActive = true;
        }
        // Whatever the map held, the item ends up active after loading.
        mActive = true;
        try {
            mNegative = (boolean) baseMap.get("mNegative");
        } catch (Exception e) {
            mNegative = false;
        }
        try {
            // A missing value is replaced by a default JSON object in which every listed key is
            // false.
            mAlergens = String.valueOf(baseMap.get("mAlergens"));
            if (mAlergens.equals("null"))
                mAlergens = "{\"arasidy\":false,\"celer\":false,\"horcice\":false,\"korys\":false,\"lepek\":false,\"lupina\":false,\"mekkys\":false," +
                        "\"mleko\":false,\"ryby\":false,\"sezam\":false,\"sira\":false,\"skorabky\":false,\"soja\":false,\"vejce\":false}";
        } catch (Exception e) {
            mAlergens = "{\"arasidy\":false,\"celer\":false,\"horcice\":false,\"korys\":false,\"lepek\":false,\"lupina\":false,\"mekkys\":false," +
                    "\"mleko\":false,\"ryby\":false,\"sezam\":false,\"sira\":false,\"skorabky\":false,\"soja\":false,\"vejce\":false}";
        }
        try {
            mOnlyInDays = (boolean) baseMap.get("mOnlyInDays");
        } catch (Exception e) {
            mOnlyInDays = false;
        }
        try {
            // A missing value yields seven zero flags, so isVisible would hide the item on every
            // day if mOnlyInDays were true.
            mDny = String.valueOf(baseMap.get("mDny"));
            if (mDny.equals("null"))
                mDny = "0:0:0:0:0:0:0";
        } catch (Exception e) {
            mDny = "0:0:0:0:0:0:0";
        }
        try {
            mTimeFrom = String.valueOf(baseMap.get("mTimeFrom"));
            if (mTimeFrom.equals("null"))
                mTimeFrom = "00:01,00:01,00:01,00:01,00:01,00:01,00:01";
        } catch (Exception e) {
            mTimeFrom = "00:01,00:01,00:01,00:01,00:01,00:01,00:01";
        }
        try {
            mTimeTo = String.valueOf(baseMap.get("mTimeTo"));
            if (mTimeTo.equals("null"))
                mTimeTo = "00:01,00:01,00:01,00:01,00:01,00:01,00:01";
        } catch (Exception e) {
            mTimeTo = "00:01,00:01,00:01,00:01,00:01,00:01,00:01";
        }
        try {
            mBestSellers = (boolean) baseMap.get("mBestSellers");
        } catch (Exception e) {
            mBestSellers = false;
        }
        try {
            mDependPrice = (boolean) baseMap.get("mDependPrice");
        } catch (Exception e) {
            mDependPrice = false;
        }
        try {
            eet = (boolean) baseMap.get("eet");
        } catch (Exception e) {
            eet = true;
        }
        try {
            screenID = Integer.parseInt(String.valueOf(baseMap.get("screenID")));
        } catch (Exception e) {
            // Runs after mGroupID is resolved, so a missing or non-numeric screenID derives from
            // the group: group 5 gives 20000 - 5 = 19995, and the fallback group -1 gives 20001.
            screenID = 20000 - getGroupID();
        }
        try {
            turnoverGroupId = Integer.parseInt(String.valueOf(baseMap.get("turnoverGroupId")));
        } catch (Exception e) {
            turnoverGroupId = 0;
        }
        try {
            // Assigned directly rather than through setPlu, so no padding happens, and a missing
            // key stores the text "null".
            plu = String.valueOf(baseMap.get("plu"));
        } catch (Exception e) {
            plu = "0";
        }
        try {
            box =(boolean) baseMap.get("box");
        } catch (Exception e) {
            box = false;
        }
        try {
            menu =(boolean) baseMap.get("menu");
        } catch (Exception e) {
            menu = false;
        }
        try {
            // Numeric fields go through Integer.parseInt on their string form, so a missing key
            // ("null") or a non-numeric value takes the catch default, here -1.
            idBox = Integer.parseInt(String.valueOf(baseMap.get("idBox")));
        } catch (Exception e) {
            idBox = -1;
        }
        try {
            gastro = (boolean) baseMap.get("gastro");
        } catch (Exception e) {
            gastro = false;
        }
        try {
            winePlace = Integer.parseInt(String.valueOf(baseMap.get("winePlace")));
        } catch (Exception e) {
            winePlace = 0;
        }
        try {
            wineGlass = Integer.parseInt(String.valueOf(baseMap.get("wineGlass")));
        } catch (Exception e) {
            wineGlass = 0;
        }
        try {
            popis = String.valueOf(baseMap.get("popis"));
        } catch (Exception e) {
            popis = "";
        }
        try {
            mSelectedScale = Integer.parseInt(String.valueOf(baseMap.get("mSelectedScale")));
        } catch (Exception e) {
            mSelectedScale = 0;
        }

     }
    /**
     * Lists only the core identity, name, price and flag fields; the day, time, plu and other
     * fields are left out.
     */
    @Override
    public String toString() {
        return "PriceListItem{" +
                "mId=" + mId +
                ", mGroupID=" + mGroupID +
                ", mVatID=" + mVatID +
                ", mName='" + mNameOnBill + '\'' +
                ", mNameOnScreen='" + mNameOnScreen + '\'' +
                ", mPrice=" + mPrice +
                ", mEAN='" + mEAN + '\'' +
                ", mDiscountable=" + mDiscountable +
                ", mSpecialPriceOn=" + mSpecialPriceOn +
                ", mSpecialPrice=" + mSpecialPrice +
                ", mPrint=" + mPrint +
                ", mActive=" + mActive +
                ", mNegative=" + mNegative +
                '}';
    }

    public boolean ismDependPrice() {
        return mDependPrice;
    }

    public void setmDependPrice(boolean mDependPrice) {
        this.mDependPrice = mDependPrice;
    }

    /**
     * Items not restricted to days are always visible. Otherwise the current weekday selects one
     * flag from mDny and one entry each from mTimeFrom and mTimeTo; with mDny "0:0:1:0:0:0:0", a
     * Wednesday at 12:00 and the default 00:01–23:59 window, it returns true, while any other day
     * returns false.
     */
    public boolean isVisible() {
        if (!ismOnlyInDays()) {
            return true;
        }
        Date date = Calendar.getInstance().getTime();
        // English day names are forced so the switch labels match whatever the device locale is.
        SimpleDateFormat format = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        String day = format.format(date);
        // Index 0 is Monday and 6 is Sunday; mDny must hold seven entries, and the time strings
        // seven comma-separated values, for the indexing below.
        String[] possibleDays = getmDny().split(":");
        switch (day) {
            case "Monday":
                if (possibleDays[0].equals("1")) {
                    if (amIInTime(getTimeForThisDay(getmTimeFrom(), 0), getTimeForThisDay(getmTimeTo(), 0))) {
                        return true;
                    }
                }
                break;
            case "Tuesday":
                if (possibleDays[1].equals("1")) {
                    if (amIInTime(getTimeForThisDay(getmTimeFrom(), 1), getTimeForThisDay(getmTimeTo(), 1)))
                        return true;
                }
                break;
            case "Wednesday":
                if (possibleDays[2].equals("1")) {
                    if (amIInTime(getTimeForThisDay(getmTimeFrom(), 2), getTimeForThisDay(getmTimeTo(), 2)))
                        return true;
                }
                break;
            case "Thursday":
                if (possibleDays[3].equals("1")) {
                    if (amIInTime(getTimeForThisDay(getmTimeFrom(), 3), getTimeForThisDay(getmTimeTo(), 3)))
                        return true;
                }
                break;
            case "Friday":
                if (possibleDays[4].equals("1")) {
                    if (amIInTime(getTimeForThisDay(getmTimeFrom(), 4), getTimeForThisDay(getmTimeTo(), 4)))
                        return true;
                }
                break;
            case "Saturday":
                if (possibleDays[5].equals("1")) {
                    if (amIInTime(getTimeForThisDay(getmTimeFrom(), 5), getTimeForThisDay(getmTimeTo(), 5)))
                        return true;
                }
                break;
            case "Sunday":
                if (possibleDays[6].equals("1")) {
                    if (amIInTime(getTimeForThisDay(getmTimeFrom(), 6), getTimeForThisDay(getmTimeTo(), 6)))
                        return true;
                }
                break;
        }
        return false;
    }

    /**
     * Builds today's dates at the given hours and minutes, with zero seconds, and tests whether
     * now lies between them inclusively; "10:30" becomes 10:30:00 today.
     */
    private boolean amIInTime(String timeFrom, String timeTo) {
        String[] from;
        String[] to;
        from = timeFrom.split(":");
        to = timeTo.split(":");
        Date date = new Date();
        // The deprecated Date constructor takes the year as years since 1900, which date.getYear()
        // already returns, so start and end fall on the current day.
        Date start = new Date(date.getYear(), date.getMonth(), date.getDate(), Integer.parseInt(from[0]), Integer.parseInt(from[1]));
        Date end = new Date(date.getYear(), date.getMonth(), date.getDate(), Integer.parseInt(to[0]), Integer.parseInt(to[1]));
        // A range whose start is after its end, such as 22:00 to 02:00, never matches, because
        // both bounds are on the same day.
        if ((date.after(start) && date.before(end)) || date.equals(start) || date.equals(end))
            return true;
        return false;
    }

    /**
     * Splits the comma list and picks the entry for the given weekday index, Monday being 0.
     */
    private String getTimeForThisDay(String times, int day) {
        String[] times2 = times.split(",");
        return times2[day];
    }

    /**
     * Builds the outgoing map read by getObjectFB; keys must stay in step with the keys read
     * there, such as "mVatId" and "mEan".
     */
    public Map<String, Object> getHashFB() {
        Map<String, Object> tempMap = new HashMap<>();
        // The remote key goes under "mId", not the local database id, so the receiving side can
        // match stored items by remote key.
        tempMap.put("mId", firebaseId);
        // Sends the group's remote key rather than the local group id.
        tempMap.put("mGroupID", AppStorage.GroupHandler.getGroup(mGroupID).getFirebaseId());
        try {
            // The VAT key is sent only when the VAT-payer preference is set, and any failure while
            // resolving it just leaves the key out.
            if (PrefUtils.isVatPayer())
        tempMap.put("mVatId", AppStorage.VATHandler.getVAT(mVatID).getFirebaseId());
        }
        catch (Exception ignored){}
        tempMap.put("mVatOutID", mVatOutID);
        // Both name keys carry the screen name, and getObjectFB reads both names from
        // "mNameOnScreen".
        tempMap.put("mNameOnBill", mNameOnScreen);
        tempMap.put("mNameOnScreen", mNameOnScreen);
        // Prices travel as doubles, so the receiver rebuilds them from their decimal text; both
        // prices must be non-null here.
        tempMap.put("mPrice", mPrice.doubleValue());
        tempMap.put("mEan", mEAN);
        tempMap.put("mDiscountable", mDiscountable);
        tempMap.put("mSpecialPriceOn", mSpecialPriceOn);
        tempMap.put("mSpecialPrice", mSpecialPrice.doubleValue());
        tempMap.put("mPrint", mPrint);
        tempMap.put("mActive", mActive);
        tempMap.put("mNegative", mNegative);
        tempMap.put("mAlergens", mAlergens);
        tempMap.put("mOnlyInDays", mOnlyInDays);
        tempMap.put("mDny", mDny);
        tempMap.put("mTimeFrom", mTimeFrom);
        tempMap.put("mTimeTo", mTimeTo);
        tempMap.put("mBestSellers", mBestSellers);
        tempMap.put("mDependPrice", mDependPrice);
        tempMap.put("eet", eet);
        tempMap.put("screenID", screenID);
        tempMap.put("turnoverGroupId", turnoverGroupId);
        tempMap.put("plu", plu);
        tempMap.put("box", box);
        tempMap.put("menu", menu);
        tempMap.put("idBox", idBox);
        tempMap.put("gastro", gastro);
        tempMap.put("winePlace", winePlace);
        tempMap.put("wineGlass", wineGlass);
        tempMap.put("popis", popis);
        tempMap.put("mSelectedScale", mSelectedScale);
        return tempMap;
    }

    /**
     * Fluent builder for the private Builder constructor; each setter returns this so calls can be
     * chained before build().
     */
    public static final class Builder {
        private int itemID;
        private int groupID;
        private int vatID;
        private String name;
        private String shortName;
        private BigDecimal price;
        private String ean;
        private boolean discountable;
        private boolean specialPriceOn;
        private BigDecimal specialPrice;
        private boolean print;
        private boolean active;
        private boolean deleted;
        public AppType appType;
        public boolean demo;
        public boolean negative;
        public String alergens;
        public int selectedScale;

        public Builder appType(AppType val) {
            appType = val;
            return this;
        }

        /**
         * Besides the demo flag, this also sets discountable to true, so a later
         * discountable(false) call still overrides it, while an earlier one is lost.
         */
        public Builder setDemo(boolean val) {
            demo = val;
            this.discountable = true;
            return this;
        }

        public Builder selectedScale(int val) {
            selectedScale = val;
            return this;
        }

        public Builder itemID(int val) {
            itemID = val;
            return this;
        }

        public Builder groupID(int val) {
            groupID = val;
            return this;
        }

        public Builder vatID(int val) {
            vatID = val;
            return this;
        }

        public Builder ean(String val) {
            ean = val;
            return this;
        }

        public Builder name(String val) {
            name = val;
            return this;
        }

        public Builder shortName(String val) {
            shortName = val;
            return this;
        }

        public Builder alergens(String val) {
            alergens = val;
            return this;
        }

        /**
         * Converts through the decimal string, so price(1.5) gives a BigDecimal of exactly 1.5.
         */
        public Builder price(double val) {
            price = new BigDecimal(String.valueOf(val));
            return this;
        }

        public Builder price(BigDecimal val) {
            price = val;
            return this;
        }

        public Builder discountable(boolean val) {
            discountable = val;
            return this;
        }

        public Builder specialPriceOn(boolean val) {
            specialPriceOn = val;
            return this;
        }

        public Builder specialPrice(BigDecimal val) {
            specialPrice = val;
            return this;
        }

        public Builder print(boolean val) {
            print = val;
            return this;
        }

        public Builder active(boolean val) {
            active = val;
            return this;
        }

        public Builder deleted(boolean val) {
            deleted = val;
            return this;
        }

        public Builder negative(boolean val) {
            negative = val;
            return this;
        }

        /**
         * Each call creates a new item from the builder's current values, so one builder can
         * produce several items.
         */
        public PriceListItem build() {
            return new PriceListItem(this);
        }
    }
}
