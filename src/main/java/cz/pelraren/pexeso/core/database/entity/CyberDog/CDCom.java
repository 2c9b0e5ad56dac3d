/*
 * Plain data record that ORMLite stores as a table and Gson serializes through its @Expose fields.
 * Besides the generated id it carries a long time, order and priority strings, an int type, two
 * flags and a message. Every method is a getter or setter with no checks, so any value, including
 * a null string, is stored as given, and priorityPoints exists only in memory.
 */
package cz.pelraren.pexeso.core.database.entity.CyberDog;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class CDCom implements Serializable {

    /**
     * With allowGeneratedIdInsert, ORMLite lets an insert keep an id set through setId; an id left
     * at 0 is generated by the database instead.
     */
    @Expose
    @DatabaseField(generatedId = true, index = true, columnName = "id", allowGeneratedIdInsert = true)
    private int id;

    @Expose
    @DatabaseField(dataType = DataType.LONG)
    private long time;

    @Expose
    @DatabaseField(dataType = DataType.STRING)
    private String order = null;

    @Expose
    @DatabaseField(dataType = DataType.STRING)
    private String priority = null;

    @Expose
    @DatabaseField(dataType = DataType.BOOLEAN)
    private boolean procesed = false;

    @Expose
    @DatabaseField(dataType = DataType.INTEGER)
    private int type = 0;

    @Expose
    @DatabaseField(dataType = DataType.BOOLEAN)
    private boolean withTrash = false;

    @Expose
    @DatabaseField(dataType = DataType.STRING)
    private String message = null;

    private int priorityPoints = 0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isProcesed() {
        return procesed;
    }

    public void setProcesed(boolean procesed) {
        this.procesed = procesed;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPriorityPoints() {
        return priorityPoints;
    }

    public void setPriorityPoints(int priorityPoints) {
        this.priorityPoints = priorityPoints;
    }

    public boolean isWithTrash() {
        return withTrash;
    }

    public void setWithTrash(boolean withTrash) {
        this.withTrash = withTrash;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
