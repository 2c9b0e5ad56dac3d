/*
 * Mutable bean with four string fields, each with a getter and setter, with no Gson annotations
 * and no logic; each field is null until it is set.
 */
package cz.pelraren.pexeso.core.Entity;

/**
 * Customer shown by the customer whisperer.
 */
public class CustomersEntity {

    private String customersId;
    private String name;
    private String phone;
    private String karta;

    public String getCustomersId() {
        return customersId;
    }

    public void setCustomersId(String customersId) {
        this.customersId = customersId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getKarta() {
        return karta;
    }

    public void setKarta(String karta) {
        this.karta = karta;
    }
}
