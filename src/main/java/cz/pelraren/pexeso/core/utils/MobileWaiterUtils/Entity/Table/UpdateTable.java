/*
 * Gson payload for one table's state, filled through setters. Unlike AddTable, it also carries the
 * counter id, the locked flag and the price.
 */
package cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Table;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * Table state sent to the waiter device.
 */
public class UpdateTable {

    @Expose
    @SerializedName("idCounter")
    private int idCounter;
    @Expose
    @SerializedName("idSection")
    private int idSection;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("locked")
    private boolean locked;
    /**
     * A BigDecimal, so Gson writes the price as a JSON number with its full scale; for example,
     * 12.50 stays 12.50 rather than becoming 12.5.
     */
    @Expose
    @SerializedName("price")
    private BigDecimal price;

    public void setIdCounter(int idCounter) {
        this.idCounter = idCounter;
    }

    public void setIdSection(int idSection) {
        this.idSection = idSection;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }
}
