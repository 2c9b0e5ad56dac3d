/*
 * One bill record as read by Gson, and the element type of the bill lists in
 * addBillListResponseEntity and addBillItemsListResponsEntity. It implements only Serializable and
 * extends nothing, so it holds only the fourteen fields below, and those wrapper and String fields
 * read back as null when their JSON keys are absent.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * With no serialVersionUID, Java serialization derives one from the fields, so any field change
 * breaks reading copies serialized before it.
 */
public class addBillResponsEntity implements Serializable {

    @Expose
    private Integer mBillID;
    @Expose
    private Integer mOldBillID;
    @Expose
    private String mName;
    /**
     * Dates remain raw JSON text and are never parsed here, so their format is whatever the
     * response carries.
     */
    @Expose
    private String mDateCreated;
    @Expose
    private String mDateClosed;
    /**
     * mPaidMoney is text while mLeftMoney is a Double: Gson copies a string or number into the
     * first as it stands, but a non-numeric string in the second makes the parse fail.
     */
    @Expose
    private String mPaidMoney;
    @Expose
    private Double mLeftMoney;
    @Expose
    private Integer mWorkShift;
    @Expose
    private Boolean mPermanent;
    @Expose
    private Integer mUserID;
    @Expose
    private Boolean mLocked;
    @Expose
    private Integer mCustomerID;
    @Expose
    private Integer mSectionID;
    @Expose
    private String mNote;

    /**
     * Null when the response lacked the key, so check before unboxing; every getter below works
     * the same way.
     */
    public Integer getMBillID() {
        return mBillID;
    }

    public void setMBillID(Integer mBillID) {
        this.mBillID = mBillID;
    }

    public Integer getMOldBillID() {
        return mOldBillID;
    }

    public void setMOldBillID(Integer mOldBillID) {
        this.mOldBillID = mOldBillID;
    }

    public String getMName() {
        return mName;
    }

    public void setMName(String mName) {
        this.mName = mName;
    }

    public String getMDateCreated() {
        return mDateCreated;
    }

    public void setMDateCreated(String mDateCreated) {
        this.mDateCreated = mDateCreated;
    }

    public String getMDateClosed() {
        return mDateClosed;
    }

    public void setMDateClosed(String mDateClosed) {
        this.mDateClosed = mDateClosed;
    }

    public String getMPaidMoney() {
        return mPaidMoney;
    }

    public void setMPaidMoney(String mPaidMoney) {
        this.mPaidMoney = mPaidMoney;
    }

    public Double getMLeftMoney() {
        return mLeftMoney;
    }

    public void setMLeftMoney(Double mLeftMoney) {
        this.mLeftMoney = mLeftMoney;
    }

    public Integer getMWorkShift() {
        return mWorkShift;
    }

    public void setMWorkShift(Integer mWorkShift) {
        this.mWorkShift = mWorkShift;
    }

    public Boolean getMPermanent() {
        return mPermanent;
    }

    public void setMPermanent(Boolean mPermanent) {
        this.mPermanent = mPermanent;
    }

    public Integer getMUserID() {
        return mUserID;
    }

    public void setMUserID(Integer mUserID) {
        this.mUserID = mUserID;
    }

    public Boolean getMLocked() {
        return mLocked;
    }

    public void setMLocked(Boolean mLocked) {
        this.mLocked = mLocked;
    }

    public Integer getMCustomerID() {
        return mCustomerID;
    }

    public void setMCustomerID(Integer mCustomerID) {
        this.mCustomerID = mCustomerID;
    }

    public Integer getMSectionID() {
        return mSectionID;
    }

    public void setMSectionID(Integer mSectionID) {
        this.mSectionID = mSectionID;
    }

    public String getMNote() {
        return mNote;
    }

    public void setMNote(String mNote) {
        this.mNote = mNote;
    }

}
