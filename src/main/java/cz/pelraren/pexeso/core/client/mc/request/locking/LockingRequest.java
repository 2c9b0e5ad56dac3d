/*
 * Sends a bill lock under the JSON key mBill; the int constructor builds the nested BillLock from
 * a bare id, so callers need not create one.
 */
package cz.pelraren.pexeso.core.client.mc.request.locking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LockingRequest {

    @Expose
    @SerializedName("mBill")
    private BillLock mBill;

    public BillLock getBill() {
        return mBill;
    }

    public void setBill(BillLock bill) {
        this.mBill = bill;
    }

    public LockingRequest() {
    }

    public LockingRequest(int billId) {
        mBill = new BillLock();
        mBill.setBillId(billId);
    }
}
