/*
 * Wraps one bill under the JSON key mBill as the body for creating a bill; the no-argument
 * constructor leaves it null until Gson or setBill fills it.
 */
package cz.pelraren.pexeso.core.client.mc.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.database.entity.bill.Bill;

public class CreateBillRequest {
    @Expose
    @SerializedName("mBill")
    private Bill mBill;

    public Bill getBill() {
        return mBill;
    }

    public void setBill(Bill mBill) {
        this.mBill = mBill;
    }

    public CreateBillRequest(Bill mBill) {
        this.mBill = mBill;
    }

    public CreateBillRequest() {
    }
}
