/*
 * Carries only a table id, sent or read as JSON under the key "idTable"; a missing key leaves it
 * at 0.
 */
package cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Table;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Marse implements Serializable {

    @Expose
    @SerializedName("idTable")
    private int idTable;

    public int getIdTable() {
        return idTable;
    }

    public void setIdTable(int idTable) {
        this.idTable = idTable;
    }
}
