/*
 * Carries the "data" array of an API response as a list of Comercial objects, alongside the
 * BaseAPICallEntity fields.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

import java.util.ArrayList;
import java.util.List;

public class ComercialList extends BaseAPICallEntity {

    /**
     * Starts as an empty list, so getData is non-null on a fresh instance and when "data" is
     * absent. A JSON null or setData(null) replaces it with null.
     */
    @SerializedName("data")
    @Expose
    private List<Comercial> data = new ArrayList<>();

    public List<Comercial> getData() {
        return data;
    }

    public void setData(List<Comercial> data) {
        this.data = data;
    }

}
