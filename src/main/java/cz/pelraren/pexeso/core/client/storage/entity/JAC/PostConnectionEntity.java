package cz.pelraren.pexeso.core.client.storage.entity.JAC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

import java.io.Serializable;

/**
 * Gson response wrapper for the connection call, holding the "proved" flag and the "token" string.
 */
public class PostConnectionEntity extends BaseAPICallEntity implements Serializable
{

    /**
     * A missing key reads as false.
     */
    @SerializedName("proved")
    @Expose
    private boolean proved;
    @SerializedName("token")
    @Expose
    private String token;

    /**
     * No args constructor for use in serialization
     * 
     */
    public PostConnectionEntity() {
    }

    /**
     * 
     * @return
     *     The proved
     */
    public boolean isProved() {
        return proved;
    }

    /**
     * 
     * @param proved
     *     The proved
     */
    public void setProved(boolean proved) {
        this.proved = proved;
    }

    /**
     * 
     * @return
     *     The token
     */
    public String isToken() {
        // Returns the token String even though the method is named like a boolean getter.
        return token;
    }

    /**
     * 
     * @param token
     *     The token
     */
    public void setToken(String token) {
        this.token = token;
    }
}
