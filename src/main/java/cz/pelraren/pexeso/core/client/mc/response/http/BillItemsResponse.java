/*
 * Reads a list of bill items from the JSON key billItems. The list starts empty, so a reply that
 * omits the key yields an empty list instead of null, and toString shows the list.
 */
package cz.pelraren.pexeso.core.client.mc.response.http;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.database.entity.bill.BillItem;

import java.util.ArrayList;
import java.util.List;

public class BillItemsResponse {

    @Expose
    @SerializedName("billItems")
    private List<BillItem> mBillItems = new ArrayList<>();

    public List<BillItem> getBillItems() {
        return mBillItems;
    }

    public void setBillItems(List<BillItem> billItems) {
        this.mBillItems = billItems;
    }

    @Override
    public String toString() {
        return "BillItemsResponse{" +
                "mBillItems=" + mBillItems +
                '}';
    }
}
