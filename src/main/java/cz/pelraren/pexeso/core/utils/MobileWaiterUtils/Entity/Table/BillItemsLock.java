/*
 * Links a table id with a list of BillItemsCom entries under the JSON keys "idTable" and "item".
 */
package cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Table;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Export.BillItemsCom;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BillItemsLock implements Serializable {

    @Expose
    @SerializedName("idTable")
    private int idTable;
    /**
     * The singular key "item" holds the whole list; it starts empty, and getItem returns this same
     * list, so adding to it changes this object.
     */
    @Expose
    @SerializedName("item")
    private List<BillItemsCom> item = new ArrayList<>();

    public List<BillItemsCom> getItem() {
        return item;
    }

    public void setItem(List<BillItemsCom> item) {
        this.item = item;
    }

    public int getIdTable() {
        return idTable;
    }

    public void setIdTable(int idTable) {
        this.idTable = idTable;
    }
}
