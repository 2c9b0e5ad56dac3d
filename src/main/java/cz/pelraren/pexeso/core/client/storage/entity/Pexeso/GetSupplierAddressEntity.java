/*
 * Maps one address object of a supplier lookup answer, renaming its JSON keys to English field
 * names through SerializedName.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One address of an ARES record.
 */
public class GetSupplierAddressEntity {

    @Expose
    @SerializedName("typAdresy")
    private String addressType;
    @Expose
    @SerializedName("textovaAdresa")
    private String address;
    @Expose
    @SerializedName("nazevObce")
    private String city;
    /**
     * Read as an Integer, so it is null when the key is absent, and a value that is not a whole
     * number makes Gson reject the whole reply.
     */
    @Expose
    @SerializedName("psc")
    private Integer zip;

    public String getAddressType() {
        return addressType;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public Integer getZip() {
        return zip;
    }
}
