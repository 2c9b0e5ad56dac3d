/*
 * Decodes an API reply whose own content is a single "proved" flag, next to what it inherits from
 * BaseAPICallEntity.
 */
package cz.pelraren.pexeso.core.client.storage.entity.JAC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

import java.io.Serializable;

public class GETAskerEntity extends BaseAPICallEntity implements Serializable
{

    /**
     * Explicitly false, so a reply without the key reads as not proved.
     */
    @SerializedName("proved")
    @Expose
    private boolean proved = false;

    /**
     * No args constructor for use in serialization
     * 
     */
    public GETAskerEntity() {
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

}
