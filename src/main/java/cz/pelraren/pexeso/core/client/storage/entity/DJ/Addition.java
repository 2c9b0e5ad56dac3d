/*
 * Read-only addition line mapped from JSON, with the same id, count and Price fields as Item but
 * no nested list.
 */
package cz.pelraren.pexeso.core.client.storage.entity.DJ;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An addition to a delivery item.
 */
public class Addition {

    @Expose
    @SerializedName("externalId")
    private String externalId;
    /**
     * A primitive int that stays 0 if the key is missing.
     */
    @Expose
    @SerializedName("count")
    private int count;
    @Expose
    @SerializedName("price")
    private Price price;

    public String getExternalId() {
        return externalId;
    }

    public int getCount() {
        return count;
    }

    public Price getPrice() {
        return price;
    }
}
