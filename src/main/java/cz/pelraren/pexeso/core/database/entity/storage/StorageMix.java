/*
 * Persists one mix entry. It holds an amount in a unit, created and closed dates, and integer
 * links to an item and to a stored item. getHashFB turns the entry into a String-keyed map. In
 * that map the integer links idItem and idStorageItem are replaced by the firebaseId of the rows
 * they point to, which are looked up through AppStorage handlers. amount and both dates are
 * guarded, so their keys are left out when they are null.
 */
package cz.pelraren.pexeso.core.database.entity.storage;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.DBTable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class StorageMix extends DBTable implements Serializable {

    @Expose
    @DatabaseField(columnName = "id", generatedId = true, index = true, allowGeneratedIdInsert = true)
    private int id;

    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL, defaultValue = "0")
    private BigDecimal amount;

    @Expose
    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "0")
    private int idItem;

    @Expose
    @DatabaseField(dataType = DataType.STRING, defaultValue = "kg")
    private String unit;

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
     * Each call performs two handler lookups, one per link. The local id goes out under "id",
     * while idUnit is sent as a raw integer.
     */
    public Map<String, Object> getHashFB() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Map<String, Object> postValues = new HashMap<>();
        postValues.put("id", id);
        try {
            // A null amount throws NullPointerException, which is printed, and "amount" is left
            // out of the map.
            postValues.put("amount", amount.doubleValue());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // These two lookups have no try around them. If either handler returns null, getFirebaseId
        // throws NullPointerException and the whole method fails, so both linked rows must exist.
        postValues.put("idItem", AppStorage.PriceListItemHandler.getItem(idItem).getFirebaseId());
        postValues.put("idStorageItem", AppStorage.StorageItemsHandler.getById(idStorageItem).getFirebaseId());
        postValues.put("currentName", currentName);
        postValues.put("unit", unit);
        postValues.put("idUnit", idUnit);
        try {
            // The date is formatted as yyyy-MM-dd HH:mm:ss in the default time zone, so the text
            // carries no zone offset. A null date is caught here, and its key is left out.
            postValues.put("created", df.format(created));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            postValues.put("closed", df.format(closed));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return postValues;
    }
}
