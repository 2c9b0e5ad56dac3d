/*
 * Read-only delivery order mapped from JSON: header fields, a nested Customer and a list of Order
 * sub-orders, each with Item lines and their Additions.
 */
package cz.pelraren.pexeso.core.client.storage.entity.DJ;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One delivery order as the delivery API sends it.
 */
public class DJOrder {

    @Expose
    @SerializedName("orderId")
    private String orderId;
    @Expose
    @SerializedName("restaurantId")
    private String restaurantId;
    /**
     * takeaway and deliveryOnTime are Boolean wrappers, so they are null rather than false when
     * the key is missing, and unboxing them unchecked would throw.
     */
    @Expose
    @SerializedName("takeaway")
    private Boolean takeaway;
    @Expose
    @SerializedName("deliveryOnTime")
    private Boolean deliveryOnTime;
    /**
     * Kept as the raw string; nothing here parses it.
     */
    @Expose
    @SerializedName("deliveryTime")
    private String deliveryTime;
    @Expose
    @SerializedName("customer")
    private Customer customer;
    @Expose
    @SerializedName("orders")
    private List<Order> orders;

    public String getOrderId() {
        return orderId;
    }

    public String getRestaurantId() {
        return restaurantId;
    }

    public Boolean getTakeaway() {
        return takeaway;
    }

    public Boolean isDeliveryOnTime() {
        return deliveryOnTime;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public Customer getCustomer() {
        return customer;
    }

    public List<Order> getOrders() {
        return orders;
    }
}
