/*
 * One bill-item record as read by Gson, with the same thirteen fields as
 * addBillItemsResponsEntity. Each field is a wrapper or a String, so a key missing from the JSON
 * leaves its getter returning null rather than 0 or false, and callers must check before unboxing.
 * With no @SerializedName, each JSON key is the field name, such as "mBillItemID", under Gson's
 * default naming.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and
 * adding, removing or retyping a field stops older serialized copies from reading back.
 */
public class addBillItemsResponsCustomersEntity extends BaseAPICallEntity implements Serializable {

    @Expose
    private Integer mBillItemID;
    @Expose
    private Integer mBillID;
    /**
     * Gson accepts a JSON number such as 2.0 into this Integer, but 2.5 fails the whole parse.
     */
    @Expose
    private Integer mAmount;
    @Expose
    private String mName;
    @Expose
    private Boolean mCancelled;
    @Expose
    private Boolean mConfirmed;
    @Expose
    private Boolean mPaid;
    /**
     * A Double, unlike the BigDecimal that VATcm uses for rates, while mCurrentVAT next to it
     * holds only whole numbers.
     */
    @Expose
    private Double mCurrentPrice;
    @Expose
    private Integer mCurrentVAT;
    @Expose
    private Integer mPriceListItemID;
    @Expose
    private String mNote;
    /**
     * Text, not a number: Gson copies a JSON string or number into it as it stands, so callers do
     * any parsing.
     */
    @Expose
    private String mHalfPrice;
    @Expose
    private Boolean mPrint;

    /**
     * Returns null when the response had no such key, so unbox only after a check; the other
     * getters behave the same way.
     */
    public Integer getMBillItemID() {
        return mBillItemID;
    }

    public void setMBillItemID(Integer mBillItemID) {
        this.mBillItemID = mBillItemID;
    }

    public Integer getMBillID() {
        return mBillID;
    }

    public void setMBillID(Integer mBillID) {
        this.mBillID = mBillID;
    }

    public Integer getMAmount() {
        return mAmount;
    }

    public void setMAmount(Integer mAmount) {
        this.mAmount = mAmount;
    }

    public String getMName() {
        return mName;
    }

    public void setMName(String mName) {
        this.mName = mName;
    }

    public Boolean getMCancelled() {
        return mCancelled;
    }

    public void setMCancelled(Boolean mCancelled) {
        this.mCancelled = mCancelled;
    }

    public Boolean getMConfirmed() {
        return mConfirmed;
    }

    public void setMConfirmed(Boolean mConfirmed) {
        this.mConfirmed = mConfirmed;
    }

    public Boolean getMPaid() {
        return mPaid;
    }

    public void setMPaid(Boolean mPaid) {
        this.mPaid = mPaid;
    }

    public Double getMCurrentPrice() {
        return mCurrentPrice;
    }

    public void setMCurrentPrice(Double mCurrentPrice) {
        this.mCurrentPrice = mCurrentPrice;
    }

    public Integer getMCurrentVAT() {
        return mCurrentVAT;
    }

    public void setMCurrentVAT(Integer mCurrentVAT) {
        this.mCurrentVAT = mCurrentVAT;
    }

    public Integer getMPriceListItemID() {
        return mPriceListItemID;
    }

    public void setMPriceListItemID(Integer mPriceListItemID) {
        this.mPriceListItemID = mPriceListItemID;
    }

    public String getMNote() {
        return mNote;
    }

    public void setMNote(String mNote) {
        this.mNote = mNote;
    }

    public String getMHalfPrice() {
        return mHalfPrice;
    }

    public void setMHalfPrice(String mHalfPrice) {
        this.mHalfPrice = mHalfPrice;
    }

    public Boolean getMPrint() {
        return mPrint;
    }

    public void setMPrint(Boolean mPrint) {
        this.mPrint = mPrint;
    }

}
