/*
 * Maps the same order-shaped fields as OrderEntity, without guid, trash and updates, through
 * ORMLite, with @Expose marking fields for Gson. Its items are loaded lazily from
 * AppStorage.OrderItemEntityHandler by id. Its getHashFB has no robot key and puts the item list
 * into the map as OrderItemEntity objects rather than nested maps.
 */
package cz.pelraren.pexeso.core.database.entity.trigema;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import cz.pelraren.pexeso.core.database.AppStorage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VydejEntity implements Serializable {

    /**
     * Generated key that still accepts explicitly set values, because allowGeneratedIdInsert is
     * enabled.
     */
    @DatabaseField(columnName = "id", generatedId = true, index = true, allowGeneratedIdInsert = true)
    @Expose
    private int id;

    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "0")
    @Expose
    private int oldId;

    @DatabaseField(dataType = DataType.BOOLEAN)
    @Expose
    private boolean zpracovavan;

    @DatabaseField(dataType = DataType.STRING)
    @Expose
    private String table;

    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "0")
    @Expose
    private int items;

    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "0")
    @Expose
    private int imetSolved;

    @DatabaseField(dataType = DataType.BOOLEAN)
    @Expose
    private boolean vydano;

    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "0")
    @Expose
    private int itemsPrepared;

    @DatabaseField(dataType = DataType.BOOLEAN)
    @Expose
    private boolean sended;
    /**
     * Not a column; getOrderItemEntityList caches the loaded items here.
     */
    private List<OrderItemEntity> orderItemEntityList = null;

    /**
     * Indexed integer column, exported under the key enclouseID.
     */
    @DatabaseField(dataType = DataType.INTEGER, index = true)
    @Expose
    private int enclouseID;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOldId() {
        return oldId;
    }

    public void setOldId(int oldId) {
        this.oldId = oldId;
    }

    public boolean isZpracovavan() {
        return zpracovavan;
    }

    public void setZpracovavan(boolean zpracovavan) {
        this.zpracovavan = zpracovavan;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public int getItems() {
        return items;
    }

    public void setItems(int items) {
        this.items = items;
    }

    public int getImetSolved() {
        return imetSolved;
    }

    public void setImetSolved(int imetSolved) {
        this.imetSolved = imetSolved;
    }

    public boolean isVydano() {
        return vydano;
    }

    public void setVydano(boolean vydano) {
        this.vydano = vydano;
    }

    public int getItemsPrepared() {
        return itemsPrepared;
    }

    public void setItemsPrepared(int itemsPrepared) {
        this.itemsPrepared = itemsPrepared;
    }

    public boolean isSended() {
        return sended;
    }

    public void setSended(boolean sended) {
        this.sended = sended;
    }

    /**
     * Queries storage only while the cache is null. Once storage returns a list, even an empty
     * one, later calls reuse it; calling setOrderItemEntityList(null) makes the next call query
     * again.
     */
    public List<OrderItemEntity> getOrderItemEntityList() {
        if (orderItemEntityList == null) {
            orderItemEntityList = AppStorage.OrderItemEntityHandler.getAllByIdOrder(id);
        }
        return orderItemEntityList;
    }

    public void setOrderItemEntityList(List<OrderItemEntity> orderItemEntityList) {
        this.orderItemEntityList = orderItemEntityList;
    }

    /**
     * Each entry is wrapped on its own, so a failure prints a stack trace and the remaining keys
     * are still added.
     */
    public Map<String, Object> getHashFB() {
        Map<String, Object> hash = new HashMap<>();
        try {
            hash.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            hash.put("oldId", oldId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            hash.put("zpracovavan", zpracovavan);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            hash.put("table", table);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            hash.put("items", items);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            hash.put("imetSolved", imetSolved);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            hash.put("vydano", vydano);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            hash.put("itemsPrepared", itemsPrepared);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            hash.put("enclouseID", enclouseID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Triggers loading if the list is not cached yet, then stores the list itself. The map
        // therefore holds the same OrderItemEntity objects as the cache, and changes to them show
        // up in both.
        try {
            hash.put("orderItemEntityList", getOrderItemEntityList());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hash;
    }

    /**
     * Accessor pair for the indexed enclouseID column.
     */
    public int getEnclouseID() {
        return enclouseID;
    }

    public void setEnclouseID(int enclouseID) {
        this.enclouseID = enclouseID;
    }
}
