/*
 * Holds the decoded body of an API reply whose "array" key lists SkladItemEntity records, which
 * callers read or replace through the two accessors.
 */
package cz.pelraren.pexeso.core.client.storage.entity.CP;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SkladListEntity extends BaseAPICallEntity implements Serializable
{

    /**
     * Starts empty, so a reply lacking "array" still yields a list and not null.
     */
    @SerializedName("array")
    @Expose
    private List<SkladItemEntity> array = new ArrayList<SkladItemEntity>();

    /**
     * No args constructor for use in serialization
     * 
     */
    public SkladListEntity() {
    }

    /**
     * 
     * @return
     *     The array
     */
    public List<SkladItemEntity> getArray() {
        return array;
    }

    /**
     * 
     * @param array
     *     The array
     */
    public void setArray(List<SkladItemEntity> array) {
        // Stores the given reference as is; no copy is made.
        this.array = array;
    }

}
