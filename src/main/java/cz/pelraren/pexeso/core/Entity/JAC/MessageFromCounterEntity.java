/*
 * Carries the same id, idCounter and GUID fields as BanJACEntiry, plus a table number and the
 * text. All five are only set here and read by Gson.
 */
package cz.pelraren.pexeso.core.Entity.JAC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Message from the till to a JAC table.
 */
public class MessageFromCounterEntity {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("idCounter")
    private String idCounter;
    @Expose
    @SerializedName("GUID")
    private String GUID;
    @Expose
    @SerializedName("table")
    private int table;
    @Expose
    @SerializedName("message")
    private String message;

    public void setId(int id) {
        this.id = id;
    }

    public void setIdCounter(String idCounter) {
        this.idCounter = idCounter;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    public void setTable(int table) {
        this.table = table;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
