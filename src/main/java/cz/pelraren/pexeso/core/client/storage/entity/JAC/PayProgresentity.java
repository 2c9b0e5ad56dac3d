/*
 * Read-only JAC payment notice mapped from JSON.
 */
package cz.pelraren.pexeso.core.client.storage.entity.JAC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * JAC notice that a table is being paid (lock) or released.
 */
public class PayProgresentity {

    @Expose
    @SerializedName("GUID")
    private String GUID;
    @Expose
    @SerializedName("table")
    private int table;
    /**
     * A primitive boolean, so a notice without the key reads as false, the release case.
     */
    @Expose
    @SerializedName("lock")
    private boolean lock;

    public String getGUID() {
        return GUID;
    }

    public int getTable() {
        return table;
    }

    public boolean isLock() {
        return lock;
    }
}
