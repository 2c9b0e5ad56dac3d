/*
 * Holds one Inventura record (created and closed times, a note, a user, a groups string and a
 * showReal flag) as an ORMLite row, and converts it to and from the sync map. getObjectFB first
 * looks up the local id for the incoming remote id through AppStorage.InventoryHandler. It then
 * copies the remaining values and puts in defaults where a value cannot be parsed. getHashFB sends
 * only id, idUser, note and the two dates, so idGroups and showReal stay local. InventuraItem rows
 * refer to this entity by its local id.
 */
package cz.pelraren.pexeso.core.database.entity.storage;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.DBTable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Inventura extends DBTable implements Serializable {

    @Expose
    @DatabaseField(columnName = "id", index = true, generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    @Expose
    @DatabaseField(columnName = "firebaseId", index = true)
    private String firebaseId;

    @Expose
    @DatabaseField(dataType = DataType.DATE)
    private Date created;

    @Expose
    @DatabaseField(dataType = DataType.DATE)
    private Date closed;

    @Expose
    @DatabaseField(dataType = DataType.STRING, defaultValue = "note")
    private String note;

    @Expose
    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "0")
    private int idUser;

    /**
     * Kept as text with "0" as the column default; neither sync method sends or reads it.
     */
    @Expose
    @DatabaseField(dataType = DataType.STRING, defaultValue = "0")
    private String idGroups;

    @Expose
    @DatabaseField(dataType = DataType.BOOLEAN)
    private boolean showReal;

    public Inventura() {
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

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getClosed() {
        return closed;
    }

    public void setClosed(Date closed) {
        this.closed = closed;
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

    public String getIdGroups() {
        return idGroups;
    }

    public void setIdGroups(String idGroups) {
        this.idGroups = idGroups;
    }

    public boolean isShowReal() {
        return showReal;
    }

    public void setShowReal(boolean showReal) {
        this.showReal = showReal;
    }

    @Override
    public void getObjectFB(Map<String, Object> hash) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        try {
            // Maps the remote id to an existing local row if one exists; otherwise the failure is
            // ignored and id keeps its value.
            id = AppStorage.InventoryHandler.getByFirebaseId(String.valueOf(hash.get("id"))).getId();
        } catch (Exception e) { }

        try {
            this.firebaseId =  String.valueOf(hash.get("id"));
        } catch (Exception e) {
            this.firebaseId = "";
        }

        try {
            // The text must match "yyyy-MM-dd HH:mm:ss". A missing key gives "null", which fails
            // to parse, so created becomes the current time.
            created = sdf.parse(String.valueOf(hash.get("created")));
        } catch (Exception e) {
            created = new Date();
        }

        try {
            closed = sdf.parse(String.valueOf(hash.get("closed")));
        } catch (Exception e) {
            created = new Date();
        }

        try {
            note = String.valueOf(hash.get("note"));
        } catch (Exception e) {
            note = "";
        }

        try {
            // A missing or non-numeric idUser makes parseInt throw and falls back to 1, the same
            // rule Depreciation uses.
            this.idUser = Integer.parseInt(String.valueOf(hash.get("idUser")));
        } catch (Exception e) {
            this.idUser = 1;
        }
    }

    @Override
    public Map<String, Object> getHashFB() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Map<String, Object> hash = new HashMap<>();

        hash.put("id", firebaseId);
        hash.put("idUser", idUser);
        hash.put("note", note);
        // Each date is formatted in its own try. A null date therefore only leaves its key out of
        // the map, with the stack trace printed, instead of losing the whole map.
        try {
            hash.put("created", sdf.format(created));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            hash.put("closed", sdf.format(closed));
        } catch (Exception e) {
            e.printStackTrace();
        }


        return hash;
    }
}
