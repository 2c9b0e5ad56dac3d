/*
 * Stores a customer's postal address as an ORMLite row and a Gson-exposed object, and formats it
 * as one line of text. toStringForPexeso only delegates to toStringForUser, so both return the
 * same text. toString is a field dump for debugging and leaves out idCp.
 */
package cz.pelraren.pexeso.core.database.entity.Customers;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Address of a customer, linked by zakaznik_id; hlavni marks one entry as the main address.
 */
public class Zakaznik_adresa implements Serializable {
    /**
     * These hold the column names of the ulice, hlavni and zakaznik_id fields, which match the
     * field names ORMLite uses by default.
     */
    public static String ULICE = "ulice";
    public static String HLAVNI = "hlavni";
    public static String ZAKAZNIKID = "zakaznik_id";

    @Expose
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;

    /**
     * This is not a generated key. The column is created with -1 as its default value.
     */
    @DatabaseField(generatedId = false, allowGeneratedIdInsert = false, defaultValue = "-1", columnName = "zakaznik_id")
    @Expose
    private int zakaznik_id;
    @Expose
    @DatabaseField
    private String ulice;
    @Expose
    @DatabaseField
    private String cp;
    @Expose
    @DatabaseField
    private String co;
    @Expose
    @DatabaseField
    private String obec;
    @Expose
    @DatabaseField
    private String psc;
    @Expose
    @DatabaseField
    private boolean hlavni;
    /**
     * Stored in column id_cp with a column default of -1, like zakaznik_id; toString does not
     * include it.
     */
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

    public String getUlice() {
        return ulice;
    }

    public void setUlice(String ulice) {
        this.ulice = ulice;
    }

    public String getCp() {
        return cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public String getCo() {
        return co;
    }

    public void setCo(String co) {
        this.co = co;
    }

    public String getObec() {
        return obec;
    }

    public void setObec(String obec) {
        this.obec = obec;
    }

    public String getPsc() {
        return psc;
    }

    public void setPsc(String psc) {
        this.psc = psc;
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
    public String toString() {
        return "Zakaznik_adresa{" + "id=" + id + ", zakaznik_id=" + zakaznik_id + ", ulice='" + ulice + '\'' + ", cp='" + cp + '\''
                + ", co='" + co + '\'' + ", obec='" + obec + '\'' + ", psc='" + psc + '\'' + ", hlavni=" + hlavni + '}';
    }

    /**
     * One line as shown and printed: "street cp/co, psc town"; the orientation number only when set.
     */
    public String toStringForPexeso() {
        return toStringForUser();
    }

    public String toStringForUser() {
        // cp and co are joined with a slash only when co is non-empty: cp "12" with co "3" gives
        // "12/3", and co null or "" gives "12".
        String number = (cp == null ? "" : cp) + (co == null || co.isEmpty() ? "" : "/" + co);
        // Null parts become empty strings, but the space and comma separators are always kept.
        // Example: ulice "Nová", number "12/3", psc "11000", obec "Praha" gives "Nová 12/3, 11000
        // Praha".
        return (ulice == null ? "" : ulice) + " " + number + ", " + (psc == null ? "" : psc) + " " + (obec == null ? "" : obec);
    }
}
