/*
 * Reply body mapped from JSON whose only own field is the price-list items; the error fields come
 * from the base entity.
 */
package cz.pelraren.pexeso.core.client.mc.response.http;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Server reply listing items under the key "items".
 */
public class PriceListResponse extends BaseAPICallEntity {

    /**
     * Holds the value read from the key items; with no such key getPriceListItems returns the
     * initial empty list, with a JSON null it returns null.
     */
    @Expose
    @SerializedName("items")
    private List<PriceListItem> mPriceList = new ArrayList<>();

    public List<PriceListItem> getPriceListItems() {
        return mPriceList;
    }
}
