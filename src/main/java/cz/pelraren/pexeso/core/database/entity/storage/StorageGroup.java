/*
 * Persists a named storage group that has a local generated id and a firebaseId string, and
 * converts it to and from a String-keyed map. getHashFB sends firebaseId under the key "id",
 * together with the licence key from PrefUtils. getObjectFB reads such a map back. It resolves the
 * local id by looking up the group already stored under that firebaseId.
 */
package cz.pelraren.pexeso.core.database.entity.storage;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.DBTable;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class StorageGroup extends DBTable implements Serializable {

    @Expose
    @DatabaseField(columnName = "id", generatedId = true, index = true, allowGeneratedIdInsert = true)
    private int id;

    @Expose
    @DatabaseField(dataType = DataType.STRING, defaultValue = "group")
    private String name;

    @Expose
    @DatabaseField(columnName = "firebaseId", index = true)
    private String firebaseId;

    public String getFirebaseId() {
        return firebaseId;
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

    public Map<String, Object> getHashFB() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Map<String, Object> postValues = new HashMap<>();
        // The outgoing "id" key holds firebaseId, not the local integer id.
        postValues.put("id", firebaseId);
        postValues.put("name", name);
        postValues.put("licence", PrefUtils.getLicenceKey());
        return postValues;
    }

    /**
     * Fills this object from a map. A missing name becomes the text "null", because String.valueOf
     * turns null into that string.
     */
    public void getObjectFB(Map<String, Object> map) {
        setName(String.valueOf(map.get("name")));
        try {
            // Any failure here sets id to -1. That includes the lookup throwing, and the lookup
            // finding no stored group so that getId is called on null.
            setId(AppStorage.StorageGroupsHandler.getByFirebaseId(String.valueOf(map.get("id"))).getId());
        } catch (Exception ex) {
            setId(-1);
        }
        try {
            // A missing "id" key stores the text "null" as firebaseId, not an empty string.
            firebaseId = String.valueOf(map.get("id"));
        } catch (Exception ex) {
            firebaseId = "";
        }
    }
}
