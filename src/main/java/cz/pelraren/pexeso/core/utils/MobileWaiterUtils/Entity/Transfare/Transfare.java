/*
 * Holds two integer ids and two lists of BillItemsCom, one list paired with each id, as a plain
 * data object that can be sent as Java Serializable or through Gson. Only fields marked @Expose
 * are written, under the names given by @SerializedName.
 */
package cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Transfare;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Export.BillItemsCom;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Transfare implements Serializable {

    @SerializedName("idFrom")
    @Expose
    private int idFrom;

    @SerializedName("idTo")
    @Expose
    private int idTo;

    /**
     * Starts as an empty list, so a freshly built object serialises an empty array instead of
     * null.
     */
    @SerializedName("billItemFrom")
    @Expose
    private List<BillItemsCom> billItemFrom = new ArrayList<BillItemsCom>();

    @SerializedName("billItemTo")
    @Expose
    private List<BillItemsCom> billItemTo = new ArrayList<BillItemsCom>();

    public int getIdFrom() {
        return idFrom;
    }

    public void setIdFrom(int mIdFrom) {
        this.idFrom = mIdFrom;
    }

    public int getIdTo() {
        return idTo;
    }

    public void setIdTo(int idTo) {
        this.idTo = idTo;
    }

    public List<BillItemsCom> getBillItemFrom() {
        return billItemFrom;
    }

    /**
     * Keeps the caller's list reference, so the caller's later changes show here; passing null
     * replaces the empty default.
     */
    public void setBillItemFrom(List<BillItemsCom> billItemFrom) {
        this.billItemFrom = billItemFrom;
    }

    public List<BillItemsCom> getBillItemTo() {
        return billItemTo;
    }

    public void setBillItemTo(List<BillItemsCom> billItemTo) {
        this.billItemTo = billItemTo;
    }

}
