/*
 * Deprecated record stored through ORMLite and Gson that extends DBTable. It holds a UUID;
 * odeslano, canonizovano and production flags; three vat amounts with their bases plus vat0base; a
 * total; several identifier strings; creation and sending times; and an envelope string. Nearly
 * every method is a plain accessor. setDateSended is the exception: it also parses the given text
 * and keeps the instant as a long in dateSent, so the string and long sending times are kept in
 * step only through that setter.
 */
package cz.pelraren.pexeso.core.database.entity.EET;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import cz.pelraren.pexeso.core.database.entity.DBTable;
import cz.pelraren.pexeso.core.utils.EETUtils.DateFormatTransformer;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;

@Deprecated
public class Eet extends DBTable implements Serializable {

    @Expose
    @SerializedName("id")
    @DatabaseField(generatedId = true, columnName = "id", allowGeneratedIdInsert = true)
    private int mId;

    @Expose
    @DatabaseField
    private String UUID;

    @Expose
    @DatabaseField
    private boolean odeslano = false;

    @Expose
    @DatabaseField
    private boolean canonizovano = false;

    @Expose
    @DatabaseField
    private boolean production = true;

    @Expose
    @DatabaseField
    private double vat1;

    @Expose
    @DatabaseField
    private double vat2;

    @Expose
    @DatabaseField
    private double vat3;

    @Expose
    @DatabaseField
    private double vat1base;

    @Expose
    @DatabaseField
    private double vat2base;

    @Expose
    @DatabaseField
    private double vat3base;

    /**
     * Unlike the numbered bases, this one has no matching vat field.
     */
    @Expose
    @DatabaseField
    private double vat0base;

    @Expose
    @DatabaseField
    private double total;

    @Expose
    @DatabaseField
    private String cUctenky;

    @Expose
    @DatabaseField
    private String heslo;

    @Expose
    @DatabaseField
    private String dicpov;

    @Expose
    @DatabaseField
    private String dic;

    @Expose
    @DatabaseField
    private String way;

    @Expose
    @DatabaseField
    private String dateOfCreted;

    /**
     * Text form of the sending time; code in this class sets it only through setDateSended, which
     * also refreshes dateSent.
     */
    @Expose
    @DatabaseField
    private String dateSended;

    /**
     * Parsed copy of dateSended with no setter of its own, so it changes only when setDateSended
     * parses successfully or when ORMLite loads the row.
     */
    @Expose
    @DatabaseField
    private long dateSent;

    @Expose
    @DatabaseField
    private String envelope;


    public Eet() {
    }

    public String getDateOfCreted() {
        return dateOfCreted;
    }

    public void setDateOfCreted(String dateOfCreted) {
        this.dateOfCreted = dateOfCreted;
    }

    public String getWay() {
        return way;
    }

    public void setWay(String way) {
        this.way = way;
    }

    public String getHeslo() {
        return heslo;
    }

    public void setHeslo(String heslo) {
        this.heslo = heslo;
    }

    public String getDic() {
        return dic;
    }

    public void setDic(String dic) {
        this.dic = dic;
    }

    public String getDicpov() {
        return dicpov;
    }

    public void setDicpov(String dicpov) {
        this.dicpov = dicpov;
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getEnvelope() {
        return envelope;
    }

    public void setEnvelope(String envelope) {
        this.envelope = envelope;
    }


    public String getDateSended() {
        return dateSended;
    }

    public long getDateSent() {
        return dateSent;
    }

    /**
     * The string is stored before parsing, so it is kept even when parsing fails.
     */
    public void setDateSended(String dateSended) {
        this.dateSended = dateSended;
        try {

            // Locale.US keeps the parse independent of the device locale. The text must match
            // yyyy-MM-dd'T'HH:mm:ss followed by a zone offset, and dateSent becomes the parsed
            // result's getTime().
            dateSent = new DateFormatTransformer(new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ssZZZZZ", Locale.US)).read(dateSended).getTime();
        } catch (Exception e) {
            // Any failure, including a null or malformed string, is printed and swallowed, leaving
            // dateSent at its previous value, so afterwards dateSended and dateSent can describe
            // different instants.
            e.printStackTrace();
        }

    }

    public boolean isOdeslano() {
        return odeslano;
    }

    public void setOdeslano(boolean odeslano) {
        this.odeslano = odeslano;
    }

    public boolean isCanonizovano() {
        return canonizovano;
    }

    public void setCanonizovano(boolean canonizovano) {
        this.canonizovano = canonizovano;
    }

    public double getVat1() {
        return vat1;
    }

    public void setVat1(double vat1) {
        this.vat1 = vat1;
    }

    public double getVat2() {
        return vat2;
    }

    public void setVat2(double vat2) {
        this.vat2 = vat2;
    }

    public double getVat3() {
        return vat3;
    }

    public void setVat3(double vat3) {
        this.vat3 = vat3;
    }

    public double getVat1base() {
        return vat1base;
    }

    public void setVat1base(double vat1base) {
        this.vat1base = vat1base;
    }

    public double getVat2base() {
        return vat2base;
    }

    public void setVat2base(double vat2base) {
        this.vat2base = vat2base;
    }

    public double getVat3base() {
        return vat3base;
    }

    public void setVat3base(double vat3base) {
        this.vat3base = vat3base;
    }

    public double getVat0base() {
        return vat0base;
    }

    public void setVat0base(double vat0base) {
        this.vat0base = vat0base;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public String getcUctenky() {
        return cUctenky;
    }

    public void setcUctenky(String cUctenky) {
        this.cUctenky = cUctenky;
    }

    public boolean isProduction() {
        return production;
    }

    public void setProduction(boolean production) {
        this.production = production;
    }
}
