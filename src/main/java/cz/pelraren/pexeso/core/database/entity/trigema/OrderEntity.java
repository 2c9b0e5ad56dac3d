/*
 * Maps an order row in the OrderEntity table through ORMLite, with @Expose marking fields for
 * Gson. Its items are not a column; they are loaded on demand from
 * AppStorage.OrderItemEntityHandler using this order's id. getHashFB flattens the order into a
 * string-keyed map, adds a fixed robot flag, and nests one map per item built by
 * OrderItemEntity.getHashFB.
 */
package cz.pelraren.pexeso.core.database.entity.trigema;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cz.pelraren.pexeso.core.database.AppStorage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = "OrderEntity")
public class OrderEntity implements Serializable {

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
    private List<OrderItemEntity> orderItemEntityList = null;

    @DatabaseField(dataType = DataType.STRING)
    @Expose
    private String guid;

    /**
     * Indexed integer column, exported under the key enclouseID.
     */
    @DatabaseField(dataType = DataType.INTEGER, index = true)
    @Expose
    private int enclouseID;

    /**
     * Starts false for new objects and is exported under the key trash.
     */
    @DatabaseField(dataType = DataType.BOOLEAN)
    @Expose
    private boolean trash = false;

    @DatabaseField(dataType = DataType.STRING)
    @Expose
    private String updates;

    /**
     * No-argument constructor, which ORMLite needs to build instances when it reads rows.
     */
    public OrderEntity() {
    }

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

    public boolean isTrash() {
        return trash;
    }

    public void setTrash(boolean trash) {
        this.trash = trash;
    }

    /**
     * Reloads from storage whenever the cached list is null or empty. So an empty list passed to
     * setOrderItemEntityList is replaced by the stored items on the next call, and an order with
     * no stored items queries storage on every call. The query uses the current id, so the id must
     * be set first.
     */
    public List<OrderItemEntity> getOrderItemEntityList() {
        if (orderItemEntityList == null || orderItemEntityList.isEmpty()) {
            orderItemEntityList = AppStorage.OrderItemEntityHandler.getAllByIdOrder(id);
        }
        return orderItemEntityList;
    }

    /**
     * A non-empty list set here is returned as is, without querying storage.
     */
    public void setOrderItemEntityList(List<OrderItemEntity> orderItemEntityList) {
        this.orderItemEntityList = orderItemEntityList;
    }

    /**
     * Each put sits in its own try, so a failing entry only prints a stack trace and the rest of
     * the map is still built.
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
            // Constant false under the key robot; no field backs it.
            hash.put("robot", false);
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
            hash.put("guid", guid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            hash.put("enclouseID", enclouseID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            hash.put("updates", updates);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            hash.put("trash", trash);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Item maps are collected before the key is written. If loading or converting items fails,
        // the error is dropped without printing, and the maps gathered so far are still stored.
        List<Map<String, Object>> hashs = new ArrayList<>();
        try {
            for (OrderItemEntity entity : getOrderItemEntityList()) {
                hashs.add(entity.getHashFB());
            }
        } catch (Exception e) {
        }
        try {
            hash.put("orderItemEntityList", hashs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hash;
    }

    public int getEnclouseID() {
        return enclouseID;
    }

    public void setEnclouseID(int enclouseID) {
        this.enclouseID = enclouseID;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Accessor pair for the updates field, which getHashFB exports under the key updates.
     */
    public String getUpdate() {
        return updates;
    }

    public void setUpdate(String updates) {
        this.updates = updates;
    }
}
