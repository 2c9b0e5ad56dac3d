/*
 * Describes a customer card linked to its customer by zakaznik_id, stored through ORMLite and
 * marked for Gson. The number read and written through getCislo_karty and setCislo_karty is the
 * string cardNumber column. The int cislo_karty field has no accessor and appears only in
 * writeToParcel, getHashFB and toString. getHashFB returns a map of all ten stored fields, while
 * writeToParcel writes four of them.
 */
package cz.pelraren.pexeso.core.database.entity.Customers;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Zakaznik_karta implements Parcelable, Serializable {
    /**
     * Column name for queries by owning customer.
     */
    public static String ZAKAZNIKID = "zakaznik_id";

    @DatabaseField(generatedId = true, columnName = "id")
    @Expose
    private int id;
    @Expose
    @DatabaseField(generatedId = false, allowGeneratedIdInsert = false, defaultValue = "-1", columnName = "zakaznik_id")
    private int zakaznik_id;
    /**
     * Int column with schema default -1; no setter in this class changes it.
     */
    @Expose
    @DatabaseField(generatedId = false, allowGeneratedIdInsert = false, defaultValue = "-1", columnName = "cislo_karty")
    private int cislo_karty;
    @Expose
    @DatabaseField(generatedId = false, allowGeneratedIdInsert = false, defaultValue = "-1", columnName = "aktivace")
    private String aktivace;
    @Expose
    @DatabaseField(generatedId = false, allowGeneratedIdInsert = false, defaultValue = "-1", columnName = "platna")
    private boolean platna;
    @Expose
    @DatabaseField(generatedId = false, allowGeneratedIdInsert = false, defaultValue = "-1", columnName = "discount")
    private int discount;
    /**
     * Schema default 0, that is false.
     */
    @Expose
    @DatabaseField(generatedId = false, allowGeneratedIdInsert = false, defaultValue = "0", columnName = "progressive_discount")
    private boolean progressive_discount;
    @Expose
    @DatabaseField(generatedId = false, allowGeneratedIdInsert = false, defaultValue = "0", columnName = "id_type")
    private int id_type;
    @Expose
    @DatabaseField(generatedId = false, allowGeneratedIdInsert = false, defaultValue = "-1", columnName = "id_cp")
    private int idCp;
    /**
     * String column with an empty-string schema default. This is the value behind getCislo_karty
     * and setCislo_karty.
     */
    @Expose
    @DatabaseField(generatedId = false, allowGeneratedIdInsert = false, columnName = "cardNumber", defaultValue = "")
    private String cardNumber;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getZakaznik_id() {
        return zakaznik_id;
    }

    public void setZakaznik_id(int zakaznik_id) {
        this.zakaznik_id = zakaznik_id;
    }

    /**
     * Returns cardNumber, not the int cislo_karty field.
     */
    public String getCislo_karty() {
        return cardNumber;
    }

    public void setCislo_karty(String cislo_karty) {
        this.cardNumber = cislo_karty;
    }

    public String getAktivace() {
        return aktivace;
    }

    public void setAktivace(String aktivace) {
        this.aktivace = aktivace;
    }

    public boolean getPlatna() {
        return platna;
    }

    public void setPlatna(boolean platna) {
        this.platna = platna;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public boolean getProgressive_discount() {
        return progressive_discount;
    }

    public void setProgressive_discount(boolean progressive_discount) {
        this.progressive_discount = progressive_discount;
    }

    public int getId_type() {
        return id_type;
    }

    public void setId_type(int id_type) {
        this.id_type = id_type;
    }

    public int getIdCp() {
        return idCp;
    }

    public void setIdCp(int idCp) {
        this.idCp = idCp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, zakaznik_id, aktivace and the int cislo_karty, in that order, and a reader must
     * follow the same order. cardNumber, platna, discount, progressive_discount, id_type and idCp
     * are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.zakaznik_id);
        dest.writeString(this.aktivace);
        dest.writeInt(this.cislo_karty);
    }

    /**
     * Carries both number forms: cislo_karty holds the int field, and cardNumber holds the string
     * set through setCislo_karty.
     */
    public Map<String, Object> getHashFB() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Map<String, Object> map = new HashMap<>();
        map.put("id", getId());
        map.put("idCp", getIdCp());
        map.put("zakaznik_id", getZakaznik_id());
        map.put("cislo_karty", cislo_karty);
        map.put("cardNumber", getCislo_karty());
        map.put("aktivace", getAktivace());
        map.put("platna", getPlatna());
        map.put("discount", getDiscount());
        map.put("progressive_discount", getProgressive_discount());
        map.put("id_type", getId_type());
        return map;
    }

    /**
     * Leaves out idCp and cardNumber, so the number given to setCislo_karty does not show here;
     * cislo_karty shows the int field.
     */
    @Override
    public String toString() {
        return "Zakaznik_karta{" + "id=" + id + ", zakaznik_id=" + zakaznik_id + ", cislo_karty=" + cislo_karty + ", aktivace='" + aktivace + '\'' + ", platna=" + platna + ", discount=" + discount + ", progressive_discount=" + progressive_discount + ", id_type=" + id_type + '}';
    }


}
