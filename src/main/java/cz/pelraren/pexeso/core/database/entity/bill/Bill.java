/*
 * Bill is one bill as an ORMLite row, a Gson payload, an Android Parcel and a flat key/value map,
 * each of which carries its own subset of the fields. Instances come from the public no-arg
 * constructor, the Builder, CREATOR or fromHashFB, and clone(). Two setters for external payment
 * ids also write a side record through AppStorage.QerkoHandler. updateConfirmedMoney recomputes
 * the paid total with BillingUtils and pushes the bill to AppCache.BillHandler. Identity rests
 * only on mBillID: equals and hashCode look at nothing else, so the id should be fixed before a
 * bill goes into a hash-based collection.
 */
package cz.pelraren.pexeso.core.database.entity.bill;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.DBTable;
import cz.pelraren.pexeso.core.database.entity.QerkoRecord;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.shared.AppType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Columns without an explicit columnName take the Java field name, so queries must use names such
 * as mDateClosed, parked or printId exactly as declared below.
 */
@DatabaseTable
public class Bill extends DBTable implements Parcelable, Serializable {
    /**
     * Each string constant matches the column name of its field, either through columnName or
     * because it equals the field name. Queries can then refer to columns without hard-coding
     * them.
     */
    public static final String WORK_SHIFT_ID = "workShiftId";
    public static final String OLD_ID = "mOldBillID";
    public static final String SECTION_ID = "section";
    public static final String NAME = "name";
    public static final String DATE_CLOSED = "mDateClosed";
    /**
     * The epoch (0 ms) marks a bill that is not closed yet; isPaid treats it the same as a null
     * close date.
     */
    public static final Date DEFAULT_CLOSE_TIME = new Date(0);
    /**
     * One day after the epoch, i.e. 86,400,000 ms.
     */
    public static final Date DEFAULT_CLOSE_TIME_BEFORE = new Date(DateUtils.DAY_IN_MILLIS);
    public static final int DEFAULT_BILL_ID = -1;
    public static final String ID = "id";
    public static final String NOTE = "note";
    public static final String PRINT_ID = "printId";
    public static final String PARKED = "parked";
    public static final String PARKEDNOTE = "parkedNote";
    public static final Creator<Bill> CREATOR = new Creator<Bill>() {
        @Override
        public Bill createFromParcel(Parcel parcel) {
            return new Bill(parcel);
        }

        @Override
        public Bill[] newArray(int size) {
            return new Bill[size];
        }
    };
    @Expose
    @DatabaseField(dataType = DataType.STRING)
    private String url = null;
    @Expose
    @DatabaseField(dataType = DataType.STRING)
    private String idDJ;
    @Expose
    @DatabaseField(dataType = DataType.BOOLEAN, defaultValue = "false")
    private boolean djAccount;
    /**
     * Stored in the column JacID with a database default of -1; getHashFB and fromHashFB use the
     * same JacID key.
     */
    @Expose
    @DatabaseField(columnName = "JacID", dataType = DataType.INTEGER, defaultValue = "-1")
    private int idOfThisTerminalForJAC;
    /**
     * The JSON key is pinned to printId, so renaming the field does not change the payload.
     */
    @Expose
    @SerializedName("printId")
    @DatabaseField()
    private int printId;
    @Expose
    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "-1")
    private int idEnclosedBill;
    /**
     * Stored under the column GUID; the database default is the string "-1", not a number.
     */
    @Expose
    @DatabaseField(columnName = "GUID", dataType = DataType.STRING, defaultValue = "-1")
    private String guidJacUser;
    @Expose
    @DatabaseField(dataType = DataType.STRING, defaultValue = "-1")
    private String passwort;
    @Expose
    @DatabaseField(dataType = DataType.BOOLEAN, defaultValue = "false")
    private boolean personal;
    /**
     * The database default of 0 applies only to rows stored without a value; a Bill built in
     * memory holds null here until setTips is called.
     */
    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL, defaultValue = "0")
    private BigDecimal tips;
    @Expose
    @DatabaseField(defaultValue = "")
    private String qerkoPaymentId;
    @Expose
    @DatabaseField(defaultValue = "")
    private String qerkoOrderId;
    /**
     * Has no annotations and is not written by writeToParcel or getHashFB, so the flag lives only
     * in this object.
     */
    private boolean announced;


    /**
     * Copies the core fields through their setters. Because mBillID is copied, the clone is equal
     * to the source and hashes the same, so it replaces the source in a set or as a map key.
     */
    @Override
    public Bill clone() {
        Bill bill = new Bill();
        bill.setLocked(mLocked);
        bill.setBillID(mBillID);
        bill.setSectionID(mSectionID);
        bill.setOldBillID(mOldBillID);
        bill.setWorkShiftID(mWorkShiftID);
        bill.setDateClosed(mDateClosed);
        bill.setDateCreated(mDateCreated);
        bill.setButtonPropertiesId(mButtonPropertiesId);
        bill.setName(mName);
        bill.setUserId(mUserCreatedID);
        bill.setConfirmedMoney(mPaidMoney);
        bill.setPermanent(mPermanent);
        bill.setDeleted(mDeleted);
        bill.setAppType(mAppType);
        bill.setPrint(mPrint);
        bill.setNote(mNote);
        bill.setmCustomerID(mCustomerID);
        bill.setPaidWithTickets(mPaidWithTickets);
        bill.setCustomerDiscount(customerDiscount);
        return bill;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIdDJ() {
        return idDJ;
    }

    public void setIdDJ(String idDJ) {
        this.idDJ = idDJ;
    }

    /**
     * Returns the stored flag; a bill loaded from a row without the column gets false from the
     * column default.
     */
    public boolean isDjAccount() {
        try {
            return djAccount;
        } catch (Exception e) {
            return false;
        }
    }

    public void setDjAccount(boolean djAccount) {
        this.djAccount = djAccount;
    }

    /**
     * A row without the JacID column loads as -1 through its default.
     */
    public int getIdOfThisTerminalForJAC() {
        try {
            return idOfThisTerminalForJAC;
        } catch (Exception e) {
            return -1;
        }
    }

    public void setIdOfThisTerminalForJAC(int idOfThisTerminalForJAC) {
        this.idOfThisTerminalForJAC = idOfThisTerminalForJAC;
    }

    public int getPrintId() {
        return printId;
    }

    public void setPrintId(int printId) {
        this.printId = printId;
    }

    public int getIdEnclosedBill() {
        return idEnclosedBill;
    }

    public void setIdEnclosedBill(int idEnclosedBill) {
        this.idEnclosedBill = idEnclosedBill;
    }

    public String getGuidJacUser() {
        return guidJacUser;
    }

    public void setGuidJacUser(String guidJacUser) {
        this.guidJacUser = guidJacUser;
    }

    public String getPassword() {
        return passwort;
    }

    public void setPassword(String passwort) {
        this.passwort = passwort;
    }

    public boolean isPersonal() {
        return personal;
    }

    public void setPersonal(boolean personal) {
        this.personal = personal;
    }

    public BigDecimal getTips() {
        return tips;
    }

    public void setTips(BigDecimal tips) {
        this.tips = tips;
    }

    /**
     * A new record named paymentId, keyed by the current mBillID and the app type from PrefUtils,
     * is passed to create on each call, before the field changes. The bill therefore needs its
     * final id first, or the record points at the wrong bill.
     */
    public void setQerkoPaymentId(String qerkoPaymentId) {
        QerkoRecord qerkoRecord = new QerkoRecord();
        qerkoRecord.setName("paymentId");
        qerkoRecord.setValue(qerkoPaymentId);
        qerkoRecord.setBillId(mBillID);
        qerkoRecord.setAppType(PrefUtils.getAppType());
        AppStorage.QerkoHandler.create(qerkoRecord);
        this.qerkoPaymentId = qerkoPaymentId;
    }

    /**
     * Works like setQerkoPaymentId but names the record orderId and gives it the status
     * OrderWaiting.
     */
    public void setQerkoOrderId(String qerkoOrderId) {
        QerkoRecord qerkoRecord = new QerkoRecord();
        qerkoRecord.setName("orderId");
        qerkoRecord.setValue(qerkoOrderId);
        qerkoRecord.setBillId(mBillID);
        qerkoRecord.setStatus("OrderWaiting");
        qerkoRecord.setAppType(PrefUtils.getAppType());
        AppStorage.QerkoHandler.create(qerkoRecord);
        this.qerkoOrderId = qerkoOrderId;
    }

    /**
     * The generated primary key is stored in column id. allowGeneratedIdInsert lets a non-zero id
     * set by the caller be inserted as is. The same value is the hashCode, so it decides equality.
     */
    @Expose
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, columnName = ID, index = true)
    private int mBillID;

    public int getScreenID() {
        return screenID;
    }

    public void setScreenID(int screenID) {
        this.screenID = screenID;
    }

    /**
     * The database default of -2 applies only to rows stored without a value; an in-memory Bill
     * starts at 0.
     */
    @Expose
    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "-2")
    private int screenID;


    @Expose
    @DatabaseField(columnName = OLD_ID, index = true)
    private int mOldBillID;

    @Expose
    @DatabaseField(columnName = WORK_SHIFT_ID, index = true)
    private int mWorkShiftID;

    /**
     * New rows default to section 1, but a Builder with no sectionID gives 0 because its int
     * fields start at 0.
     */
    @Expose
    @DatabaseField(columnName = SECTION_ID, index = true, defaultValue = "1")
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

    @Expose
    @DatabaseField
    private boolean mLocked;
    /**
     * JSON calls this field mUserID, while getHashFB and fromHashFB use mUserCreatedID, so the two
     * formats do not share keys for it.
     */
    @Expose
    @SerializedName("mUserID")
    @DatabaseField
    private int mUserCreatedID;
    /**
     * Read and written as the confirmed money by getConfirmedMoney and setConfirmedMoney, and
     * recomputed by updateConfirmedMoney.
     */
    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL, defaultValue = "0")
    private BigDecimal mPaidMoney;
    @Expose
    @DatabaseField(columnName = NOTE, defaultValue = "")
    private String mNote;
    @Expose
    @DatabaseField(dataType = DataType.BOOLEAN, defaultValue = "false")
    private boolean parked;
    @Expose
    @DatabaseField(dataType = DataType.STRING, defaultValue = "")
    private String parkedNote;
    @Expose()
    @DatabaseField(columnName = "customerID", defaultValue = "-1")
    private int mCustomerID;
    @Expose()
    @DatabaseField(dataType = DataType.BIG_DECIMAL, defaultValue = "0")
    private BigDecimal mPaidWithTickets;
    /**
     * Column slevaZak holds the integer discount that the customerDiscount accessors expose.
     */
    @Expose()
    @DatabaseField(columnName = "slevaZak", dataType = DataType.INTEGER, defaultValue = "0")
    private int customerDiscount;

    public Bill() {

    }

    /**
     * Copies the builder through the setters, so paidWithTickets is clamped the same way as in
     * setPaidWithTickets. setAppType runs twice and the second call wins, falling back to
     * PrefUtils.getAppType() when the builder left appType null.
     */
    private Bill(Builder builder) {
        super();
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
        setPaidWithTickets(builder.paidWithTickets);
    }

    /**
     * The reads must stay in the exact order and types written by writeToParcel, or every later
     * field shifts. A date of -1 becomes null. Fields outside this list, such as mLocked,
     * mUserCreatedID, parked, screenID and tips, come back as Java defaults (false, 0, null), not
     * their column defaults.
     */
    private Bill(Parcel in) {
        mBillID = in.readInt();
        mOldBillID = in.readInt();
        mWorkShiftID = in.readInt();
        mSectionID = in.readInt();
        mName = in.readString();
        long tmpMDateCreated = in.readLong();
        mDateCreated = tmpMDateCreated == -1 ? null : new Date(tmpMDateCreated);
        long tmpMDateClosed = in.readLong();
        mDateClosed = tmpMDateClosed == -1 ? null : new Date(tmpMDateClosed);
        mPermanent = in.readByte() != 0;
        mPrint = in.readByte() != 0;
        mPaidMoney = (BigDecimal) in.readSerializable();
        mNote = in.readString();
        mCustomerID = in.readInt();
        mPaidWithTickets = (BigDecimal) in.readSerializable();
        customerDiscount = in.readInt();
        qerkoPaymentId = in.readString();
    }

    public boolean isLocked() {
        return mLocked;
    }

    public void setLocked(boolean lock) {
        mLocked = lock;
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
     * A null amount is replaced by ZERO and stored, so after this getter runs, writeToParcel and
     * getHashFB see 0 instead of null.
     */
    public BigDecimal getConfirmedMoney() {
        if (mPaidMoney == null) {
            mPaidMoney = BigDecimal.ZERO;
        }
        return mPaidMoney;
    }

    public void setConfirmedMoney(BigDecimal confirmedMoney) {
        mPaidMoney = confirmedMoney;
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

    /**
     * Returns only positive amounts: null, 0 or -5 all give ZERO, while 12.50 is returned
     * unchanged.
     */
    public BigDecimal getPaidWithTickets() {
        if (mPaidWithTickets != null && mPaidWithTickets.signum() > 0) {
            return mPaidWithTickets;
        } else {
            return BigDecimal.ZERO;
        }
    }

    /**
     * The field ends up either positive or ZERO and never null; for example, a sum of null or -3
     * is stored as ZERO.
     */
    public void setPaidWithTickets(BigDecimal sum) {
        mPaidWithTickets = sum;
        if (sum != null && sum.signum() > 0) {
            mPaidWithTickets = sum;
        } else {
            mPaidWithTickets = BigDecimal.ZERO;
        }
    }

    public int getCustomerDiscount() {
        return customerDiscount;
    }

    public void setCustomerDiscount(int customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order defines the Parcel layout read by the private Parcel constructor; both must
     * change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(mBillID);
        dest.writeInt(mOldBillID);
        dest.writeInt(mWorkShiftID);
        dest.writeInt(mSectionID);
        dest.writeString(mName);
        // Null dates are written as -1 so the reader can restore null; a real date is written as
        // its epoch milliseconds.
        dest.writeLong(mDateCreated != null ? mDateCreated.getTime() : -1);
        dest.writeLong(mDateClosed != null ? mDateClosed.getTime() : -1);
        dest.writeByte((byte) (mPermanent ? 1 : 0));
        dest.writeByte((byte) (mPrint ? 1 : 0));
        // Amounts travel through Java serialization, so a null mPaidMoney is written and read back
        // as null.
        dest.writeSerializable(mPaidMoney);
        dest.writeString(mNote);
        dest.writeInt(mCustomerID);
        dest.writeSerializable(mPaidWithTickets);
        dest.writeInt(customerDiscount);
        dest.writeString(qerkoPaymentId);
    }

    public void lock() {
        setLocked(true);
    }

    public void unlock() {
        setLocked(false);
    }

    public boolean isPrint() {
        return mPrint;
    }

    public void setPrint(boolean print) {
        this.mPrint = print;
    }


    public void setUserId(int id) {
        mUserCreatedID = id;
    }

    public int getUserId() {
        return mUserCreatedID;
    }


    /**
     * A bill counts as paid only when it has a close date that is not the epoch. A null date gives
     * false, new Date(0) gives false, and any other date gives true.
     */
    public boolean isPaid() {
        return (mDateClosed != null) && !DEFAULT_CLOSE_TIME.equals(mDateClosed);
    }

    public void setNote(String note) {
        this.mNote = note;
    }

    public int getmCustomerID() {
        return mCustomerID;
    }

    public void setmCustomerID(int customerID) {
        this.mCustomerID = customerID;
    }

    /**
     * Replaces the stored total with BillingUtils.sumOfBill for this bill, then passes the bill to
     * AppCache.BillHandler.update, so the cache sees the new amount.
     */
    public void updateConfirmedMoney() {
        mPaidMoney = BillingUtils.sumOfBill(this);
        AppCache.BillHandler.update(this);
    }


    /**
     * Compares only the hash codes, which are the bill ids. Two different bills that both still
     * have mBillID 0 are therefore equal, and a set keeps only one of them.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Bill && this.hashCode() == o.hashCode();
    }

    @Override
    public int hashCode() {
        return this.getBillID();
    }

    /**
     * Builds a map keyed mostly by field names, though GUID and JacID use their column names.
     * Dates become text in the default locale and time zone. Amounts become doubles.
     */
    public Map<String, Object> getHashFB() {
        // A new formatter is created on each call, so calls do not share SimpleDateFormat state.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("mBillID", mBillID);
        map.put("mOldBillID", mOldBillID);
        map.put("mWorkShiftID", mWorkShiftID);
        map.put("mSectionID", mSectionID);
        map.put("mName", mName);
        try {
            // When the date is null, format throws; the catch logs it and the key is left out, so
            // the map has no mDateCreated entry.
            map.put("mDateCreated", format.format(mDateCreated));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            map.put("mDateClosed", format.format(mDateClosed));
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("mPermanent", mPermanent);
        map.put("mPrint", mPrint);
        map.put("mUserCreatedID", mUserCreatedID);
        map.put("mLocked", mLocked);
        map.put("mNote", mNote);
        map.put("mCustomerID", mCustomerID);
        try {
            // When mPaidMoney is null, doubleValue throws and the key is omitted; calling
            // getConfirmedMoney first would store ZERO instead.
            map.put("mPaidMoney", mPaidMoney.doubleValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("parked", parked);
        map.put("parkedNote", parkedNote);
        map.put("screenID", screenID);
        map.put("passwort", passwort);
        map.put("personal", personal);
        map.put("idEnclosedBill", idEnclosedBill);
        map.put("GUID", guidJacUser);
        map.put("JacID", idOfThisTerminalForJAC);
        map.put("idDJ", idDJ);
        map.put("djAccount", djAccount);
        map.put("url", url);
        // getPaidWithTickets never returns null, so this always stores a double, with 0.0 for null
        // or non-positive amounts.
        map.put("mPaidWithTickets", getPaidWithTickets() != null ? getPaidWithTickets().doubleValue() : 0d);
        map.put("customerDiscount", customerDiscount);
        return map;
    }

    /**
     * Reverses getHashFB. Each key is read in its own try block, so a missing or mistyped value is
     * logged and leaves only that field unchanged while the rest still load.
     */
    public void fromHashFB(Map<String, Object> map) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            // The (int) cast needs an Integer in the map; a value stored as Long, such as 5L,
            // throws ClassCastException and mBillID keeps its previous value.
            mBillID = (int) map.get("mBillID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mOldBillID = (int) map.get("mOldBillID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mWorkShiftID = (int) map.get("mWorkShiftID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mSectionID = (int) map.get("mSectionID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mName = (String) map.get("mName");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Parses with the same second-precision pattern used by getHashFB, so a round trip
            // drops milliseconds: 12:30:45.678 comes back as 12:30:45.000.
            mDateCreated = format.parse((String) map.get("mDateCreated"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            mDateClosed = format.parse((String) map.get("mDateClosed"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            mPermanent = (boolean) map.get("mPermanent");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mPrint = (boolean) map.get("mPrint");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mUserCreatedID = (int) map.get("mUserCreatedID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mLocked = (boolean) map.get("mLocked");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mNote = (String) map.get("mNote");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mCustomerID = (int) map.get("mCustomerID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // new BigDecimal(double) keeps the double's exact binary value, so 0.1 comes back as
            // 0.1000000000000000055511151231257827021181583404541015625, not 0.1.
            mPaidMoney = new BigDecimal((double) map.get("mPaidMoney"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            parked = (boolean) map.get("parked");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            parkedNote = (String) map.get("parkedNote");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            screenID = (int) map.get("screenID");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            passwort = (String) map.get("passwort");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            personal = (boolean) map.get("personal");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            idEnclosedBill = (int) map.get("idEnclosedBill");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            guidJacUser = (String) map.get("GUID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            idOfThisTerminalForJAC = (int) map.get("JacID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            idDJ = (String) map.get("idDJ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            djAccount = (boolean) map.get("djAccount");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            url = (String) map.get("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Unlike setPaidWithTickets, this assigns the parsed value directly, so a negative
            // number is stored; getPaidWithTickets still reports it as ZERO.
            mPaidWithTickets = new BigDecimal((double) map.get("mPaidWithTickets"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the core bill fields and leaves out the external-service fields, tips, parking state
     * and passwort.
     */
    @Override
    public String toString() {
        return "Bill{" +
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
                ", mPaidWithTickets=" + mPaidWithTickets +
                ", customerDiscount=" + customerDiscount +
                '}';
    }


    public boolean isAnnounced() {
        return announced;
    }

    public void setAnnounced(boolean announced) {
        this.announced = announced;
    }

    /**
     * Returns the column-name constant "note", not the bill's note text in mNote.
     */
    public String getNOTE() {
        return NOTE;
    }

    /**
     * Returns the same mName field as getName.
     */
    public String getRAWName() {
        return this.mName;
    }

    /**
     * Fluent builder: each setter stores one value and returns this, and build() hands the builder
     * to the private Bill constructor. Fields left unset reach that constructor as 0, false or
     * null.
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
        private String note;
        private int customerID;
        private BigDecimal paidWithTickets;
        private int customerDiscount;

        public Builder() {
        }

        public Builder billID(int val) {
            billID = val;
            return this;
        }

        public Builder oldBillID(int val) {
            oldBillID = val;
            return this;
        }

        public Builder workShiftID(int val) {
            workShiftID = val;
            return this;
        }

        public Builder sectionID(int val) {
            sectionID = val;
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

        public Builder dateCreated(Date val) {
            dateCreated = val;
            return this;
        }

        public Builder dateClosed(Date val) {
            dateClosed = val;
            return this;
        }

        public Builder permanent(boolean val) {
            permanent = val;
            return this;
        }

        public Builder paidMoney(BigDecimal val) {
            paidMoney = val;
            return this;
        }

        public Builder parked(boolean val) {
            parked = val;
            return this;
        }

        public Builder parkedNote(String val) {
            parkedNote = val;
            return this;
        }

        public Builder note(String val) {
            note = val;
            return this;
        }

        public Builder customerID(int val) {
            customerID = val;
            return this;
        }

        /**
         * The value passes through Bill.setPaidWithTickets on build, so null or non-positive
         * amounts become ZERO.
         */
        public Builder setPaidWithTickets(BigDecimal paidWithTickets) {
            this.paidWithTickets = paidWithTickets;
            return this;
        }

        public Builder setCustomerDiscount(int customerDiscount) {
            this.customerDiscount = customerDiscount;
            return this;
        }

        public Bill build() {
            return new Bill(this);
        }
    }
}
