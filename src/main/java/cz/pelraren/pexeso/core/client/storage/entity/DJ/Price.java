package cz.pelraren.pexeso.core.client.storage.entity.DJ;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A price of the delivery API in whole units.
 */
public class Price {

    @Expose
    @SerializedName("amount")
    private int amount;

    public int getAmount() {
        return amount;
    }
}
