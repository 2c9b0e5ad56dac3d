/*
 * Write-only holder of an item's id, name and price that Gson reads; price is a string, so any
 * formatting happens before setPrice.
 */
package cz.pelraren.pexeso.core.Entity.DisplayPX;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One price-list item for the PX customer display.
 */
public class ItemEntity {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("price")
    private String price;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
