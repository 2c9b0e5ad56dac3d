/*
 * Maps one depreciation record between a local ORMLite row and a flat key–value map used for sync.
 * getHashFB writes the fields out, with the remote firebaseId under "id" and the creation time as
 * text. getObjectFB reads such a map back, first resolving the remote id to the row's local id
 * through AppStorage.DepreciationHandler so an incoming record can reuse its local key. Both
 * directions use the "yyyy-MM-dd HH:mm:ss" pattern, so the time survives a round trip only to the
 * second.
 */
package cz.pelraren.pexeso.core.database.entity.storage;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;

import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.DBTable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Depreciation extends DBTable implements Serializable {

    /**
     * Local key generated by the database; with allowGeneratedIdInsert, a non-zero id already set
     * on the object is kept on insert instead of being replaced.
     */
    @Expose
    @DatabaseField(columnName = "id", index = true, generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    @Expose
    @DatabaseField(columnName = "firebaseId", index = true)
    private String firebaseId;

    @Expose
    @DatabaseField
    private Date create;

    @Expose
    @DatabaseField
    private String note;

    @Expose
    @DatabaseField
    private int idUser;

    @Expose
    @DatabaseField
    private String type;

    public Depreciation() {
    }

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

    public Date getCreate() {
        return create;
    }

    public void setCreate(Date create) {
        this.create = create;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getIdUser() {
        return idUser;
    }

    public void setIdUser(int idUser) {
        this.idUser = idUser;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public Map<String, Object> getHashFB() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Map<String, Object> hash = new HashMap<>();

        hash.put("id", firebaseId);
        // create must be set before this call; formatting a null date throws, and no map is
        // returned.
        hash.put("create", sdf.format(create));
        hash.put("note", note);
        hash.put("idUser", idUser);
        hash.put("type", type);

        return hash;
    }

    @Override
    public void getObjectFB(Map<String, Object> hash) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        try {
            // If the remote id has no local row, the failure is swallowed and id keeps its current
            // value, which is 0 on a freshly constructed object.
            id = AppStorage.DepreciationHandler.getByFirebaseId(String.valueOf(hash.get("id"))).getId();
        } catch (Exception e) { }

        try {
            this.firebaseId = String.valueOf(hash.get("id"));
        } catch (Exception e) {
            this.firebaseId = "";
        }

        try {
            create = sdf.parse(String.valueOf(hash.get("create")));
        } catch (Exception e) {
            create =  new Date();
        }
        try {
            // For a missing key, String.valueOf yields the four-letter text "null", and that text
            // is stored as the note.
            this.note = String.valueOf(hash.get("note"));
        } catch (Exception e) {
            this.note = "";
        }
        try {
            // A missing or non-numeric value, such as the text "null", makes parseInt throw, so
            // idUser falls back to 1.
            this.idUser = Integer.parseInt(String.valueOf(hash.get("idUser")));
        } catch (Exception e) {
            this.idUser = 1;
        }
        try {
            this.type = String.valueOf(hash.get("type"));
        } catch (Exception e) {
            this.type = "";
        }
    }
}
