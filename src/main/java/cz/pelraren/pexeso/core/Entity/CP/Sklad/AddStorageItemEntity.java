/*
 * Builds the JSON request that adds a storage item. Gson writes the fixed action value, the item
 * fields and the hwid and licence inherited from BaseCPEntity. When the Gson instance is built to
 * honour @Expose, only annotated fields are written, and every field here carries that annotation.
 */
package cz.pelraren.pexeso.core.Entity.CP.Sklad;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.Entity.CP.BaseCPEntity;

import java.io.Serializable;

public class AddStorageItemEntity extends BaseCPEntity implements Serializable {

    /**
     * There is no setter for this field, so every instance names the add operation. The update
     * request class differs from this one only in this value.
     */
    @SerializedName("action")
    @Expose
    private String action="addSkladItem";
    /**
     * id has no getter or setter, so the constructor is the only place it is set.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("nazev")
    @Expose
    private String nazev;
    @SerializedName("plu")
    @Expose
    private String plu;
    @SerializedName("ean")
    @Expose
    private String ean;
    @SerializedName("id_mj")
    @Expose
    private String id_mj;
    @SerializedName("id_dph")
    @Expose
    private String id_dph;
    @SerializedName("typ")
    @Expose
    private String typ;

    /**
     * Arguments are stored as given, with no checks. A null string stays null, and Gson's default
     * settings then leave that key out of the JSON instead of writing an empty value.
     */
    public AddStorageItemEntity(int id, String nazev, String plu, String ean, String id_mj, String id_dph, String typ ){
        super();
        this.id=id;
        this.nazev=nazev;
        this.plu=plu;
        this.ean=ean;
        this.id_mj=id_mj;
        this.id_dph=id_dph;
        this.typ=typ;

    }

    public String getNazev() {
        return nazev;
    }

    public void setNazev(String nazev) {
        this.nazev = nazev;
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

    public String getId_mj() {
        return id_mj;
    }

    public void setId_mj(String id_mj) {
        this.id_mj = id_mj;
    }

    public String getId_dph() {
        return id_dph;
    }

    public void setId_dph(String id_dph) {
        this.id_dph = id_dph;
    }

    public String getTyp() {
        return typ;
    }

    public void setTyp(String typ) {
        this.typ = typ;
    }

}
