/*
 * Pairs a template name with a Total as data; both are set through setters and written by Gson
 * under template and data.
 */
package cz.pelraren.pexeso.core.Entity.Ipos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * IPOS display message with the total.
 */
public class IposTotal {

    @Expose
    @SerializedName("template")
    private String template;
    @Expose
    @SerializedName("data")
    private Total data;

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setData(Total data) {
        this.data = data;
    }
}
