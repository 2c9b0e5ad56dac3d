/*
 * Logs one terminal message as an ORMLite row and Gson object: its text, its date and the outGoing
 * flag that marks its direction. The class has no logic beyond getters and setters.
 */
package cz.pelraren.pexeso.core.database.entity.Terminals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import cz.pelraren.pexeso.core.database.entity.DBTable;

import java.io.Serializable;
import java.util.Date;

public class mPOS extends DBTable implements Serializable {
    /**
     * ORMLite generates the id on insert, and a preset nonzero id is kept because of
     * allowGeneratedIdInsert.
     */
    @Expose
    @SerializedName("id")
    @DatabaseField(generatedId = true, columnName = "id", allowGeneratedIdInsert = true)
    private int id;
    @Expose
    @DatabaseField
    private Date date;
    @Expose
    @DatabaseField
    private boolean outGoing;
    @Expose
    @DatabaseField
    private String message;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isOutGoing() {
        return outGoing;
    }

    public void setOutGoing(boolean outGoing) {
        this.outGoing = outGoing;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
