/*
 * Reads the bills returned after creating one. The JSON key mBill holds an array here, mapped to a
 * list that stays empty when the key is absent.
 */
package cz.pelraren.pexeso.core.client.mc.response.http;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.database.entity.bill.Bill;

import java.util.ArrayList;
import java.util.List;

public class CreateBillResponse {
    @Expose
    @SerializedName("mBill")
    List<Bill> mBillList = new ArrayList<>();

    public List<Bill> getBillList() {
        return mBillList;
    }

    public void setBillList(List<Bill> billList) {
        mBillList = billList;
    }
}
