package cz.pelraren.pexeso.core.client.storage.entity.JAC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Gson payment payload; the amounts use BigDecimal so decimal values are not rounded as binary
 * floating point.
 */
public class PayJACEntity implements Serializable
{

    /**
     * A missing key leaves 0.
     */
    @SerializedName("table")
    @Expose
    private int table;
    @SerializedName("GUID")
    @Expose
    private String GUID;
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("paymentType")
    @Expose
    private String paymentType;
    /**
     * The amount fields are objects, so a missing key leaves null and arithmetic on them must
     * check for that first.
     */
    @SerializedName("sale")
    @Expose
    private BigDecimal sale;
    @SerializedName("tips")
    @Expose
    private BigDecimal tips;
    @SerializedName("finalPayment")
    @Expose
    private BigDecimal finalPayment;

    /**
     * @return The table
     */
    public int getTable() {
        return table;
    }

    /**
     * @param table The table
     */
    public void setTable(int table) {
        this.table = table;
    }

    /**
     * @return The GUID
     */
    public String getGUID() {
        return GUID;
    }

    /**
     * @param GUID The GUID
     */
    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    /**
     * @return The time
     */
    public String getTime() {
        return time;
    }

    /**
     * @param time The time
     */
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * @return The paymentType
     */
    public String getPaymentType() {
        return paymentType;
    }

    /**
     * @param paymentType The paymentType
     */
    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    /**
     * @return The sale
     */
    public BigDecimal getSale() {
        return sale;
    }

    /**
     * @param sale The sale
     */
    public void setSale(BigDecimal sale) {
        this.sale = sale;
    }

    /**
     * @return The tips
     */
    public BigDecimal getTips() {
        return tips;
    }

    /**
     * @param tips The tips
     */
    public void setTips(BigDecimal tips) {
        this.tips = tips;
    }

    /**
     * @return The finalPayment
     */
    public BigDecimal getFinalPayment() {
        return finalPayment;
    }

    /**
     * @param finalPayment The finalPayment
     */
    public void setFinalPayment(BigDecimal finalPayment) {
        this.finalPayment = finalPayment;
    }

}
