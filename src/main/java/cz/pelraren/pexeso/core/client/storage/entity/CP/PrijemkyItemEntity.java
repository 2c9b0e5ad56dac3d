package cz.pelraren.pexeso.core.client.storage.entity.CP;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson item for the "array" list of PrijemkyListEntity; every field is kept as a String, so any
 * parsing of dates or numbers is left to the caller.
 */
public class PrijemkyItemEntity {

    /**
     * The JSON key names must stay exactly as written, since Gson matches them by SerializedName
     * and not by the Java field name.
     */
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Kept as raw text; no date format is enforced here.
     */
    @SerializedName("splatnost")
    @Expose
    private String splatnost;
    @SerializedName("vs")
    @Expose
    private String vs;
    @SerializedName("poznamka")
    @Expose
    private String poznamka;
    /**
     * Also raw text; a missing key leaves the field null.
     */
    @SerializedName("vlozeno")
    @Expose
    private String vlozeno;

    /**
     * No args constructor for use in serialization
     * 
     */
    public PrijemkyItemEntity() {
    }

    /**
     * 
     * @return
     *     The splatnost
     */
    public String getSplatnost() {
        return splatnost;
    }

    /**
     * 
     * @param splatnost
     *     The splatnost
     */
    public void setSplatnost(String splatnost) {
        this.splatnost = splatnost;
    }

    /**
     * 
     * @return
     *     The vs
     */
    public String getVs() {
        return vs;
    }

    /**
     * 
     * @param vs
     *     The vs
     */
    public void setVs(String vs) {
        this.vs = vs;
    }

    /**
     * 
     * @return
     *     The poznamka
     */
    public String getPoznamka() {
        return poznamka;
    }

    /**
     * 
     * @param poznamka
     *     The poznamka
     */
    public void setPoznamka(String poznamka) {
        this.poznamka = poznamka;
    }

    /**
     * 
     * @return
     *     The vlozeno
     */
    public String getVlozeno() {
        return vlozeno;
    }

    /**
     * 
     * @param vlozeno
     *     The vlozeno
     */
    public void setVlozeno(String vlozeno) {
        this.vlozeno = vlozeno;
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

}
