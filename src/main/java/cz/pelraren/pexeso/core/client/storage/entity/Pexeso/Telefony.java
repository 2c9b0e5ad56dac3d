package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Customer phone number from the customer cloud; hlavni is "1" for the main one.
 */
public class Telefony {

    @Expose
    @SerializedName("telefon")
    private String telefon;
    @Expose
    @SerializedName("hlavni")
    private String hlavni;

    public String getTelefon() {
        return telefon;
    }

    public String getHlavni() {
        return hlavni;
    }
}
