/*
 * Four independent boolean flags, each mapped by Gson to its own JSON key, so one JSON object
 * switches sale, split payment, pay and transfare on or off; any flag whose key is absent stays
 * false.
 */
package cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Export;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PermisionCom implements Serializable {
    @Expose
    @SerializedName("sale")
    private boolean sale;

    /**
     * The JSON key is "split_payment" while the field is camel case; the annotation, not the field
     * name, decides the key on the wire.
     */
    @Expose
    @SerializedName("split_payment")
    private boolean splitPayment;

    @Expose
    @SerializedName("pay")
    private boolean pay;

    @Expose
    @SerializedName("transfare")
    private boolean transfare;

    public boolean isSale() {
        return sale;
    }

    public void setSale(boolean sale) {
        this.sale = sale;
    }

    public boolean isSplitPayment() {
        return splitPayment;
    }

    public void setSplitPayment(boolean splitPayment) {
        this.splitPayment = splitPayment;
    }

    public boolean isPay() {
        return pay;
    }

    public void setPay(boolean pay) {
        this.pay = pay;
    }

    public boolean isTransfare() {
        return transfare;
    }

    public void setTransfare(boolean transfare) {
        this.transfare = transfare;
    }
}
