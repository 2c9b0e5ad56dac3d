/*
 * Persists one line of a bill as an ORMLite row and moves it between Android components as a
 * parcel, between objects through clone helpers, and to Firestore as a map of plain values. Amount
 * changes look up the linked price-list item in AppStorage by mPriceListItemID, so negative items
 * keep a negative amount while its size grows or shrinks. Equality, hashing and ordering use only
 * mBillItemID. getHash and getPayHash build string keys from the item, half-serving count,
 * discount, price on demand and, for getHash, the note, so matching lines can be grouped. The
 * nested PaymentMethod enum turns numeric and text payment codes into methods, and Builder fills a
 * new item through the ordinary setters.
 */
package cz.pelraren.pexeso.core.database.entity.bill;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.DBTable;
import cz.pelraren.pexeso.core.database.entity.Stats.BillItemOlD;
import cz.pelraren.pexeso.core.utils.FirestoreUtils;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.shared.AppType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@DatabaseTable
public class BillItem extends DBTable implements Parcelable, Comparable<BillItem>, Cloneable, Serializable  {

    /**
     * Column-name constants for the fields that declare an explicit columnName, so queries can
     * name those columns without repeating the strings.
     */
    public static final String COL_PRINT = "mPrint";
    public static final String CONFIRMED = "confirmed";
    public static final String BILL_ID = "mActualBill";
    public static final String PRICE_LIST_ITEM_ID = "priceListItem";
    public static final String PAID_AMOUNT = "paidAmount";
    public static final String PAYMENT_METHOD = "paymentMethod";
    public static final String PAID = "paid";
    public static final String CANCELLED = "cancelled";
    public static final BigDecimal DEFAULT_DISCOUNT = BigDecimal.ZERO;
    public static final BigDecimal DEFAULT_HALF_SERVING_PRICE = BigDecimal.ONE;
    /**
     * setHalfAmount divides by BG_TWO and setFullAmount multiplies by it.
     */
    public static final BigDecimal BG_TWO = new BigDecimal("2");


    /**
     * Rebuilds items through the private parcel constructor, which has to read values in the same
     * sequence that writeToParcel writes them.
     */
    public static final Parcelable.Creator<BillItem> CREATOR = new Parcelable.Creator<BillItem>() {
        public BillItem createFromParcel(Parcel in) {
            return new BillItem(in);
        }

        public BillItem[] newArray(int size) {
            return new BillItem[size];
        }
    };

    /**
     * Generated primary key. allowGeneratedIdInsert lets a row be inserted with an id already set,
     * and equals, hashCode and compareTo all use this value.
     */
    @Expose
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, index = true)
    private int mBillItemID;
    /**
     * Id of the owning bill, stored under the column mActualBill and indexed for per-bill lookups.
     */
    @Expose
    @DatabaseField(columnName = BILL_ID, index = true)
    private int mBillID;
    /**
     * getItemID and getPriceListItemID both read this field, and getPriceListItem resolves it
     * through AppStorage.
     */
    @Expose
    @DatabaseField(columnName = PRICE_LIST_ITEM_ID, index = true)
    private int mPriceListItemID;
    @Expose
    @DatabaseField
    private int mUserID;
    /**
     * Quantity. It is negative for items whose price-list entry is negative, and increaseAmount
     * and decreaseAmount keep that sign.
     */
    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL)
    private BigDecimal mAmount;
    @Expose
    @DatabaseField(defaultValue = "")
    private String mNote = "";
    /**
     * Stored half-price value with column default 1. getHalfPrice does not read it and computes
     * its result from preferences and the current price instead.
     */
    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL, defaultValue = "1")
    private BigDecimal mHalfPrice;
    /**
     * Count of half servings. incrementHalfPrice adds one per call, and ismHalfPriceNew treats any
     * whole part above zero as set.
     */
    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL, defaultValue = "0")
    private BigDecimal mHalfPriceNew;
    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL)
    private BigDecimal mCurrentVAT;
    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL)
    private BigDecimal mCurrentPrice;
    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL, defaultValue = "0")
    private BigDecimal mDiscount;
    /**
     * Price entered on demand. getPriceOnDemandHash folds null and a zero of any scale into one
     * zero for the hash keys.
     */
    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL, defaultValue = "0.0")
    private BigDecimal mPriceOnDemand;
    @Expose
    @DatabaseField(defaultValue = "false")
    private boolean isReturn;
    @Expose
    @DatabaseField(columnName = PAID, defaultValue = "false")
    private boolean mPaid;
    @Expose
    @DatabaseField(columnName = CANCELLED, defaultValue = "0")
    private boolean mCancelled;
    @Expose
    @DatabaseField(defaultValue = "")
    private String mTime;
    /**
     * Link to a statistics record, with -1 as the column default.
     */
    @Expose
    @DatabaseField(defaultValue = "-1",index = true)
    private int idStats;
    /**
     * Closing time, stored as text in yyyy-MM-dd HH:mm:ss form. getmDateClosed never returns null
     * because it fills in a fixed date first.
     */
    @Expose
    @DatabaseField(columnName = "mDateClosed",dataType = DataType.DATE_STRING, defaultValue = "0000-00-00 00:00:00", format = "yyyy-MM-dd HH:mm:ss")
    private Date mDateClosed;
    /**
     * Persisted through ORMLite, but parcels carry it by ordinal, so reordering the PaymentMethod
     * constants changes what parcelled values decode to.
     */
    @Expose
    @DatabaseField(columnName = PAYMENT_METHOD, index = true)
    private PaymentMethod mPaymentMethod;
    @Expose
    @DatabaseField(columnName = PAID_AMOUNT, defaultValue = "0")
    private BigDecimal mPaidAmount;
    @Expose
    @DatabaseField(columnName = CONFIRMED, index = true)
    private boolean mConfirmed;
    @Expose
    @DatabaseField
    private boolean mIsSpace;
    /**
     * Amount paid with meal tickets. The getter and setter keep it at zero or above by mapping
     * null and negative values to zero.
     */
    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL, defaultValue = "0")
    private BigDecimal mPaidWithTickets;
    @Expose
    @DatabaseField(columnName = COL_PRINT)
    private boolean mPrint;

    @Expose
    @DatabaseField
    private String qerkoId;

    @Expose
    @DatabaseField
    private String qerkoOrderId;

    public BillItem() {
    }

    /**
     * Reads the fields one by one in sequence. Fields not read here, such as note, VAT, current
     * price and half-serving count, come back with their initializer or Java default values.
     */
    private BillItem(Parcel in) {
        mBillItemID = in.readInt();
        mBillID = in.readInt();
        mPriceListItemID = in.readInt();
        mUserID = in.readInt();
        mAmount = (BigDecimal) in.readSerializable();
        mHalfPrice = (BigDecimal) in.readSerializable();
        mDiscount = (BigDecimal) in.readSerializable();
        mPriceOnDemand = (BigDecimal) in.readSerializable();
        isReturn = in.readByte() != 0;
        mPaid = in.readByte() != 0;
        mCancelled = in.readByte() != 0;
        int tmpMPaymentMethod = in.readInt();
        // -1 marks a null payment method. Any other value indexes PaymentMethod.values() by
        // ordinal.
        mPaymentMethod = tmpMPaymentMethod == -1 ? null : PaymentMethod.values()[tmpMPaymentMethod];
        mConfirmed = in.readByte() != 0;
        mIsSpace = in.readByte() != 0;
        int tmpMAppType = in.readInt();
        // Any failure reading the closing date is swallowed and leaves mDateClosed null, which
        // getmDateClosed later replaces.
        try{
            mDateClosed = (Date) in.readSerializable();
        } catch (Exception e) {
        }
        // The same -1 rule applies to the app type inherited from DBTable, and mButtonPropertiesId
        // is also inherited.
        mAppType = tmpMAppType == -1 ? null : AppType.values()[tmpMAppType];
        mButtonPropertiesId = in.readInt();
        mPrint = in.readByte() != 0;
        mPaidWithTickets = (BigDecimal) in.readSerializable();
    }

    /**
     * Copies Builder values through the public setters, and normalized becomes the confirmed flag.
     * Fields the Builder lacks, such as note, print, paid amount, tickets, qerkoId and
     * qerkoOrderId, keep their defaults.
     */
    private BillItem(Builder builder) {
        setBillItemID(builder.billItemID);
        setBillID(builder.billID);
        setItemID(builder.itemID);
        setUserID(builder.userID);
        setAmount(builder.amount);
        setCurrentPrice(builder.currentPrice);
        setCurrentVAT(builder.currentVat);
        setPriceOnDemand(builder.priceOnDemand);
        setmHalfPriceNew(builder.halfServingPriceNew);
        setDiscount(builder.discount);
        setIsReturn(builder.isReturn);
        setPaid(builder.paid);
        setIsSpace(builder.space);
        setCancelled(builder.cancelled);
        setPaymentMethod(builder.paymentMethod);
        setConfirmed(builder.normalized);
        setmTime(builder.time);
        try {
            setmDateClosed(builder.date);
        } catch (Exception exception) {
        }
    }

    public BigDecimal getPriceOnDemand() {
        return mPriceOnDemand;
    }

    /**
     * Normalizes for the hash keys: null, 0 and 0.00 all give BigDecimal.ZERO, which prints as 0.
     * A non-zero value such as 12.50 is returned unchanged and prints as 12.50.
     */
    private BigDecimal getPriceOnDemandHash() {
        if (mPriceOnDemand == null) {
            return BigDecimal.ZERO;
        } else if (mPriceOnDemand.compareTo(BigDecimal.ZERO) != 0) {
            return mPriceOnDemand;
        } else {
            return BigDecimal.ZERO;
        }
    }

    public void setPriceOnDemand(BigDecimal priceOnDemand) {
        this.mPriceOnDemand = priceOnDemand;
    }

    /**
     * Writes zero into the field when it is null, so this getter changes state and never returns
     * null.
     */
    public BigDecimal getmHalfPriceNew() {
        if (mHalfPriceNew == null) {
            mHalfPriceNew = BigDecimal.ZERO;
        }
        return mHalfPriceNew;
    }

    public void setmHalfPriceNew(BigDecimal halfPriceNew) {
        this.mHalfPriceNew = halfPriceNew;
    }

    /**
     * intValue drops the fraction, so 0.5 counts as no half serving while 1 or more counts as set.
     */
    public boolean ismHalfPriceNew() {
        if (mHalfPriceNew != null) {
            return mHalfPriceNew.intValue() > 0;
        } else {
            return false;
        }
    }

    public int getBillItemID() {
        return mBillItemID;
    }

    public void setBillItemID(int billItemID) {
        this.mBillItemID = billItemID;
    }

    public int getBillID() {
        return mBillID;
    }

    public void setBillID(int billID) {
        this.mBillID = billID;
    }

    /**
     * Reads the same field as getPriceListItemID, and setItemID writes the same field as
     * setPriceListItemID.
     */
    public int getItemID() {
        return mPriceListItemID;
    }

    public void setQerkoPaymentId(String id) { this.qerkoId = id; }

    public String getQerkoId() { return qerkoId; }

    public void setQerkoOrderId(String id) { this.qerkoOrderId = id; }

    public String getQerkoOrderId() { return qerkoOrderId; }

    public void setItemID(int itemID) {
        this.mPriceListItemID = itemID;
    }

    public int getUserID() {
        return mUserID;
    }

    public void setUserID(int userID) {
        this.mUserID = userID;
    }

    public int getPriceListItemID() {
        return mPriceListItemID;
    }

    public void setPriceListItemID(int priceListItemID) {
        this.mPriceListItemID = priceListItemID;
    }

    public BigDecimal getAmount() {
        return mAmount;
    }

    public void setAmount(BigDecimal amount) {
        this.mAmount = amount;
    }

    /**
     * Computed on every call as the half-serving preference times the current price. For example,
     * a preference of 0.5 and a price of 80 give 40.0; the stored mHalfPrice is ignored.
     */
    public BigDecimal getHalfPrice() {
        return PrefUtils.getHalfServingPrice().multiply(getCurrentPrice());
    }

    public String getmTime() {
        return mTime;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    public void setHalfPrice(BigDecimal halfPrice) {
        this.mHalfPrice = halfPrice;
    }

    /**
     * Goes through getmHalfPriceNew, so a null count starts from zero: null becomes 1 and 1
     * becomes 2.
     */
    public void incrementHalfPrice() {
        setmHalfPriceNew(getmHalfPriceNew().add(BigDecimal.ONE));
    }

    public BigDecimal getDiscount() {
        return mDiscount;
    }

    public void setDiscount(BigDecimal discount) {
        this.mDiscount = discount;
    }

    public BigDecimal getCurrentVAT() {
        return mCurrentVAT;
    }

    public void setCurrentVAT(BigDecimal currentVAT) {
        this.mCurrentVAT = currentVAT;
    }

    public BigDecimal getCurrentPrice() {
        return mCurrentPrice;
    }

    public BigDecimal getDiscountedPrice() {
        // Multiplies the current price by the factor that BillingUtils derives from the stored
        // discount.
        return getCurrentPrice().multiply(BillingUtils.getDiscount(getDiscount()));
    }

    public void setCurrentPrice(BigDecimal currentPrice) {
        this.mCurrentPrice = currentPrice;
    }


    public boolean isReturn() {
        return isReturn;
    }

    public void setIsReturn(boolean returned) {
        isReturn = returned;
    }

    public boolean isPaid() {
        if (mPaid) {
            return true;
        } else {
            return false;
        }

    }

    public void setPaid(boolean paid) {
        this.mPaid = paid;
    }

    public BigDecimal getPaidAmount() {
        return mPaidAmount;
    }

    public void setPaidAmount(BigDecimal paidAmount) {
        this.mPaidAmount = paidAmount;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.mCancelled = cancelled;
    }

    public PaymentMethod getPaymentMethod() {
        return mPaymentMethod;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.mPaymentMethod = paymentMethod;
    }

    /**
     * Null and negative values read as zero. For example, -20 returns 0 and 35 returns 35.
     */
    public BigDecimal getPaidWithTickets() {
        if (mPaidWithTickets != null && mPaidWithTickets.signum() > 0) {
            return mPaidWithTickets;
        }
        return BigDecimal.ZERO;
    }

    /**
     * The final branch decides what is stored, so passing null or -5 stores zero.
     */
    public void setPaidWithTickets(BigDecimal paidWithTickets) {
        this.mPaidWithTickets = paidWithTickets;

        if (paidWithTickets != null && paidWithTickets.signum() > 0) {
            this.mPaidWithTickets = paidWithTickets;
        } else {
            this.mPaidWithTickets = BigDecimal.ZERO;
        }
    }

    /**
     * For a negative price-list item the amount stays negative and its size grows: -2 becomes -3.
     * A normal item goes from 2 to 3. Each call looks the price-list item up again through
     * AppStorage.
     */
    public void increaseAmount() {
        if (getPriceListItem().isNegative()) {
            mAmount = mAmount.abs().add(BigDecimal.ONE).negate();
        } else {
            mAmount = mAmount.add(BigDecimal.ONE);
        }
    }

    /**
     * For negative items the sign of value is ignored and only its size is added, so -2 with value
     * 1.5 or -1.5 gives -3.5. For normal items value is added as given, so a negative value lowers
     * the amount.
     */
    public void increaseAmount(BigDecimal value) {
        if (getPriceListItem().isNegative()) {
            mAmount = mAmount.abs().add(value.abs()).negate();
        } else {
            mAmount = mAmount.add(value);
        }
    }

    /**
     * Shrinks the size by one and keeps the sign for negative items: -3 becomes -2 and -1 becomes
     * 0, while 0 becomes 1. Normal items go from 3 to 2.
     */
    public void decreaseAmount() {
        if (getPriceListItem().isNegative()) {
            mAmount = mAmount.abs().subtract(BigDecimal.ONE).negate();
        } else {
            mAmount = mAmount.subtract(BigDecimal.ONE);
        }
    }

    public boolean isSpace() {
        return mIsSpace;
    }

    public void setIsSpace(boolean space) {
        this.mIsSpace = space;
    }

    public boolean isConfirmed() {
        return mConfirmed;
    }

    public void setConfirmed(boolean normalized) {
        this.mConfirmed = normalized;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed sequence that the parcel constructor reads back. Payment method
     * and app type go out as ordinals with -1 for null, and booleans go out as single bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mBillItemID);
        dest.writeInt(mBillID);
        dest.writeInt(mPriceListItemID);
        dest.writeInt(mUserID);
        dest.writeSerializable(mAmount);
        dest.writeSerializable(mHalfPrice);
        dest.writeSerializable(mDiscount);
        dest.writeSerializable(mPriceOnDemand);
        dest.writeByte((byte) (isReturn ? 0x01 : 0x00));
        dest.writeByte((byte) (mPaid ? 0x01 : 0x00));
        dest.writeByte((byte) (mCancelled ? 0x01 : 0x00));
        dest.writeInt(mPaymentMethod == null ? -1 : mPaymentMethod.ordinal());
        dest.writeByte((byte) (mConfirmed ? 0x01 : 0x00));
        dest.writeByte((byte) (mIsSpace ? 0x01 : 0x00));
        dest.writeInt(mAppType != null ? mAppType.ordinal() : -1);
        dest.writeInt(mButtonPropertiesId);
        dest.writeByte((byte) (mPrint ? 0x01 : 0x00));
        // A failure while writing the closing date is swallowed, and writing continues with the
        // ticket amount.
        try{
            dest.writeSerializable(mDateClosed);
        } catch (Exception e) {
        }

        dest.writeSerializable(mPaidWithTickets);
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        this.mNote = note;
    }

    /**
     * Looks the entry up in AppStorage on every call; nothing is cached on the item.
     */
    public PriceListItem getPriceListItem() {
        return AppStorage.PriceListItemHandler.getItem(getPriceListItemID());
    }

    @Override
    public int compareTo(BillItem o) {
        // Sorts by ascending id using subtraction. For example, ids 5 and 8 give -3.
        return mBillItemID - o.mBillItemID;
    }

    @Override
    public boolean equals(Object obj) {
        if (null == obj) return false;
        if (obj == this) return true;
        // Requires an exact class match, so a subclass instance never equals a plain BillItem.
        if (obj.getClass() != this.getClass()) return false;

        final BillItem that = (BillItem) obj;
        // Only the id is compared, so two unsaved items that both still have id 0 are equal.
        // hashCode stays consistent with this by returning the same id.
        return this.mBillItemID == that.getBillItemID();
    }

    @Override
    public int hashCode() {
        int hashCode = mBillItemID;
        return hashCode;
    }

    public String getHash() {
        // Concatenates item id, half-serving count, discount, normalized price on demand and note.
        // For example, item 12 with count 0, discount 0, no price on demand and an empty note
        // gives "12000". The discount is appended as stored, so 0 and 0.0 produce different text.
        return getItemID() +
                getmHalfPriceNew().toString() +
                getDiscount().toString() +
                getPriceOnDemandHash() +
                getNote();
    }

    /**
     * Builds the same key as getHash but without the note, so lines that differ only in their note
     * share a pay key.
     */
    public String getPayHash() {
        return getItemID() +
                getmHalfPriceNew().toString() +
                getDiscount().toString() +
                getPriceOnDemandHash();
    }

    public boolean isDefaultDiscount() {
        // BigDecimal.equals also compares scale, so zero at scale 0 and zero at scale 1 are
        // checked separately. A null discount also counts as the default.
        return mDiscount == null || BigDecimal.ZERO.equals(mDiscount) || new BigDecimal("0.0").equals(mDiscount);
    }

    /**
     * Builds a copy for sending out. Bill, price-list item and user ids are translated through
     * AppStorage.getExternalId, and the user is the logged-in user, not the item's own. The item
     * id, return flag, paid flag, statistics link and qerko ids are not copied.
     */
    public BillItem cloneForApiRequest() {
        BillItem item = new BillItem();
        // setItemID and setPriceListItemID write the same field, so the copy keeps the external id
        // set a few lines below.
        item.setItemID(getItemID());
        item.setAmount(getAmount());
        item.setBillID(AppStorage.getExternalId(getBillID()));
        item.setPriceListItemID(AppStorage.getExternalId(getPriceListItemID()));
        item.setCancelled(isCancelled());
        item.setConfirmed(isConfirmed());
        item.setCurrentPrice(getCurrentPrice());
        item.setCurrentVAT(getCurrentVAT());
        item.setDiscount(getDiscount());
        item.setmHalfPriceNew(getmHalfPriceNew());
        item.setmTime(getmTime());
        item.setmDateClosed(getmDateClosed());
        item.setPrint(isPrint());
        item.setIsSpace(isSpace());
        item.setNote(getNote());
        item.setPaymentMethod(getPaymentMethod());
        item.setPriceOnDemand(getPriceOnDemand());
        item.setUserID(AppStorage.getExternalId(PrefUtils.getLoggedUser().getId()));
        item.setPaidWithTickets(getPaidWithTickets());
        return item;
    }

    /**
     * Copies a local item field by field without translating ids. mBillItemID is not set, so the
     * copy keeps 0 until a row id is assigned. Of the qerko fields, only qerkoOrderId is copied.
     */
    public static BillItem cloneBill(BillItem bill) {
        BillItem item = new BillItem();
        item.setItemID(bill.getItemID());
        item.setAmount(bill.getAmount());
        item.setBillID(bill.getBillID());
        item.setPriceListItemID(bill.getPriceListItemID());
        item.setCancelled(bill.isCancelled());
        item.setConfirmed(bill.isConfirmed());
        item.setCurrentPrice(bill.getCurrentPrice());
        item.setCurrentVAT(bill.getCurrentVAT());
        item.setIsReturn(bill.isReturn());
        // paid is set again from isPaid further down, and that later value is what the copy holds.
        item.setPaid(bill.isDeleted());
        item.setDiscount(bill.getDiscount());
        item.setmHalfPriceNew(bill.getmHalfPriceNew());
        item.setmTime(bill.getmTime());
        item.setmDateClosed(bill.getmDateClosed());
        item.setPaid(bill.isPaid());
        item.setIdStats(bill.getIdStats());
        item.setPrint(bill.isPrint());
        item.setIsSpace(bill.isSpace());
        item.setNote(bill.getNote());
        item.setPaymentMethod(bill.getPaymentMethod());
        item.setPriceOnDemand(bill.getPriceOnDemand());
        item.setUserID(bill.getUserID());
        item.setPaidWithTickets(bill.getPaidWithTickets());
        item.setQerkoOrderId(bill.getQerkoOrderId());
        return item;
    }

    @Override
    public String toString() {
        return "BillItem{" +
                "mBillItemID=" + mBillItemID +
                ", mBillID=" + mBillID +
                ", mPriceListItemID=" + mPriceListItemID +
                ", mUserID=" + mUserID +
                ", mAmount=" + mAmount +
                ", mNote='" + mNote + '\'' +
                ", mHalfPrice=" + mHalfPrice +
                ", mHalfPriceNew=" + mHalfPriceNew +
                ", mCurrentVAT=" + mCurrentVAT +
                ", mCurrentPrice=" + mCurrentPrice +
                ", mDiscount=" + mDiscount +
                ", isReturn=" + isReturn +
                ", mPaid=" + mPaid +
                ", mCancelled=" + mCancelled +
                ", mPaymentMethod=" + mPaymentMethod +
                ", mConfirmed=" + mConfirmed +
                ", mPrint=" + mPrint +
                ", mIsSpace=" + mIsSpace +
                ", mPriceOnDemand=" + mPriceOnDemand +
                '}';
    }

    /**
     * Halves the quantity, for example 3 becomes 1.5. Dividing by two always gives a finite
     * decimal, so divide without a MathContext does not throw here.
     */
    public void setHalfAmount() {
        setAmount(getAmount().divide(BG_TWO));
    }

    public boolean isPrint() {
        return mPrint;
    }

    public void setPrint(boolean print) {
        this.mPrint = print;
    }

    /**
     * Reverses setHalfAmount: 1.5 becomes 3.0, keeping the scale of the halved value.
     */
    public void setFullAmount() {
        setAmount(getAmount().multiply(BG_TWO));
    }


    public Date getmDateClosed() {
        // Replaces a missing date with a fixed early date from the deprecated Date(year minus
        // 1900, month, day) constructor and stores it, so later calls and cloneBill see the same
        // value.
        if (mDateClosed == null) {
            setmDateClosed(new Date(0,1,1));
        }
        return mDateClosed;
    }

    public void setmDateClosed(Date mDateClosed) {
        this.mDateClosed = mDateClosed;
    }

    public int getIdStats() {
        return idStats;
    }

    public void setIdStats(int idStats) {
        this.idStats = idStats;
    }

    public void createFirestoreBillItem(){
        // Runs only when Firestore is enabled in preferences and the app type is not BASIC;
        // otherwise nothing is written.
        if(PrefUtils.isFireStore() && PrefUtils.getAppType() != AppType.BASIC){
            FirestoreUtils.getInstance().canWriteFirestore(FirestoreUtils.FIRESTORE_DATA_CLASS.BillItem);
            // Converts the item to a BillItemOlD and writes its map under pokladna, then the
            // licence key, then billitemold, then the item id. set replaces any document already
            // stored under that id.
            BillItemOlD billItemOld = BillItemOlD.cloneFromBillItemEx(this);
            PexesoActivity.getDB().collection("pokladna")
                    .document(PrefUtils.getLicenceKey())
                    .collection("billitemold")
                    .document("" + getBillItemID())
                    .set(billItemOld.getHashFB());

        }
    }

    public Map<String, Object> getHashFB(){

        // Formats mDateClosed using the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Map<String, Object> cityItem = new HashMap<>();
        cityItem.put("mBillItemID", mBillItemID);
        cityItem.put("mBillID", mBillID);
        cityItem.put("mPriceListItemID", mPriceListItemID);
        cityItem.put("mUserID", mUserID);
        // Each nullable field is put inside its own try block. A null value throws, the error is
        // logged, and that key is left out while the remaining keys are still added; for example,
        // a null mDiscount yields a map without mDiscount.
        try {
            cityItem.put("mAmount", mAmount.doubleValue());
        } catch (Exception e){
            e.printStackTrace();
        }
        cityItem.put("mNote", mNote);
        try{
            cityItem.put("mHalfPrice", mHalfPrice.doubleValue());
        }catch (Exception e){
            e.printStackTrace();
        }
        try{

            cityItem.put("mHalfPriceNew", mHalfPriceNew.doubleValue());
        }catch (Exception e){
                e.printStackTrace();
            }
        try{

            cityItem.put("mCurrentVAT", mCurrentVAT.doubleValue());
        }catch (Exception e){
                e.printStackTrace();
                }
        try{

            cityItem.put("mCurrentPrice", mCurrentPrice.doubleValue());
        }catch (Exception e){
            e.printStackTrace();
        }
        try{

            cityItem.put("mDiscount", mDiscount.doubleValue());
        }catch (Exception e){
            e.printStackTrace();
        }
        cityItem.put("isReturn", isReturn);
        cityItem.put("mPaid", mPaid);
        cityItem.put("mCancelled", mCancelled);
        try{

            // Stores the enum's toString, which for most methods is the localized label from
            // resources and for ALL and DJ is the constant name.
            cityItem.put("mPaymentMethod", mPaymentMethod.toString());
        }catch (Exception e){
                e.printStackTrace();
                }
        cityItem.put("mConfirmed", mConfirmed);
        cityItem.put("mPrint", mPrint);
        cityItem.put("mIsSpace", mIsSpace);
        try{

            cityItem.put("mPriceOnDemand", mPriceOnDemand.doubleValue());
        }catch (Exception e){
                e.printStackTrace();
                }
        cityItem.put("mTime", mTime);
        cityItem.put("idStats", idStats);
        try{

            cityItem.put("mDateClosed", sdf.format(mDateClosed));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getPaidWithTickets never returns null, so this always stores the ticket amount, zero or
        // more.
        cityItem.put("mPaidWithTickets", getPaidWithTickets() != null ? getPaidWithTickets().doubleValue() : 0D);
        return cityItem;
    }

    /**
     * Overwrites this item's fields from a BillItemOlD. The id comes from getBillIDActive, and the
     * qerko fields keep their current values.
     */
    public void cloneFromBillItemOld(BillItemOlD billItemOld){
        mBillItemID = (billItemOld.getBillIDActive());
        mBillID = (billItemOld.getBillID());
        mPriceListItemID = (billItemOld.getPriceListItemID());
        mUserID = (billItemOld.getUserID());
        mAmount = (billItemOld.getAmount());
        mNote = billItemOld.getNote();
        mHalfPrice = (billItemOld.getHalfPrice());
        mHalfPriceNew = (billItemOld.getmHalfPriceNew());
        mCurrentVAT = (billItemOld.getCurrentVAT());
        mCurrentPrice =(billItemOld.getCurrentPrice());
        mDiscount = (billItemOld.getDiscount());
        isReturn = (billItemOld.isReturn());
        mPaid = (billItemOld.isPaid());
        mCancelled = (billItemOld.isCancelled());
        mPaymentMethod = billItemOld.getPaymentMethod();
        mConfirmed = (billItemOld.isConfirmed());
        mPrint = (billItemOld.isPrint());
        mIsSpace = billItemOld.isSpace();
        mPriceOnDemand = (billItemOld.getPriceOnDemand());
        mTime = billItemOld.getmTime();
        idStats = billItemOld.getIdStats();
        mDateClosed = billItemOld.getmDateClosed();
        mPaidWithTickets = (billItemOld.getPaidWithTickets());

    }

    /**
     * Payment methods. ALL and DJ have no localized label and print their constant name.
     */
    public enum PaymentMethod {
        ALL(),
        CASH(),
        CARD(),
        TICKET(),
        ONLINE(),
        FAKTURA(),
        DJ();


        // Maps a numeric payment code to a method; unknown codes count as online.
        public static PaymentMethod recognize(int paidMethod) {
            switch (paidMethod) {
                case 24:
                    return PaymentMethod.CASH;
                case 23:
                    return PaymentMethod.CARD;
                case 30:
                    return PaymentMethod.TICKET;
                case 80:
                    return PaymentMethod.FAKTURA;
                default:
                    return PaymentMethod.ONLINE;
            }
        }

        /**
         * Maps text codes to methods, and any unlisted string gives DJ. djMethod must not be null,
         * because switching on a null String throws NullPointerException.
         */
        public static PaymentMethod recognizeDJ(String djMethod) {

            switch (djMethod) {
                case "cash":
                    return PaymentMethod.CASH;
                case "card":
                    return PaymentMethod.CARD;
                case "meal_voucher":
                    return PaymentMethod.TICKET;
                default:
                    return PaymentMethod.DJ;
            }
        }

        @Override
        public String toString() {
            // Labels come from App.getStr string resources, so the text depends on the device
            // language.
            switch (this) {
                case CASH:
                    return App.getStr(R.string.paid_with_cash);
                case CARD:
                    return App.getStr(R.string.paid_with_card);
                case TICKET:
                    return App.getStr(R.string.paid_with_meal_ticket);
                case ONLINE:
                    return App.getStr(R.string.paid_with_online);
                case FAKTURA:
                    return App.getStr(R.string.paid_with_faktura);
                default:
                    return super.toString();
            }
        }
    }


    /**
     * Fluent builder: each setter returns this, and build passes the collected values to the
     * private constructor. Fields that are never set stay null, 0 or false.
     */
    public static final class Builder {
        private int billItemID;
        private int billID;
        private int itemID;
        private int userID;
        private BigDecimal amount;
        private BigDecimal currentPrice;
        private BigDecimal currentVat;
        private BigDecimal priceOnDemand;
        private BigDecimal halfServingPriceNew;
        private BigDecimal halfServingPrice;
        private BigDecimal discount;
        private boolean isReturn;
        private boolean paid;
        private boolean normalized;
        private boolean space;
        private boolean cancelled;
        private String time;
        private Date date;
        private PaymentMethod paymentMethod;

        public Builder() {
        }

        public Builder time(String val) {
            time = val;
            return this;
        }

        public Builder billItemID(int val) {
            billItemID = val;
            return this;
        }

        public Builder billID(int val) {
            billID = val;
            return this;
        }

        public Builder itemID(int val) {
            itemID = val;
            return this;
        }

        public Builder userID(int val) {
            userID = val;
            return this;
        }

        public Builder amount(BigDecimal val) {
            amount = val;
            return this;
        }

        public Builder currentPrice(BigDecimal val) {
            currentPrice = val;
            return this;
        }

        public Builder currentVat(BigDecimal val) {
            currentVat = val;
            return this;
        }

        public Builder priceOnDemand(BigDecimal val) {
            priceOnDemand = val;
            return this;
        }

        public Builder halfServingPriceNew(BigDecimal val) {
            halfServingPriceNew = val;
            return this;
        }

        public Builder discount(BigDecimal val) {
            discount = val;
            return this;
        }

        public Builder isReturn(boolean val) {
            isReturn = val;
            return this;
        }

        public Builder paid(boolean val) {
            paid = val;
            return this;
        }

        /**
         * This value becomes the item's confirmed flag in the constructor.
         */
        public Builder normalized(boolean val) {
            normalized = val;
            return this;
        }

        public Builder isSpace(boolean val) {
            space = val;
            return this;
        }

        public Builder cancelled(boolean val) {
            cancelled = val;
            return this;
        }

        public Builder dateClosed(Date val) {
            date = val;
            return this;
        }

        public Builder paymentMethod(PaymentMethod val) {
            paymentMethod = val;
            return this;
        }

        /**
         * Creates a new item on each call, so one Builder can produce several items.
         */
        public BillItem build() {
            return new BillItem(this);
        }
    }
}
