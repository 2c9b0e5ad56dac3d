/*
 * Wraps an API reply whose "array" key holds PrijemkyItemEntity records. Gson creates it through
 * the no-args constructor and fills the list by reflection.
 */
package cz.pelraren.pexeso.core.client.storage.entity.CP;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PrijemkyListEntity extends BaseAPICallEntity implements Serializable  {

    /**
     * Empty by default, so a reply without the key leaves an empty list.
     */
    @SerializedName("array")
    @Expose
    private List<PrijemkyItemEntity> array = new ArrayList<PrijemkyItemEntity>();

    /**
     * No args constructor for use in serialization
     * 
     */
    public PrijemkyListEntity() {
    }

}
