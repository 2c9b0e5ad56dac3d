/*
 * Decodes an API reply whose "data" key lists GeneralJACEntity objects, reusing the type from the
 * database entity package instead of a separate client model.
 */
package cz.pelraren.pexeso.core.client.storage.entity.JAC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;
import cz.pelraren.pexeso.core.database.entity.JAC.GeneralJACEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetGenListEntity extends BaseAPICallEntity implements Serializable
{

    /**
     * Starts empty, so a reply without "data" gives an empty list, not null.
     */
    @SerializedName("data")
    @Expose
    private List<GeneralJACEntity> data = new ArrayList<GeneralJACEntity>();

    /**
     * No args constructor for use in serialization
     */
    public GetGenListEntity() {
    }

    /**
     * @return The data
     */
    public List<GeneralJACEntity> getData() {
        return data;
    }

    /**
     * @param data The data
     */
    public void setData(List<GeneralJACEntity> data) {
        // Stores the caller's list itself, not a copy.
        this.data = data;
    }

}
