/*
 * Maps a licence check reply: a response value, four date fields, an app value, a list of
 * Extenstion entries and a free-form response text. The dates stay as raw strings with no parsing
 * or validation here, so comparing them is left to callers.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LicenceRespond extends BaseAPICallEntity implements Serializable {
    /**
     * Kept as a String, and nothing in this class interprets its value.
     */
    @SerializedName("response")
    @Expose
    private String response;
    /**
     * The JSON "date_from" key, stored verbatim; the "date_end", "date_use" and "date_check"
     * fields below are handled the same way.
     */
    @SerializedName("date_from")
    @Expose
    private String dateFrom;
    @SerializedName("date_end")
    @Expose
    private String dateEnd;
    @SerializedName("date_use")
    @Expose
    private String dateUse;
    @SerializedName("date_check")
    @Expose
    private String dateCheck;
    @SerializedName("app")
    @Expose
    private String app;
    /**
     * The JSON key is spelled "extenstions", and it must match the server exactly for the list to
     * be filled. The field starts as an empty list, which a JSON null would replace.
     */
    @SerializedName("extenstions")
    @Expose
    private List<Extenstion> extenstions = new ArrayList<Extenstion>();
    /**
     * Declared as Object, so Gson maps it by JSON kind: a string becomes a String, a number
     * becomes a Double (5 becomes 5.0), an array becomes a List and an object becomes a Map.
     * Callers must check the type before casting.
     */
    @SerializedName("response_text")
    @Expose
    private Object responseText;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public Object getResponseText() {
        return responseText;
    }

    public void setResponseText(Object responseText) {
        this.responseText = responseText;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
    }

    public String getDateUse() {
        return dateUse;
    }

    public void setDateUse(String dateUse) {
        this.dateUse = dateUse;
    }


    public String getDateCheck() {
        return dateCheck;
    }

    public void setDateCheck(String dateCheck) {
        this.dateCheck = dateCheck;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public List<Extenstion> getExtenstions() {
        return extenstions;
    }

    public void setExtenstions(List<Extenstion> extenstions) {
        this.extenstions = extenstions;
    }
}
