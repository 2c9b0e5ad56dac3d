/*
 * Read-only supplier record mapped from the JSON keys id, nazev and ico; the value under nazev
 * lands in the field name.
 */
package cz.pelraren.pexeso.core.client.storage.entity.CP;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One supplier of the storage cloud.
 */
public class DodavateleItemEntity {

    /**
     * A primitive int, so it reads as 0 when the reply omits the key.
     */
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("nazev")
    private String name;
    @Expose
    @SerializedName("ico")
    private String ico;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIco() {
        return ico;
    }
}
