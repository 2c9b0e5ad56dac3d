package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One licence extension. Boxed Integers stay null when a key is absent instead of turning into
 * zero.
 */
public class Extenstion implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("id_eshop")
    @Expose
    private Integer idEshop;
    @SerializedName("trial")
    @Expose
    private Integer trial;
    @SerializedName("active")
    @Expose
    private Integer active;
    /**
     * Kept under its JSON name.
     */
    @SerializedName("poradi")
    @Expose
    private Integer poradi;

    /**
     *
     * @return
     * The name
     */
    public String getName() {
        return name;
    }

    /**
     *
     * @param name
     * The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     *
     * @return
     * The idEshop
     */
    public Integer getIdEshop() {
        return idEshop;
    }

    /**
     *
     * @param idEshop
     * The id_eshop
     */
    public void setIdEshop(Integer idEshop) {
        this.idEshop = idEshop;
    }

    /**
     *
     * @return
     * The trial
     */
    public Integer getTrial() {
        return trial;
    }

    /**
     *
     * @param trial
     * The trial
     */
    public void setTrial(Integer trial) {
        this.trial = trial;
    }

    /**
     *
     * @return
     * The active
     */
    public Integer getActive() {
        return active;
    }

    /**
     *
     * @param active
     * The active
     */
    public void setActive(Integer active) {
        this.active = active;
    }

    /**
     *
     * @return
     * The poradi
     */
    public Integer getPoradi() {
        return poradi;
    }

    /**
     *
     * @param poradi
     * The poradi
     */
    public void setPoradi(Integer poradi) {
        this.poradi = poradi;
    }

}
