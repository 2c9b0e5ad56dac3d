/*
 * Supplies the hwid and licence fields that each request body extending it writes as JSON. The
 * constructor fills both from PrefUtils, so a subclass that calls super() gets them without taking
 * them as arguments.
 */
package cz.pelraren.pexeso.core.Entity.CP;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.io.Serializable;

public class BaseCPEntity implements Serializable {
    @SerializedName("hwid")
    @Expose
    private String hwid;
    @SerializedName("licence")
    @Expose
    private String licence;

    /**
     * The values are read once, when the object is built, so an existing instance only changes
     * through the setters.
     */
    public BaseCPEntity(){
        super();
        hwid = PrefUtils.getFakeHwid();
        licence = PrefUtils.getLicenceKey();
    }

    public String getHwid() {
        return hwid;
    }

    public void setHwid(String hwid) {
        this.hwid = hwid;
    }

    public String getLicence() {
        return licence;
    }

    public void setLicence(String licence) {
        this.licence = licence;
    }


}
