/*
 * A plain serializable data holder for one bill's header values: a name, user, section, workshift,
 * a permanent flag stored as an int, and a payment method; BillListEntity wraps it as mBill.
 * Without @SerializedName, Gson takes each JSON key from the field name, so mName maps to "mName"
 * unless a naming policy is set.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BiillEntity implements Serializable {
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
    /**
     * Gson writes enum constants by name, so CARD is written as "CARD", not as its tag "mCard";
     * Java serialization of this class also works because enums are serializable.
     */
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
