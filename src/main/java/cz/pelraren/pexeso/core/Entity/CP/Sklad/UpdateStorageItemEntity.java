/*
 * Builds the JSON request that updates a storage item. It has the same fields and constructor as
 * the add request and carries the inherited hwid and licence. Gson serializes the
 * @Expose-annotated fields, so the server receives the item values together with a fixed action.
 */
package cz.pelraren.pexeso.core.Entity.CP.Sklad;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.Entity.CP.BaseCPEntity;

import java.io.Serializable;

public class UpdateStorageItemEntity extends BaseCPEntity implements Serializable {

    /**
     * The action is fixed with no setter. It is the only field that tells this payload apart from
     * the add request with the same item data.
     */
    @SerializedName("action")
    @Expose
    private String action="updateSkladItem";
    /**
     * id can only be set through the constructor, because there is no accessor or mutator for it.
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
     * Nothing is validated. Null strings pass straight through, and under Gson defaults they are
     * dropped from the output.
     */
    public UpdateStorageItemEntity(int id, String nazev, String plu, String ean, String id_mj, String id_dph, String typ ){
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
