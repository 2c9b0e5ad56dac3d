/*
 * Stores one prepared message text as an ORMLite row exposed to Gson, with three independent
 * boolean flags; the class only holds values and has no logic.
 */
package cz.pelraren.pexeso.core.database.entity.JAC;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A prepared message for JAC (the table ordering app), offered to guests at the table, to
 * waiters, or both.
 */
public class MessageEntity implements Serializable {

    @Expose
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    @Expose
    @DatabaseField(columnName = "message")
    private String message;
    /**
     * Each flag is its own column, so a message can be marked for both audiences at once or for
     * neither.
     */
    @Expose
    @DatabaseField(columnName = "table")
    private boolean table;
    @Expose
    @DatabaseField(columnName = "user")
    private boolean user;
    /**
     * active is stored apart from the audience flags, so a message keeps its audience settings
     * while it is switched off.
     */
    @Expose
    @DatabaseField(columnName = "active")
    private boolean active;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isTable() {
        return table;
    }

    public void setTable(boolean table) {
        this.table = table;
    }

    public boolean isUser() {
        return user;
    }

    public void setUser(boolean user) {
        this.user = user;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
