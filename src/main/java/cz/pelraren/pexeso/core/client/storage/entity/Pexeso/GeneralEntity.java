/*
 * Carries the one text value that a plain answer returns. The delivery and hotel requests shown
 * here parse their replies into it.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

/**
 * Plain answer; "ok" on success.
 */
public class GeneralEntity extends BaseAPICallEntity {

    /**
     * Stays null if the reply lacks a "response" key.
     */
    @Expose
    @SerializedName("response")
    private String response;

    public String getResponse() {
        return response;
    }
}
