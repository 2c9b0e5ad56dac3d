/*
 * Reads the reply to adding items: the stored items under the key billItems and the updated bill
 * under mBill. The item list starts empty, so a reply that omits billItems still gives an empty
 * list rather than null.
 */
package cz.pelraren.pexeso.core.client.mc.response.http;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;

import java.util.ArrayList;
import java.util.List;

public class AddBillItemsResponse {

    @Expose
    @SerializedName("billItems")
    private List<BillItem> mBillItems = new ArrayList<>();

    @Expose
    @SerializedName("mBill")
    private Bill mBill;

    public List<BillItem> getBillItems() {
        return mBillItems;
    }

    public void setBillItems(List<BillItem> billItems) {
        this.mBillItems = billItems;
    }

    public Bill getBill() {
        return mBill;
    }

    public void setBill(Bill bill) {
        this.mBill = bill;
    }

    @Override
    public String toString() {
        return "BillItemsResponse{" +
                "mBillItems=" + mBillItems +
                '}';
    }
}
