/*
 * Gson target for the waiter device's login message; only the id key is read, and it stays 0 when
 * the key is absent.
 */
package cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity.Login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Login of a waiter device user.
 */
public class LoginEntity {

    @Expose
    @SerializedName("id")
    private int id;

    public int getId() {
        return id;
    }
}
