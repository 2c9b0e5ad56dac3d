/*
 * Holds a table number, a GUID and a time text, which Gson maps to and from a JSON object with the
 * keys "table", "GUID" and "time". No constructor is declared, so Java's implicit no-args
 * constructor serves Gson.
 */
package cz.pelraren.pexeso.core.client.storage.entity.JAC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WaiterCallEntity implements Serializable
{

    /**
     * An int, so an unset table serializes as 0 instead of being left out.
     */
    @SerializedName("table")
    @Expose
    private int table;
    @SerializedName("GUID")
    @Expose
    private String GUID;
    /**
     * Kept as plain text; nothing here parses or checks its format.
     */
    @SerializedName("time")
    @Expose
    private String time;

    /**
     * 
     * @return
     *     The table
     */
    public int getTable() {
        return table;
    }

    /**
     * 
     * @param table
     *     The table
     */
    public void setTable(int table) {
        this.table = table;
    }

    /**
     * 
     * @return
     *     The GUID
     */
    public String getGUID() {
        return GUID;
    }

    /**
     * 
     * @param GUID
     *     The GUID
     */
    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    /**
     * 
     * @return
     *     The time
     */
    public String getTime() {
        return time;
    }

    /**
     * 
     * @param time
     *     The time
     */
    public void setTime(String time) {
        this.time = time;
    }

}
