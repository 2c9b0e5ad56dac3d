/*
 * Holds only a bill id, written to JSON under the key mBillID, as the bill part of a locking
 * request.
 */
package cz.pelraren.pexeso.core.client.mc.request.locking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillLock {

    @Expose
    @SerializedName("mBillID")
    private int mBillId;

    public int getBillId() {
        return mBillId;
    }

    public void setBillId(int id) {
        this.mBillId = id;
    }

}
