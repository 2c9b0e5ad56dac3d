/*
 * Holds one phone number of a customer, linked by zakaznik_id, with hlavni marking the main
 * number. It is stored through ORMLite and marked for Gson. getHashFB maps all five stored fields
 * by name. writeToParcel writes all but idCp, and toStringForUser gives a short display text.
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

public class Zakaznik_telefon implements Parcelable, Serializable {
    /**
     * Column-name constants for queries by number, main flag and owning customer.
     */
    public static String TELEFON = "telefon";
    public static String HLAVNI = "hlavni";
    public static String ZAKAZNIKID = "zakaznik_id";

    @Expose
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;

    /**
     * Schema default -1 for the owning customer column.
     */
    @DatabaseField(generatedId = false, allowGeneratedIdInsert = false, defaultValue = "-1", columnName = "zakaznik_id")
    @Expose
    private int zakaznik_id;
    @Expose
    @DatabaseField
    private String telefon;
    @Expose
    @DatabaseField
    private boolean hlavni;
    @Expose
    @DatabaseField(generatedId = false, allowGeneratedIdInsert = false, defaultValue = "-1", columnName = "id_cp")
    private int idCp;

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

    public String getTelefon() {
        return telefon;
    }

    public void setTelefon(String telefon) {
        this.telefon = telefon;
    }

    public boolean getHlavni() {
        return hlavni;
    }

    public void setHlavni(boolean hlavni) {
        this.hlavni = hlavni;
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
     * Writes id, zakaznik_id and telefon, then hlavni as one byte: 1 for true, 0 for false. A
     * reader must follow the same order. idCp is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.zakaznik_id);
        dest.writeString(this.telefon);
        dest.writeByte((byte) (this.hlavni ? 1 : 0));
    }

    public Map<String, Object> getHashFB() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Map<String, Object> map = new HashMap<>();
        map.put("id", getId());
        map.put("idCp", getIdCp());
        map.put("zakaznik_id", getZakaznik_id());
        map.put("telefon", getTelefon());
        map.put("hlavni", getHlavni());
        return map;
    }

    @Override
    public String toString() {
        return "Zakaznik_telefon{" + "id=" + id + ", zakaznik_id=" + zakaznik_id + ", telefon='" + telefon + '\'' + ", hlavni=" + hlavni + '}';
    }

    /**
     * Prefixes the number with telefon=' and no closing quote. For example, telefon 123 456 yields
     * telefon='123 456, and a null number yields telefon='null.
     */
    public String toStringForUser() {
        return "telefon='" + telefon;
    }
}
