/*
 * Holds a bill and the list of its items to cancel. It uses the same two fields and keys as the
 * add-items request.
 */
package cz.pelraren.pexeso.core.client.mc.request;

import com.google.gson.annotations.Expose;

import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;

import java.util.ArrayList;
import java.util.List;

public class CancelBillItemsRequest {
    @Expose
    Bill mBill;
    @Expose
    List<BillItem> mBillItems;

    /**
     * Wraps a single item in a fresh list, so cancelling one item still sends an array of one.
     */
    public CancelBillItemsRequest(BillItem billItem, Bill bill) {
        mBill = bill;
        mBillItems = new ArrayList<>();
        mBillItems.add(billItem);
    }

    public CancelBillItemsRequest() {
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
