/*
 * Reply entity with one Boolean flag; completed is null when the reply lacks the key, so check it
 * before unboxing.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

/**
 * Answer whether the after-registration step is completed.
 */
public class CheckAfterRegistrationResponse extends BaseAPICallEntity {

    @Expose
    @SerializedName("completed")
    private Boolean completed;

    public Boolean getCompleted() {
        return completed;
    }
}
