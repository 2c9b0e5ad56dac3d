/*
 * Holds the trial account that a trial request returns. trialParser fills it with Gson, and the
 * getters hand back the ok flag, login, heslo and encode values as received.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

/**
 * Generated trial account of the storage cloud.
 */
public class trialEntity extends BaseAPICallEntity {

    /**
     * This is a primitive, so a missing "ok" key reads as false.
     */
    @Expose
    @SerializedName("ok")
    private boolean ok;
    @Expose
    @SerializedName("login")
    private String login;
    @Expose
    @SerializedName("heslo")
    private String heslo;
    @Expose
    @SerializedName("encode")
    private String encode;

    public boolean getOk() {
        return ok;
    }

    public String getLogin() {
        return login;
    }

    public String getHeslo() {
        return heslo;
    }

    public String getEncode() {
        return encode;
    }
}
