/*
 * Pairs a bill id with its item lines, so that one object carries the bill reference together with
 * all of its BillItemsCustomersEntity rows.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;

import java.util.List;

public class BillItemsListCustomersEntity {

    @Expose
    BillIdCustomersEntity mBill;
    /**
     * Has no initializer, so unlike ComercialList.data it stays null until it is set or filled
     * from JSON.
     */
    @Expose
    List<BillItemsCustomersEntity> mBillItems;


    public BillIdCustomersEntity getmBill() {
        return mBill;
    }

    public void setmBill(BillIdCustomersEntity mBill) {
        this.mBill = mBill;
    }

    public List<BillItemsCustomersEntity> getmBillItems() {
        return mBillItems;
    }

    public void setmBillItems(List<BillItemsCustomersEntity> mBillItems) {
        this.mBillItems = mBillItems;
    }
}
