/*
 * Describes one line of a bill: an amount, a half-price value, a price list item, a user and the
 * owning bill id. BillItemsListCustomersEntity carries a list of these. It matches BillItemsEntty
 * except that it has no discount field.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;

public class BillItemsCustomersEntity {

    /**
     * Every field is a primitive int, so a key absent from the JSON leaves 0 in place rather than
     * null.
     */
    @Expose
    int mAmount;
    @Expose
    int mHalfPrice;
    @Expose
    int mPriceListItemID;
    @Expose
    int mUserID;
    @Expose
    int mBillID;


    public int getmAmount() {
        return mAmount;
    }

    public void setmAmount(int mAmount) {
        this.mAmount = mAmount;
    }

    public int getmHalfPrice() {
        return mHalfPrice;
    }

    public void setmHalfPrice(int mHalfPrice) {
        this.mHalfPrice = mHalfPrice;
    }

    public int getmUserID() {
        return mUserID;
    }

    public void setmUserID(int mUserID) {
        this.mUserID = mUserID;
    }

    public int getmPriceListItemID() {
        return mPriceListItemID;
    }

    public void setmPriceListItemID(int mPriceListItemID) {
        this.mPriceListItemID = mPriceListItemID;
    }

    public int getmBillID() {
        return mBillID;
    }

    public void setmBillID(int mBillID) {
        this.mBillID = mBillID;
    }


}
