/*
 * An int id and a name, set through setters and written by Gson under id and name.
 */
package cz.pelraren.pexeso.core.Entity.JAC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One table exported to JAC.
 */
public class TablesExport {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("name")
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
