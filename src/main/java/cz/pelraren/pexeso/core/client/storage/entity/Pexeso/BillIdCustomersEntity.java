/*
 * Holds a single exposed bill id, nested as mBill inside BillItemsListCustomersEntity.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;

public class BillIdCustomersEntity {
    @Expose
    int mBillID;

    public int getmBillID() {
        return mBillID;
    }

    public void setmBillID(int mBillID) {
        this.mBillID = mBillID;
    }
}
