/*
 * Holds one calculator macro, a priced catalogue entry with a VAT id, a group, a note and display
 * flags, stored by ORMLite. getHashFB turns it into an export map. That map has a fixed set of
 * keys: it uses the group and VAT firebaseIds instead of local ids, sends the note as both display
 * names, and hard-codes many flags. getObjectFB reverses the process from an incoming map. It
 * resolves the firebase ids back to local ids through AppStorage handlers, forces active to true
 * and assigns a new random color. Fields such as ean, gastro, description and turnOverGroupId are
 * not part of either map.
 */
package cz.pelraren.pexeso.core.database.entity.Calculator;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.DBTable;
import cz.pelraren.pexeso.core.utils.RandomColorTool;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class CalculatorMacro extends DBTable implements Serializable {

    @DatabaseField(columnName = "id", allowGeneratedIdInsert = true, generatedId = true, index = true)
    @Expose
    private int id;

    @DatabaseField(columnName = "idVat", index = true, defaultValue = "-1")
    @Expose
    private int idVat;

    @DatabaseField(columnName = "item", defaultValue = "")
    @Expose
    private String item;

    /**
     * Equals the column name of idVat, for use in query code.
     */
    public static final String VAT = "idVat";

    @DatabaseField(dataType = DataType.BIG_DECIMAL)
    @Expose
    private BigDecimal total;

    @DatabaseField(dataType = DataType.BOOLEAN, defaultValue = "false")
    @Expose
    private boolean storno;

    @DatabaseField(columnName = "note", defaultValue = "")
    @Expose
    private String note;

    @DatabaseField()
    @Expose
    private boolean gastro;

    @DatabaseField(columnName = "ean", defaultValue = "")
    @Expose
    private String ean;

    @DatabaseField(columnName = "idGroup", index = true, defaultValue = "-1")
    @Expose
    private int idGroup;

    @DatabaseField(columnName = "turnOverGroupId", defaultValue = "-1")
    @Expose
    private int turnOverGroupId;

    @DatabaseField(columnName = "active", index = true, defaultValue = "true")
    @Expose
    private boolean active;

    /**
     * Defaults to true in the schema but is not read from or written to the export maps; getHashFB
     * sends mDependPrice as false whatever this holds.
     */
    @DatabaseField(columnName = "dependAmount", index = true, defaultValue = "true")
    @Expose
    private boolean dependAmount;

    @DatabaseField(columnName = "optionalPrice", defaultValue = "true")
    @Expose
    private boolean optionalPrice;

    @DatabaseField()
    @Expose
    private int color;

    @DatabaseField(columnName = "description", defaultValue = "")
    @Expose
    private String description;

    @DatabaseField(columnName = "negative", defaultValue = "1")
    private boolean mNegative;

    public String getFirebaseId() {
        return firebaseId;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    /**
     * Links this row to its exported document. getObjectFB looks up an existing local macro by
     * this value to reuse its id.
     */
    @DatabaseField(columnName = "firebaseId", index = true)
    @Expose
    private String firebaseId;

    public boolean isGastro() {
        return gastro;
    }

    public void setGastro(boolean gastro) {
        this.gastro = gastro;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public int getIdVat() {
        return idVat;
    }

    public void setIdVat(int idVat) {
        this.idVat = idVat;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public boolean isStorno() {
        return storno;
    }

    public void setStorno(boolean storno) {
        this.storno = storno;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public int getIdGroup() {
        return idGroup;
    }

    public void setIdGroup(int idGroup) {
        this.idGroup = idGroup;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isDependAmount() {
        return dependAmount;
    }

    public void setDependAmount(boolean dependAmount) {
        this.dependAmount = dependAmount;
    }

    public boolean isOptionalPrice() {
        return optionalPrice;
    }

    public void setOptionalPrice(boolean optionalPrice) {
        this.optionalPrice = optionalPrice;
    }

    public int getColor() {
        return color;
    }

    /**
     * Passes true to RandomColorTool; CalcutalorGroup passes false for its own colors.
     */
    public void setRandomColor() {
        setColor(RandomColorTool.getRandomColorForButton(true));
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getTurnOverGroupId() {
        return turnOverGroupId;
    }

    public void setTurnOverGroupId(int turnOverGroupId) {
        this.turnOverGroupId = turnOverGroupId;
    }

    public boolean isNegative() {
        return mNegative;
    }

    public void setNegative(boolean mNegative) {
        this.mNegative = mNegative;
    }


    /**
     * Queries AppStorage.CalculatorGroupHandler on every call; nothing is cached on the macro.
     */
    public CalcutalorGroup getGroup() {
        return AppStorage.CalculatorGroupHandler.getById(this.idGroup);
    }

    public Map<String, Object> getHashFB() {

        Map<String, Object> objectToPut = new HashMap<String, Object>();


        objectToPut.put("mId", this.firebaseId);
        // The group's firebaseId is exported, not the local idGroup, so the receiving side only
        // sees ids it knows.
        objectToPut.put("mGroupID", this.getGroup().getFirebaseId());

        try {
            // mVatId and mVatOutID both get the same VAT firebaseId; if the lookup throws, the key
            // is simply absent.
            objectToPut.put("mVatId", AppStorage.VATHandler.getVAT(this.idVat).getFirebaseId());
        } catch (Exception e){}
        try {
            objectToPut.put("mVatOutID", AppStorage.VATHandler.getVAT(this.idVat).getFirebaseId());
        } catch (Exception e){}



        // The note supplies both display names; the item field is not exported.
        objectToPut.put("mNameOnBill", this.note);

        objectToPut.put("mNameOnScreen", this.note);

        // A null total leaves mPrice out instead of putting null.
        if(this.total != null){
            objectToPut.put("mPrice", this.total.doubleValue());
        }

        objectToPut.put("mDiscountable", true);

        objectToPut.put("mSpecialPriceOn", false);

        objectToPut.put("mSpecialPrice",BigDecimal.ZERO.doubleValue());

        objectToPut.put("mPrint", true);

        objectToPut.put("mActive", this.active);

        objectToPut.put("mNegative", this.mNegative);

        objectToPut.put("mAlergens", "");

        objectToPut.put("mOnlyInDays", false);

        objectToPut.put("mDny", "");

        // These fixed time-window strings are sent unchanged for every macro.
        objectToPut.put("mTimeFrom", "00:01,00:01,00:01,00:01,00:01,00:01,00");

        objectToPut.put("mTimeTo", "23:59,23:59,23:59,23:59,23:59,23:59,23:59");

        objectToPut.put("mBestSellers", false);

        objectToPut.put("mDependPrice", false);

        objectToPut.put("eet", false);

        return objectToPut;
    }

    /**
     * Fills this object from an incoming map. Each field is in its own try, so a failure keeps
     * that field's previous value and processing continues. Because String.valueOf turns a missing
     * key into the text "null", missing string entries are stored as that text.
     */
    public void getObjectFB(Map<String, Object> objectToPut) {
        try {

            // The key read here is "id", while getHashFB writes "mId". firebaseId is set before
            // the lookup, so it is kept even when the lookup fails.
            this.firebaseId = String.valueOf(objectToPut.get("id"));
            // If no local macro has this firebaseId, the lookup throws and id keeps its current
            // value.
            this.id = AppStorage.CalculatorMacroHandler.getByFirebaseId(this.firebaseId).getId();
        } catch (Exception e) {
        }

        try {
            this.note = String.valueOf(objectToPut.get("mNameOnScreen"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Every imported macro becomes active; the incoming map is not consulted.
            this.active = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Translates the group's firebaseId to the local group id; an unknown group leaves
            // idGroup unchanged.
            this.idGroup = AppStorage.CalculatorGroupHandler.getByFirebaseId(String.valueOf(objectToPut.get("mGroupID"))).getId();
        } catch (Exception e) {
        }

        try {
            this.idVat = AppStorage.VATHandler.getByFirebaseId(String.valueOf(objectToPut.get("mVatId"))).getId();
        } catch (Exception e){}

        try {
            // The price passes through its string form: a Double 45.5 becomes BigDecimal 45.5,
            // while a missing price gives "null", throws NumberFormatException and leaves total
            // unchanged.
            this.total = new BigDecimal(String.valueOf(objectToPut.get("mPrice")));
        } catch (Exception e){}

        try {
            // parseBoolean is true only for the text "true", in any case, so a missing or
            // non-boolean entry sets false.
            this.mNegative = Boolean.parseBoolean(String.valueOf(objectToPut.get("mNegative")));
        } catch (Exception e){}
        // Runs after every import, so a locally chosen color is replaced each time.
        this.setRandomColor();
    }
}
