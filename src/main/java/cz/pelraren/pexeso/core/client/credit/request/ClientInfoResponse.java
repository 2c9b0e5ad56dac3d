/*
 * Gson target for the client-info reply: each field is filled from the JSON key named in its
 * annotation, and only the client id and the licence status are readable from outside.
 */
package cz.pelraren.pexeso.core.client.credit.request;

import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

public class ClientInfoResponse extends BaseAPICallEntity {

    /**
     * Filled from the JSON key "filename", not "description".
     */
    @SerializedName("filename")
    private String description;
    @SerializedName("name")
    private String name;
    @SerializedName("surname")
    private String surname;
    @SerializedName("company")
    private String company;
    @SerializedName("ic")
    private String ic;
    @SerializedName("dic")
    private String dic;
    @SerializedName("street")
    private String street;
    @SerializedName("city")
    private String city;
    @SerializedName("zip")
    private String zip;
    @SerializedName("tel")
    private String tel;
    @SerializedName("mail")
    private String mail;
    /**
     * Filled from the JSON key "licence"; getStatus returns this value.
     */
    @SerializedName("licence")
    private String status;
    @SerializedName("id_client")
    private String id_client;


    public String getClientId() {
        return id_client;
    }

    public String getStatus() {
        return status;
    }
}
