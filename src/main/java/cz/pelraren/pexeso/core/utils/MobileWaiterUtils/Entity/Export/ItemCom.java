/*
 * Gson payload for one price-list item, filled through setters and nested in a GroupCom's items
 * list; each field is written under its @SerializedName key.
 */
package cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Export;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One price-list item sent to the waiter device.
 */
public class ItemCom {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("description")
    private String description;
    /**
     * Kept as a String, so the price reaches the device exactly as the caller formatted it, and
     * Gson writes it as a JSON string rather than a number.
     */
    @Expose
    @SerializedName("price")
    private String price;
    /**
     * Both flags are primitives, so they are written as false when their setters are never called.
     */
    @Expose
    @SerializedName("askAmount")
    private boolean askAmount;
    @Expose
    @SerializedName("discountable")
    private boolean discountable;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setAskAmount(boolean askAmount) {
        this.askAmount = askAmount;
    }

    public void setDiscountable(boolean discountable) {
        this.discountable = discountable;
    }
}
