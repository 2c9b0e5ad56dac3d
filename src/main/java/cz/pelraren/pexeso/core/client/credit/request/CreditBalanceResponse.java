/*
 * Gson target for the credit-balance reply, holding the credit as text plus a status and the
 * client id it belongs to.
 */
package cz.pelraren.pexeso.core.client.credit.request;

import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

public class CreditBalanceResponse extends BaseAPICallEntity {

    @SerializedName("credit")
    private String credit;
    @SerializedName("description")
    private String description;
    @SerializedName("status")
    private String status;
    @SerializedName("idClient")
    private String idClient;


    public String getClientId() {
        return idClient;
    }

    /**
     * Parses the text on each call; a missing value or text that is not a whole number, such as
     * "12.5", makes Integer.parseInt throw NumberFormatException.
     */
    public int getCredít() { return Integer.parseInt(credit); }

    public String getStatus() {
        return status;
    }
}
