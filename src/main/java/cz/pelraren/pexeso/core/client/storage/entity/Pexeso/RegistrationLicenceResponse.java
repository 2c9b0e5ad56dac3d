package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

/**
 * Answer of a licence registration: result and the key or the reason in msg.
 */
public class RegistrationLicenceResponse extends BaseAPICallEntity {

    @Expose
    @SerializedName("result")
    private boolean result;
    @Expose
    @SerializedName("msg")
    private String msg;

    public boolean getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
