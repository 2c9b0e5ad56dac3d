/*
 * Holds an export snapshot that Gson turns into JSON under the @SerializedName keys. The five
 * string fields start null and the four lists start empty, so a fresh instance writes the lists as
 * [] and, under Gson's default settings, leaves out the null strings. Every field carries @Expose,
 * which matters when the Gson instance is built to exclude fields without it.
 */
package cz.pelraren.pexeso.core.Entity.JAC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JACExportEntity implements Serializable {

    @SerializedName("idCounter")
    @Expose
    private String idCounter = null;

    @SerializedName("idKasa")
    @Expose
    private String idKasa = null;

    @SerializedName("id")
    @Expose
    private String id = null;

    @SerializedName("time")
    @Expose
    private String time = null;

    @SerializedName("currency")
    @Expose
    private String currency = null;

    /**
     * Getters return the live list, so callers can add items to it directly; setters swap in the
     * caller's list reference, and setting null drops the key under Gson's default null handling.
     */
    @SerializedName("data")
    @Expose
    private List<DataExport> data= new ArrayList<>();

    @SerializedName("menu")
    @Expose
    private List<MenuExport> menu= new ArrayList<>();

    @SerializedName("tables")
    @Expose
    private List<TablesExport> tables= new ArrayList<>();

    @SerializedName("boxes")
    @Expose
    private List<ItemsExport> boxes= new ArrayList<>();

    public String getIdCounter() {
        return idCounter;
    }

    public void setIdCounter(String id_counter) {
        this.idCounter = id_counter;
    }

    public String getId() {
        return id;
    }

    public void setId(String transactionId) {
        this.id = transactionId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public List<DataExport> getData() {
        return data;
    }

    public void setData(List<DataExport> data) {
        this.data = data;
    }

    public List<MenuExport> getMenu() {
        return menu;
    }

    public void setMenu(List<MenuExport> menu) {
        this.menu = menu;
    }

    public List<TablesExport> getTables() {
        return tables;
    }

    public void setTables(List<TablesExport> tables) {
        this.tables = tables;
    }

    public List<ItemsExport> getBoxes() {
        return boxes;
    }

    public void setBoxes(List<ItemsExport> boxes) {
        this.boxes = boxes;
    }

    public String getIdKasa() {
        return idKasa;
    }

    public void setIdKasa(String idKasa) {
        this.idKasa = idKasa;
    }
}
