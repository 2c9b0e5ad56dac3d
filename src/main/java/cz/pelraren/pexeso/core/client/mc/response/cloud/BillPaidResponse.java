/*
 * Reads a payment result: the amount still remaining, the paid bill id and the id of a bill that
 * replaces it. After convertFrom maps both ids to app ids, isPermanent and notPermanent tell
 * whether a distinct new bill exists.
 */
package cz.pelraren.pexeso.core.client.mc.response.cloud;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.database.AppStorage;

public class BillPaidResponse {

    private static final int DEFAULT_NON_PERMANENT_ID = 0;

    @Expose
    @SerializedName("remaining")
    private double mRemaining;

    @Expose
    @SerializedName("id_bill")
    private int mPaidBillId;

    @Expose
    @SerializedName("id_new_bill")
    private int mReplacementId;

    public double getRemaining() {
        return mRemaining;
    }

    public void setRemaining(double remaining) {
        mRemaining = remaining;
    }

    public int getPaidBillId() {
        return mPaidBillId;
    }

    public void setPaidBillId(int paidBillId) {
        mPaidBillId = paidBillId;
    }

    public int getReplacementId() {
        return mReplacementId;
    }

    public void setReplacementId(int replacementId) {
        mReplacementId = replacementId;
    }

    public boolean isPermanent() {
        return !notPermanent();
    }

    /**
     * True when the replacement id equals the paid id, or equals the app id of 0. For example, a
     * paid id of 5 and a replacement id of 5 give true, so isPermanent is false.
     */
    public boolean notPermanent() {
        return getPaidBillId() == getReplacementId() || getReplacementId() == AppStorage.getAppId(DEFAULT_NON_PERMANENT_ID);
    }

    /**
     * Overwrites the ids in place, so each call maps the current values again.
     */
    public void convertFrom() {
        mPaidBillId = AppStorage.getAppId(mPaidBillId);
        mReplacementId = AppStorage.getAppId(mReplacementId);
    }

}
