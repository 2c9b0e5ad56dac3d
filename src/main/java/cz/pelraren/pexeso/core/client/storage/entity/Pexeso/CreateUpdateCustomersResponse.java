/*
 * Reply entity holding the customer's cloud id as a string, unlike the int id of
 * CustomersResponse; the error fields come from the base entity.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

/**
 * Cloud id of a created or updated customer.
 */
public class CreateUpdateCustomersResponse extends BaseAPICallEntity {

    @Expose
    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}
