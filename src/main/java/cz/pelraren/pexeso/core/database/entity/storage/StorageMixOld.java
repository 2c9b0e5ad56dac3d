/*
 * Persists a mix row with the same columns as StorageMix. It holds an amount in a unit, created
 * and closed dates, and integer links to an item, a stored item and a unit. getHashFB flattens the
 * row into a String-keyed map and sends every link as its raw local integer. It makes no handler
 * lookups, so it needs no other rows to exist. A null amount or null date is caught and printed,
 * and its key is left out of the map.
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

public class StorageMixOld extends DBTable implements Serializable {

    /**
     * The database generates this key on insert. Because allowGeneratedIdInsert is set, a nonzero
     * id set before saving is kept.
     */
    @Expose
    @DatabaseField(columnName = "id", generatedId = true, index = true, allowGeneratedIdInsert = true)
    private int id;

    /**
     * defaultValue "0" is the column default in the table. In Java, amount stays null until it is
     * set.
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
     * There is no default, so created and closed stay null until set, and getHashFB then leaves
     * their keys out.
     */
    @Expose
    @DatabaseField(dataType = DataType.DATE)
    private Date created;

    @Expose
    @DatabaseField(dataType = DataType.DATE)
    private Date closed;

    @Expose
    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "0")
    private int idStorageItem;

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

    public int getIdStorageItem() {
        return idStorageItem;
    }

    public void setIdStorageItem(int idStorageItem) {
        this.idStorageItem = idStorageItem;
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
     * Puts only Integer, Double and String values into the map. amount is converted to a double,
     * so 0.10 becomes 0.1 and loses its scale.
     */
    public Map<String, Object> getHashFB() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Map<String, Object> postValues = new HashMap<>();
        postValues.put("id", id);
        // A null amount throws NullPointerException inside the try. The exception is printed, and
        // "amount" is simply absent from the map.
        try {
            postValues.put("amount", amount.doubleValue());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Unlike StorageMix, these links go out as local integer ids and are not converted to
        // firebaseId strings.
        postValues.put("idItem", idItem);
        postValues.put("idStorageItem", idStorageItem);
        postValues.put("currentName", currentName);
        postValues.put("unit", unit);
        postValues.put("idUnit", idUnit);
        try {
            postValues.put("created", df.format(created));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // df uses the default locale and time zone. A null date is caught here, and its key is
        // left out of the map.
        try {
            postValues.put("closed", df.format(closed));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return postValues;
    }
}
