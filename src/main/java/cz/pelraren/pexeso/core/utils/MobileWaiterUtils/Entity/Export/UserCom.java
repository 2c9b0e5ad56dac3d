/*
 * Gson payload for one user account on the waiter device, filled through setters. Permission nests
 * a PermisionCom object, and style and theme use the same keys that UserStyle reads back when the
 * device reports a user's choice.
 */
package cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Export;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One user sent to the waiter device.
 */
public class UserCom {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * Written under the password key as whatever String the caller passes to setPassword.
     */
    @Expose
    @SerializedName("password")
    private String password;
    @Expose
    @SerializedName("permission")
    private PermisionCom permission;
    @Expose
    @SerializedName("style")
    private int style;
    @Expose
    @SerializedName("theme")
    private int theme;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPermission(PermisionCom permission) {
        this.permission = permission;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }
}
