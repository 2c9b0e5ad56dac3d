package cz.pelraren.pexeso.core.client.storage.entity.IPOS.LowerLevel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Link to the reset resource of an IPOS device.
 */
public class Reset implements Serializable {

    @Expose
    @SerializedName("href")
    private String href;

    public String getHref() {
        return href;
    }
}
