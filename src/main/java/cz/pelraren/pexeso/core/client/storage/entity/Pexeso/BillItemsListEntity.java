/*
 * Groups a BillIdEntity with its BillItemsEntty lines, so that the bill id and its items travel as
 * one object.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;

import java.util.List;

public class BillItemsListEntity {

    @Expose
    BillIdEntity mBill;
    /**
     * Null until it is assigned, because no empty list is created for it.
     */
    @Expose
    List<BillItemsEntty> mBillItems;


    public BillIdEntity getmBill() {
        return mBill;
    }

    public void setmBill(BillIdEntity mBill) {
        this.mBill = mBill;
    }

    public List<BillItemsEntty> getmBillItems() {
        return mBillItems;
    }

    public void setmBillItems(List<BillItemsEntty> mBillItems) {
        this.mBillItems = mBillItems;
    }
}
