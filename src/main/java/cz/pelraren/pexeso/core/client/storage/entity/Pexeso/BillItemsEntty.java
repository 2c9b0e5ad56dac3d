/*
 * Describes one line of a bill as amount, half-price value, price list item, user and bill id,
 * plus a discount. BillItemsListEntity carries a list of these. The keys follow the field names,
 * such as "mAmount".
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;

public class BillItemsEntty {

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
    /**
     * The discount is kept as text and is not parsed here, so any numeric use needs conversion by
     * the caller. It is null when the key is absent.
     */
    @Expose
    String mDiscount;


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

    public String getmDiscount() {
        return mDiscount;
    }

    public void setmDiscount(String mDiscount) {
        this.mDiscount = mDiscount;
    }

}
