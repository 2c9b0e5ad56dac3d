/*
 * Holds one line of an Inventura (the item, a name, an old and a real amount, and the time of its
 * last update), stored as an ORMLite row and converted to and from the sync map. The last-update
 * time is kept as text in its column and exposed as a Date through getLastInventory and
 * setLastInventory, using the instance's six-digit fraction pattern. On the way out, getHashFB
 * turns the local item and inventura ids into their remote ids by loading those rows through
 * AppStorage. On the way in, getObjectFB does the reverse with getByFirebaseId, so the referenced
 * rows must already be stored locally for the links to resolve.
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

public class InventuraItem extends DBTable implements Serializable {

    @Expose
    @DatabaseField(columnName = "id", index = true, generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    @Expose
    @DatabaseField(columnName = "firebaseId", index = true)
    private String firebaseId;

    @Expose
    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "0")
    private int idItem;

    @Expose
    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "0")
    private int idMix;

    @Expose
    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "0")
    private int idInventura;

    @Expose
    @DatabaseField(dataType = DataType.STRING, defaultValue = "name")
    private String name;

    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL, defaultValue = "0")
    private BigDecimal amountReal;

    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL, defaultValue = "0")
    private BigDecimal amountOld;

    //posledni update zaznamu
    @Expose
    @DatabaseField(dataType = DataType.STRING, defaultValue = "lastInventory")
    private String lastInventory;

    public InventuraItem() {
    }

    /**
     * In SimpleDateFormat, S counts milliseconds, so SSSSSS zero-pads them to six digits: 45 ms is
     * written as "000045" and parses back to 45 ms. Being an instance field, this formatter is
     * shared by every call on the same object.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS");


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

    public int getIdItem() {
        return idItem;
    }

    public void setIdItem(int idItem) {
        this.idItem = idItem;
    }

    public int getIdMix() {
        return idMix;
    }

    public void setIdMix(int idMix) {
        this.idMix = idMix;
    }

    public int getIdInventura() {
        return idInventura;
    }

    public void setIdInventura(int idInventura) {
        this.idInventura = idInventura;
    }

    public BigDecimal getAmountReal() {
        return amountReal;
    }

    public void setAmountReal(BigDecimal amountReal) {
        this.amountReal = amountReal;
    }

    public BigDecimal getAmountOld() {
        return amountOld;
    }

    public void setAmountOld(BigDecimal amountOld) {
        this.amountOld = amountOld;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Parses the stored text back. The column default "lastInventory", or any other unparsable
     * text, yields Date(0), the Unix epoch, instead of an exception.
     */
    public Date getLastInventory() {
        try {
            return sdf.parse(lastInventory);
        } catch (Exception e) {
            return new Date(0);
        }
    }

    public void setLastInventory(Date lastInventory) {
        // A null argument makes format throw. The result is stored as text, not in a date column.
        this.lastInventory = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS").format(lastInventory);
    }

    public Map<String, Object> getHashFB() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Map<String, Object> hash = new HashMap<>();

        hash.put("id", firebaseId);
        // These two lookups are not guarded: the item and the inventura with these local ids must
        // exist, or the call throws before any map is returned.
        hash.put("idItem", AppStorage.StorageItemsHandler.getById(idItem).getFirebaseId());
        hash.put("idInventura", AppStorage.InventoryHandler.getById(idInventura).getFirebaseId());
        // Re-formatted to whole seconds for the map, so the six-digit fraction of the stored value
        // is dropped.
        hash.put("updated", sdf.format(getLastInventory()));
        hash.put("name", name);
        // A null amount only leaves that key out of the map, and the other amount is still
        // written.
        try {
            hash.put("amountReal", amountReal.doubleValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            hash.put("amountOld", amountOld.doubleValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hash;
    }

    public void getObjectFB(Map<String, Object> hash) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            id = AppStorage.DepreciationItemHandler.getByFirebaseId(String.valueOf(hash.get("id"))).getId();
        } catch (Exception e) {
        }

        try {
            this.firebaseId = String.valueOf(hash.get("id"));
        } catch (Exception e) {
            this.firebaseId = "";
        }

        try {
            this.name = String.valueOf(hash.get("name"));
        } catch (Exception e) {
        }

        try {
            // The parent inventura and the item arrive as remote ids and are resolved to local
            // ids; if either is not found locally, that field keeps its previous value.
            idInventura = AppStorage.InventoryHandler.getByFirebaseId(String.valueOf(hash.get("idInventura"))).getId();
        } catch (Exception e) {
        }

        try {
            idItem = AppStorage.StorageItemsHandler.getByFirebaseId(String.valueOf(hash.get("idItem"))).getId();
        } catch (Exception e) {
        }

        try {
            amountOld = new BigDecimal(String.valueOf(hash.get("amountOld")));
        } catch (Exception e) {
        }

        try {
            amountReal = new BigDecimal(String.valueOf(hash.get("amountReal")));
        } catch (Exception e) {
        }

        try {
            // The incoming "create" value is taken as epoch milliseconds, so 1000 means one second
            // after the epoch. A missing or non-numeric value sets lastInventory from the current
            // time.
            lastInventory = sdf.format(new Date(Long.parseLong(String.valueOf(hash.get("create")))));
        } catch (Exception e) {
            lastInventory = sdf.format(new Date());
        }
    }


}
