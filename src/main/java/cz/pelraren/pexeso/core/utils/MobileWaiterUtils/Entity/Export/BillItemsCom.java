package cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Export;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * One bill item exchanged with the waiter device.
 */
public class BillItemsCom {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("idPli")
    private int idPli;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("note")
    private String note;
    @Expose
    @SerializedName("amount")
    private BigDecimal amount;
    @Expose
    @SerializedName("price")
    private BigDecimal price;
    @Expose
    @SerializedName("sale")
    private BigDecimal sale;
    @Expose
    @SerializedName("halfPrice")
    private BigDecimal halfPrice;
    @Expose
    @SerializedName("line")
    private boolean line;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdPli() {
        return idPli;
    }

    public void setIdPli(int idPli) {
        this.idPli = idPli;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getSale() {
        return sale;
    }

    public void setSale(BigDecimal sale) {
        this.sale = sale;
    }

    public void setHalfPrice(BigDecimal halfPrice) {
        this.halfPrice = halfPrice;
    }

    public boolean isLine() {
        return line;
    }

    public void setLine(boolean line) {
        this.line = line;
    }
}
