/*
 * Read-only JAC authorization record mapped from JSON, identifying a customer by GUID and name and
 * tying them to a table number.
 */
package cz.pelraren.pexeso.core.client.storage.entity.JAC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * JAC customer authorization at a table (detail of a JAC action).
 */
public class AutorizationEntity {

    @Expose
    @SerializedName("GUID")
    private String GUID;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("surname")
    private String surname;
    /**
     * table and visits are primitive ints and read as 0 when the reply omits them.
     */
    @Expose
    @SerializedName("table")
    private int table;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("visits")
    private int visits;

    public String getGUID() {
        return GUID;
    }

    public String getName() {
        return name;
    }

    public String getSurname() {
        return surname;
    }

    public int getTable() {
        return table;
    }

    public String getUrl() {
        return url;
    }

    public int getVisits() {
        return visits;
    }
}
