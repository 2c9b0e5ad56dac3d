/*
 * Holds one entry belonging to a Depreciation, an amount and unit tied to a storage item, stored
 * as an ORMLite row and exchanged as a key–value map. getHashFB sends the firebaseId under "id"
 * and the amount as a double. getObjectFB resolves each incoming remote reference (its own id, the
 * parent depreciation and the item) to a local integer id through the AppStorage handlers. Any
 * field whose lookup or parse fails is left untouched. idPli and unit are only carried outward,
 * because getObjectFB does not set them.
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
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DepreciationItem extends DBTable implements Serializable {

    @Expose
    @DatabaseField(columnName = "id", index = true, generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    @Expose
    @DatabaseField(columnName = "firebaseId", index = true)
    private String firebaseId;

    @Expose
    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "0")
    private int idDepreciation;

    @Expose
    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "-1")
    private int idItem;

    @Expose
    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "-1")
    private int idPli;

    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL, defaultValue = "0")
    private BigDecimal amount;

    @Expose
    @DatabaseField(dataType = DataType.STRING, defaultValue = "unit")
    private String unit;


    public DepreciationItem() {
    }

    public String getFirebaseId() {
        return firebaseId;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdDepreciation() {
        return idDepreciation;
    }

    public void setIdDepreciation(int idDepreciation) {
        this.idDepreciation = idDepreciation;
    }

    public int getIdItem() {
        return idItem;
    }

    public void setIdItem(int idItem) {
        this.idItem = idItem;
    }

    public int getIdPli() {
        return idPli;
    }

    public void setIdPli(int idPli) {
        this.idPli = idPli;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public Map<String, Object> getHashFB()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Map<String, Object> hash = new HashMap<>();

        hash.put("id", firebaseId);
        hash.put("idDepreciation", idDepreciation);
        hash.put("idItem", idItem);
        hash.put("idPli", idPli);
        hash.put("unit", unit);
        // amount must be non-null here, because doubleValue on null throws. The value is sent as a
        // double, so it is subject to binary floating-point rounding.
        hash.put("amount", amount.doubleValue());

        return hash;
    }

    @Override
    public void getObjectFB(Map<String, Object> hash) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            // Reuses the local key of an entry that is already stored; a failed or empty lookup
            // leaves id as it was.
            id = AppStorage.DepreciationItemHandler.getByFirebaseId(String.valueOf(hash.get("id"))).getId();
        } catch (Exception e) { }

        try {
            this.firebaseId = String.valueOf(hash.get("id"));
        } catch (Exception e) {
            this.firebaseId = "";
        }

        try {
            // The incoming "idDepreciation" is a remote id, and it is turned into the parent
            // Depreciation's local id so the row links locally. On failure the previous value
            // stays.
            idDepreciation = AppStorage.DepreciationHandler.getByFirebaseId(String.valueOf(hash.get("idDepreciation"))).getId();
        } catch (Exception e) { }

        try {
            idItem = AppStorage.StorageItemsHandler.getByFirebaseId(String.valueOf(hash.get("idItem"))).getId();
        } catch (Exception e) { }

        try {
            // Parses the text of the map value: a Double 2.5 gives "2.5" and BigDecimal 2.5. A
            // missing key gives "null", which throws, so amount keeps its value (null on a fresh
            // object).
            amount = new BigDecimal(String.valueOf(hash.get("amount")));
        } catch (Exception e) { }
    }
}
