/*
 * Gson payload describing one price-list group for the waiter device. Callers fill it through
 * setters only, and Gson writes each field under its @SerializedName key, with items nested as a
 * JSON array of ItemCom objects. @Expose matters only when the Gson instance is built to skip
 * fields that lack it.
 */
package cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Export;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One price-list group sent to the waiter device.
 */
public class GroupCom {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("superId")
    private int superId;
    @Expose
    @SerializedName("groupName")
    private String groupName;
    @Expose
    @SerializedName("items")
    private List<ItemCom> items;

    public void setId(int id) {
        this.id = id;
    }

    public void setSuperId(int superId) {
        this.superId = superId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setItems(List<ItemCom> items) {
        this.items = items;
    }
}
