/*
 * Holds payment details for one bill: the bill id, a flag for another currency, the money handed
 * over as a BigDecimal, and an integer payment type, all mapped by Gson to the JSON keys in their
 * annotations.
 */
package cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Pay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

public class PayFormWaiter implements Serializable {
    @Expose
    @SerializedName("idBill")
    private int idBill;

    @Expose
    @SerializedName("otherCurency")
    private boolean otherCurency;

    /**
     * BigDecimal keeps the amount exact; it stays null when the JSON omits "getMoney", and its
     * accessors are named getGetMoney and setGetMoney.
     */
    @Expose
    @SerializedName("getMoney")
    private BigDecimal getMoney;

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

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }
}
