/*
 * Holds the yes/no outcome of a CD key activation.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

/**
 * Answer to a CD key activation.
 */
public class cdKeyEntity extends BaseAPICallEntity {

    /**
     * This is a primitive, so a reply without "result" reads as false, the same as a refusal.
     */
    @Expose
    @SerializedName("result")
    private boolean result;

    public boolean isResult() {
        return result;
    }
}
