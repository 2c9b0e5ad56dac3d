/*
 * Holds its own id, an idBox id and a name, all set through setters and written by Gson under
 * those keys.
 */
package cz.pelraren.pexeso.core.Entity.JAC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One item of a menu exported to JAC.
 */
public class ItemsMenuExport {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("idBox")
    private int idBox;
    @Expose
    @SerializedName("name")
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public void setIdBox(int idBox) {
        this.idBox = idBox;
    }

    public void setName(String name) {
        this.name = name;
    }
}
