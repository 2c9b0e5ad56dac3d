/*
 * Wraps the customer list of a reply, with Gson building one CustomersResponse per element of the
 * "customers" array.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

import java.util.List;

/**
 * Customers listed by the customer cloud.
 */
public class addBillItemsListResponsCustomersEntity extends BaseAPICallEntity {

    /**
     * Null when the reply has no "customers" key.
     */
    @Expose
    @SerializedName("customers")
    private List<CustomersResponse> customers;

    public List<CustomersResponse> getCustomers() {
        return customers;
    }
}
