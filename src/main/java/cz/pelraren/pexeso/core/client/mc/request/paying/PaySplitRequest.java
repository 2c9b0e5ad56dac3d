/*
 * Builds the body for paying only part of a bill. It carries the same PayBillInfo as a whole-bill
 * payment, filled the same way, plus the list of items being paid, which stays null until
 * setBillItems is called.
 */
package cz.pelraren.pexeso.core.client.mc.request.paying;

import com.google.gson.annotations.Expose;

import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.util.List;

public class PaySplitRequest {

    @Expose
    private PayBillInfo mBill;

    public PaySplitRequest(Bill bill) {
        setBill(bill);
    }

    public PayBillInfo getBill() {
        return mBill;
    }

    /**
     * Each call builds fresh info, so setting a new bill discards the old print flag and ids.
     */
    public void setBill(Bill bill) {
        mBill = new PayBillInfo();
        mBill.setPrint(bill.isPrint());
        mBill.setBillId(bill.getBillID());
        mBill.setUserId(AppStorage.getExternalId(PrefUtils.getLoggedUser().getId()));
    }

    @Expose
    List<BillItem> mBillItems;

    public List<BillItem> getBillItems() {
        return mBillItems;
    }

    public void setBillItems(List<BillItem> billItems) {
        this.mBillItems = billItems;
    }
}
