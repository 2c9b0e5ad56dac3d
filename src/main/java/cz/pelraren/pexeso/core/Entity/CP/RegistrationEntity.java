/*
 * Holds four strings set once in the constructor, with no getters or setters, so Gson reads them
 * by reflection under the keys hwid, email, pin and id.
 */
package cz.pelraren.pexeso.core.Entity.CP;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Registration of a till at the storage cloud.
 */
public class RegistrationEntity {

    @Expose
    @SerializedName("hwid")
    private String hwid;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("pin")
    private String pin;
    @Expose
    @SerializedName("id")
    private String id;

    public RegistrationEntity(String hwid, String email, String pin, String id) {
        this.hwid = hwid;
        this.email = email;
        this.pin = pin;
        this.id = id;
    }
}
