/*
 * Holds one receipt as an ORMLite table row and converts it to and from a flat string-keyed map
 * used for Firebase sync. getHashFB writes each field under a fixed key, turning BigDecimal
 * amounts into doubles and dates into "yyyy-MM-dd HH:mm:ss" text in the default locale.
 * getObjectFB reads the same keys back one field at a time, each in its own try block, so a
 * missing or malformed value falls back to a default without stopping the rest. The local row id
 * is found through AppStorage by the Firebase id, and the VAT id can fall back to the first stored
 * VAT rate. The nested PaymentMethod enum maps payment methods to localized labels.
 */
package cz.pelraren.pexeso.core.database.entity.storage;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.DBTable;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Receipt extends DBTable implements Serializable {


    /**
     * Column name of idVat; the annotation on idVat uses this constant as its column name.
     */
    public static final String VAT = "idVat";

    @Expose
    @DatabaseField(defaultValue = "account",
            dataType = DataType.STRING)
    private String account;

    @Expose
    @DatabaseField(dataType = DataType.DATE)
    private Date created;
    @Expose
    @DatabaseField( dataType = DataType.DATE)
    private Date maturity;

    @Expose
    @DatabaseField(columnName = "firebaseId",index = true)//fire base ID
    private String firebaseId;
    /**
     * The database generates the id when it is zero, while allowGeneratedIdInsert lets a nonzero
     * id, such as one resolved in getObjectFB, be inserted as given.
     */
    @Expose
    @DatabaseField(generatedId = true,columnName = "id", index = true, allowGeneratedIdInsert = true)
    private int id;
    @Expose
    @DatabaseField(defaultValue = "0",dataType = DataType.INTEGER)
    private int idSupplier;


    @Expose
    @DatabaseField(defaultValue = "0" , dataType = DataType.BIG_DECIMAL)
    private BigDecimal price;
    @Expose
    @DatabaseField(defaultValue = "0" , dataType = DataType.BIG_DECIMAL)
    private BigDecimal priceVatless;

    @Expose
    @DatabaseField(defaultValue = "0" , dataType = DataType.BIG_DECIMAL)
    private BigDecimal transfare;
    @Expose
    @DatabaseField(defaultValue = "invoce",dataType = DataType.STRING)
    private String invoce;
    @Expose
    @DatabaseField(defaultValue = "false", dataType = DataType.BOOLEAN)
    private boolean paid;
    @Expose
    @DatabaseField(defaultValue = "false", dataType = DataType.BOOLEAN)
    private boolean storno;

    @Expose
    @DatabaseField(dataType = DataType.STRING)
    private String vs;
    /**
     * The column default is -1, but getObjectFB never leaves a non-numeric value here: it picks a
     * stored VAT id or 1 instead.
     */
    @Expose
    @DatabaseField(columnName = VAT,
            dataType = DataType.INTEGER,
            defaultValue = "-1")
    private int idVat;
    @Expose
    @DatabaseField(defaultValue = "note" ,dataType = DataType.STRING)
    private String note;

    /**
     * No dataType is given, so ORMLite stores this enum with its default enum handling.
     */
    @Expose
    @DatabaseField(columnName = "paymentMethod")
    private PaymentMethod paymentMethod;

    public Receipt() {
    }

    /**
     * Fills this receipt from a map in the shape getHashFB produces, overwriting each field it can
     * read. Each field is read by converting the map value with String.valueOf and then parsing
     * it, so a missing key turns into the text "null", which fails any numeric or date parse and
     * selects that field's fallback.
     */
    public void getObjectFB(Map<String, Object> m) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            // Reuses the local id of a row already stored under this Firebase id; if the lookup or
            // getId throws, id keeps its current value, which is 0 on a new receipt.
            id =  AppStorage.ReceiptHandler.getByFirebaseId(String.valueOf(m.get("id"))).getId();
        }catch (Exception e){
        }
        try {
            // String.valueOf turns a missing key into the text "null" rather than an empty string.
            firebaseId = String.valueOf(m.get("id"));
        }catch (Exception e){
            firebaseId = "";
        }
        try {
            firebaseId = String.valueOf(m.get("id"));
        }catch (Exception e){
        }
        try {
            // A missing or malformed date sets the receipt's creation time to the current time.
            created = sdf.parse(String.valueOf(m.get("created")));
        }catch (Exception e){
            created = new Date();
        }
        try {
            // For example "12.50" parses to 12.50, while a missing key gives "null", which throws,
            // so price becomes 0.
            price = new BigDecimal(String.valueOf(m.get("price")));
        }catch (Exception e){
            price = new BigDecimal("0");
        }
        try {
            priceVatless = new BigDecimal(String.valueOf(m.get("priceVatless")));
        }catch (Exception e){
            priceVatless = new BigDecimal("0");
        }
        try {
            invoce = String.valueOf(m.get("invoce"));
        }catch (Exception e){
            invoce = "";
        }
        try {
         // A missing or non-numeric supplier id falls back to supplier 1, not to the column
         // default of 0.
         idSupplier = Integer.parseInt(String.valueOf(m.get("idSupplier")));

        }catch (Exception e) {
            idSupplier = 1;
        }
        try {
            // The cast requires a Boolean; a missing key fails on unboxing null and another type
            // fails the cast, so both give false.
            paid = (boolean) m.get("paid");
        }catch (Exception e){
            paid = false;
        }
        try {
            storno = (boolean) m.get("storno");
        }catch (Exception e){
            storno = false;
        }
        try {
            maturity = sdf.parse(String.valueOf(m.get("maturity")));
        }catch (Exception e){
            maturity = new Date();
        }

        try {
            // vs, note and account are copied as text, so a missing key stores the text "null".
            this.vs = String.valueOf(m.get("vs"));
        }catch (Exception e){
            this.vs = "";
        }

        try {
            this.note = String.valueOf(m.get("note"));
        }catch (Exception e){
            this.note = "";
        }

        try {
            this.account = String.valueOf(m.get("account"));
        }catch (Exception e){
            this.account = "";
        }
        try {
            transfare = new BigDecimal(String.valueOf(m.get("transfare")));
        }catch (Exception e){
            transfare = BigDecimal.ZERO;
        }

        try {
            // When the map has no numeric idVat, the id of the first VAT returned by
            // VATHandler.getAll is used, or 1 if there is none.
            idVat = Integer.parseInt(String.valueOf(m.get("idVat")));

        }catch (Exception e) {
            List<VAT> vats = AppStorage.VATHandler.getAll();
            if (vats != null && !vats.isEmpty()) {
                idVat = vats.get(0).getId();
            } else {
                idVat = 1;
            }
        }

        try {
            // fromString is an instance method reached through the current field, so it runs only
            // when paymentMethod is already set; otherwise the call throws and the receipt is
            // marked as paid by card.
            paymentMethod = paymentMethod.fromString(String.valueOf(m.get("PaymentMethod")));
        }catch (Exception e){
            paymentMethod = PaymentMethod.CARD;
        }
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

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public String getInvoce() {
        return invoce;
    }

    public void setInvoce(String invoce) {
        this.invoce = invoce;
    }

    public int getIdSupplier() {
        return idSupplier;
    }

    public void setIdSupplier(int idSupplier) {
        this.idSupplier = idSupplier;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public boolean isStorno() {
        return storno;
    }

    public void setStorno(boolean storno) {
        this.storno = storno;
    }

    public Date getMaturity() {
        // Never returns null: an unset maturity yields a new Date holding the current time.
        return maturity == null ? new Date() : maturity;
    }

    public void setMaturity(Date maturity) {
        this.maturity = maturity;
    }

    public String getVs() {
        return vs;
    }

    public void setVs(String vs) {
        this.vs = vs;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public BigDecimal getTransfare() {
        return transfare;
    }

    public void setTransfare(BigDecimal transfare) {
        this.transfare = transfare;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    /**
     * The ways a receipt can be paid; ALL is a value that toStringList leaves out.
     */
    public enum PaymentMethod {
            ALL,
            CASH,
            CARD,
            BANK ;

        @Override
        public String toString() {
            switch (this){
                case CASH:
                    return App.getStr(R.string.paid_with_cash);
                case CARD:
                    return App.getStr(R.string.paid_with_card);
                case BANK:
                    return App.getStr(R.string.paid_by_bank_transfare);
            }

            return super.toString();
        }

        /**
         * Matches the source exactly, so "Bank Tranfer" gives BANK and every other string,
         * including "Card", gives CASH; a null source throws NullPointerException in the switch.
         */
        public PaymentMethod fromString(String source){
            switch (source){
                case "Bank Tranfer":
                    return BANK;
                case "Cash":
                    return CASH;
            }
            return  CASH;
        }

        /**
         * Labels in the order cash, card, bank, the same texts toString returns, so list index i
         * corresponds to ordinal i + 1.
         */
        public List<String> toStringList(){
            List<String> list = new ArrayList<>();
            list.add(App.getStr(R.string.paid_with_cash));
            list.add(App.getStr(R.string.paid_with_card));
            list.add(App.getStr(R.string.paid_by_bank_transfare));
            return list;
        }
    }

    /**
     * Builds the same three labels as PaymentMethod.toStringList, without needing an enum constant
     * to call it on.
     */
    public static  List<String> toStringList(){
        List<String> list = new ArrayList<>();
        list.add(App.getStr(R.string.paid_with_cash));
        list.add(App.getStr(R.string.paid_with_card));
        list.add(App.getStr(R.string.paid_by_bank_transfare));
        return list;
    }

    public int getIdVAt() {
        return idVat;
    }

    public void setIdVAt(int id) {
        this.idVat = id;
    }

    public BigDecimal getPriceVatless() {
        return priceVatless;
    }

    public void setPriceVatless(BigDecimal priceVatless) {
        this.priceVatless = priceVatless;
    }


    /**
     * Flattens the receipt into the map shape read by getObjectFB. Each nullable object field is
     * written inside its own try block, so a null value prints a stack trace and leaves its key
     * out instead of failing the whole map.
     */
    public Map<String, Object> getHashFB() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Map<String, Object> m = new HashMap<>();
        // The "id" key carries the Firebase id, not the local row id; getObjectFB resolves the
        // local id from it.
        m.put("id", firebaseId);
        try {
            m.put("created", sdf.format(created));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // doubleValue may round, so a stored value such as 0.1 reaches the map as the nearest
            // double.
            m.put("price", price.doubleValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            m.put("priceVatless", priceVatless.doubleValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        m.put("invoce", invoce);
        // Primitive fields cannot be null and are always written.
        m.put("idSupplier", idSupplier);
        m.put("paid", paid);
        m.put("storno", storno);
        try {
            m.put("maturity", sdf.format(maturity));
        } catch (Exception e) {
            e.printStackTrace();

        }
        m.put("vs", vs);
        m.put("note", note);
        m.put("account", account);
        try {
            m.put("transfare", transfare.doubleValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        m.put("idVat", idVat);
        try {
            // Writes the localized label from toString, not the constant name, and leaves the key
            // out when paymentMethod is null.
            m.put("PaymentMethod", paymentMethod.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return m;
    }

}
