package cz.pelraren.pexeso.core.client.storage.entity.JAC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

import java.io.Serializable;

/**
 * Gson response for stopping an order; the id is a String, unlike PostExportEntity's int.
 */
public class StopOrderEntity extends BaseAPICallEntity implements Serializable
{

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("proved")
    @Expose
    private boolean proved;
    /**
     * The message has no accessors, so it is reachable only through reflection.
     */
    @SerializedName("zprava")
    @Expose
    private String zprava;

    /**
     * No args constructor for use in serialization
     * 
     */
    public StopOrderEntity() {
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
     *     The Id
     */
    public String getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The Id
     */
    public void setId(String id) {
        this.id = id;
    }

}
