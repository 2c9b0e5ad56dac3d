/*
 * Read-only customer block nested in DJOrder, holding the name, delivery address and phone number
 * as plain strings exactly as the delivery API sends them.
 */
package cz.pelraren.pexeso.core.client.storage.entity.DJ;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Customer of a delivery order.
 */
public class Customer {

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("deliveryAddress")
    private String deliveryAddress;
    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;

    public String getName() {
        return name;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
