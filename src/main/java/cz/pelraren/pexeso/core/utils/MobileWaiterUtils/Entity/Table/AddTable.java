/*
 * Gson target for the device's request to create a table: idSection and name are read from JSON
 * and exposed through getters only.
 */
package cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Table;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * New table created on the waiter device.
 */
public class AddTable {

    @Expose
    @SerializedName("idSection")
    private int idSection;
    @Expose
    @SerializedName("name")
    private String name;

    public int getIdSection() {
        return idSection;
    }

    public String getName() {
        return name;
    }
}
