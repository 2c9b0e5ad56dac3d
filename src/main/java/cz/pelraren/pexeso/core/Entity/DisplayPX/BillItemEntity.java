/*
 * Five fields that Java only writes through setters, while Gson reads them by reflection; @Expose
 * matters only when Gson is built to exclude unannotated fields.
 */
package cz.pelraren.pexeso.core.Entity.DisplayPX;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One bill line for the PX customer display.
 */
public class BillItemEntity {

    /**
     * The only numeric field; amount, price and discount are carried as strings.
     */
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("amount")
    private String amount;
    @Expose
    @SerializedName("price")
    private String price;
    @Expose
    @SerializedName("discount")
    private String discount;

    public void setId(int id) {
        this.id = id;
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

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
