package cz.pelraren.pexeso.core.client.storage.entity.JAC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson order payload: a table and GUID, the target table and GUID, a delivery flag and the item
 * list.
 */
public class OrderJACEntity implements Serializable
{

    /**
     * A primitive int, so a missing key reads as 0, not null.
     */
    @SerializedName("table")
    @Expose
    private int table;
    @SerializedName("GUID")
    @Expose
    private String GUID;
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("toTable")
    @Expose
    private int toTable;
    /**
     * A missing key reads as false.
     */
    @SerializedName("deliver")
    @Expose
    private boolean deliver;
    /**
     * Starts empty; setData may replace it with null.
     */
    @SerializedName("data")
    @Expose
    private List<OrderItemJacEntity> data = new ArrayList<OrderItemJacEntity>();
    @SerializedName("toGUID")
    @Expose
    private String toGUID;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * The key is "toURL"; Gson matches it case-sensitively.
     */
    @SerializedName("toURL")
    @Expose
    private String toURL;

    public String getToURL()
    {
        return toURL;
    }

    public void setToURL( String toURL )
    {
        this.toURL = toURL;
    }

    /**
     * @return The table
     */
    public int getTable() {
        return table;
    }

    /**
     * @param table The table
     */
    public void setTable(int table) {
        this.table = table;
    }

    /**
     * @return The GUID
     */
    public String getGUID() {
        return GUID;
    }

    /**
     * @param GUID The GUID
     */
    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    /**
     * @return The time
     */
    public String getTime() {
        return time;
    }

    /**
     * @param time The time
     */
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * @return The toTable
     */
    public int getToTable() {
        return toTable;
    }

    /**
     * @param toTable The toTable
     */
    public void setToTable(int toTable) {
        this.toTable = toTable;
    }

    /**
     * @return The deliver
     */
    public boolean isDeliver() {
        return deliver;
    }

    /**
     * @param deliver The deliver
     */
    public void setDeliver(boolean deliver) {
        this.deliver = deliver;
    }

    /**
     * @return The data
     */
    public List<OrderItemJacEntity> getData() {
        return data;
    }

    /**
     * @param data The data
     */
    public void setData(List<OrderItemJacEntity> data) {
        this.data = data;
    }

    /**
     * @return The toGUID
     */
    public String getToGUID() {
        return toGUID;
    }

    /**
     * @param toGUID The toGUID
     */
    public void setToGUID(String toGUID) {
        this.toGUID = toGUID;
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

}
