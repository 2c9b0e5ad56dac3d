/*
 * Holds one support item read from JSON, with a title and a price kept both as text and as a
 * number. setPrice writes both price forms together so getPrice matches the last number set.
 */
package cz.pelraren.pexeso.core.client.credit.request;

import com.google.gson.annotations.SerializedName;

public class GetSupportInfoEntity {

    @SerializedName("short")
    String unit;

    @SerializedName("description")
    String description;

    @SerializedName("short")
    String shortDesc;

    @SerializedName("price")
    String price;

    @SerializedName("modul")
    String modul;

    @SerializedName("conversion_price")
    int conversion_price;

    @SerializedName("id")
    int id;

    @SerializedName("currency")
    String currency;

    public String getTitle() {
        return shortDesc;
    }

    public String getPrice() {
        return price;
    }

    public void setTitle(String shortTitle) {
        this.shortDesc = shortTitle;
    }

    /**
     * Stores the price twice, as the int and as its decimal text; for example 150 sets
     * conversion_price to 150 and price to "150".
     */
    public void setPrice(int price) {
        this.conversion_price = price;
        this.price = price+"";
    }
}
