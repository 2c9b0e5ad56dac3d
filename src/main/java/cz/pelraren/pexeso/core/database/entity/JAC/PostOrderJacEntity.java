/*
 * Holds one order posting: a counter id, a table number, a GUID, a time, a storno flag, a type and
 * a list of DataJac items. Only id, type and dataString are ORMLite columns. The other fields,
 * including the item list, go through Gson but are not stored, so a saved row keeps the items only
 * if a caller has written them into dataString. No method here keeps data and dataString in step;
 * callers must set both themselves.
 */
package cz.pelraren.pexeso.core.database.entity.JAC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.pelraren.pexeso.core.client.storage.entity.JAC.DataJac;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable()
public class PostOrderJacEntity implements Serializable {

    /**
     * The key is generated and indexed; allowGeneratedIdInsert lets an object that already carries
     * an id, for example one parsed from JSON, be inserted with that id.
     */
    @SerializedName("id")
    @DatabaseField(columnName = "id", generatedId = true, index = true, allowGeneratedIdInsert = true)
    @Expose
    private int id;

    @SerializedName("idCounter")
    @Expose
    private String idCounter;

    @SerializedName("table")
    @Expose
    private int table;

    @SerializedName("GUID")
    @Expose
    private String GUID;

    @SerializedName("time")
    @Expose
    private String time;

    @SerializedName("storno")
    @Expose
    private boolean storno;

    @SerializedName("type")
    @DatabaseField(columnName = "type")
    @Expose
    private String type;

    /**
     * This is not a column: the list exists only in memory and in JSON.
     */
    @SerializedName("data")
    @Expose
    private List<DataJac> data;

    @SerializedName("dataString")
    @Expose
    @DatabaseField
    private String dataString;



    /**
     * Starts with an empty list so that getData on a freshly constructed object returns a list
     * rather than null; setData can still replace it with null.
     */
    public PostOrderJacEntity() {
        data = new ArrayList<>();
    }

    public String getIdCounter() {
        return idCounter;
    }

    public void setIdCounter(String idCounter) {
        this.idCounter = idCounter;
    }


    public int getTable() {
        return table;
    }

    public void setTable(int table) {
        this.table = table;
    }

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String guid) {
        this.GUID = guid;
    }


    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }


    public boolean isStorno() {
        return storno;
    }

    public void setStorno(boolean storno) {
        this.storno = storno;
    }


    /**
     * Returns the stored list itself, so items that callers add or remove change this object
     * directly.
     */
    public List<DataJac> getData() {
        return data;
    }

    public void setData(List<DataJac> data) {
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDataString() {
        return dataString;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDataString(String dataString) {
        this.dataString = dataString;
    }
}
