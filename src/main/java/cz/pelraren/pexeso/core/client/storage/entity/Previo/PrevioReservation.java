/*
 * Maps one reservation from a Previo reply, keeping the id, name and stay bounds all as strings.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Previo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One hotel reservation of Previo.
 */
public class PrevioReservation {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * Start and end stay as raw text in whatever format the reply uses, so comparing stays means
     * parsing them first.
     */
    @Expose
    @SerializedName("from")
    private String from;
    @Expose
    @SerializedName("to")
    private String to;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }
}
