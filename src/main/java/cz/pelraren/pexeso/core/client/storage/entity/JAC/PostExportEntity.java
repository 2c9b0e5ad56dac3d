package cz.pelraren.pexeso.core.client.storage.entity.JAC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

import java.io.Serializable;

/**
 * Gson export response holding an id, the "proved" flag and the "zprava" text.
 */
public class PostExportEntity extends BaseAPICallEntity implements Serializable
{

    /**
     * A primitive int, so a missing id reads as 0 and can't be told apart from an id of 0.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("proved")
    @Expose
    private boolean proved;
    @SerializedName("zprava")
    @Expose
    private String zprava;

    /**
     * No args constructor for use in serialization
     * 
     */
    public PostExportEntity() {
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
     *     The id
     */
    public int getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The zprava
     */
    public String getZprava() {
        return zprava;
    }

    /**
     * 
     * @param zprava
     *     The zprava
     */
    public void setZprava(String zprava) {
        this.zprava = zprava;
    }

}
