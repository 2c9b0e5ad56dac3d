/*
 * Maps one record to an ORMLite table and to Gson JSON: a type, a detail, a counter id, a handled
 * flag and a date. It has two integer identifiers. id is stored as given and is never generated,
 * while jacId is the indexed key that the database generates, so nothing in the mapping forces id
 * to be unique. There are only getters and setters, and no method depends on another.
 */
package cz.pelraren.pexeso.core.database.entity.JAC;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable()
public class GeneralJACEntity implements Serializable {

    @SerializedName("id")
    @Expose
    @DatabaseField(columnName = "id", generatedId = false, dataType = DataType.INTEGER)
    private int id;

    @SerializedName("type")
    @Expose
    @DatabaseField(columnName = "type", dataType = DataType.STRING)
    private String type;

    @SerializedName("detail")
    @Expose
    @DatabaseField(columnName = "detail", dataType = DataType.STRING)
    private String detail;

    @DatabaseField(index = true, columnName = "jacId", generatedId = true, allowGeneratedIdInsert = true)
    @Expose
    private int jacId;

    @SerializedName("idCounter")
    @Expose
    @DatabaseField(columnName = "idCounter", dataType = DataType.INTEGER)
    private int idCounter;

    /**
     * The column default of 0 (false) applies only to rows inserted without this column; a new
     * Java object starts as false anyway.
     */
    @SerializedName("handled")
    @Expose
    @DatabaseField(columnName = "handled", dataType = DataType.BOOLEAN, defaultValue = "0")
    private boolean handled;

    /**
     * Stored as epoch milliseconds in a long column. The column default 0 is the epoch instant,
     * but a new Java object holds null until setDate is called.
     */
    @SerializedName("date")
    @Expose
    @DatabaseField(columnName = "date", dataType = DataType.DATE_LONG, defaultValue = "0")
    private Date date;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getJacId() {
        return jacId;
    }

    public void setJacId(int jacId) {
        this.jacId = jacId;
    }

    public int getIdCounter() {
        return idCounter;
    }

    public void setIdCounter(int idCounter) {
        this.idCounter = idCounter;
    }

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

}
