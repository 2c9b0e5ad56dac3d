/*
 * Stores one discount band as an ORMLite row and a Gson-exposed object: two paid-amount bounds and
 * a sale percentage, with plain getters and setters and no logic of its own.
 */
package cz.pelraren.pexeso.core.database.entity.Customers;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A step of the progressive customer discount: a customer who has paid between from and to gets
 * the sale in percent.
 */
public class ProgressDiscount implements Serializable {

    /**
     * The database generates this on insert, so leave it 0 on a new object.
     */
    @Expose
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;
    /**
     * from and to are kept exactly as set. Nothing in this class checks their order or whether
     * they overlap other bands.
     */
    @Expose
    @DatabaseField(columnName = "from")
    private double from;
    @Expose
    @DatabaseField(columnName = "to")
    private double to;
    @Expose
    @DatabaseField(columnName = "sale")
    private double sale;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getFrom() {
        return from;
    }

    public void setFrom(double from) {
        this.from = from;
    }

    public double getTo() {
        return to;
    }

    public void setTo(double to) {
        this.to = to;
    }

    public double getSale() {
        return sale;
    }

    public void setSale(double sale) {
        this.sale = sale;
    }
}
