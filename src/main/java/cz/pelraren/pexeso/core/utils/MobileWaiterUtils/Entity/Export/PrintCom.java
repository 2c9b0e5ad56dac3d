/*
 * Pairs a waiter id with text to print, both held as strings under the JSON keys "idWaiter" and
 * "toPrint".
 */
package cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Export;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PrintCom implements Serializable {

    /**
     * Typed as String, while ImportCom and GeneralEnvelope keep idWaiter as an int.
     */
    @Expose
    @SerializedName("idWaiter")
    private String idWaiter;

    @Expose
    @SerializedName("toPrint")
    private String toPrint;

    public String getIdWaiter() {
        return idWaiter;
    }

    public void setIdWaiter(String idWaiter) {
        this.idWaiter = idWaiter;
    }

    public String getToPrint() {
        return toPrint;
    }

    public void setToPrint(String toPrint) {
        this.toPrint = toPrint;
    }
}
