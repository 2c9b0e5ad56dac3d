/*
 * Four fields set through setters and written by Gson under the same keys; price and vaha are
 * strings, so numeric formatting happens before they are set.
 */
package cz.pelraren.pexeso.core.Entity.JAC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One item exported to JAC.
 */
public class ItemsExport {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("price")
    private String price;
    @Expose
    @SerializedName("vaha")
    private String vaha;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setVaha(String vaha) {
        this.vaha = vaha;
    }
}
