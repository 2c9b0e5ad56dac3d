/*
 * Pairs a bill id with a list of BillItemsCom entries for JSON exchange through Gson.
 */
package cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Pay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Export.BillItemsCom;

import java.io.Serializable;
import java.util.List;

public class PaySeparateCasaEntity implements Serializable {

    @Expose
    @SerializedName("idBill")
    private int idBill;

    /**
     * Unlike the list in PaySepFormWaiter, this one has no initializer, so it is null until
     * setItems runs or the JSON supplies "items".
     */
    @Expose
    @SerializedName("items")
    private List<BillItemsCom> items;

    public int getIdBill() {
        return idBill;
    }

    public void setIdBill(int idBill) {
        this.idBill = idBill;
    }

    public List<BillItemsCom> getItems() {
        return items;
    }

    public void setItems(List<BillItemsCom> items) {
        this.items = items;
    }

}
