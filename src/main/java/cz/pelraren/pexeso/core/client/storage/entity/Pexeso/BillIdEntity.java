/*
 * Wraps one exposed bill id; BillItemsListEntity nests it as its mBill field.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;

public class BillIdEntity {
    @Expose
    int mBillID;

    public int getmBillID() {
        return mBillID;
    }

    public void setmBillID(int mBillID) {
        this.mBillID = mBillID;
    }
}
