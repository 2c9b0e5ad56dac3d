/*
 * Gson payload for one table, nested in SectionCom's tables list, with its bill items as a JSON
 * array of BillItemsCom; it is filled only through setters.
 */
package cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Export;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One table (bill) with its items sent to the waiter device.
 */
public class TableCom {

    @Expose
    @SerializedName("id")
    private int id;
    /**
     * An int, so Gson writes 0 under idEnclosing when setIdEnclosing is never called, rather than
     * leaving the key out.
     */
    @Expose
    @SerializedName("idEnclosing")
    private int idEnclosing;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("billItems")
    private List<BillItemsCom> billItems;

    public void setId(int id) {
        this.id = id;
    }

    public void setIdEnclosing(int idEnclosing) {
        this.idEnclosing = idEnclosing;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setBillItems(List<BillItemsCom> billItems) {
        this.billItems = billItems;
    }
}
