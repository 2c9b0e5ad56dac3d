/*
 * Builds a JSON payload with an id, a counter id, a GUID, source and target table numbers, and a
 * type tag. Callers fill the values through the setters and then hand the object to Gson. The type
 * tag is preset and needs no setting.
 */
package cz.pelraren.pexeso.core.client.storage.entity.JAC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChangeTableEntity implements Serializable
{

    @SerializedName("id")
    @Expose
    private int id;
    /**
     * Read and written through getIdRes and setIdRes, but serialized under the key "idCounter";
     * code that builds or parses the JSON must use that key.
     */
    @SerializedName("idCounter")
    @Expose
    private String idCounter;
    @SerializedName("GUID")
    @Expose
    private String GUID;
    /**
     * A primitive int, so an unset or absent value serializes and decodes as 0.
     */
    @SerializedName("fromTable")
    @Expose
    private int fromTable;
    @SerializedName("toTable")
    @Expose
    private int toTable;
    /**
     * Defaults to "changeTableFromCounter", so every instance sends this tag unless setType
     * replaces it. A decoded object without a type key keeps it too.
     */
    @SerializedName("type")
    @Expose
    private String type = "changeTableFromCounter";

    /**
     * 
     * @return
     *     The id
     */
    public int getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(int id) {
        this.id = id;
    }
    
    public String getIdRes() {
        return idCounter;
    }

    /**
     * 
     * @param idCounter
     *     The idRes
     */
    public void setIdRes(String idCounter) {
        this.idCounter = idCounter;
    }

    /**
     * 
     * @return
     *     The GUID
     */
    public String getGUID() {
        return GUID;
    }

    /**
     * 
     * @param GUID
     *     The GUID
     */
    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    /**
     * 
     * @return
     *     The fromTable
     */
    public int getFromTable() {
        return fromTable;
    }

    /**
     * 
     * @param fromTable
     *     The fromTable
     */
    public void setFromTable(int fromTable) {
        this.fromTable = fromTable;
    }

    /**
     * 
     * @return
     *     The toTable
     */
    public int getToTable() {
        return toTable;
    }

    /**
     * 
     * @param toTable
     *     The toTable
     */
    public void setToTable(int toTable) {
        this.toTable = toTable;
    }

    /**
     * 
     * @return
     *     The type
     */
    public String getType() {
        return type;
    }

    /**
     * 
     * @param type
     *     The type
     */
    public void setType(String type) {
        this.type = type;
    }

}
