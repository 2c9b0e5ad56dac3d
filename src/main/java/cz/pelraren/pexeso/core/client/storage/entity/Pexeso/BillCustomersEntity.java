/*
 * Holds the same six bill header fields as BiillEntity, with the same types and JSON keys. It is a
 * separate type so that BillListCustomersEntity can wrap it as mBill.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BillCustomersEntity implements Serializable {
    /**
     * The int fields are primitives, so a key missing from the JSON leaves them at 0, which cannot
     * be told apart from an explicit 0.
     */
    @Expose
    String mName;
    @Expose
    int mUserID;
    @Expose
    int mSectionID;
    @Expose
    int mPermanent;
    @Expose
    int mWorkshiftID;
    @Expose
    PaymentMethod mPayment;

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public int getmUserID() {
        return mUserID;
    }

    public void setmUserID(int mUserID) {
        this.mUserID = mUserID;
    }

    public int getmSectionID() {
        return mSectionID;
    }

    public void setmSectionID(int mSectionID) {
        this.mSectionID = mSectionID;
    }

    public int getmPermanent() {
        return mPermanent;
    }

    public void setmPermanent(int mPermanent) {
        this.mPermanent = mPermanent;
    }

    public int getmWorkshiftID() {
        return mWorkshiftID;
    }

    public void setmWorkshiftID(int mWorkshiftID) {
        this.mWorkshiftID = mWorkshiftID;
    }

    public PaymentMethod getmPayment() {
        return mPayment;
    }

    public void setmPayment(PaymentMethod mPayment) {
        this.mPayment = mPayment;
    }


}
