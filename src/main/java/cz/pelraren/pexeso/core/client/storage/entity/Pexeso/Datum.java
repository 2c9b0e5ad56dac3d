/*
 * Holds one e-shop offer as read from JSON. Gson fills each field from its SerializedName key, and
 * the getters only read the values back, with no setters or checks.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One offer of the e-shop list.
 */
public class Datum implements Serializable {

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("nadpis1")
    private String nadpis1;
    @Expose
    @SerializedName("nadpis2")
    private String nadpis2;
    @Expose
    @SerializedName("text1")
    private String text1;
    @Expose
    @SerializedName("text2")
    private String text2;
    /**
     * Price, rent price and tax arrive as text and stay as text, so any sums need the caller to
     * parse them first. A key missing from the JSON leaves its field null.
     */
    @Expose
    @SerializedName("price")
    private String price;
    @Expose
    @SerializedName("rentPrice")
    private String rentPrice;
    @Expose
    @SerializedName("tax")
    private String tax;
    /**
     * Both links are returned exactly as received.
     */
    @Expose
    @SerializedName("pictureUrl")
    private String pictureUrl;
    @Expose
    @SerializedName("url")
    private String url;

    public String getName() {
        return name;
    }

    public String getNadpis1() {
        return nadpis1;
    }

    public String getNadpis2() {
        return nadpis2;
    }

    public String getText1() {
        return text1;
    }

    public String getText2() {
        return text2;
    }

    public String getPrice() {
        return price;
    }

    public String getRentPrice() {
        return rentPrice;
    }

    public String getTax() {
        return tax;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getUrl() {
        return url;
    }
}
