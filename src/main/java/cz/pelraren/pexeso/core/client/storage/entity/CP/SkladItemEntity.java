package cz.pelraren.pexeso.core.client.storage.entity.CP;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson item of SkladListEntity; all values stay as the server sent them, mostly as strings, and
 * are serialized Java-side too.
 */
public class SkladItemEntity implements Serializable
{

    /**
     * The keys below must match the server JSON names exactly; renaming a field is safe only while
     * SerializedName is kept.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("plu")
    @Expose
    private String plu;
    @SerializedName("nazev")
    @Expose
    private String nazev;
    @SerializedName("ean")
    @Expose
    private String ean;
    @SerializedName("mj")
    @Expose
    private String mj;
    /**
     * Kept as a String; turning it into a rate is the caller's job.
     */
    @SerializedName("dph")
    @Expose
    private String dph;
    /**
     * Declared as Object, so Gson fills it with whatever JSON type arrives (string, number, null,
     * or a map for an object); callers must check the runtime type before casting.
     */
    @SerializedName("ico")
    @Expose
    private Object ico;
    /**
     * The JSON key uses an underscore and the Java field uses camel case; SerializedName bridges
     * the two.
     */
    @SerializedName("min_mnozstvi")
    @Expose
    private String minMnozstvi;
    @SerializedName("skupina")
    @Expose
    private String skupina;

    /**
     * No args constructor for use in serialization
     * 
     */
    public SkladItemEntity() {
    }

    /**
     * 
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The plu
     */
    public String getPlu() {
        return plu;
    }

    /**
     * 
     * @param plu
     *     The plu
     */
    public void setPlu(String plu) {
        this.plu = plu;
    }

    /**
     * 
     * @return
     *     The nazev
     */
    public String getNazev() {
        return nazev;
    }

    /**
     * 
     * @param nazev
     *     The nazev
     */
    public void setNazev(String nazev) {
        this.nazev = nazev;
    }

    /**
     * 
     * @return
     *     The ean
     */
    public String getEan() {
        return ean;
    }

    /**
     * 
     * @param ean
     *     The ean
     */
    public void setEan(String ean) {
        this.ean = ean;
    }

    /**
     * 
     * @return
     *     The mj
     */
    public String getMj() {
        return mj;
    }

    /**
     * 
     * @param mj
     *     The mj
     */
    public void setMj(String mj) {
        this.mj = mj;
    }

    /**
     * 
     * @return
     *     The dph
     */
    public String getDph() {
        return dph;
    }

    /**
     * 
     * @param dph
     *     The dph
     */
    public void setDph(String dph) {
        this.dph = dph;
    }

    /**
     * 
     * @return
     *     The ico
     */
    public Object getIco() {
        return ico;
    }

    /**
     * 
     * @param ico
     *     The ico
     */
    public void setIco(Object ico) {
        this.ico = ico;
    }

    /**
     * 
     * @return
     *     The minMnozstvi
     */
    public String getMinMnozstvi() {
        return minMnozstvi;
    }

    /**
     * 
     * @param minMnozstvi
     *     The min_mnozstvi
     */
    public void setMinMnozstvi(String minMnozstvi) {
        this.minMnozstvi = minMnozstvi;
    }

    /**
     * 
     * @return
     *     The skupina
     */
    public String getSkupina() {
        return skupina;
    }

    /**
     * 
     * @param skupina
     *     The skupina
     */
    public void setSkupina(String skupina) {
        this.skupina = skupina;
    }

}
