/*
 * Ties one supplier lookup record together: its name plus nested address and person lists, which
 * Gson fills with GetSupplierAddressEntity and GetSupplierPersonEntity objects.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One ARES record: company name, addresses and persons.
 */
public class GetSupplierRecordEntity {

    @Expose
    @SerializedName("obchodniJmeno")
    private String name;
    /**
     * Either list is null, not empty, when its key is missing from the reply.
     */
    @Expose
    @SerializedName("adresySubjektu")
    private List<GetSupplierAddressEntity> addresses;
    @Expose
    @SerializedName("angazovaneOsoby")
    private List<GetSupplierPersonEntity> people;

    public String getName() {
        return name;
    }

    public List<GetSupplierAddressEntity> getAddresses() {
        return addresses;
    }

    public List<GetSupplierPersonEntity> getPeople() {
        return people;
    }
}
