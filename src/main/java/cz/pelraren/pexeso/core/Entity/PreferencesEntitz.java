/*
 * Has no setters or constructor, so key and value get values only by reflection, such as Gson
 * parsing; otherwise both getters return null.
 */
package cz.pelraren.pexeso.core.Entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One preference of a remote "preferences_change" command.
 */
public class PreferencesEntitz {

    @Expose
    @SerializedName("key")
    private String key;
    @Expose
    @SerializedName("value")
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
