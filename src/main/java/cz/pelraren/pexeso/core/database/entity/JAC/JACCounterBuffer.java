/*
 * Stores one buffered payload with a generated key, a text identifier and a processed flag, mapped
 * to ORMLite and to Gson under the keys id, data, idDb and processed. Apart from the int overload
 * of setIdDb, the fields and accessors match ComunicationMessageEntity.
 */
package cz.pelraren.pexeso.core.database.entity.JAC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class JACCounterBuffer implements Serializable {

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

    /**
     * Stores the number as its decimal text, so setIdDb(42) stores "42" and getIdDb returns that
     * string rather than an int.
     */
    public void setIdDb(int idDb) {
        this.idDb = String.valueOf(idDb);
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }
}
