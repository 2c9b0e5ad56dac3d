package cz.pelraren.pexeso.core.database.entity.FireWaiter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class ComunicationMessageEntity implements Serializable {

    /**
     * The database assigns the key on insert; allowGeneratedIdInsert also lets an object that
     * already has a non-zero id be inserted with that id.
     */
    @SerializedName("id")
    @Expose
    @DatabaseField(columnName = "id", generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    @SerializedName("data")
    @Expose
    @DatabaseField
    private String data;

    @SerializedName("idDb")
    @Expose
    @DatabaseField
    private String idDb;

    @SerializedName("processed")
    @Expose
    @DatabaseField
    private boolean processed;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getIdDb() {
        return idDb;
    }

    public void setIdDb(String idDb) {
        this.idDb = idDb;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }
}
