/*
 * An active flag and two times held as strings, so their format is whatever the caller passes; all
 * three are set only through setters for Gson output.
 */
package cz.pelraren.pexeso.core.Entity.JAC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One day of a menu exported to JAC.
 */
public class DaysExport {

    @Expose
    @SerializedName("active")
    private boolean active;
    @Expose
    @SerializedName("fromTime")
    private String fromTime;
    @Expose
    @SerializedName("toTime")
    private String toTime;

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }
}
