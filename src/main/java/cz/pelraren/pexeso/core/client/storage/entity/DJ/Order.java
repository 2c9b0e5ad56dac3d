/*
 * Read-only sub-order mapped from JSON, nested in DJOrder, carrying its Item lines plus the note
 * and payment details.
 */
package cz.pelraren.pexeso.core.client.storage.entity.DJ;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One sub-order of a delivery order.
 */
public class Order {

    @Expose
    @SerializedName("orderId")
    private String orderId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("note")
    private String note;
    /**
     * A Boolean wrapper, null when the key is absent, so check it before unboxing.
     */
    @Expose
    @SerializedName("alreadyPaid")
    private Boolean alreadyPaid;
    /**
     * The raw string from the API; no set of values is enforced here.
     */
    @Expose
    @SerializedName("paymentMethod")
    private String paymentMethod;
    @Expose
    @SerializedName("items")
    private List<Item> items;

    public String getOrderId() {
        return orderId;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public Boolean getAlreadyPaid() {
        return alreadyPaid;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public List<Item> getItems() {
        return items;
    }
}
