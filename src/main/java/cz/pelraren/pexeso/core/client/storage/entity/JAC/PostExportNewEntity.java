/*
 * Decodes the reply to an export call: an id, a "zprava" text, a "proved" flag and an unknowTable
 * flag, next to what BaseAPICallEntity holds. Gson fills the fields after the no-args constructor
 * runs, and callers read them through the getters.
 */
package cz.pelraren.pexeso.core.client.storage.entity.JAC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

import java.io.Serializable;

public class PostExportNewEntity extends BaseAPICallEntity implements Serializable
{

    /**
     * A primitive int, so a reply without "id" reads as 0.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("zprava")
    @Expose
    private String zprava;
    /**
     * Defaults to false when the key is absent, so a missing flag reads as not proved.
     */
    @SerializedName("proved")
    @Expose
    private boolean proved;
    @SerializedName("unknowTable ")
    @Expose
    private boolean unknowTable ;

    /**
     * No args constructor for use in serialization
     * 
     */
    public PostExportNewEntity() {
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

    /**
     * Returns false unless decoded JSON set the field or setUnknowTable was called.
     */
    public boolean isUnknowTable()
    {
        return unknowTable;
    }

    public void setUnknowTable( boolean unknowTable )
    {
        this.unknowTable = unknowTable;
    }

}
