/*
 * Maps one person of a supplier lookup answer, renaming the JSON keys to English field names; each
 * field is null when its key is absent.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One person of an ARES record.
 */
public class GetSupplierPersonEntity {

    @Expose
    @SerializedName("role")
    private String role;
    /**
     * The key titulPredJmenem is mapped onto degree and is returned unchanged by getDegree.
     */
    @Expose
    @SerializedName("titulPredJmenem")
    private String degree;
    @Expose
    @SerializedName("jmeno")
    private String name;
    @Expose
    @SerializedName("prijmeni")
    private String surname;

    public String getRole() {
        return role;
    }

    public String getDegree() {
        return degree;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }
}
