/*
 * Mutable item record mapped from JSON, with setters so an outgoing item can be filled in before
 * serialization.
 */
package cz.pelraren.pexeso.core.client.storage.entity.JAC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One ordered item sent to or received from JAC.
 */
public class DataJac {

    /**
     * A primitive int that defaults to 0 until set or read from a reply.
     */
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * price and quantity are text, not numbers, so they reach the JSON exactly as set; no format
     * is checked here.
     */
    @Expose
    @SerializedName("price")
    private String price;
    @Expose
    @SerializedName("quantity")
    private String quantity;
    @Expose
    @SerializedName("note")
    private String note;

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
