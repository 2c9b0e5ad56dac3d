/*
 * Stores one stats row for a bill. The row is keyed to the bill's local row id, the work shift,
 * the user and idCom, and it also holds the payment kind, the app type and flags. ORMLite indexes
 * id, billId, payment, workShiftId and appType, and Gson includes the exposed fields under the
 * names given. mPaidWithTickets is clamped to zero or more on both write and read. getHashFB
 * flattens a row for export and swaps billId for the identifier of the matching bill from
 * AppStorage.
 */
package cz.pelraren.pexeso.core.database.entity.Stats;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import cz.pelraren.pexeso.core.database.AppStorage;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Stats implements Serializable {

    @Expose
    @SerializedName("id")
    @DatabaseField(generatedId = true, columnName = "id", index = true, allowGeneratedIdInsert = true)
    private int id;
    @Expose
    @SerializedName("billId")
    @DatabaseField(columnName = "billId", index = true)
    private int billId;
    @Expose
    @SerializedName("time")
    @DatabaseField(columnName = "time")
    private Date time;
    @Expose
    @SerializedName("payment")
    @DatabaseField(columnName = "payment", index = true)
    private String payment;
    @Expose
    @SerializedName("workShiftId")
    @DatabaseField(columnName = "workShiftId", index = true)
    private int workShiftId;
    @Expose
    @SerializedName("appType")
    @DatabaseField(columnName = "appType", index = true)
    private String appType;
    @Expose
    @SerializedName("idUser")
    @DatabaseField(columnName = "idUser")
    private int idUser;
    @Expose
    @SerializedName("secondCurrency")
    @DatabaseField(columnName = "secondCurrency")
    private boolean secondCurrency;
    /**
     * The field is still stored and still exported by getHashFB despite the deprecation mark.
     */
    @Expose
    @SerializedName("eet")
    @Deprecated
    @DatabaseField(columnName = "eet")
    private boolean eet;
    @Expose
    @SerializedName("idCom")
    @DatabaseField(columnName = "idCom")
    private int idCom;
    /**
     * Without SerializedName, Gson uses the field name mPaidWithTickets. The column default of 0
     * covers rows inserted without this value.
     */
    @Expose
    @DatabaseField(defaultValue = "0", dataType = DataType.BIG_DECIMAL)
    private BigDecimal mPaidWithTickets;

    public boolean isSecondCurrency() {
        return secondCurrency;
    }

    public void setSecondCurrency(boolean secondCurrency) {
        this.secondCurrency = secondCurrency;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBillId() {
        return billId;
    }

    public void setBillId(int billId) {
        this.billId = billId;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public int getWorkShiftId() {
        return workShiftId;
    }

    public void setWorkShiftId(int workShiftId) {
        this.workShiftId = workShiftId;
    }


    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public int getIdUser() {
        return idUser;
    }

    public void setIdUser(int idUser) {
        this.idUser = idUser;
    }

    public int getIdCom() {
        return idCom;
    }

    public void setIdCom(int idCom) {
        this.idCom = idCom;
    }

    /**
     * Clamps on read, so null, zero and negative values all come back as BigDecimal.ZERO: 12.50 is
     * returned unchanged, while -3 gives 0. This also covers values that reached the field without
     * going through the setter.
     */
    public BigDecimal getPaidWithTickets() {
        return mPaidWithTickets != null && mPaidWithTickets.signum() > 0 ? mPaidWithTickets : BigDecimal.ZERO;
    }

    /**
     * Applies the same clamp on write, so a null or negative amount passed here is stored as zero.
     */
    public void setPaidWithTickets(BigDecimal paidWithTickets) {
        mPaidWithTickets = paidWithTickets != null && paidWithTickets.signum() > 0 ? paidWithTickets : BigDecimal.ZERO;
    }

    public Map<String, Object> getHashFB() {
        SimpleDateFormat fs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        // Exports the getBillID value of the bill that BillHandler finds for the stored row id,
        // not the row id itself, so the bill must be present in AppStorage when this runs.
        map.put("billId", AppStorage.BillHandler.getBill(billId).getBillID());
        // time must be set before export; it is formatted with the device's default locale.
        map.put("time", fs.format(time));
        map.put("payment", payment);
        map.put("workShiftId", workShiftId);
        map.put("appType", appType);
        map.put("idUser", idUser);
        map.put("secondCurrency", secondCurrency);
        map.put("idCom", idCom);
        map.put("eet", eet);
        // Sent as a double, which is zero when no positive amount is stored.
        map.put("mPaidWithTickets", getPaidWithTickets() != null ? getPaidWithTickets().doubleValue() : (double) 0);
        return map;
    }

}
