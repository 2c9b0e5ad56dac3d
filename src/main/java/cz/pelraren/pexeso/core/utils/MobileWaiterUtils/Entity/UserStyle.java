/*
 * Gson target for the style and theme a device user picked, keyed by idUser. The fields are read
 * from JSON and exposed through getters, and each stays 0 when its key is missing.
 */
package cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Style and theme a waiter chose on the device.
 */
public class UserStyle {

    @Expose
    @SerializedName("idUser")
    private int idUser;
    @Expose
    @SerializedName("style")
    private int style;
    @Expose
    @SerializedName("theme")
    private int theme;

    public int getIdUser() {
        return idUser;
    }

    public int getStyle() {
        return style;
    }

    public int getTheme() {
        return theme;
    }
}
