/*
 * Read-only delivery line mapped from JSON: item id, count, a nested Price and a list of
 * Additions.
 */
package cz.pelraren.pexeso.core.client.storage.entity.DJ;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One item of a delivery sub-order; externalId is the price-list item id.
 */
public class Item {

    @Expose
    @SerializedName("externalId")
    private String externalId;
    @Expose
    @SerializedName("count")
    private int count;
    @Expose
    @SerializedName("price")
    private Price price;
    /**
     * Null rather than empty when the key is missing, since the field has no initial value.
     */
    @Expose
    @SerializedName("additions")
    private List<Addition> additions;

    public String getExternalId() {
        return externalId;
    }

    public int getCount() {
        return count;
    }

    public Price getPrice() {
        return price;
    }

    public List<Addition> getAdditions() {
        return additions;
    }
}
