/*
 * Persists a named unit that has a local generated id and a firebaseId string, and maps it to and
 * from a String-keyed map. getHashFB sends firebaseId under "id", together with a fixed active
 * flag and the current time. getObjectFB reads the name and firebaseId from a map. It tries to
 * resolve the local id from the map's "mId" entry.
 */
package cz.pelraren.pexeso.core.database.entity.storage;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.DBTable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Unit extends DBTable implements Serializable {

    @Expose
    @DatabaseField(columnName = "id", generatedId = true, index = true, allowGeneratedIdInsert = true)
    private int id;

    @Expose
    @DatabaseField(dataType = DataType.STRING, defaultValue = "supplier")
    private String name;

    @Expose
    @DatabaseField(columnName = "firebaseId", index = true)
    private String firebaseId;

    /**
     * Never returns null. An unset firebaseId reads as an empty string, so a caller needs no null
     * check.
     */
    public String getFirebaseId() {
        return firebaseId != null ? firebaseId : "";
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void getObjectFB(Map<String, Object> value) {
        try {
            // If the lookup throws or finds nothing, the exception is swallowed and id keeps its
            // current value.
            id = AppStorage.VATHandler.getByFirebaseId(String.valueOf(value.get("mId"))).getId();
        } catch (Exception ex) {
        }

        try {
            // A missing "id" key stores the text "null", not an empty string.
            firebaseId = String.valueOf(value.get("id"));
        } catch (Exception ex) {
            firebaseId = "";
        }
        try {
            name = String.valueOf(value.get("name"));
        } catch (Exception ex) {
        }
    }

    public Map<String, Object> getHashFB() {

        Map<String, Object> postValues = new HashMap<>();
        postValues.put("id", firebaseId);
        // "active" is always true. "updated" is the epoch time in milliseconds at the moment of
        // the call, so it changes on every call.
        postValues.put("active", true);
        postValues.put("updated", System.currentTimeMillis());
        postValues.put("name", name);
        return postValues;
    }
}
