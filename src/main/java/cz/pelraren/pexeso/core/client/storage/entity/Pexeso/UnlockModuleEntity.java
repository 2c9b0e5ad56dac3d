/*
 * Holds the text result of a module unlock call, set by Gson from the "result" key and null when
 * that key is absent.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

/**
 * Answer to a module unlock.
 */
public class UnlockModuleEntity extends BaseAPICallEntity {

    @Expose
    @SerializedName("result")
    private String result;

    public String getResult() {
        return result;
    }
}
