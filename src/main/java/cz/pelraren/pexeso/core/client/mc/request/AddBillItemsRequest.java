/*
 * Carries a bill together with the items to add to it as one JSON body. Both fields are marked
 * @Expose for Gson and have no @SerializedName, so by default their keys are the field names.
 */
package cz.pelraren.pexeso.core.client.mc.request;

import com.google.gson.annotations.Expose;

import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;

import java.util.List;

public class AddBillItemsRequest {
    @Expose
    Bill mBill;
    @Expose
    List<BillItem> mBillItems;

    public AddBillItemsRequest() {
    }

    public Bill getBill() {
        return mBill;
    }

    public void setBill(Bill bill) {
        this.mBill = bill;
    }

    public List<BillItem> getBillItems() {
        return mBillItems;
    }

    public void setBillItems(List<BillItem> billItems) {
        this.mBillItems = billItems;
    }

}
