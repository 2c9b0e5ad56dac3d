/*
 * Holds one supplier's identification, address and contact data as an ORMLite row exposed to Gson.
 * Every value except the id is a plain string with a getter and setter. toString returns the name,
 * so a supplier appears as its name wherever it is converted to text.
 */
package cz.pelraren.pexeso.core.database.entity.storage;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import cz.pelraren.pexeso.core.database.entity.DBTable;

import java.io.Serializable;

/**
 * Supplier of goods with its company data (IČO, DIČ), contact and bank account.
 */
public class Supplier extends DBTable implements Serializable {

    /**
     * This is an indexed, generated key. An object inserted with a non-zero id keeps that id
     * because allowGeneratedIdInsert is set; with 0 the database picks the next id.
     */
    @Expose
    @DatabaseField(columnName = "id", generatedId = true, index = true, allowGeneratedIdInsert = true)
    private int id;
    /**
     * These text columns take their names from the field names. Renaming a field renames its
     * expected column, which would then no longer match a table that already exists.
     */
    @Expose
    @DatabaseField(dataType = DataType.STRING)
    private String name;
    /**
     * ic and dic are stored as strings, so leading zeros and letters are kept as typed and nothing
     * here checks their format.
     */
    @Expose
    @DatabaseField(dataType = DataType.STRING)
    private String ic;
    @Expose
    @DatabaseField(dataType = DataType.STRING)
    private String dic;
    @Expose
    @DatabaseField(dataType = DataType.STRING)
    private String adress;
    @Expose
    @DatabaseField(dataType = DataType.STRING)
    private String city;
    /**
     * psc is text as well, so a postal code written with a space is stored exactly as typed.
     */
    @Expose
    @DatabaseField(dataType = DataType.STRING)
    private String psc;
    @Expose
    @DatabaseField(dataType = DataType.STRING)
    private String contactPerson;
    @Expose
    @DatabaseField(dataType = DataType.STRING)
    private String phone;
    @Expose
    @DatabaseField(dataType = DataType.STRING)
    private String email;
    @Expose
    @DatabaseField(dataType = DataType.STRING)
    private String web;
    /**
     * The account number is a free string too; no format is enforced on it.
     */
    @Expose
    @DatabaseField(dataType = DataType.STRING)
    private String account;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIc() {
        return ic;
    }

    public void setIc(String ic) {
        this.ic = ic;
    }

    public String getDic() {
        return dic;
    }

    public void setDic(String dic) {
        this.dic = dic;
    }

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPsc() {
        return psc;
    }

    public void setPsc(String psc) {
        this.psc = psc;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public String toString() {
        return name;
    }
}
