/*
 * Pairs a table id with a lock flag under the JSON keys "idTable" and "lock".
 */
package cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Table;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TableLock implements Serializable {

    @Expose
    @SerializedName("idTable")
    private int idTable;
    /**
     * Defaults to false when the JSON omits "lock", so an absent key reads the same as an explicit
     * false.
     */
    @Expose
    @SerializedName("lock")
    private boolean lock;


    public int getIdTable() {
        return idTable;
    }

    public void setIdTable(int idTable) {
        this.idTable = idTable;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }
}
