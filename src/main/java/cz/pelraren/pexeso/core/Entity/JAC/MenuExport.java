/*
 * Scalar menu fields plus two nested lists, DaysExport entries under days and ItemsMenuExport
 * entries under items, which Gson writes as JSON arrays.
 */
package cz.pelraren.pexeso.core.Entity.JAC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One menu exported to JAC.
 */
public class MenuExport {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("description")
    private String description;
    /**
     * price and priceBox are plain strings; nothing here checks or formats them.
     */
    @Expose
    @SerializedName("price")
    private String price;
    @Expose
    @SerializedName("priceBox")
    private String priceBox;
    @Expose
    @SerializedName("days")
    private List<DaysExport> days;
    @Expose
    @SerializedName("items")
    private List<ItemsMenuExport> items;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceBox(String priceBox) {
        this.priceBox = priceBox;
    }

    /**
     * Both list setters keep the reference they are given, so later changes to that list show up
     * when Gson serializes.
     */
    public void setDays(List<DaysExport> days) {
        this.days = days;
    }

    public void setItems(List<ItemsMenuExport> items) {
        this.items = items;
    }
}
