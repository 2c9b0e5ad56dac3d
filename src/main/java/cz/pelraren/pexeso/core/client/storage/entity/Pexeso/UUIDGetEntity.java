/*
 * Holds the two values of an API response, the proved flag and the lic string, on top of
 * BaseAPICallEntity.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

public class UUIDGetEntity extends BaseAPICallEntity {

    /**
     * Primitive, so a response without a "proved" key leaves this false.
     */
    @Expose
    @SerializedName(value = "proved")
    private boolean proved;

    /**
     * Stays null when the response has no "lic" key.
     */
    @Expose
    @SerializedName(value = "lic")
    private String lic;

    public boolean isProved() {
        return proved;
    }

    public void setProved(boolean proved) {
        this.proved = proved;
    }

    public String getLic() {
        return lic;
    }

    public void setLic(String lic) {
        this.lic = lic;
    }
}
