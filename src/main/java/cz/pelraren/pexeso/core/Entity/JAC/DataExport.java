/*
 * Group id, name and item list, filled through setters for Gson output; setItems keeps the list
 * reference it is given.
 */
package cz.pelraren.pexeso.core.Entity.JAC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One group of the menu exported to JAC.
 */
public class DataExport {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("groupName")
    private String groupName;
    @Expose
    @SerializedName("items")
    private List<ItemsExport> items;

    public void setId(int id) {
        this.id = id;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setItems(List<ItemsExport> items) {
        this.items = items;
    }
}
