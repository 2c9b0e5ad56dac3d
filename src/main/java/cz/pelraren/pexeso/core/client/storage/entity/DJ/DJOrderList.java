/*
 * Carries an API reply whose "data" key lists DJOrder objects, which callers read and replace
 * through the accessors.
 */
package cz.pelraren.pexeso.core.client.storage.entity.DJ;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DJOrderList extends BaseAPICallEntity implements Serializable {

    /**
     * Starts empty; Java's implicit no-args constructor runs this initializer before Gson fills
     * the field.
     */
    @Expose
    @SerializedName("data")
    private List<DJOrder> data = new ArrayList<DJOrder>();

    public List<DJOrder> getData() {
        return data;
    }

    public void setData(List<DJOrder> data) {
        this.data = data;
    }

}
