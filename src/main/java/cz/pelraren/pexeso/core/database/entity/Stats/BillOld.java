/*
 * Keeps a snapshot of a bill as an ORMLite row, exposes it to Gson, passes it between Android
 * components as a Parcelable, and flattens it into a map in getHashFB. A row is normally filled by
 * cloneFromBill from a live Bill: BillIDActive receives that bill's id, while mBillID remains this
 * row's own generated key. The Builder is a second route to an instance, and it sets only a subset
 * of the fields. The parcel form, clone and getHashFB each copy a different set of fields, so
 * adding a field means updating each of them separately. Equality and hashing depend only on
 * mBillID.
 */
package cz.pelraren.pexeso.core.database.entity.Stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import cz.pelraren.pexeso.core.database.entity.DBTable;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.shared.AppType;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BillOld extends DBTable implements Parcelable {

    public static final int DEFAULT_BILL_ID = -1;
    /**
     * isPaid treats a close date equal to this epoch-zero instant the same as null, meaning
     * unpaid.
     */
    public static final Date DEFAULT_CLOSE_TIME = new Date(0);

    /**
     * OLD_ID, WORK_SHIFT_ID, SECTION_ID, ID, NAME, DATE_CLOSED and NOTE are used as columnName
     * values in the mappings below. PARKED and PARKEDNOTE match the default column names ORMLite
     * derives from the parked and parkedNote fields.
     */
    public static final String OLD_ID = "mOldBillID";
    public static final String WORK_SHIFT_ID = "workShiftId";
    public static final String SECTION_ID = "section";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String DATE_CLOSED = "mDateClosed";
    public static final String NOTE = "note";
    public static final String PARKED = "parked";
    public static final String PARKEDNOTE = "parkedNote";

    /**
     * Holds the id of the live Bill this snapshot was copied from, set in cloneFromBill. It is
     * separate from mBillID, which is this row's key.
     */
    @Expose
    @DatabaseField(columnName = "BillIDActive", index = true)
    private int BillIDActive;

    /**
     * Column defaults such as -2 here and -1 below apply only to rows inserted without the value.
     * A Java object created with new still starts at 0, null or false until a setter or
     * cloneFromBill runs.
     */
    @Expose
    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "-2")
    private int screenID;

    @Expose
    @DatabaseField(dataType = DataType.STRING, defaultValue = "-1")
    private String GUID;

    /**
     * The field name is spelled passwort. getPassword and setPassword map to it, and getHashFB
     * writes it under the key passwort.
     */
    @Expose
    @DatabaseField(dataType = DataType.STRING, defaultValue = "-1")
    private String passwort;

    @Expose
    @DatabaseField(dataType = DataType.BOOLEAN, defaultValue = "false")
    private boolean personal;

    @Expose
    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "-1")
    private int idEnclosedBill;

    @Expose
    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "-1")
    private int JacID;

    @Expose
    @DatabaseField(dataType = DataType.BOOLEAN, defaultValue = "false")
    private boolean parked;

    @Expose
    @DatabaseField(dataType = DataType.STRING, defaultValue = "")
    private String parkedNote;

    /**
     * This row's own generated, indexed key, stored in the column id. getBillID, hashCode and
     * therefore equals all read it.
     */
    @Expose
    @DatabaseField(allowGeneratedIdInsert = true, columnName = ID, generatedId = true, index = true)
    private int mBillID;

    @Expose
    @DatabaseField(columnName = OLD_ID, index = true)
    private int mOldBillID;

    @Expose
    @DatabaseField(columnName = WORK_SHIFT_ID, index = true)
    private int mWorkShiftID;

    /**
     * The column defaults to 1 for rows inserted without a value, but the Builder passes 0 unless
     * sectionID is called.
     */
    @Expose
    @DatabaseField(columnName = SECTION_ID, defaultValue = "1", index = true)
    private int mSectionID;

    @Expose
    @DatabaseField(columnName = NAME)
    private String mName;

    @Expose
    @DatabaseField
    private Date mDateCreated;

    @Expose
    @DatabaseField(columnName = DATE_CLOSED)
    private Date mDateClosed;

    @Expose
    @DatabaseField(dataType = DataType.BOOLEAN, defaultValue = "false")
    private boolean mPermanent;

    @Expose
    @DatabaseField
    private boolean mPrint;

    /**
     * The field can be null on an object built without a value. getConfirmedMoney replaces null
     * with zero on read.
     */
    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL, defaultValue = "0")
    private BigDecimal mPaidMoney;

    @Expose
    @DatabaseField(columnName = NOTE, defaultValue = "")
    private String mNote;

    /**
     * Gson reads and writes this field under the key mUserID, while the column keeps the field
     * name mUserCreatedID.
     */
    @SerializedName("mUserID")
    @Expose
    @DatabaseField
    private int mUserCreatedID;

    @DatabaseField(columnName = "customerID", defaultValue = "-1")
    @Expose
    private int mCustomerID;

    /**
     * Changed through lock, unlock and setLocked. It is copied by clone and cloneFromBill but is
     * not part of the parcel form.
     */
    @Expose
    @DatabaseField
    private boolean mLocked;

    public int getJacID() {
        return JacID;
    }

    /**
     * Copies the live Bill's state into this snapshot, one field at a time from the Bill's
     * getters. mBillID is left untouched, so the row keeps its own key and the source bill's id
     * goes into BillIDActive. GUID and JacID come from the Bill's JAC user and terminal getters,
     * and paid money from getConfirmedMoney.
     */
    public void cloneFromBill(Bill b) {
        BillIDActive = b.getBillID();
        mOldBillID = b.getOldBillID();
        mWorkShiftID = b.getWorkShiftID();
        mSectionID = b.getSectionID();
        mName = b.getName();
        mDateCreated = b.getDateCreated();
        mDateClosed = b.getDateClosed();
        mPermanent = b.isPermanent();
        mPrint = b.isPrint();
        mUserCreatedID = b.getUserId();
        mLocked = b.isLocked();
        mNote = b.getNOTE();
        mCustomerID = b.getmCustomerID();
        mPaidMoney = b.getConfirmedMoney();
        parked = b.getParked();
        parkedNote = b.getParkedNote();
        screenID = b.getScreenID();
        passwort = b.getPassword();
        personal = b.isPersonal();
        idEnclosedBill = b.getIdEnclosedBill();
        GUID = b.getGuidJacUser();
        JacID = b.getIdOfThisTerminalForJAC();
    }

    public void setJacID(int jacID) {
        this.JacID = jacID;
    }

    public int getIdEnclosedBill() {
        return idEnclosedBill;
    }

    public void setIdEnclosedBill(int idEnclosedBill) {
        this.idEnclosedBill = idEnclosedBill;
    }

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    public String getPassword() {
        return passwort;
    }

    public void setPassword(String password) {
        this.passwort = password;
    }

    public boolean isPersonal() {
        return personal;
    }

    public void setPersonal(boolean personal) {
        this.personal = personal;
    }

    public int getScreenID() {
        return screenID;
    }

    public void setScreenID(int screenID) {
        this.screenID = screenID;
    }

    /**
     * Applies the builder's values through setters, so any value the caller never set arrives as
     * 0, false or null. The app type is set twice; the second call wins and falls back to
     * PrefUtils.getAppType() when the builder holds null. Locked, print, user, screen, password,
     * GUID and JAC fields are not set here.
     */
    private BillOld(Builder builder) {
        setBillID(builder.billID);
        setOldBillID(builder.oldBillID);
        setWorkShiftID(builder.workShiftID);
        setSectionID(builder.sectionID);
        setName(builder.name);
        setDateCreated(builder.dateCreated);
        setDateClosed(builder.dateClosed);
        setAppType(builder.appType);
        setPermanent(builder.permanent);
        setConfirmedMoney(builder.paidMoney);
        setAppType(builder.appType == null ? PrefUtils.getAppType() : builder.appType);
        setParked(builder.parked);
        setParkedNote(builder.parkedNote);

        setmCustomerID(builder.customerID);

        setNote(builder.note);
    }

    public boolean isLocked() {
        return mLocked;
    }

    public void setLocked(boolean locked) {
        mLocked = locked;
    }

    public int getBillID() {
        return mBillID;
    }

    public void setBillID(int billID) {
        mBillID = billID;
    }

    public int getOldBillID() {
        return mOldBillID;
    }

    public void setOldBillID(int oldBillID) {
        mOldBillID = oldBillID;
    }

    public int getWorkShiftID() {
        return mWorkShiftID;
    }

    public void setWorkShiftID(int workShiftID) {
        mWorkShiftID = workShiftID;
    }

    public int getSectionID() {
        return mSectionID;
    }

    public void setSectionID(int sectionID) {
        mSectionID = sectionID;
    }

    public String getName() {
        return mName;
    }

    public String getRAWName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public boolean isPermanent() {
        return mPermanent;
    }

    public void setPermanent(boolean permanent) {
        mPermanent = permanent;
    }

    /**
     * Replaces a null amount with BigDecimal.ZERO and stores it, so this getter writes to the
     * field and later direct reads of mPaidMoney also see zero.
     */
    public BigDecimal getConfirmedMoney() {
        if (mPaidMoney == null)
            mPaidMoney = BigDecimal.ZERO;
        return mPaidMoney;
    }


    public void setConfirmedMoney(BigDecimal paidMoney) {
        mPaidMoney = paidMoney;
    }

    public Date getDateCreated() {
        return mDateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        mDateCreated = dateCreated;
    }

    public boolean getParked() {
        return parked;
    }

    public void setParked(boolean parked) {
        this.parked = parked;
    }

    public String getParkedNote() {
        return parkedNote;
    }

    public void setParkedNote(String parkedNote) {
        this.parkedNote = parkedNote;
    }

    public Date getDateClosed() {
        return mDateClosed;
    }

    public void setDateClosed(Date dateClosed) {
        mDateClosed = dateClosed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes twelve fields in a fixed order, and the Parcel constructor reads them back in the
     * same order, so adding a field means changing both. Locked, user, parked, parked note,
     * screen, password, personal, enclosed bill, GUID, JacID and BillIDActive are not written, so
     * they come back as 0, false or null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mBillID);
        dest.writeInt(this.mOldBillID);
        dest.writeInt(this.mWorkShiftID);
        dest.writeInt(this.mSectionID);
        dest.writeString(this.mName);
        // A null date is written as -1. For example, a created date of 1000 ms writes 1000, and
        // null writes -1. A real date at exactly -1 ms would therefore read back as null.
        dest.writeLong(this.mDateCreated != null ? this.mDateCreated.getTime() : -1);
        dest.writeLong(this.mDateClosed != null ? this.mDateClosed.getTime() : -1);
        dest.writeByte(this.mPermanent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mPrint ? (byte) 1 : (byte) 0);
        // The BigDecimal goes through Java serialization, and the Parcel constructor casts it back
        // after readSerializable.
        dest.writeSerializable(this.mPaidMoney);
        dest.writeString(this.mNote);
        dest.writeInt(this.mCustomerID);
    }

    /**
     * ORMLite and Gson create instances through this no-argument constructor and then fill the
     * fields.
     */
    public BillOld() {
    }

    private BillOld(Parcel in) {
        this.mBillID = in.readInt();
        this.mOldBillID = in.readInt();
        this.mWorkShiftID = in.readInt();
        this.mSectionID = in.readInt();
        this.mName = in.readString();
        // -1 is the null marker written by writeToParcel.
        long tmpMDateCreated = in.readLong();
        this.mDateCreated = tmpMDateCreated == -1 ? null : new Date(tmpMDateCreated);
        long tmpMDateClosed = in.readLong();
        this.mDateClosed = tmpMDateClosed == -1 ? null : new Date(tmpMDateClosed);
        this.mPermanent = in.readByte() != 0;
        this.mPrint = in.readByte() != 0;
        this.mPaidMoney = (BigDecimal) in.readSerializable();
        this.mNote = in.readString();
        this.mCustomerID = in.readInt();
    }

    public void lock() {
        setLocked(true);
    }

    public void unlock() {
        setLocked(false);
    }

    /**
     * Makes a shallow copy through setters, so the two Date objects are shared with the original
     * rather than copied. It carries the mButtonPropertiesId, mDeleted and mAppType values, which
     * the parcel does not. It leaves out parked, parked note, screen, password, personal, enclosed
     * bill, GUID, JacID and BillIDActive.
     */
    @Override
    public BillOld clone() {
        BillOld b = new BillOld();
        b.setLocked(this.mLocked);
        b.setBillID(this.mBillID);
        b.setSectionID(mSectionID);
        b.setOldBillID(this.mOldBillID);
        b.setWorkShiftID(this.mWorkShiftID);
        b.setDateClosed(this.mDateClosed);
        b.setDateCreated(this.mDateCreated);
        b.setButtonPropertiesId(this.mButtonPropertiesId);
        b.setName(this.mName);
        b.setUserId(this.mUserCreatedID);
        b.setConfirmedMoney(this.mPaidMoney);
        b.setPermanent(this.mPermanent);
        b.setDeleted(this.mDeleted);
        b.setAppType(this.mAppType);
        b.setPrint(this.mPrint);
        b.setNote(this.mNote);
        b.setmCustomerID(this.mCustomerID);
        return b;
    }

    /**
     * Android calls this creator to rebuild instances from a parcel through the private Parcel
     * constructor, and to allocate arrays of them.
     */
    public static final Parcelable.Creator<BillOld> CREATOR = new Parcelable.Creator<BillOld>() {
        @Override
        public BillOld createFromParcel(Parcel source) {
            return new BillOld(source);
        }

        @Override
        public BillOld[] newArray(int size) {
            return new BillOld[size];
        }
    };

    public boolean isPrint() {
        return mPrint;
    }

    public void setPrint(boolean print) {
        mPrint = print;
    }

    public void setUserId(int userId) {
        this.mUserCreatedID = userId;
    }

    public int getUserId() {
        return this.mUserCreatedID;
    }

    /**
     * Returns true only when a close date is set and differs from epoch zero. For example, null or
     * new Date(0) gives false, and new Date(1) gives true.
     */
    public boolean isPaid() {
        return !(mDateClosed == null || DEFAULT_CLOSE_TIME.equals(mDateClosed));
    }

    /**
     * This static method returns the column-name constant NOTE, not the value of mNote.
     */
    public static String getNOTE() {
        return NOTE;
    }

    public void setNote(String note) {
        mNote = note;
    }

    public int getmCustomerID() {
        return mCustomerID;
    }

    public void setmCustomerID(int mCustomerID) {
        this.mCustomerID = mCustomerID;
    }

    /**
     * Collects values for the private constructor. Each setter returns the builder so calls can be
     * chained, and build creates a new BillOld from the current values on every call.
     */
    public static final class Builder {
        private int billID;
        private int oldBillID;
        private int workShiftID;
        private int sectionID;
        private AppType appType;
        private String name;
        private Date dateCreated;
        private Date dateClosed;
        private boolean permanent;
        private BigDecimal paidMoney;
        private boolean parked;
        private String parkedNote;
        private int customerID;
        private String note;

        public Builder() {

        }

        public Builder billID(int billID) {
            this.billID = billID;
            return this;
        }

        public Builder oldBillID(int oldBillID) {
            this.oldBillID = oldBillID;
            return this;
        }

        public Builder workShiftID(int workShiftID) {
            this.workShiftID = workShiftID;
            return this;
        }

        public Builder sectionID(int sectionID) {
            this.sectionID = sectionID;
            return this;
        }

        public Builder appType(AppType appType) {
            this.appType = appType;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder dateCreated(Date dateCreated) {
            this.dateCreated = dateCreated;
            return this;
        }

        public Builder dateClosed(Date dateClosed) {
            this.dateClosed = dateClosed;
            return this;
        }

        public Builder permanent(boolean permanent) {
            this.permanent = permanent;
            return this;
        }

        public Builder paidMoney(BigDecimal paidMoney) {
            this.paidMoney = paidMoney;
            return this;
        }

        public Builder parked(boolean parked) {
            this.parked = parked;
            return this;
        }

        public Builder parkedNote(String parkedNote) {
            this.parkedNote = parkedNote;
            return this;
        }

        public Builder note(String note) {
            this.note = note;
            return this;
        }

        public Builder customerID(int customerID) {
            this.customerID = customerID;
            return this;
        }

        public BillOld build() {
            return new BillOld(this);
        }
    }

    /**
     * Two BillOld objects are equal when their mBillID values match, because hashCode returns that
     * id. For example, unsaved objects that still hold 0 all compare equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof BillOld && hashCode() == o.hashCode();

    }

    @Override
    public int hashCode() {
        return getBillID();
    }

    @Override
    public String toString() {
        return "BillOld{" +
                "mBillID=" + mBillID +
                ", mOldBillID=" + mOldBillID +
                ", mWorkShiftID=" + mWorkShiftID +
                ", mSectionID=" + mSectionID +
                ", mName='" + mName + '\'' +
                ", mDateCreated=" + mDateCreated +
                ", mDateClosed=" + mDateClosed +
                ", mPermanent=" + mPermanent +
                ", mPrint=" + mPrint +
                ", mUserCreatedID=" + mUserCreatedID +
                ", mLocked=" + mLocked +
                ", mNote='" + mNote + '\'' +
                ", mCustomerID=" + mCustomerID +
                ", mPaidMoney=" + mPaidMoney +
                '}';
    }

    /**
     * Builds a flat map keyed mostly by field names. Dates are formatted as yyyy-MM-dd HH:mm:ss,
     * and paid money is converted to a double, so 12.50 becomes 12.5. Both dates and mPaidMoney
     * must be non-null, because format and doubleValue are called on them directly. BillIDActive
     * is not included in the map.
     */
    public Map<String, Object > getHashFB(){
        // A new formatter is created on each call, so concurrent calls never share a
        // SimpleDateFormat, which is not thread-safe. It uses the device's default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        Map<String, Object> dataHM = new HashMap<>();
        dataHM.put("mBillID", mBillID);
        dataHM.put("mOldBillID", mOldBillID);
        dataHM.put("mWorkShiftID", mWorkShiftID);
        dataHM.put("mSectionID", mSectionID);
        dataHM.put("mName", mName);
        dataHM.put("mDateCreated", dateFormat.format(mDateCreated));
        dataHM.put("mDateClosed", dateFormat.format(mDateClosed));
        dataHM.put("mPermanent", mPermanent);
        dataHM.put("mPrint", mPrint);
        dataHM.put("mUserCreatedID", mUserCreatedID);
        dataHM.put("mLocked", mLocked);
        dataHM.put("mNote", mNote);
        dataHM.put("mCustomerID", mCustomerID);
        dataHM.put("mPaidMoney", mPaidMoney.doubleValue());
        dataHM.put("parked", parked);
        dataHM.put("parkedNote", parkedNote);
        dataHM.put("screenID", screenID);
        dataHM.put("passwort", passwort);
        dataHM.put("personal", personal);
        dataHM.put("idEnclosedBill", idEnclosedBill);
        dataHM.put("GUID", GUID);
        dataHM.put("JacID", JacID);

        return dataHM;
    }

}
