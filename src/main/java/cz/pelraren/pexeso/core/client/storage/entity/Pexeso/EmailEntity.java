/*
 * Represents an API reply made of an ok flag and an "ok_message" text, on top of the
 * BaseAPICallEntity fields.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

import java.io.Serializable;

/**
 * EmailEntity
 */

public class EmailEntity extends BaseAPICallEntity implements Serializable {
    /**
     * Boxed Boolean, so a missing "ok" key leaves null rather than false; unboxing it into a
     * boolean would then throw NullPointerException.
     */
    @Expose
    private Boolean ok;
    @SerializedName("ok_message")
    @Expose
    private String okMessage;

    public Boolean getOk() {
        return ok;
    }

    public void setOk(Boolean ok) {
        this.ok = ok;
    }

    public String getOkMessage() {
        return okMessage;
    }

    public void setOkMessage(String okMessage) {
        this.okMessage = okMessage;
    }
}
