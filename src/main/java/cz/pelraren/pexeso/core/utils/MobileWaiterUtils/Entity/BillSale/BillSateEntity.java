/*
 * Holds one bill id and a sale amount, read from and written to JSON through Gson under the keys
 * "idBill" and "sale".
 */
package cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.BillSale;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

public class BillSateEntity implements Serializable {

    @Expose
    @SerializedName("idBill")
    private int idBill;

    /**
     * Stays null when the JSON has no "sale" key, whereas a missing idBill becomes 0.
     */
    @Expose
    @SerializedName("sale")
    private BigDecimal sale;

    public int getIdBill() {
        return idBill;
    }

    public void setIdBill(int idBill) {
        this.idBill = idBill;
    }

    public BigDecimal getSale() {
        return sale;
    }

    public void setSale(BigDecimal sale) {
        this.sale = sale;
    }
}
