/*
 * Order item mapped from JSON; quantity is a whole number here, unlike the text quantity of
 * DataJac.
 */
package cz.pelraren.pexeso.core.client.storage.entity.JAC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One item of a JAC (or Qerko) order.
 */
public class OrderItemJacEntity {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * note has a getter but no setter, so it can only be filled from incoming JSON.
     */
    @Expose
    @SerializedName("note")
    private String note;
    @Expose
    @SerializedName("quantity")
    private int quantity;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
