/*
 * Holds the same payment details as PayFormWaiter (bill id, other-currency flag, money and payment
 * type) plus a list of BillItemsCom entries sent with the payment. Gson maps each field to the
 * JSON key in its annotation; absent int keys read as 0, the flag as false and the money as null.
 */
package cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Pay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Export.BillItemsCom;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PaySepFormWaiter implements Serializable {
    @Expose
    @SerializedName("idBill")
    private int idBill;

    @Expose
    @SerializedName("otherCurency")
    private boolean otherCurency;

    @Expose
    @SerializedName("getMoney")
    private BigDecimal getMoney;

    /**
     * Starts as an empty list, so getItems returns an empty list rather than null when the JSON
     * has no "items" key; an explicit JSON null still replaces it.
     */
    @Expose
    @SerializedName("items")
    private List<BillItemsCom> items = new ArrayList<>();

    @Expose
    @SerializedName("paymentType")
    private int paymentType;

    public int getIdBill() {
        return idBill;
    }

    public void setIdBill(int idBill) {
        this.idBill = idBill;
    }

    public boolean isOtherCurency() {
        return otherCurency;
    }

    public void setOtherCurency(boolean otherCurency) {
        this.otherCurency = otherCurency;
    }

    public BigDecimal getGetMoney() {
        return getMoney;
    }

    public void setGetMoney(BigDecimal getMoney) {
        this.getMoney = getMoney;
    }

    public List<BillItemsCom> getItems() {
        return items;
    }

    public void setItems(List<BillItemsCom> items) {
        this.items = items;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }
}
