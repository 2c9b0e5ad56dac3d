/*
 * Holds one persisted row, mapped by ORMLite annotations on its fields. The row records an amount
 * of an item in a unit, a created date, a closed date, and the integer links idItem, idMix and
 * idUnit. The accessors read and write the fields directly. getHashFB flattens the row into a
 * String-keyed map of plain values. That map carries the local integer id and the raw integer
 * links, not firebaseId strings, and it carries both dates as formatted text.
 */
package cz.pelraren.pexeso.core.database.entity.storage;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import cz.pelraren.pexeso.core.database.entity.DBTable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class StorageCompositionOld extends DBTable implements Serializable {

    /**
     * The database generates this key on insert. Because allowGeneratedIdInsert is set, a row
     * saved with a nonzero id keeps that id instead of getting a new one.
     */
    @Expose
    @DatabaseField(columnName = "id", generatedId = true, index = true, allowGeneratedIdInsert = true)
    private int id;

    /**
     * DataType.BIG_DECIMAL stores the value as text. The decimal's digits and scale therefore come
     * back unchanged when the row is read.
     */
    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL, defaultValue = "0")
    private BigDecimal amount;

    @Expose
    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "0")
    private int idItem;

    @Expose
    @DatabaseField(dataType = DataType.STRING, defaultValue = "kg")
    private String unit;

    /**
     * created and closed have no defaultValue, so a row saved without them reads back as null.
     */
    @Expose
    @DatabaseField(dataType = DataType.DATE)
    private Date created;

    @Expose
    @DatabaseField(dataType = DataType.DATE)
    private Date closed;

    @Expose
    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "0")
    private int idMix;

    @Expose
    @DatabaseField(dataType = DataType.STRING, defaultValue = "item")
    private String currentName;

    @Expose
    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "0")
    private int idUnit;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public int getIdItem() {
        return idItem;
    }

    public void setIdItem(int idItem) {
        this.idItem = idItem;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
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

    public int getIdMix() {
        return idMix;
    }

    public void setIdMix(int idMix) {
        this.idMix = idMix;
    }

    public String getCurrentName() {
        return currentName;
    }

    public void setCurrentName(String currentName) {
        this.currentName = currentName;
    }

    public int getIdUnit() {
        return idUnit;
    }

    public void setIdUnit(int idUnit) {
        this.idUnit = idUnit;
    }

    /**
     * Builds a new map on every call. amount becomes a double, so a value such as 0.10 arrives as
     * 0.1 and loses its scale. Both dates are formatted as yyyy-MM-dd HH:mm:ss in the device's
     * default locale and time zone.
     */
    public Map<String, Object> getHashFB() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Map<String, Object> postValues = new HashMap<>();
        postValues.put("id", id);
        postValues.put("currentName", currentName);
        // None of amount, created or closed is guarded. If any of them is null, this method throws
        // NullPointerException and no map is returned.
        postValues.put("amount", amount.doubleValue());
        postValues.put("idItem", idItem);
        postValues.put("unit", unit);
        postValues.put("idUnit", idUnit);
        postValues.put("created", df.format(created));
        postValues.put("closed", df.format(closed));
        postValues.put("idMix", idMix);
        return postValues;
    }
}
