/*
 * Holds one boolean, proved, read from an API response on top of BaseAPICallEntity.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

public class provedUniEntity extends BaseAPICallEntity{

    /**
     * Primitive and package-private, so a response without a "proved" key leaves it false.
     */
    @Expose
    @SerializedName(value = "proved")
    boolean proved;

    public boolean isProved() {
        return proved;
    }

    public void setProved(boolean proved) {
        this.proved = proved;
    }
}
