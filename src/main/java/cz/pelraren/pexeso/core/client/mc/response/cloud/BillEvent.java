/*
 * Holds one bill id from a cloud event; with no @SerializedName, Gson by default reads it from the
 * key mBillId.
 */
package cz.pelraren.pexeso.core.client.mc.response.cloud;

import com.google.gson.annotations.Expose;

public class BillEvent {
    @Expose
    private int mBillId;

    public int getBillId() {
        return mBillId;
    }

    public void setBillId(int billId) {
        this.mBillId = billId;
    }
}
