/*
 * Stores one line of a receipt as an ORMLite row, linked to its receipt by idReceipt and to a
 * storage item by idItem, and converts it to and from a string-keyed map for Firebase sync.
 * getHashFB writes amounts as doubles and dates through a shared "yyyy-MM-dd HH:mm:ss" formatter;
 * getObjectFB reads each key in its own try block. When the map lacks unit, VAT rate or VAT id,
 * getObjectFB takes them from the referenced storage item fetched through AppStorage. The creation
 * time is kept as formatted text and turned back into a Date on demand.
 */
package cz.pelraren.pexeso.core.database.entity.storage;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.DBTable;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ReceiptItem extends DBTable implements Serializable {
    /**
     * Column name shared by the idVat field annotation.
     */
    public static final String VAT = "idVat";

    /**
     * The column default is 1; getObjectFB also falls back to one when amountPerPiece cannot be
     * parsed.
     */
    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL,
            defaultValue = "1")
    private BigDecimal amountPerPiece;
    @Expose
    @DatabaseField(generatedId = true,columnName = "id", index = true, allowGeneratedIdInsert = true)
    private int id;

    @Expose
    @DatabaseField(columnName = "firebaseId",index = true)//fire base ID
    private String firebaseId;
    @Expose
    @DatabaseField(defaultValue = "0",dataType = DataType.INTEGER)
    private int idReceipt;
    @Expose
    @DatabaseField(defaultValue = "0",dataType = DataType.INTEGER)
    private int idItem;
    @Expose
    @DatabaseField(defaultValue = "0"
            ,dataType = DataType.BIG_DECIMAL)
    private BigDecimal amount;
    @Expose
    @DatabaseField(defaultValue = "kg", dataType = DataType.STRING)
    private String unit;

    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL,
            defaultValue = "0")
    private BigDecimal pricePerPiece;

    @Expose
    @DatabaseField(dataType = DataType.BIG_DECIMAL
            ,defaultValue = "0")
    private BigDecimal vatCurrent;


    /**
     * The creation time is kept as text, not as a DATE column; getCreate and setCreate convert it
     * through sdf.
     */
    @Expose
    @DatabaseField(dataType = DataType.STRING,
            defaultValue = "createdString")
    private String createdString;

    @Expose
    @DatabaseField(dataType = DataType.DATE)
    private Date expiration;
    @Expose
    @DatabaseField(columnName = VAT,
            dataType = DataType.INTEGER,
            defaultValue = "0")
    private int idVat;


    /**
     * Numeric external id, separate from idExternalString, which is the only form exposed by the
     * getter and setter below.
     */
    @Expose
    @DatabaseField(defaultValue = "0"
            , dataType = DataType.INTEGER)
    private int idExternal;

    @Expose
    @DatabaseField(defaultValue = ""
            , dataType = DataType.STRING)
    private String idExternalString;
    /**
     * Formatter shared by getCreate, setCreate, getHashFB and expiration output; it has no
     * DatabaseField annotation, so it is not a column.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public ReceiptItem() {
    }

    public String getFirebaseId() {
        return firebaseId;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }



    public BigDecimal getAmountPerPiece() {
        return amountPerPiece;
    }

    public void setAmountPerPiece(BigDecimal amountPerPiece) {
        this.amountPerPiece = amountPerPiece;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdReceipt() {
        return idReceipt;
    }

    public void setIdReceipt(int idReceipt) {
        this.idReceipt = idReceipt;
    }

    public int getIdItem() {
        return idItem;
    }

    public void setIdItem(int idItem) {
        this.idItem = idItem;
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

    public Date getExpiration() {
        return expiration;
    }

    public void setExpiration(Date expiration) {
        this.expiration = expiration;
    }

    public BigDecimal getPricePerPiece() {
        return pricePerPiece;
    }

    public void setPricePerPiece(BigDecimal pricePerPiece) {
        this.pricePerPiece = pricePerPiece;
    }

    public BigDecimal getVatCurrent() {
        return vatCurrent;
    }

    public void setVatCurrent(BigDecimal vatCurrent) {
        this.vatCurrent = vatCurrent;
    }

    public int getIdVat() {
        return idVat;
    }

    public void setIdVat(int idVat) {
        this.idVat = idVat;
    }

    /**
     * Returns the string form; the numeric idExternal is only written by getHashFB and read by
     * getObjectFB.
     */
    public String getIdExternal() {
        return idExternalString;
    }

    public void setIdExternal(String idExternal) {
        this.idExternalString = idExternal;
    }

    /**
     * A missing or malformed createdString, including the text "null", gives the epoch Date(0),
     * not null.
     */
    public Date getCreate() {
        try {
            return sdf.parse(createdString);
        }catch (Exception e){
            return  new Date(0L);
        }
    }
    /**
     * The date must not be null, or format throws NullPointerException.
     */
    public void setCreate(Date date) {
        createdString = sdf.format(date);
    }

    /**
     * Flattens the item for Firebase; the "id" key carries the Firebase id, and BigDecimal fields
     * become doubles written in try blocks that leave their key out when the value is null.
     */
    public Map<String, Object> getHashFB() {
        Map<String,Object> m = new HashMap<>();
        m.put("id",firebaseId);
        m.put("idReceipt",idReceipt);
        // The creation time is written as its stored text under the key "created".
        m.put("created", createdString);
        try {
            m.put("amount",amount.doubleValue());
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            m.put("amountPerPiece",amountPerPiece.doubleValue());
        }catch (Exception e){
            e.printStackTrace();
        }
        m.put("idItem",idItem);
        m.put("unit",unit);
        try {
            m.put("pricePerPiece",pricePerPiece.doubleValue());
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            m.put("vatCurrent",vatCurrent.doubleValue());
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // A null expiration makes format throw, so the key is left out.
            m.put("expiration", sdf.format(expiration));
        }catch (Exception e){
            e.printStackTrace();
        }
        m.put("idVat",idVat);
        m.put("idExternal",idExternal);
        m.put("idExternalString",idExternalString);
        return m;
    }
    /**
     * Fills this item from a Firebase map, falling back field by field. idItem is read before the
     * storage item lookup, because that item supplies fallback values for unit, VAT rate and VAT
     * id.
     */
    public void getObjectFB(Map<String,Object> m) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            // A failed lookup sets id to 0, so the database will generate a new id when the item
            // is inserted.
            id =  AppStorage.ReceiptItemHandler.getByFirebaseId(String.valueOf(m.get("id"))).getId();
        }catch (Exception e){
            id = 0;
        }
        try {
            firebaseId = String.valueOf(m.get("id"));
        }catch (Exception e){
            firebaseId = "";
        }
        try {
            // Reads the key "createdString"; a missing key stores the text "null", which getCreate
            // then turns into the epoch.
            createdString = String.valueOf(m.get("createdString"));
        }catch (Exception e){

        }
        try {
            // A failed parse leaves idReceipt unchanged, which is 0 on a new item.
            idReceipt = Integer.parseInt(String.valueOf(m.get("idReceipt")));
        }catch (Exception e){

        }
        try {
          amount = new BigDecimal(String.valueOf(m.get("amount")));
        }catch (Exception e){
            amountPerPiece = BigDecimal.ONE;
        }
        try {
            amountPerPiece = new BigDecimal(String.valueOf(m.get("amountPerPiece")));
        }catch (Exception e){
            amountPerPiece = BigDecimal.ONE;
        }
        try {
            idItem = Integer.parseInt(String.valueOf(m.get("idItem")));
        }catch (Exception e){
        }

        // Looked up with whatever idItem holds now, parsed or left unchanged; it may be null, and
        // each fallback below checks for that.
        StorageItem storageItem = AppStorage.StorageItemsHandler.getById(idItem);

        try {
            unit = String.valueOf(m.get("unit"));
        }catch (Exception e){
            if (storageItem != null){
                unit = storageItem.getUnit();
            }
        }

        try {
            pricePerPiece = new BigDecimal(String.valueOf(m.get("pricePerPiece")));
        }catch (Exception e){
            pricePerPiece = BigDecimal.ZERO;
        }

        try {
            // Without a parsable rate, the current rate of the storage item's VAT is used; if the
            // item or its VAT is missing, vatCurrent stays as it was.
            vatCurrent = new BigDecimal(String.valueOf(m.get("vatCurrent")));
        }catch (Exception e){

            if (storageItem != null) {
                VAT vat = AppStorage.VATHandler.getVAT(storageItem.getIdVat());
                if (vat != null) {
                    vatCurrent = vat.getVat();
                }
            }
        }
        try {
            expiration = sdf.parse(String.valueOf(m.get("expiration")));
        }catch (Exception e){
            expiration = new Date();
        }

        try {
          // Falls back to the storage item's VAT id, and otherwise leaves idVat unchanged.
          this.idVat  = Integer.parseInt(String.valueOf(m.get("idVat")));
        }catch (Exception e){
            if (storageItem != null) {
                this.idVat = storageItem.getIdVat();
            }
        }

        try {
            // A missing or non-numeric external id becomes -1, unlike the column default of 0.
            idExternal = Integer.parseInt(String.valueOf(m.get("idExternal")));
        }catch (Exception e){
            idExternal = -1;
        }

        try {
            idExternalString = String.valueOf(m.get("idExternalString"));
        }catch (Exception e){
            idExternalString= "";
        }
    }
}
