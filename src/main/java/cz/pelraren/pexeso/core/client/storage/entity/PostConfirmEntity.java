/*
 * The caller fills this through its setters, and it is then written out as JSON under the keys
 * shown, sending the server the proved flag, id, table and bill of one action.
 */
package cz.pelraren.pexeso.core.client.storage.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Confirmation of a JAC action sent to "/post-actions".
 */
public class PostConfirmEntity {

    /**
     * Write-only here, since no getter reads it back.
     */
    @Expose
    @SerializedName("proved")
    private boolean proved;
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("table")
    private int table;
    /**
     * By default Gson leaves out null fields, so an unset bill is missing from the JSON, while
     * unset ints are sent as 0.
     */
    @Expose
    @SerializedName("bill")
    private String bill;

    public void setProved(boolean proved) {
        this.proved = proved;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTable() {
        return table;
    }

    public void setTable(int table) {
        this.table = table;
    }

    public String getBill() {
        return bill;
    }

    public void setBill(String bill) {
        this.bill = bill;
    }
}
