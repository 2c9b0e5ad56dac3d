/*
 * Wraps the list of offers from a list answer, with Gson building one Datum per element of the
 * "data" array.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

import java.util.List;

/**
 * E-shop offers under "data".
 */
public class EshopListEntity extends BaseAPICallEntity {

    /**
     * Null, not empty, when the reply has no "data" key.
     */
    @Expose
    @SerializedName("data")
    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }
}
