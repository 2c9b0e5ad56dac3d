/*
 * Gson target for the support-info reply: app, module, status and description as text, with the
 * payload left untyped.
 */
package cz.pelraren.pexeso.core.client.credit.request;

import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

public class GetSupportInfoResponse extends BaseAPICallEntity {

    @SerializedName("app")
    private String app;
    @SerializedName("description")
    private String description;
    @SerializedName("status")
    private String status;
    @SerializedName("modul")
    private String modul;
    /**
     * Declared as Object, so Gson fills it with generic maps, lists, strings and doubles instead
     * of typed entities; callers must inspect or convert it.
     */
    @SerializedName("data")
    private Object data;

    public String getStatus() {
        return status;
    }

    public Object getData() {
        return data;
    }
}
