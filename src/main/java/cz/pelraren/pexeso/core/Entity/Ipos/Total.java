/*
 * A single string under the JSON key total, set through setTotal and read only by Gson.
 */
package cz.pelraren.pexeso.core.Entity.Ipos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Total of an IPOS display message.
 */
public class Total {

    @Expose
    @SerializedName("total")
    private String total;

    public void setTotal(String total) {
        this.total = total;
    }
}
