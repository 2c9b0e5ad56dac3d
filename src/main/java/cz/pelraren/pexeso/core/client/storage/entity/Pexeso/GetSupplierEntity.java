/*
 * Reads a company lookup response whose "zaznamy" array holds matching records, and derives
 * display values from the first record only. The name, address, ZIP and city helpers return ""
 * when there is no record or no address. The address-based helpers choose the address typed SIDLO
 * and otherwise fall back to the first one. The contact helper prefers a person with the statutory
 * role in the same way. Each helper calls records.size() directly, so records must be non-null
 * before any of them is used.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

import java.io.Serializable;
import java.util.List;

public class GetSupplierEntity extends BaseAPICallEntity implements Serializable {
    /**
     * Role value that getContactPerson compares against each person's getRole().
     */
    public static final String COMPANY_STATUTORY_TEXT = "STATUTARNI_ZASTUPCE_RZP";
    /**
     * Address type value that getAddress, getZip and getCity look for among a record's addresses.
     */
    public static final String COMPANY_DOMICILE_TEXT = "SIDLO";
    @Expose
    @SerializedName("zaznamy")
    private List<GetSupplierRecordEntity> records;
    @Expose
    private String error;

    public List<GetSupplierRecordEntity> getRecords() {
        return this.records;
    }

    public void setRecords(List<GetSupplierRecordEntity> records) {
        this.records = records;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getName() {
        String out = "";
        // Only records.get(0) is ever consulted; any further records are ignored.
        if (records.size() > 0) {
            out = records.get(0).getName();
        }
        return out;
    }

    /**
     * Starts from the first address and switches to the first one whose type equals SIDLO. For
     * example, [type X, SIDLO] yields the second entry, while [X, Y] yields the first.
     */
    public String getAddress() {
        String out = "";
        if (records.size() > 0) {
            GetSupplierRecordEntity rec = records.get(0);
            if (rec.getAddresses().size() > 0) {
                GetSupplierAddressEntity addr = rec.getAddresses().get(0);
                for (GetSupplierAddressEntity a : rec.getAddresses()) {
                    if (COMPANY_DOMICILE_TEXT.equals(a.getAddressType())) {
                        addr = a;
                        break;
                    }
                }
                out = addr.getAddress();
            }
        }
        return out;
    }

    /**
     * Repeats getAddress's selection, so the ZIP comes from the same address entry. A change to
     * that rule must be copied to all three address helpers, or they will disagree.
     */
    public String getZip() {
        String out = "";
        if (records.size() > 0) {
            GetSupplierRecordEntity rec = records.get(0);
            if (rec.getAddresses().size() > 0) {
                GetSupplierAddressEntity addr = rec.getAddresses().get(0);
                for (GetSupplierAddressEntity a : rec.getAddresses()) {
                    if (COMPANY_DOMICILE_TEXT.equals(a.getAddressType())) {
                        addr = a;
                        break;
                    }
                }
                // getZip() is converted with toString(), so it must be non-null on the chosen
                // address.
                out = addr.getZip().toString();
            }
        }
        return out;
    }

    /**
     * Uses the same SIDLO-or-first selection as getAddress and getZip.
     */
    public String getCity() {
        String out = "";
        if (records.size() > 0) {
            GetSupplierRecordEntity rec = records.get(0);
            if (rec.getAddresses().size() > 0) {
                GetSupplierAddressEntity addr = rec.getAddresses().get(0);
                for (GetSupplierAddressEntity a : rec.getAddresses()) {
                    if (COMPANY_DOMICILE_TEXT.equals(a.getAddressType())) {
                        addr = a;
                        break;
                    }
                }
                out = addr.getCity();
            }
        }
        return out;
    }

    /**
     * Chooses the first person whose role equals the statutory role, or else the first person.
     */
    public String getContactPerson() {
        String out = "";
        if (records.size() > 0) {
            GetSupplierRecordEntity rec = records.get(0);
            if (rec.getPeople().size() > 0) {
                GetSupplierPersonEntity person = rec.getPeople().get(0);
                for (GetSupplierPersonEntity p : rec.getPeople()) {
                    if (COMPANY_STATUTORY_TEXT.equals(p.getRole())) {
                        person = p;
                        break;
                    }
                }
                // A degree is prefixed only when it is non-null and non-empty, so degree D, name N
                // and surname S give "D N S", and no degree gives "N S". A null name or surname is
                // concatenated as the text "null".
                if (person.getDegree() != null && !person.getDegree().isEmpty()) {
                    out = person.getDegree() + " " + person.getName() + " " + person.getSurname();
                } else {
                    out = person.getName() + " " + person.getSurname();
                }
            }
        }
        return out;
    }
}
