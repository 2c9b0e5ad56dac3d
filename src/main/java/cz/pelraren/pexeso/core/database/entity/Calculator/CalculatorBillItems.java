/*
 * Holds one line of a calculator bill as an ORMLite row. The line is tied to its bill by idBill,
 * to its priced macro by idItem and to a VAT rate by idVat. getHashFB resolves those ids through
 * AppStorage handlers to build an exported map shaped as a paid, confirmed bill item. In that map,
 * the quantity is derived from the line total and the macro's unit price, and the three time
 * fields take the current clock time. Ticket-payment accessors normalise amounts the same way as
 * CalculatorBill, and getCustomNote hides null or numeric notes.
 */
package cz.pelraren.pexeso.core.database.entity.Calculator;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.FireStoreHandler;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("ALL")

public class CalculatorBillItems implements Serializable {

    @DatabaseField(columnName = "id", allowGeneratedIdInsert = true, generatedId = true, index = true)
    @Expose
    private int id;

    /**
     * Column default -1; getHashFB looks this id up in AppStorage.VATHandler and falls back to VAT
     * 0 when the lookup throws.
     */
    @DatabaseField(columnName = "idVat", index = true, defaultValue = "-1")
    @Expose
    private int idVat;

    @DatabaseField(columnName = "item", defaultValue = "")
    @Expose
    private String item;

    /**
     * Holds the id of the owning CalculatorBill; getHashFB follows it to the bill's customer.
     */
    @DatabaseField(columnName = "idBill", index = true, defaultValue = "-1")
    @Expose
    private int idBill;

    @DatabaseField(dataType = DataType.BIG_DECIMAL)
    @Expose
    private BigDecimal total;

    @DatabaseField(dataType = DataType.BOOLEAN, defaultValue = "false")
    @Expose
    private boolean storno;

    @DatabaseField(columnName = "note", defaultValue = "")
    @Expose
    private String note;

    @DatabaseField(columnName = "customNote", defaultValue = "")
    @Expose
    private String customNote;

    /**
     * Holds the id of a CalculatorMacro; getHashFB reads that macro's unit price and firebaseId.
     */
    @DatabaseField(columnName = "idItem", defaultValue = "-1")
    @Expose
    private int idItem;

    @DatabaseField(dataType = DataType.BIG_DECIMAL, defaultValue = "0")
    @Expose
    private BigDecimal mPaidWithTickets;

    /**
     * Equals the column name of idVat, so query code can refer to the column without repeating the
     * string.
     */
    public static final String VAT = "idVat";

    @DatabaseField(columnName = "firebaseId", index = true)
    @Expose
    private String firebaseId;

    public String getFirebaseId() {
        return firebaseId;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public int getIdVat() {
        return idVat;
    }

    public void setIdVat(int idVat) {
        this.idVat = idVat;
    }

    public int getIdBill() {
        return idBill;
    }

    public void setIdBill(int idBill) {
        this.idBill = idBill;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public boolean isStorno() {
        return storno;
    }

    public void setStorno(boolean storno) {
        this.storno = storno;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Returns "" for null and also for any note that FireStoreHandler.isNumeric accepts; only
     * other text is passed through.
     */
    public String getCustomNote() {
        if (this.customNote == null) {
            return "";
        }
        if (FireStoreHandler.isNumeric(this.customNote)) {
            return "";
        } else {
            return this.customNote;
        }
    }

    public void setCustomNote(String customNote) {
        this.customNote = customNote;
    }

    public int getIdItem() {
        return idItem;
    }

    /**
     * A null, zero or negative stored amount reads as zero.
     */
    public BigDecimal getPaidWithTickets() {
        return mPaidWithTickets != null && mPaidWithTickets.signum() > 0 ? mPaidWithTickets : BigDecimal.ZERO;
    }

    /**
     * Stores only strictly positive amounts; anything else, including null, becomes
     * BigDecimal.ZERO.
     */
    public void setPaidWithTickets(BigDecimal part) {
        if (part != null && part.signum() > 0) {
            this.mPaidWithTickets = part;
        } else {
            this.mPaidWithTickets = BigDecimal.ZERO;
        }
    }

    @DatabaseField(columnName = "negative", defaultValue = "1")
    private boolean mNegative;

    public boolean isNegative() {
        return mNegative;
    }

    public void setNegative(boolean mNegative) {
        this.mNegative = mNegative;
    }

    public void setIdItem(int idItem) {
        this.idItem = idItem;
    }


    public Map<String, Object> getHashFB() {
        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        HashMap<String, Object> objectToPut = new HashMap<String, Object>();

        // The value from BillingUtils is incremented by one here and used for both idStats and
        // mBillID. This method does not write the incremented value back.
        int fakeIds = BillingUtils.getFireStoreFakeBillId();
        fakeIds++;
        objectToPut.put("idStats", fakeIds);
        objectToPut.put("isReturn", this.isStorno());
        // The quantity is the line total divided by the macro's unit price; see
        // calculateAmountFromFullPrice for how inexact results fall back to 1.
        objectToPut.put("mAmount", calculateAmountFromFullPrice(this.total, AppStorage.CalculatorMacroHandler.getById(this.idItem).getTotal()));
        objectToPut.put("mBillID", fakeIds);
        objectToPut.put("mBillItemID", this.id);
        objectToPut.put("mCancelled", false);
        objectToPut.put("mConfirmed", true);
        objectToPut.put("mCurrentPrice", this.total.doubleValue());
        try {
            // The VAT rate is truncated to an int; if the VAT lookup or any call in the chain
            // throws, the map gets 0.
            objectToPut.put("mCurrentVAT", AppStorage.VATHandler.getVAT(this.idVat).getVat().intValue());
        } catch (Exception e) {
            objectToPut.put("mCurrentVAT", 0);
        }
        objectToPut.put("mDiscount", 0);
        // Dividing by 2 always terminates, so an exact BigDecimal divide is enough; a total of 45
        // gives 22.5.
        objectToPut.put("mHalfPrice", this.total.divide(new BigDecimal("2")).doubleValue());
        objectToPut.put("mHalfPriceNew", 0);
        objectToPut.put("mIsSpace", false);
        objectToPut.put("mNote", "");
        objectToPut.put("mPaid", true);
        // The map always gets 0 here, whatever this line's stored ticket amount is.
        objectToPut.put("mPaidWithTickets", 0);
        objectToPut.put("mPaymentMethod", "Hotově");
        try {
            // Gets the macro's firebaseId, or the int -1 when the lookup throws, so this entry's
            // type differs between the two cases.
            objectToPut.put("mPriceListItemID", AppStorage.CalculatorMacroHandler.getById(this.idItem).getFirebaseId());
        } catch (Exception e) {
            objectToPut.put("mPriceListItemID", -1);
        }
        objectToPut.put("mPriceOnDemand", 0);
        objectToPut.put("mPrint", false);
        // mTime, statsTime and mDateClosed all come from the moment of export, not from the bill's
        // creation date.
        objectToPut.put("mTime", new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date()));
        try {
            // The chain goes from the bill by idBill, to that bill's customerId, to the customer,
            // to the customer's firebaseId. If any step throws, the stack trace is printed and the
            // mUserID key is left out.
            objectToPut.put("mUserID", AppStorage.getZakaznik(AppStorage.CalculatorBillHandler.getById(this.idBill).getCustomerId()).getFirebaseId());
        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
        }
        objectToPut.put("statsTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        objectToPut.put("mDateClosed", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));


        return objectToPut;
    }

    /**
     * Divides exactly and requires a whole int result. For example, 150 / 50 gives 3. With 75 / 50
     * the result is 1.5, intValueExact throws, and the method returns 1. A zero divisor, a
     * non-terminating quotient such as 10 / 3, or a null argument also returns 1.
     */
    private int calculateAmountFromFullPrice(BigDecimal price, BigDecimal fullPrice) {
        int finalAmount = 1;
        try {
            finalAmount = price.divide(fullPrice).intValueExact();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalAmount;
    }
}
