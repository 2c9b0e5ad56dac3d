/*
 * Read-only banner record mapped from the JSON keys nazev and popis plus url and banner, all kept
 * as plain strings.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One advertisement banner.
 */
public class Comercial {

    @Expose
    @SerializedName("nazev")
    private String nazev;
    @Expose
    @SerializedName("popis")
    private String popis;
    @Expose
    @SerializedName("url")
    private String url;
    /**
     * Kept as the string the reply sends; nothing here loads or checks it.
     */
    @Expose
    @SerializedName("banner")
    private String banner;

    public String getNazev() {
        return nazev;
    }

    public String getPopis() {
        return popis;
    }

    public String getUrl() {
        return url;
    }

    public String getBanner() {
        return banner;
    }
}
