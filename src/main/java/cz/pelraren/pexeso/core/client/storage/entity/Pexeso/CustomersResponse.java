/*
 * Reply entity for one listed customer, mapped from the JSON keys id, jmeno, prijmeni and email;
 * each instance holds a single customer.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

/**
 * One customer as the customer cloud lists it.
 */
public class CustomersResponse extends BaseAPICallEntity {

    /**
     * A primitive int that reads as 0 when the reply omits it.
     */
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("jmeno")
    private String jmeno;
    @Expose
    @SerializedName("prijmeni")
    private String prijmeni;
    @Expose
    @SerializedName("email")
    private String email;

    public int getId() {
        return id;
    }

    public String getJmeno() {
        return jmeno;
    }

    public String getPrijmeni() {
        return prijmeni;
    }

    public String getEmail() {
        return email;
    }
}
