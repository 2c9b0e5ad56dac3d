/*
 * Read-only address record mapped from JSON keys that match the field names; every part, including
 * the house numbers, stays a string.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Customer address from the customer cloud; hlavni is "1" for the main one.
 */
public class Adresy {

    @Expose
    @SerializedName("ulice")
    private String ulice;
    @Expose
    @SerializedName("cp")
    private String cp;
    @Expose
    @SerializedName("co")
    private String co;
    @Expose
    @SerializedName("obec")
    private String obec;
    @Expose
    @SerializedName("psc")
    private String psc;
    /**
     * Text, not a number, so a main-address check must compare with the string "1".
     */
    @Expose
    @SerializedName("hlavni")
    private String hlavni;

    public String getUlice() {
        return ulice;
    }

    public String getCp() {
        return cp;
    }

    public String getCo() {
        return co;
    }

    public String getObec() {
        return obec;
    }

    public String getPsc() {
        return psc;
    }

    public String getHlavni() {
        return hlavni;
    }
}
