/*
 * Persists one stock item. It holds identifying text (name, plu, ean, unit), integer links to VAT,
 * unit, storage group and supplier, decimal quantities and prices, and two reminder flags.
 * getHashFB flattens the item into a String-keyed map keyed by firebaseId. getObjectFB fills the
 * fields back from such a map and translates the remote key into the local id of the item already
 * stored. Each field is read inside its own try block. A bad value is therefore skipped and leaves
 * that field as it was, while the other fields still load.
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

public class StorageItem extends DBTable implements Serializable {

    @Expose
    @DatabaseField(columnName = "id", generatedId = true, index = true, allowGeneratedIdInsert = true)
    private int id;

    @Expose
    @DatabaseField(dataType = DataType.STRING, defaultValue = "item", index = true)
    private String name;

    /**
     * plu and ean are indexed text columns with an eight-zero default, so leading zeros in a code
     * are kept.
     */
    @Expose
    @DatabaseField(dataType = DataType.STRING, defaultValue = "00000000", index = true)
    private String plu;

    @Expose
    @DatabaseField(dataType = DataType.STRING, defaultValue = "00000000", index = true)
    private String ean;

    @Expose
    @DatabaseField(dataType = DataType.STRING, defaultValue = "kg")
    private String unit;

    /**
     * Equals the columnName given to idVat below, so a query can name that column through this
     * constant.
     */
    public static final String VAT = "idVat";

    @Expose
    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "0", columnName = "idVat")
    private int idVat;

    @Expose
    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "0")
    private int idUnit;

    @Expose
    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "0")
    private int idStorageGroup;

    @Expose
    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "0")
    private int idSupplier;

    /**
     * idExter is the integer column and idExterString the text column. The public getIdExter and
     * setIdExter touch only idExterString. idExter is written only by getObjectFB and sent only by
     * getHashFB.
     */
    @Expose
    @DatabaseField(dataType = DataType.INTEGER, defaultValue = "0")
    private int idExter;

    @Expose
    @DatabaseField(dataType = DataType.STRING, defaultValue = "0", index = true)
    private String idExterString;

    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL, defaultValue = "0")
    private BigDecimal amount;

    /**
     * Only minAmount starts as BigDecimal.ZERO in Java. amount, lastPrice and avaragePrice stay
     * null until set, because their "0" default applies only to the table column. So a newly built
     * item sends minAmount as 0.0 but leaves the other three keys out.
     */
    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL, defaultValue = "0")
    private BigDecimal minAmount = BigDecimal.ZERO;

    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL, defaultValue = "0")
    private BigDecimal lastPrice;

    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL, defaultValue = "0")
    private BigDecimal avaragePrice;

    @Expose
    @DatabaseField(dataType = DataType.BOOLEAN, defaultValue = "false")
    private boolean remindIt;

    @Expose
    @DatabaseField(columnName = "firebaseId", index = true)
    private String firebaseId;

    public String getFirebaseId() {
        return firebaseId;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    public boolean isRemined() {
        return remined;
    }

    public void setRemined(boolean remined) {
        this.remined = remined;
    }

    /**
     * This flag is separate from remindIt. Each is sent and read back under its own key.
     */
    @Expose
    @DatabaseField(dataType = DataType.BOOLEAN, defaultValue = "false")
    private boolean remined;

    public int getIdUnit() {
        return idUnit;
    }

    public void setIdUnit(int idUnit) {
        this.idUnit = idUnit;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlu() {
        return plu;
    }

    public void setPlu(String plu) {
        this.plu = plu;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getIdVat() {
        return idVat;
    }

    public void setIdVat(int idVat) {
        this.idVat = idVat;
    }

    public int getIdStorageGroup() {
        return idStorageGroup;
    }

    public void setIdStorageGroup(int idStorageGroup) {
        this.idStorageGroup = idStorageGroup;
    }

    public int getIdSupplier() {
        return idSupplier;
    }

    public void setIdSupplier(int idSupplier) {
        this.idSupplier = idSupplier;
    }

    public String getIdExter() {
        return idExterString;
    }

    public void setIdExter(String idExterString) {
        this.idExterString = idExterString;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(BigDecimal minAmount) {
        this.minAmount = minAmount;
    }

    public BigDecimal getLastPrice() {
        return lastPrice;
    }

    public void setLastPrice(BigDecimal lastPrice) {
        this.lastPrice = lastPrice;
    }

    public BigDecimal getAvaragePrice() {
        return avaragePrice;
    }

    public void setAvaragePrice(BigDecimal avaragePrice) {
        this.avaragePrice = avaragePrice;
    }

    public boolean getRemindIt() {
        return remindIt;
    }

    public void setRemindIt(boolean remindIt) {
        this.remindIt = remindIt;
    }

    /**
     * Builds a new map on every call. "id" holds firebaseId, not the local integer id. The integer
     * links go out as local ids.
     */
    public Map<String, Object> getHashFB() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Map<String, Object> postValues = new HashMap<>();
        postValues.put("id", firebaseId);
        postValues.put("name", name);
        postValues.put("plu", plu);
        postValues.put("ean", ean);
        postValues.put("unit", unit);
        postValues.put("idVat", idVat);
        postValues.put("idUnit", idUnit);
        postValues.put("idStorageGroup", idStorageGroup);
        postValues.put("idSupplier", idSupplier);
        postValues.put("idExter", idExter);
        postValues.put("idExterString", idExterString);
        // Each decimal is converted inside its own try. A null value throws NullPointerException,
        // which is printed, and its key is left out of the map. A receiver may therefore find no
        // "amount" key rather than 0.
        try {
            postValues.put("amount", amount.doubleValue());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            postValues.put("minAmount", minAmount.doubleValue());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            postValues.put("lastPrice", lastPrice.doubleValue());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            postValues.put("avaragePrice", avaragePrice.doubleValue());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        postValues.put("remindIt", remindIt);
        postValues.put("remined", remined);
        return postValues;
    }

    /**
     * Set object from firebase DB
     *
     * @param value    = Map
     * @param firebaseid - Object firebase ID
     */
    public void getObjectFB(Map<String, Object> value, String firebaseid) {
        // Keeps the local id of the item already stored under firebaseid, so saving afterwards
        // updates that row. When no item matches, id keeps its current value, which is 0 for a new
        // object, and ORMLite then generates a key on insert. On a match the lookup runs twice.
        try {
            if (AppStorage.StorageItemsHandler.getByFirebaseId(firebaseid) != null) {
                id = AppStorage.StorageItemsHandler.getByFirebaseId(firebaseid).getId();
            }
        } catch (NumberFormatException ex) {
        }
        try {
            firebaseId = String.valueOf(firebaseid);
        } catch (Exception ex) {
        }
        try {
            // A missing key yields the text "null", because String.valueOf turns null into that
            // string. The same holds for plu, ean, unit and idExterString below.
            name = String.valueOf(value.get("name"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            plu = String.valueOf(value.get("plu"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            ean = String.valueOf(value.get("ean"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            unit = String.valueOf(value.get("unit"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // A numeric value is taken directly as the local VAT id, so "21" gives 21. Any other
            // text fails to parse and is treated as a firebaseId, which VATHandler resolves to a
            // local id. If that lookup also fails, idVat keeps its previous value silently.
            idVat = Integer.parseInt(String.valueOf(value.get("idVat")));
        } catch (NumberFormatException ex) {
            try {
                idVat = AppStorage.VATHandler.getByFirebaseId(String.valueOf(value.get("idVat"))).getId();
            } catch (Exception ex2) {
            }
        }
        try {
            idUnit = Integer.parseInt(String.valueOf(value.get("idUnit")));
        } catch (NumberFormatException ex) {
            try {
                idVat = AppStorage.VATHandler.getByFirebaseId(String.valueOf(value.get("idUnit"))).getId();
            } catch (Exception ex2) {
            }
        }
        try {
            // Resolves the same way as idVat, but against stored groups. A number is used as it
            // is, and other text is looked up by firebaseId. Both failures are printed, and the
            // field keeps its old value.
            idStorageGroup = Integer.parseInt(String.valueOf(value.get("idStorageGroup")));
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            try {
                idStorageGroup = AppStorage.StorageGroupsHandler.getByFirebaseId(String.valueOf(value.get("idStorageGroup"))).getId();
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }

        try {
            // idSupplier and idExter accept only integers. A missing key gives "null", which fails
            // to parse, so the field keeps its previous value.
            idSupplier = Integer.parseInt(String.valueOf(value.get("idSupplier")));
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }

        try {
            idExter = Integer.parseInt(String.valueOf(value.get("idExter")));
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }

        try {
            idExterString = String.valueOf(value.get("idExterString"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // Building the BigDecimal from the string form keeps the digits exactly as they appear
            // in that text, so a Double 2.5 arrives as "2.5". A missing key gives "null", which
            // throws NumberFormatException and leaves the field unchanged. The same holds for the
            // three fields below.
            amount = new BigDecimal(String.valueOf(value.get("amount")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            minAmount = new BigDecimal(String.valueOf(value.get("minAmount")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            lastPrice = new BigDecimal(String.valueOf(value.get("lastPrice")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            avaragePrice = new BigDecimal(String.valueOf(value.get("avaragePrice")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // The cast unboxes a Boolean. A missing key throws NullPointerException, and a
            // non-Boolean value throws ClassCastException. Both are caught, so the flag keeps its
            // previous value.
            remindIt = (boolean) value.get("remindIt");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            remined = (boolean) value.get("remined");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
