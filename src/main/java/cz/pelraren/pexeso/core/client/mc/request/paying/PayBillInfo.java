/*
 * Holds the fields sent when paying a bill: the bill id, the paying user's id and whether to
 * print, under the JSON keys mBillID, mUserID and mPrint. Both payment requests fill it from a
 * Bill and the logged-in user.
 */
package cz.pelraren.pexeso.core.client.mc.request.paying;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PayBillInfo {
    @Expose
    @SerializedName("mBillID")
    private int mBillId;

    @Expose
    @SerializedName("mUserID")
    private int userId;

    @Expose
    @SerializedName("mPrint")
    private boolean mPrint;

    public int getBillId() {
        return mBillId;
    }

    public void setBillId(int billId) {
        this.mBillId = billId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean isPrint() {
        return mPrint;
    }

    public void setPrint(boolean print) {
        this.mPrint = print;
    }
}
