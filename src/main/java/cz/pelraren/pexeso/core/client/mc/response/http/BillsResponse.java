/*
 * Reply body mapped from JSON whose only own field is the bills list; the error fields come from
 * the base entity.
 */
package cz.pelraren.pexeso.core.client.mc.response.http;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;

import java.util.ArrayList;
import java.util.List;

/**
 * Server reply listing bills under the key "bills".
 */
public class BillsResponse extends BaseAPICallEntity {

    /**
     * The empty list is what getBills returns when the reply has no bills key; a JSON null under
     * the key still makes it null.
     */
    @Expose
    @SerializedName("bills")
    private List<Bill> mBills = new ArrayList<>();

    public List<Bill> getBills() {
        return mBills;
    }
}
