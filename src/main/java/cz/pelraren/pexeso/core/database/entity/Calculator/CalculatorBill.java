/*
 * Holds one calculator bill: ORMLite maps it to a database row, and Gson @Expose marks which
 * fields go to JSON. Most members are plain accessors. The ticket-payment accessors turn a null or
 * non-positive amount into zero, and the bill-line getter turns null into an empty string.
 * getHashFB flattens the bill into a string-keyed map of plain values: the date becomes text,
 * amounts become doubles, and any entry whose conversion throws is logged and left out of the map.
 */
package cz.pelraren.pexeso.core.database.entity.Calculator;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.PaymentMethod;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("unchecked")


public class CalculatorBill implements Serializable {
    //table fields

    @DatabaseField(columnName = "id", allowGeneratedIdInsert = true, generatedId = true, index = true)
    @Expose
    private int id;

    @DatabaseField
    @Expose
    private Date mDateCreated;

    @DatabaseField(dataType = DataType.BIG_DECIMAL, defaultValue = "0")
    @Expose
    private BigDecimal totalSum;

    @DatabaseField(dataType = DataType.BOOLEAN, defaultValue = "false")
    @Expose
    private boolean otherCurrency;

    /**
     * Gson reads and writes this field under the key mUserID, not under the field name, so JSON on
     * either side must use that key.
     */
    @DatabaseField
    @SerializedName("mUserID")
    @Expose
    private int userCreatedID;

    /**
     * getHashFB does not put this field into its map.
     */
    @SerializedName("customerId")
    @DatabaseField(defaultValue = "-1")
    @Expose
    private int customerId;

    @DatabaseField(dataType = DataType.BOOLEAN, defaultValue = "false")
    @Expose
    private boolean storno;

    /**
     * The stored value may be null; getmBillLine hides that from callers but getHashFB does not.
     */
    @DatabaseField()
    @SerializedName("mBillLine")
    @Expose
    private String mBillLine;

    /**
     * The column is indexed, so queries that select bills by shift can use the index.
     */
    @DatabaseField(columnName = "shiftId", dataType = DataType.INTEGER, index = true)
    @Expose
    private int shiftId;

    @DatabaseField()
    @Expose
    private int otherCurrencyType;


    @DatabaseField(dataType = DataType.BIG_DECIMAL, defaultValue = "0")
    @Expose
    private BigDecimal mPaidWithTickets;


    /**
     * The value is stored in a column literally named PaymentMethod and exported as its toString()
     * text.
     */
    @DatabaseField(columnName = "PaymentMethod", index = true)
    @Expose
    private PaymentMethod paymentMethod;

    @DatabaseField(columnName = "firebaseId", index = true)
    @Expose
    private String firebaseId;

    public String getFirebaseId() {
        return firebaseId;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    public int getOtherCurrencyType() {
        try {
            return otherCurrencyType;
        } catch (Exception e) {
        }
        return 1;
    }

    public void setOtherCurrencyType(int otherCurrencyType) {
        this.otherCurrencyType = otherCurrencyType;
    }

    public int getShiftId() {
        return shiftId;
    }

    public void setShiftId(int shiftId) {
        this.shiftId = shiftId;
    }

    public int getUserCreatedID() {
        return userCreatedID;
    }

    public void setUserCreatedID(int userCreatedID) {
        this.userCreatedID = userCreatedID;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public BigDecimal getTotalSum() {
        return totalSum;
    }

    public void setTotalSum(BigDecimal totalSum) {
        this.totalSum = totalSum;
    }

    public boolean isOtherCurrency() {

        return otherCurrency;
    }

    public void setOtherCurrency(boolean otherCurrency) {
        this.otherCurrency = otherCurrency;
    }

    public Date getmDateCreated() {
        return mDateCreated;
    }

    public void setmDateCreated(Date mDateCreated) {
        this.mDateCreated = mDateCreated;
    }

    public boolean isStorno() {
        return storno;
    }

    public void setStorno(boolean storno) {
        this.storno = storno;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    /**
     * Callers can concatenate or compare the result without a null check.
     */
    public String getmBillLine() {
        return mBillLine == null ? "" : mBillLine;
    }

    public void setmBillLine(String mBillLine) {
        this.mBillLine = mBillLine;
    }

    /**
     * A null, zero or negative stored amount reads as BigDecimal.ZERO; for example, -5 reads as 0
     * and 20 reads as 20.
     */
    public BigDecimal getPaidWithTickets() {
        return mPaidWithTickets != null && mPaidWithTickets.signum() > 0 ? mPaidWithTickets : BigDecimal.ZERO;
    }

    /**
     * Only a strictly positive amount is kept; null, zero or negative input stores
     * BigDecimal.ZERO, so a value written here is never null.
     */
    public void setPaidWithTickets(BigDecimal part) {
        if (part != null && part.signum() > 0) {
            this.mPaidWithTickets = part;
        } else {
            this.mPaidWithTickets = BigDecimal.ZERO;
        }
    }

    /**
     * Builds a new map on every call, using the local id. Entries that can fail are each wrapped
     * in their own try, so one bad field drops only its own key.
     */
    public Map<String, Object> getHashFB() {
        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        HashMap<String, Object> objectToPut = new HashMap<String, Object>();

        objectToPut.put("id", this.id);
        try {
            // A null creation date makes format throw; the stack trace is printed and the
            // mDateCreated key is missing from the map.
            objectToPut.put("mDateCreated", sdf3.format(this.mDateCreated));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The amount is exported as a double, so 12.10 appears as 12.1; a null sum leaves the
            // key out.
            objectToPut.put("totalSum", this.totalSum.doubleValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        objectToPut.put("otherCurrency", this.otherCurrency);
        objectToPut.put("storno", this.storno);
        objectToPut.put("userCreatedID", this.userCreatedID);
        // The raw field is put here, not getmBillLine(), so a null bill line is exported as null,
        // not as an empty string.
        objectToPut.put("mBillLine", this.mBillLine);
        objectToPut.put("shiftId", this.shiftId);
        objectToPut.put("otherCurrencyType", this.otherCurrencyType);
        try {
            // A null payment method throws on toString() and leaves the key out.
            objectToPut.put("paymentMethod", this.paymentMethod.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // This reads the field directly rather than through the getter. A null here, such as
            // on an object built without the setter, omits the key, while a stored zero is
            // exported as 0.0.
            objectToPut.put("mPaidWithTickets", this.mPaidWithTickets.doubleValue());
        } catch (Exception e) {
            e.printStackTrace();
        }



        return objectToPut;
    }

}
