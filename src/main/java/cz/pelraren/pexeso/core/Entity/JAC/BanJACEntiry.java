/*
 * Four fields that are only set here and read by Gson under id, idCounter, GUID and ban.
 */
package cz.pelraren.pexeso.core.Entity.JAC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Ban or unban of a JAC customer sent from the till.
 */
public class BanJACEntiry {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("idCounter")
    private String idCounter;
    @Expose
    @SerializedName("GUID")
    private String GUID;
    /**
     * Stays false unless setBan(true) is called.
     */
    @Expose
    @SerializedName("ban")
    private boolean ban;

    public void setId(int id) {
        this.id = id;
    }

    public void setIdCounter(String idCounter) {
        this.idCounter = idCounter;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    public void setBan(boolean ban) {
        this.ban = ban;
    }
}
