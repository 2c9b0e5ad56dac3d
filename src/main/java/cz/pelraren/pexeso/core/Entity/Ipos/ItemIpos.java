/*
 * Five string fields set only through setters and read by Gson; table is a string here, while
 * MessageFromCounterEntity holds its table as an int.
 */
package cz.pelraren.pexeso.core.Entity.Ipos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Item data of an IPOS display message.
 */
public class ItemIpos {

    @Expose
    @SerializedName("table")
    private String table;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("amount")
    private String amount;
    @Expose
    @SerializedName("price")
    private String price;
    /**
     * Passed in as given; nothing here derives it from amount and price.
     */
    @Expose
    @SerializedName("subtotal")
    private String subtotal;

    public void setTable(String table) {
        this.table = table;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }
}
