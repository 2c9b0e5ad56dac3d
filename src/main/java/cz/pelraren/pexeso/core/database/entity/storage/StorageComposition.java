/*
 * Persists one composition entry as an ORMLite row: an amount of a storage item in a unit, tied to
 * a mix by idMix, with created and closed dates. getHashFB flattens it into a string-keyed map
 * with dates as "yyyy-MM-dd HH:mm:ss" text in the default locale. Unlike the receipt entities it
 * has no Firebase id field and no method to read a map back into the object.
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

public class StorageComposition extends DBTable implements Serializable {


    /**
     * The database generates the id when it is zero; allowGeneratedIdInsert keeps a nonzero id
     * that is set before insert.
     */
    @Expose
    @DatabaseField(generatedId = true,columnName = "id", index = true, allowGeneratedIdInsert = true)
    private int id;

    /**
     * Column default 0; the amount is read together with unit and idUnit to know its measure.
     */
    @Expose
    @DatabaseField(defaultValue = "0"
            ,dataType = DataType.BIG_DECIMAL)
    private BigDecimal amount;
    @Expose
    @DatabaseField(defaultValue = "0",dataType = DataType.INTEGER)
    private int idItem;
    @Expose
    @DatabaseField(defaultValue = "kg", dataType = DataType.STRING)
    private String unit;
    @Expose
    @DatabaseField(defaultValue = "0", dataType = DataType.INTEGER)
    private int idUnit;
    /**
     * Links this entry to its mix; 0 is the column default when none is set.
     */
    @Expose
    @DatabaseField(defaultValue = "0", dataType = DataType.INTEGER)
    private int idMix;

    /**
     * Column default "item"; holds the name the entry is shown under.
     */
    @Expose
    @DatabaseField(defaultValue = "item", dataType = DataType.STRING)
    private String currentName;

    @Expose
    @DatabaseField(dataType = DataType.DATE)
    private Date created;
    /**
     * Stays null until set; getHashFB cannot format a null value.
     */
    @Expose
    @DatabaseField(dataType = DataType.DATE)
    private Date closed;

    public StorageComposition() {
    }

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

    public String getCurrentName() {
        return currentName;
    }

    public void setCurrentName(String currentName) {
        this.currentName = currentName;
    }

    public void setIdMix(int idMix) {
        this.idMix = idMix;
    }

    public int getIdUnit() {
        return idUnit;
    }

    public void setIdUnit(int idUnit) {
        this.idUnit = idUnit;
    }

    /**
     * Has no try blocks, so amount, created and closed must all be non-null or the call throws
     * NullPointerException. The "id" key holds the local generated id, and amount is written as a
     * double, so a value such as 0.1 may arrive rounded.
     */
    public Map<String, Object> getHashFB() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Map<String,Object> m = new HashMap<>();
        m.put("id",id);
        m.put("currentName",currentName);
        m.put("amount",amount.doubleValue());
        m.put("idItem",idItem);
        m.put("unit",unit);
        m.put("idUnit",idUnit);
        m.put("created", sdf.format(created));
        m.put("closed", sdf.format(closed));
        m.put("idMix",idMix);
        return m;
    }
}
