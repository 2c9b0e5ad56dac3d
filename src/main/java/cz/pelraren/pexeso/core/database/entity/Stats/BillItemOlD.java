/*
 * Stores one line of a bill as an ORMLite row and passes it between Android components as a
 * Parcelable. Instances are filled from or turned into BillItem objects by copying each field, and
 * the print ID is looked up from the owning bill through AppStorage.BillHandler. Changes to the
 * amount check the cached PriceListItem so that amounts on negative items stay negative. Equality,
 * hashing and ordering depend on mBillItemID alone, while getHash and getPayHash build string keys
 * from the price-related fields. Several getters replace a null field with a default and write it
 * back, so reading a value can change the object.
 */
package cz.pelraren.pexeso.core.database.entity.Stats;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.DBTable;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.shared.AppType;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BillItemOlD extends DBTable implements Parcelable, Comparable<BillItemOlD>, Cloneable
{
    public static final String BILL_ID = "mActualBill";
    public static final String CANCELLED = "cancelled";
    public static final String PAID = "paid";
    public static final String PAYMENT_METHOD = "paymentMethod";
    public static final String PRICE_LIST_ITEM_ID = "priceListItem";
    public static final String CONFIRMED = "confirmed";
    public static final String COL_PRINT = "mPrint";
    public static final String PRINT_ID = "printId";

    /**
     * The ID is generated by the database on insert. Because allowGeneratedIdInsert is set, a row
     * that already has an ID can also be inserted with that ID. Objects that have not been stored
     * yet keep the int default of 0.
     */
    @SuppressWarnings("WeakerAccess")
    @Expose
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, index = true)
    private int mBillItemID;

    /**
     * Stored in the column named by BILL_ID ("mActualBill"), not in a column named after the
     * field.
     */
    @SuppressWarnings("WeakerAccess")
    @Expose
    @DatabaseField(columnName = BILL_ID, index = true)
    private int mBillID;

    @SuppressWarnings("WeakerAccess")
    @Expose
    @DatabaseField(columnName = PRICE_LIST_ITEM_ID, index = true)
    private int mPriceListItemID;

    @SuppressWarnings("WeakerAccess")
    @Expose
    @DatabaseField
    private int mUserID;

    @Expose
    @DatabaseField
    private int printId;

    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL)
    private BigDecimal mAmount;

    /**
     * The column defaults to 1, and getHalfPrice applies the same value when the field is null.
     */
    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL, defaultValue = "1")
    private BigDecimal mHalfPrice;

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
     * The getter returns the raw value, while getPriceOnDemandHash turns null and any zero into
     * BigDecimal.ZERO for the hash keys.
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
    @DatabaseField(columnName = PAYMENT_METHOD, index = true)
    private BillItem.PaymentMethod mPaymentMethod;

    @Expose
    @DatabaseField(columnName = CONFIRMED, index = true)
    private boolean mConfirmed;

    @Expose
    @DatabaseField
    private boolean mIsSpace;

    @Expose
    @DatabaseField(columnName = COL_PRINT)
    private boolean mPrint;

    /**
     * Starts as an empty string so that a new instance has a non-null note even before it is
     * persisted.
     */
    @Expose
    @DatabaseField(defaultValue = "")
    private String mNote = "";

    @Expose
    @DatabaseField(defaultValue = "")
    private String mTime;

    /**
     * Defaults to -1 in the database. A Java object created with new starts at 0 instead.
     */
    @SuppressWarnings("WeakerAccess")
    @Expose
    @DatabaseField(defaultValue = "-1", index = true)
    private int idStats;

    /**
     * Persisted as text in the given pattern rather than as a native date. The column default is a
     * zero date string.
     */
    @Expose
    @DatabaseField(columnName = "mDateClosed",dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss", defaultValue = "0000-00-00 00:00:00")
    private Date mDateClosed;

    @SuppressWarnings("WeakerAccess")
    @Expose
    @DatabaseField(defaultValue = "0000-00-00 00:00:00")
    private String statsTime;

    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL, defaultValue = "0")
    private BigDecimal mPaidWithTickets;

    /**
     * The two clone methods fill this from different sources. cloneFromBillItem puts the
     * BillItem's item ID here, and cloneFromBillItemEx puts its bill ID here.
     */
    @Expose
    @DatabaseField(index = true)
    private int mBillIDActive;

    /**
     * Used as a counter. incrementHalfPrice adds one each time, and getmHalfPriceNew treats null
     * as zero.
     */
    @SuppressWarnings("WeakerAccess")
    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL, defaultValue = "0")
    private BigDecimal mHalfPriceNew;

    public BillItemOlD()
    {
    }

    /**
     * Builds a new instance from a BillItem. The source bill ID goes into mBillIDActive, and
     * mBillID is assigned from BillingUtils. The remaining fields are copied one to one.
     */
    public static BillItemOlD cloneFromBillItemEx(BillItem billItem)
    {
        BillItemOlD bi = new BillItemOlD();

        bi.mBillIDActive = billItem.getBillID();
        // The value is one above whatever BillingUtils.getFireStoreFakeBillId returns at the time
        // of the call.
        bi.mBillID = BillingUtils.getFireStoreFakeBillId() + 1;
        bi.mPriceListItemID = billItem.getPriceListItemID();
        bi.mUserID = billItem.getUserID();
        bi.mAmount = billItem.getAmount();
        bi.mNote = billItem.getNote();
        bi.mHalfPrice = billItem.getHalfPrice();
        bi.mHalfPriceNew = billItem.getmHalfPriceNew();
        bi.mCurrentVAT = billItem.getCurrentVAT();
        bi.mCurrentPrice = billItem.getCurrentPrice();
        bi.mDiscount = billItem.getDiscount();
        bi.isReturn = billItem.isReturn();
        bi.mPaid = billItem.isPaid();
        bi.mCancelled = billItem.isCancelled();
        bi.mPaymentMethod = billItem.getPaymentMethod();
        bi.mConfirmed = billItem.isConfirmed();
        bi.mPrint = billItem.isPrint();
        bi.mIsSpace = billItem.isSpace();
        bi.mPriceOnDemand = billItem.getPriceOnDemand();
        bi.mTime = billItem.getmTime();
        bi.idStats = billItem.getIdStats();
        bi.mDateClosed = billItem.getmDateClosed();
        bi.mPaidWithTickets = billItem.getPaidWithTickets();

        // Reads the print ID from the bill that owns the source item. If the lookup throws, the
        // stack trace is printed and printId keeps the value it had, which is 0 on a fresh
        // instance.
        try {
            bi.printId = AppStorage.BillHandler.getBill(billItem.getBillID()).getPrintId();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return bi;
    }

    /**
     * Overwrites this instance with the values of a BillItem. mBillItemID is left as it is, and
     * the source's item ID is kept in mBillIDActive, which cloneToBillItem later uses as the item
     * ID again.
     */
    public void cloneFromBillItem(BillItem billItem)
    {
        mBillIDActive = billItem.getBillItemID();
        mBillID = billItem.getBillID();
        mPriceListItemID = billItem.getPriceListItemID();
        mUserID = billItem.getUserID();
        mAmount = billItem.getAmount();
        mNote = billItem.getNote();
        mHalfPrice = billItem.getHalfPrice();
        mHalfPriceNew = billItem.getmHalfPriceNew();
        mCurrentVAT = billItem.getCurrentVAT();
        mCurrentPrice = billItem.getCurrentPrice();
        mDiscount = billItem.getDiscount();
        isReturn = billItem.isReturn();
        mPaid = billItem.isPaid();
        mCancelled = billItem.isCancelled();
        mPaymentMethod = billItem.getPaymentMethod();
        mConfirmed = billItem.isConfirmed();
        mPrint = billItem.isPrint();
        mIsSpace = billItem.isSpace();
        mPriceOnDemand = billItem.getPriceOnDemand();
        mTime = billItem.getmTime();
        idStats = billItem.getIdStats();
        mDateClosed = billItem.getmDateClosed();
        mPaidWithTickets = billItem.getPaidWithTickets();

        try {
            // The same lookup as in cloneFromBillItemEx. If it fails, the previous printId stays
            // in place.
            printId = AppStorage.BillHandler.getBill(billItem.getBillID()).getPrintId();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Copies this row back into a new BillItem. The BillItem's item ID comes from mBillIDActive,
     * not from mBillItemID. printId and mHalfPrice have no counterpart in this copy.
     */
    public BillItem cloneToBillItem()
    {
        BillItem fsBi = new BillItem();
        fsBi.setBillItemID(mBillIDActive);
        fsBi.setBillID(mBillID);
        fsBi.setPriceListItemID(mPriceListItemID);
        fsBi.setUserID(mUserID);
        fsBi.setAmount(mAmount);
        fsBi.setNote(mNote);
        fsBi.setHalfPrice(mHalfPrice);
        fsBi.setmHalfPriceNew(mHalfPriceNew);
        fsBi.setCurrentVAT(mCurrentVAT);
        fsBi.setCurrentPrice(mCurrentPrice);
        fsBi.setDiscount(mDiscount);
        fsBi.setIsReturn(isReturn);
        fsBi.setPaid(mPaid);
        fsBi.setCancelled(mCancelled);
        fsBi.setPaymentMethod(mPaymentMethod);
        fsBi.setConfirmed(mConfirmed);
        fsBi.setPrint(mPrint);
        fsBi.setIsSpace(mIsSpace);
        fsBi.setPriceOnDemand(mPriceOnDemand);
        fsBi.setmTime(mTime);
        fsBi.setIdStats(idStats);
        fsBi.setmDateClosed(mDateClosed);
        fsBi.setPaidWithTickets(mPaidWithTickets);

        return fsBi;
    }

    public BigDecimal getPriceOnDemand()
    {
        return mPriceOnDemand;
    }

    /**
     * Gives one form for "no price on demand", so that null, 0 and 0.00 all add "0" to a hash. For
     * example, 0.00 compares equal to zero and yields ZERO, while 12.50 is returned unchanged.
     */
    private BigDecimal getPriceOnDemandHash()
    {
        if (mPriceOnDemand == null)
            return BigDecimal.ZERO;

        if (mPriceOnDemand.compareTo(BigDecimal.ZERO) != 0)
            return mPriceOnDemand;

        return BigDecimal.ZERO;
    }

    public void setPriceOnDemand(BigDecimal priceOnDemand)
    {
        mPriceOnDemand = priceOnDemand;
    }

    /**
     * Lazily replaces null with zero and stores it, so callers such as getHash and
     * incrementHalfPrice never receive null.
     */
    public BigDecimal getmHalfPriceNew()
    {
        if (mHalfPriceNew == null)
            mHalfPriceNew = BigDecimal.ZERO;

        return mHalfPriceNew;
    }

    public void setmHalfPriceNew(BigDecimal mHalfPriceNew)
    {
        this.mHalfPriceNew = mHalfPriceNew;
    }

    /**
     * Only the integer part counts. A value of 0.5 has intValue 0, so the result is false, while
     * 1.5 gives true.
     */
    public boolean ismHalfPriceNew()
    {
        return mHalfPriceNew != null && mHalfPriceNew.intValue() > 0;
    }

    public int getBillItemID()
    {
        return mBillItemID;
    }

    public void setBillItemID(int billItemID)
    {
        mBillItemID = billItemID;
    }

    public int getBillID()
    {
        return mBillID;
    }

    public void setBillID(int billID)
    {
        this.mBillID = billID;
    }

    /**
     * Reads the same field as getPriceListItemID. setItemID and setPriceListItemID likewise write
     * one shared field.
     */
    public int getItemID()
    {
        return  mPriceListItemID;
    }

    public void setItemID(int itemID)
    {
        this.mPriceListItemID = itemID;
    }

    public int getUserID()
    {
        return mUserID;
    }

    public void setUserID(int userID)
    {
        this.mUserID = userID;
    }

    public int getPrintId()
    {
        return printId;
    }

    public void setPrintId(int printId)
    {
        this.printId = printId;
    }

    public int getPriceListItemID()
    {
        return mPriceListItemID;
    }

    public void setPriceListItemID(int priceListItemID)
    {
        mPriceListItemID = priceListItemID;
    }

    public BigDecimal getAmount()
    {
        return mAmount;
    }

    public void setAmount(BigDecimal amount)
    {
        mAmount = amount;
    }

    /**
     * A missing value is replaced with ONE and stored, matching the column default of "1".
     */
    public BigDecimal getHalfPrice()
    {
        if (mHalfPrice == null)
            mHalfPrice = BigDecimal.ONE;

        return mHalfPrice;
    }

    public String getmTime()
    {
        return mTime;
    }

    public void setmTime(String mTime)
    {
        this.mTime = mTime;
    }

    public void setHalfPrice(BigDecimal halfPrice)
    {
        mHalfPrice = halfPrice;
    }

    /**
     * Goes through getmHalfPriceNew, so a null counter counts as 0. Starting from null, one call
     * leaves the counter at 1.
     */
    public void incrementHalfPrice()
    {
        setmHalfPriceNew(getmHalfPriceNew().add(BigDecimal.ONE));
    }

    public BigDecimal getDiscount()
    {
        return mDiscount;
    }

    public void setDiscount(BigDecimal discount)
    {
        mDiscount = discount;
    }

    public BigDecimal getCurrentVAT()
    {
        return mCurrentVAT;
    }

    public void setCurrentVAT(BigDecimal currentVAT)
    {
        mCurrentVAT = currentVAT;
    }

    public BigDecimal getCurrentPrice()
    {
        return mCurrentPrice;
    }

    public void setCurrentPrice(BigDecimal currentPrice)
    {
        mCurrentPrice = currentPrice;
    }

    public boolean isReturn()
    {
        return isReturn;
    }

    public void setIsReturn(boolean aReturn)
    {
        isReturn = aReturn;
    }

    public boolean isPaid()
    {
        return mPaid;
    }

    public void setPaid(boolean paid)
    {
        mPaid = paid;
    }

    public boolean isCancelled()
    {
        return mCancelled;
    }

    public void setCancelled(boolean cancelled)
    {
        mCancelled = cancelled;
    }

    public BillItem.PaymentMethod getPaymentMethod()
    {
        return mPaymentMethod;
    }

    public void setPaymentMethod(BillItem.PaymentMethod paymentMethod)
    {
        mPaymentMethod = paymentMethod;
    }

    /**
     * Non-positive values and null both read as zero. For example, -5 returns 0.
     */
    public BigDecimal getPaidWithTickets()
    {
        if (mPaidWithTickets != null && mPaidWithTickets.signum() > 0)
            return mPaidWithTickets;
        else
            return BigDecimal.ZERO;
    }

    /**
     * Normalizes on the way in: null and values not above zero are stored as ZERO, and positive
     * values are stored as given.
     */
    public void setPaidWithTickets(BigDecimal paidWithTickets)
    {
        mPaidWithTickets = paidWithTickets;

        if (paidWithTickets != null && paidWithTickets.signum() > 0)
            mPaidWithTickets = paidWithTickets;
        else
            mPaidWithTickets = BigDecimal.ZERO;
    }

    /**
     * For items whose PriceListItem is negative, the step works on the magnitude and then negates
     * it. An amount of -2 becomes -3. For other items 2 becomes 3. The price list item comes from
     * AppCache, and a null mAmount is not handled here.
     */
    public void increaseAmount()
    {
        if (getPriceListItem().isNegative())
            mAmount = mAmount.abs().add(BigDecimal.ONE).negate();
        else
            mAmount = mAmount.add(BigDecimal.ONE);
    }

    /**
     * For negative items both operands are taken as absolute values. -2 with a value of 3 becomes
     * -5, and so does -2 with a value of -3. For other items the value is added with its sign.
     */
    public void increaseAmount(BigDecimal value)
    {
        if (getPriceListItem().isNegative())
            mAmount = mAmount.abs().add(value.abs()).negate();
        else
            mAmount = mAmount.add(value);
    }

    /**
     * Mirrors increaseAmount. For a negative item -3 becomes -2, so the magnitude shrinks toward
     * zero.
     */
    public void decreaseAmount()
    {
        if (getPriceListItem().isNegative())
            mAmount = mAmount.abs().subtract(BigDecimal.ONE).negate();
        else
            mAmount = mAmount.subtract(BigDecimal.ONE);
    }

    public boolean isSpace()
    {
        return mIsSpace;
    }

    public void setIsSpace(boolean isSpace)
    {
        mIsSpace = isSpace;
    }

    public boolean isConfirmed()
    {
        return mConfirmed;
    }

    public void setConfirmed(boolean confirmed)
    {
        mConfirmed = confirmed;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes the fields in a fixed sequence. Booleans go out as single bytes, enums as ordinals,
     * and BigDecimal and Date values as Serializable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        if (mTime != null)
            dest.writeInt(mBillItemID);
        dest.writeInt(mBillID);
        dest.writeInt(mPriceListItemID);
        dest.writeInt(mUserID);
        dest.writeSerializable(mAmount);
        dest.writeSerializable(mHalfPrice);
        dest.writeSerializable(mDiscount);
        dest.writeSerializable(mPriceOnDemand);
        dest.writeByte((byte) (isReturn ? 1 : 0));
        dest.writeByte((byte) (mPaid ? 1 : 0));
        dest.writeByte((byte) (mCancelled ? 1 : 0));
        // A null payment method is encoded as -1, which the Parcel constructor maps back to null.
        dest.writeInt(mPaymentMethod == null ? -1 : mPaymentMethod.ordinal());
        dest.writeByte((byte) (mConfirmed ? 1 : 0));
        dest.writeByte((byte) (mIsSpace ? 1 : 0));
        // mAppType and mButtonPropertiesId are not declared in this class and are inherited from
        // DBTable.
        dest.writeInt(mAppType != null ? mAppType.ordinal() : -1);
        dest.writeInt(mButtonPropertiesId);
        dest.writeByte((byte) (mPrint ? 1 : 0));

        if(mTime != null)
            dest.writeSerializable(mTime);

        // Any exception while serializing the closing date is swallowed, and the rest of the
        // parcel is still written.
        try {
            dest.writeSerializable(mDateClosed);
        } catch (Exception e)
        {
        }

        dest.writeSerializable(mPaidWithTickets);
    }

    /**
     * The Parcelable factory Android uses to rebuild instances, through the private Parcel
     * constructor.
     */
    public static final Creator<BillItemOlD> CREATOR
            = new Creator<BillItemOlD>()
    {
        @Override
        public BillItemOlD createFromParcel(Parcel in)
        {
            return new BillItemOlD(in);
        }

        @Override
        public BillItemOlD[] newArray(int size)
        {
            return new BillItemOlD[size];
        }
    };

    /**
     * Rebuilds an instance by reading values in order. Each read consumes the next value in the
     * parcel, so the sequence of reads decides which value lands in which field.
     */
    private BillItemOlD(Parcel in)
    {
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
        int pmOrdinal = in.readInt();
        // The ordinal is turned back into a constant by array index, so both sides must share the
        // same enum constant order.
        mPaymentMethod = pmOrdinal == -1 ? null : BillItem.PaymentMethod.values()[pmOrdinal];
        mConfirmed = in.readByte() != 0;
        mIsSpace = in.readByte() != 0;
        int billingModeOrdinal = in.readInt();
        try
        {
            // A failure while reading the date is ignored and leaves mDateClosed null.
            // getmDateClosed later replaces null with its placeholder date.
            mDateClosed = (Date) in.readSerializable();
        }
        catch (Exception e)
        {
        }
        mAppType = billingModeOrdinal != -1 ? AppType.values()[billingModeOrdinal] : null;
        mButtonPropertiesId = in.readInt();
        mPrint = in.readByte() != 0 ? true : false;
    }

    /**
     * Fills a new instance from the Builder through the public setters. Fields the Builder does
     * not carry, such as the note and printId, keep their declaration defaults.
     */
    private BillItemOlD(Builder builder)
    {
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
        setPaid(builder.paid);
        setIsReturn(builder.isReturn);
        setIsSpace(builder.space);
        setCancelled(builder.cancelled);
        setPaymentMethod(builder.paymentMethod);
        // The Builder's normalized flag ends up as the confirmed flag.
        setConfirmed(builder.normalized);
        setmTime(builder.time);

        try {
            setmDateClosed(builder.date);
        }
        catch (Exception e) {}
    }

    /**
     * Two items are equal when they are the same class and have the same mBillItemID. Other fields
     * are ignored, so all unsaved items with ID 0 count as equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
            return false;

        if (obj == this)
            return true;

        if (obj.getClass() != getClass())
            return false;

        BillItemOlD item = (BillItemOlD) obj;

        return this.mBillItemID == item.getBillItemID();
    }

    /**
     * Returns the ID itself, which keeps it consistent with equals.
     */
    @Override
    public int hashCode()
    {
        return mBillItemID;
    }

    /**
     * Concatenates the item ID, half-price counter, discount, normalized price on demand and note
     * into one string. With item 12, counter 0, discount 0, no price on demand and an empty note,
     * the result is "12000". getDiscount is called directly, so the discount must be non-null.
     */
    public String getHash()
    {
        return getItemID()+
                getmHalfPriceNew().toString()+
                getDiscount().toString()+
                getPriceOnDemandHash()+
                getNote();
    }

    /**
     * The same key as getHash without the note. Items that differ only in their note therefore
     * share one pay hash.
     */
    public String getPayHash()
    {
        return getItemID()+
                getmHalfPriceNew().toString()+
                getDiscount().toString()+
                getPriceOnDemandHash();
    }

    /**
     * Resolves the price list item from AppCache using the stored ID. The amount-changing methods
     * depend on this lookup.
     */
    public PriceListItem getPriceListItem()
    {
        return AppCache.PriceListItemHandler.getItem(getPriceListItemID());
    }

    /**
     * Sorts in ascending order of mBillItemID by subtracting the two IDs.
     */
    @Override
    public int compareTo(BillItemOlD another)
    {
        return mBillItemID - another.mBillItemID;
    }

    public String getNote()
    {
        return mNote;
    }

    public void setNote(String note)
    {
        mNote = note;
    }

    /**
     * BigDecimal.equals also compares scale, which is why both 0 and 0.0 are checked next to null.
     */
    public boolean isDefaultDiscount() {
        return mDiscount == null || BigDecimal.ZERO.equals(mDiscount) || new BigDecimal("0.0").equals(mDiscount);
    }

    /**
     * Makes a copy for outgoing requests. Local IDs for the bill and the price list item are
     * translated with AppStorage.getExternalId, and the user is the logged-in user rather than
     * this item's user.
     */
    public BillItemOlD cloneForApiRequest()
    {
        BillItemOlD clone = new BillItemOlD();
        clone.setItemID(getItemID());
        clone.setAmount(getAmount());
        clone.setBillID(AppStorage.getExternalId(getBillID()));
        // This call writes the same field as setItemID above, so the clone ends up with the
        // external price list item ID.
        clone.setPriceListItemID(AppStorage.getExternalId(getPriceListItemID()));
        clone.setCancelled(isCancelled());
        clone.setConfirmed(isConfirmed());
        clone.setCurrentPrice(getCurrentPrice());
        clone.setCurrentVAT(getCurrentVAT());
        clone.setDiscount(getDiscount());
        clone.setmHalfPriceNew(getmHalfPriceNew());
        clone.setmTime(getmTime());
        clone.setmDateClosed(getmDateClosed());
        clone.setPrint(isPrint());
        clone.setIsSpace(isSpace());
        clone.setNote(getNote());
        clone.setPaymentMethod(getPaymentMethod());
        clone.setPriceOnDemand(getPriceOnDemand());
        // Uses the user from PrefUtils, translated to its external ID. The item's own mUserID is
        // not used.
        int userId = PrefUtils.getLoggedUser().getId();
        int externalId = AppStorage.getExternalId(userId);
        clone.setUserID(externalId);

        return clone;
    }

    /**
     * Copies a row into a new instance. mBillItemID is not copied, so the clone starts at 0 and
     * receives a generated ID when it is inserted.
     */
    public static BillItemOlD cloneBill(BillItemOlD billItem)
    {
        BillItemOlD clone = new BillItemOlD();
        clone.setItemID(billItem.getItemID());
        clone.setAmount(billItem.getAmount());
        clone.setBillID(billItem.getBillID());
        clone.setPriceListItemID(billItem.getPriceListItemID());
        clone.setCancelled(billItem.isCancelled());
        clone.setConfirmed(billItem.isConfirmed());
        clone.setCurrentPrice(billItem.getCurrentPrice());
        clone.setCurrentVAT(billItem.getCurrentVAT());
        clone.setPaid(billItem.isDeleted());
        clone.setDiscount(billItem.getDiscount());
        clone.setmHalfPriceNew(billItem.getmHalfPriceNew());
        clone.setmTime(billItem.getmTime());
        clone.setmDateClosed(billItem.getmDateClosed());
        clone.setPaid(billItem.isPaid());
        clone.setIdStats(billItem.getIdStats());
        clone.setPrint(billItem.isPrint());
        clone.setIsSpace(billItem.isSpace());
        clone.setNote(billItem.getNote());
        clone.setPaymentMethod(billItem.getPaymentMethod());
        clone.setPriceOnDemand(billItem.getPriceOnDemand());
        clone.setUserID(billItem.getUserID());

        return clone;
    }

    @Override
    public String toString()
    {
        return "BillItemOlD{" +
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
     * Halves the amount. Dividing by 2 always gives a finite decimal, so divide without a
     * MathContext cannot fail here: 3 becomes 1.5.
     */
    public void setHalfAmount() {
        this.setAmount(this.getAmount().divide(BG_TWO));
    }

    public boolean isPrint() {
        return mPrint;
    }

    public void setPrint(boolean print) {
        this.mPrint = print;
    }

    /**
     * Doubles the amount. 1.5 becomes 3.0, with the scale of the operand kept.
     */
    public void setFullAmount() {
        this.setAmount(this.getAmount().multiply(BG_TWO));
    }

    /**
     * A null date is replaced and stored using the deprecated Date(year, month, day) constructor.
     * Year 0 means 1900 and month 1 means February, which gives a fixed early placeholder date.
     */
    public Date getmDateClosed() {
        if(mDateClosed == null)
            setmDateClosed(new Date(0, 1, 1));
        return mDateClosed;
    }

    public int getBillIDActive() {
        return mBillIDActive;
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

    /**
     * Has no setter path from BillItem. Its value reaches only getHashFB and the database column,
     * whose default is a zero date string.
     */
    public String getStatsTime()
    {
        return statsTime;
    }

    public void setStatsTime(String statsTime)
    {
        this.statsTime = statsTime;
    }

    /**
     * Builds a map from field names to plain values. BigDecimals become doubles, the payment
     * method becomes its name and the date is formatted in the same pattern as its column. The
     * price list item and the customer are referred to by their firebase IDs.
     */
    public Map<String, Object> getHashFB()
    {
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());

        Map<String, Object> hash = new HashMap<>();
        hash.put("mBillItemID", mBillItemID);
        hash.put("mBillID", mBillID);
        // Resolves the item through AppStorage rather than AppCache, and stores its firebase ID
        // instead of the local ID.
        hash.put("mPriceListItemID", AppStorage.PriceListItemHandler.getItem(mPriceListItemID).getFirebaseId());
        try
        {
            // The mUserID entry is added only when the app type is not BASIC. It holds the
            // firebase ID of the customer on the bill found by mBillIDActive, and if any step of
            // that lookup throws, the key is left out.
            if(PrefUtils.getAppType() != AppType.BASIC)
            {
                hash.put("mUserID", AppStorage.getZakaznik(AppStorage.BillHandler.getBill(mBillIDActive).getmCustomerID()).getFirebaseId());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            e.printStackTrace();
        }
        hash.put("mAmount", mAmount.doubleValue());
        hash.put("mNote", mNote);
        hash.put("mHalfPrice", mHalfPrice.doubleValue());
        hash.put("mHalfPriceNew", mHalfPriceNew.doubleValue());
        // Each guarded entry is isolated. If one fails, for example because its field is null, the
        // trace is printed, that key is left out and the remaining entries are still added.
        try
        {
            hash.put("mCurrentVAT", mCurrentVAT.doubleValue());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            hash.put("mCurrentPrice", mCurrentPrice.doubleValue());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            hash.put("mDiscount", mDiscount.doubleValue());
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            hash.put("isReturn", isReturn);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            hash.put("mPaid", mPaid);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        hash.put("mCancelled", mCancelled);
        try
        {
            hash.put("mPaymentMethod", mPaymentMethod.toString());
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        hash.put("mConfirmed", mConfirmed);
        hash.put("mPrint", mPrint);
        hash.put("mIsSpace", mIsSpace);
        hash.put("mPriceOnDemand", mPriceOnDemand.doubleValue());
        hash.put("mTime", mTime);
        hash.put("idStats", idStats);
        hash.put("statsTime", statsTime);
        // The date is formatted with the device's default locale, in the same pattern as the
        // mDateClosed column.
        hash.put("mDateClosed", simpleDateFormat.format(mDateClosed));
        hash.put("mPaidWithTickets", mPaidWithTickets.doubleValue());

        return hash;
    }

    /**
     * Shared defaults. BG_TWO is the divisor and factor used by setHalfAmount and setFullAmount.
     */
    public static final BigDecimal DEFAULT_DISCOUNT = BigDecimal.ZERO;
    public static final BigDecimal DEFAULT_HALF_SERVING_PRICE = BigDecimal.ONE;
    public static final BigDecimal BG_TWO = new BigDecimal("2");

    /**
     * A fluent builder. Each setter returns the same Builder, so calls can be chained before
     * build.
     */
    public static final class Builder
    {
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
        private boolean cancelled;
        private boolean space;
        private BillItem.PaymentMethod paymentMethod;
        private Date date;
        private String time;

        public Builder()
        {
        }

        public Builder time(String time)
        {
            this.time = time;
            return this;
        }

        public Builder billItemID(int billItemID)
        {
            this.billItemID = billItemID;
            return this;
        }

        public Builder billID(int billID)
        {
            this.billID = billID;
            return this;
        }

        public Builder itemID(int itemID)
        {
            this.itemID = itemID;
            return this;
        }

        public Builder userID(int userID)
        {
            this.userID = userID;
            return this;
        }

        public Builder amount(BigDecimal amount)
        {
            this.amount = amount;
            return this;
        }

        public Builder currentPrice(BigDecimal currentPrice)
        {
            this.currentPrice = currentPrice;
            return this;
        }

        public Builder currentVat(BigDecimal currentVat)
        {
            this.currentVat = currentVat;
            return this;
        }

        public Builder priceOnDemand(BigDecimal priceOnDemand)
        {
            this.priceOnDemand = priceOnDemand;
            return this;
        }

        public Builder halfServingPriceNew(BigDecimal halfServingPrice)
        {
            this.halfServingPriceNew = halfServingPrice;
            return this;
        }

        public Builder discount(BigDecimal discount)
        {
            this.discount = discount;
            return this;
        }

        public Builder isReturn(boolean isReturn)
        {
            this.isReturn = isReturn;
            return this;
        }

        public Builder paid(boolean paid)
        {
            this.paid = paid;
            return this;
        }

        public Builder normalized(boolean normalized)
        {
            this.normalized = normalized;
            return this;
        }

        public Builder isSpace(boolean space)
        {
            this.space = space;
            return this;
        }

        public Builder cancelled(boolean cancelled)
        {
            this.cancelled = cancelled;
            return this;
        }

        public Builder dateClosed(Date date)
        {
            this.date = date;
            return this;
        }

        public Builder paymentMethod(BillItem.PaymentMethod paymentMethod)
        {
            this.paymentMethod = paymentMethod;
            return this;
        }

        /**
         * Hands the collected values to the private constructor. Values that were never set stay
         * at their Java defaults, null or 0.
         */
        public BillItemOlD build()
        {
            return new BillItemOlD(this);
        }
    }
}
