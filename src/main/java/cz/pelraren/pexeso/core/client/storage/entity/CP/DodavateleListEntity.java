/*
 * Holds the decoded body of an API reply whose "array" key lists DodavateleItemEntity objects.
 * Gson builds it through the no-args constructor and fills the list by reflection.
 */
package cz.pelraren.pexeso.core.client.storage.entity.CP;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DodavateleListEntity extends BaseAPICallEntity implements Serializable
{

    /**
     * Starts as an empty list, so a new instance, or one decoded from JSON without an "array" key,
     * gives an empty list rather than null.
     */
    @SerializedName("array")
    @Expose
    private List<DodavateleItemEntity> array = new ArrayList<DodavateleItemEntity>();
    /**
     * No args constructor for use in serialization
     * 
     */
    public DodavateleListEntity() {
    }

    /**
     * 
     * @return
     *     The array
     */
    public List<DodavateleItemEntity> getArray() {
        return array;
    }

    /**
     * 
     * @param array
     *     The array
     */
    public void setArray(List<DodavateleItemEntity> array) {
        // Keeps the caller's list reference itself, so later changes to that list show through
        // this entity.
        this.array = array;
    }

}
