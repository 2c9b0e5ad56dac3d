package cz.pelraren.pexeso.core.client.storage.entity.CP;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

/**
 * Answer of the storage cloud to a till registration or a storage item update.
 */
public class RegistrUserEntity extends BaseAPICallEntity {

    @Expose
    @SerializedName("ok")
    private boolean ok;
    @Expose
    @SerializedName("id")
    private String id;

    public boolean getOk() {
        return ok;
    }

    public String getId() {
        return id;
    }
}
