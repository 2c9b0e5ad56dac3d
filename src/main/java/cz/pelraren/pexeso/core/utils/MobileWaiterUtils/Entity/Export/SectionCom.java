/*
 * Gson payload for one section, filled through setters. Its tables list nests TableCom objects,
 * each carrying its own bill items, so serializing one SectionCom writes the section, its tables
 * and their items as one JSON object.
 */
package cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Export;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One section with its tables sent to the waiter device.
 */
public class SectionCom {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("tables")
    private List<TableCom> tables;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTables(List<TableCom> tables) {
        this.tables = tables;
    }
}
