/*
 * Stores one payment as an ORMLite row: an amount, a secondary amount, a payment method, a time, a
 * note and a linked User. It can send the payment through a Parcel or out to a flat map. Objects
 * come from the Builder, or from the no-arg constructor when ORMLite loads rows. writeToParcel and
 * the Parcel constructor share one field order, and the User travels nested as its own Parcelable.
 * getHashFB sends every field except the user.
 */
package cz.pelraren.pexeso.core.database.entity.bill;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.pelraren.pexeso.core.database.entity.DBTable;
import cz.pelraren.pexeso.core.database.entity.user.User;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@DatabaseTable
public class Transaction extends DBTable implements Parcelable {
    /**
     * These column names are also used in the annotations below, and getPaymentMethod returns
     * PAYMENT_METHOD.
     */
    public final static String PAYMENT_METHOD = "method";
    public final static String AMOUNT = "amount";
    public final static String AMOUNT_SEC = "amount_sec";
    public static final String TIME = "time";

    /**
     * An id left at 0 is generated on insert; allowGeneratedIdInsert lets a non-zero id set
     * through the builder be kept.
     */
    @DatabaseField(generatedId = true, index = true, allowGeneratedIdInsert = true)
    private int mId;

    @DatabaseField(columnName = "time")
    private Date mTime;

    /**
     * Stored as the user's id. ORMLite first inserts a User that has no row yet, and fills in the
     * user's fields when a Transaction is loaded.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private User mUser;

    @DatabaseField(columnName = AMOUNT, dataType = DataType.BIG_DECIMAL)
    private BigDecimal mAmount;

    @DatabaseField(columnName = AMOUNT_SEC, dataType = DataType.BIG_DECIMAL)
    private BigDecimal mAmountSec;

    /**
     * ORMLite stores the enum by its name by default, in an indexed column.
     */
    @DatabaseField(columnName = PAYMENT_METHOD, index = true)
    private BillItem.PaymentMethod mType;

    @DatabaseField
    private String note;


    public BigDecimal getAmountSec() {
        return mAmountSec;
    }

    public void setAmountSec(BigDecimal mAmountSec) {
        this.mAmountSec = mAmountSec;
    }

    /**
     * Values the builder never set stay at their defaults: id 0, which lets the database generate
     * one on create, and null for the object fields.
     */
    private Transaction(Builder builder) {
        setId(builder.id);
        setTime(builder.time);
        setAmount(builder.amount);
        setAmountSec(builder.amoutSec);
        setUser(builder.user);
        setType(builder.method);
        setNote(builder.note);
    }

    public Transaction() {
    }

    public static final class Builder {
        private int id;
        private Date time;
        private User user;
        private BigDecimal amount;
        private BigDecimal amoutSec;
        private BillItem.PaymentMethod method;
        private String note;

        public Builder() {
        }

        public Builder note(String val) {
            note = val;
            return this;
        }

        public Builder id(int val) {
            id = val;
            return this;
        }

        public Builder time(Date val) {
            time = val;
            return this;
        }

        public Builder method(BillItem.PaymentMethod val) {
            method = val;
            return this;
        }

        public Builder amount(BigDecimal val) {
            amount = val;
            return this;
        }

        public Builder user(User val) {
            user = val;
            return this;
        }

        public Builder amoutSec(BigDecimal val) {
            amoutSec = val;
            return this;
        }


        public Transaction build() {
            return new Transaction(this);
        }
    }

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public BigDecimal getAmount() {
        return mAmount;
    }

    public void setAmount(BigDecimal moneyAmount) {
        this.mAmount = moneyAmount;
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User mUser) {
        this.mUser = mUser;
    }

    public Date getTime() {
        return mTime;
    }

    public void setTime(Date mTime) {
        this.mTime = mTime;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the Parcel constructor field by field. The amounts and the enum go as
        // Serializable, so null values survive the round trip.
        dest.writeInt(this.mId);
        // A null time is written as -1 and read back as null.
        dest.writeLong(this.mTime != null ? this.mTime.getTime() : -1);
        dest.writeSerializable(this.mAmountSec);
        dest.writeSerializable(this.mAmount);
        dest.writeParcelable(this.mUser, 0);
        dest.writeSerializable(this.mType);
        dest.writeString(this.note);
    }

    private Transaction(Parcel in) {
        this.mId = in.readInt();
        long tmpMTime = in.readLong();
        this.mTime = tmpMTime == -1 ? null : new Date(tmpMTime);
        this.mAmountSec = (BigDecimal) in.readSerializable();
        this.mAmount = (BigDecimal) in.readSerializable();
        // The nested User is rebuilt with User's own class loader, matching how writeParcelable
        // stored it.
        this.mUser = in.readParcelable(User.class.getClassLoader());
        this.mType = (BillItem.PaymentMethod) in.readSerializable();
        this.note = in.readString();
    }

    public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel source) {
            return new Transaction(source);
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };

    public void setType(BillItem.PaymentMethod mType) {
        this.mType = mType;
    }

    /**
     * Static, so it returns the column name and not this transaction's method; the method value
     * has only a setter in this class.
     */
    public static String getPaymentMethod() {
        return PAYMENT_METHOD;
    }

    /**
     * Requires mTime, mAmount, mAmountSec and mType to be non-null, because each is used without a
     * catch and a null throws. The time becomes text in the default locale and time zone, the
     * amounts become doubles, and the method becomes its toString form.
     */
    public Map<String, Object> getHashFB() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Map<String, Object> result = new HashMap<>();
        result.put("mId", this.mId);
        result.put("mTime", sdf.format(this.mTime));
        result.put("mAmount", this.mAmount.doubleValue());
        result.put("mAmountSec", this.mAmountSec.doubleValue());
        result.put("mType", this.mType.toString());
        result.put("note", this.note);
        return result;
    }
}
