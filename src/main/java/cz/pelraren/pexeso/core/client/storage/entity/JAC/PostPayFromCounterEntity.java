package cz.pelraren.pexeso.core.client.storage.entity.JAC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Payment record in which every value, including the amounts and the table, is a String, unlike
 * PayJACEntity, which uses int and BigDecimal.
 */
public class PostPayFromCounterEntity { 

    /**
     * Without Serializable or BaseAPICallEntity this type is used only through Gson, never Java
     * serialization.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("idCounter")
    @Expose
    private String idCounter;
    /**
     * A String here, while the other JAC payloads use int, so a number sent as a string passes
     * through unchanged.
     */
    @SerializedName("table")
    @Expose
    private String table;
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
     * Amounts are kept as text; converting them with BigDecimal keeps the decimal scale exact, for
     * example "12.50" stays 12.50.
     */
    @SerializedName("sale")
    @Expose
    private String sale; 
    @SerializedName("finalPayment")
    @Expose
    private String finalPayment;
    /**
     * No default here, unlike ChangeTableEntity, so the type stays null unless set.
     */
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("tips")
    @Expose
    private String tips;

    /**
     * No args constructor for use in serialization
     * 
     */
    public PostPayFromCounterEntity() {
    }
    /**
     * 
     * @return
     *     The idCounter
     */
    public String getIdCounter() {
        return idCounter;
    }

    /**
     * 
     * @param idCounter
     *     The idCounter
     */
    public void setIdCounter(String idCounter) {
        this.idCounter = idCounter;
    }
    /**
     * 
     * @return
     *     The table
     */
    public String getTable() {
        return table;
    }

    /**
     * 
     * @param table
     *     The table
     */
    public void setTable(String table) {
        this.table = table;
    }

    /**
     * 
     * @return
     *     The GUID
     */
    public String getGUID() {
        return GUID;
    }

    /**
     * 
     * @param GUID
     *     The GUID
     */
    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    /**
     * 
     * @return
     *     The time
     */
    public String getTime() {
        return time;
    }

    /**
     * 
     * @param time
     *     The time
     */
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * 
     * @return
     *     The paymentType
     */
    public String getPaymentType() {
        return paymentType;
    }

    /**
     * 
     * @param paymentType
     *     The paymentType
     */
    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    /**
     * 
     * @return
     *     The sale
     */
    public String getSale() {
        return sale;
    }

    /**
     * 
     * @param sale
     *     The sale
     */
    public void setSale(String sale) {
        this.sale = sale;
    }

    /**
     * 
     * @return
     *     The finalPayment
     */
    public String getFinalPayment() {
        return finalPayment;
    }

    /**
     * 
     * @param finalPayment
     *     The finalPayment
     */
    public void setFinalPayment(String finalPayment) {
        this.finalPayment = finalPayment;
    }
    /**
     * 
     * @return
     *     The tips
     */
    public String getTips() {
        return tips;
    }

    /**
     * 
     * @param tips
     *     The tips
     */
    public void setTips(String tips) {
        this.tips = tips;
    }
    /**
     * 
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(String id) {
        this.id = id;
    }
    /**
     * 
     * @return
     *     The type
     */
    public String getType() {
        return type;
    }

    /**
     * 
     * @param type
     *     The type
     */
    public void setType(String type) {
        this.type = type;
    }
    
}
