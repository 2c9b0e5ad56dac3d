/*
 * Holds one order item for ORMLite and Gson. It is tied to its order only by the idOrder integer,
 * which OrderEntity and VydejEntity use to look items up. The amount is stored as a double but
 * exposed as BigDecimal. getHashFB turns the item into the string-keyed map that OrderEntity nests
 * inside its own map.
 */
package cz.pelraren.pexeso.core.database.entity.trigema;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class OrderItemEntity implements Serializable {

    /**
     * Generated key that still accepts explicitly set values, because allowGeneratedIdInsert is
     * enabled.
     */
    @DatabaseField(columnName = "id", generatedId = true, index = true, allowGeneratedIdInsert = true)
    @Expose
    private int id;

    /**
     * Id of the owning order; it stays 0 until set.
     */
    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "0")
    @Expose
    private int idOrder;

    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "0")
    @Expose
    private int idPLI;

    @DatabaseField(dataType = DataType.DOUBLE)
    @Expose
    private double amount;

    /**
     * The column default "0" applies in the database, while objects built by the constructor start
     * with an empty string.
     */
    @DatabaseField(dataType = DataType.STRING, defaultValue = "0")
    @Expose
    private String name;

    @DatabaseField(dataType = DataType.STRING, defaultValue = "0")
    @Expose
    private String note;

    @DatabaseField(dataType = DataType.STRING, defaultValue = "")
    @Expose
    private String GIUD;

    @DatabaseField(dataType = DataType.BOOLEAN)
    @Expose
    private boolean solved;

    @DatabaseField(dataType = DataType.BOOLEAN)
    @Expose
    private boolean prepared;

    @DatabaseField(dataType = DataType.STRING)
    @Expose
    private String wine;

    @DatabaseField(dataType = DataType.STRING)
    @Expose
    private String glass;

    /**
     * Sets in-memory starting values; wine and glass begin as the string -1 rather than null.
     */
    public OrderItemEntity() {
        amount = 0;
        idOrder = 0;
        idPLI = 0;
        name = "";
        note = "";
        solved = false;
        prepared = false;
        GIUD = "";
        wine = "-1";
        glass = "-1";
    }

    public String getGIUD() {
        return GIUD;
    }

    public void setGIUD(String GIUD) {
        this.GIUD = GIUD;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdOrder() {
        return idOrder;
    }

    public void setIdOrder(int idOrder) {
        this.idOrder = idOrder;
    }

    public int getIdPLI() {
        return idPLI;
    }

    public void setIdPLI(int idPLI) {
        this.idPLI = idPLI;
    }

    /**
     * Builds the BigDecimal from the double's exact binary value, so a stored 0.1 comes back as
     * 0.1000000000000000055511151231257827021181583404541015625 rather than 0.1.
     */
    public BigDecimal getAmount() {
        return new BigDecimal(amount);
    }

    /**
     * Narrows to double, so digits beyond double precision are lost, and a null argument throws
     * NullPointerException.
     */
    public void setAmount(BigDecimal amount) {
        this.amount = amount.doubleValue();
    }
    /**
     * Overload that stores the value directly, with no conversion.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isSolved() {
        return solved;
    }

    public void setSolved(boolean solved) {
        this.solved = solved;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public String getWine() {
        return wine;
    }

    public void setWine(String wine) {
        this.wine = wine;
    }

    public String getGlass() {
        return glass;
    }

    public void setGlass(String glass) {
        this.glass = glass;
    }

    public Map<String, Object> getHashFB() {
        Map<String, Object> hash = new HashMap<>();
        try {
            hash.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            hash.put("idOrder", idOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If this put fails, the key is written again with the fallback string 1.
        try {
            hash.put("GIUD", GIUD);
        } catch (Exception e) {
            hash.put("GIUD", "1");
        }
        try {
            hash.put("idPLI", idPLI);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Exported as the raw double, not as the BigDecimal that getAmount returns.
            hash.put("amount", amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            hash.put("name", name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            hash.put("note", note);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            hash.put("solved", solved);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            hash.put("prepared", prepared);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            hash.put("prepared", prepared);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            hash.put("wine", wine);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            hash.put("glass", glass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hash;
    }
}
