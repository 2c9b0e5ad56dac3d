/*
 * Pairs a template name with one ItemIpos as data; both are set through setters and written by
 * Gson under template and data.
 */
package cz.pelraren.pexeso.core.Entity.Ipos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * IPOS display message with one item.
 */
public class IposItem {

    @Expose
    @SerializedName("template")
    private String template;
    @Expose
    @SerializedName("data")
    private ItemIpos data;

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setData(ItemIpos data) {
        this.data = data;
    }
}
