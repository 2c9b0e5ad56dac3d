/*
 * Response holder pairing a list of bill records with a list of bill-item records, which Gson
 * reads from the "bill" and "billItems" keys. The two lists are independent, and nothing here
 * links an item to its bill beyond the mBillID each record carries.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class addBillItemsListResponsEntity extends BaseAPICallEntity implements Serializable {

    /**
     * Both lists start empty, so an absent key reads as an empty list, and the setters store
     * whatever they get, including null.
     */
    @Expose
    private List<addBillResponsEntity> bill = new ArrayList<addBillResponsEntity>();
    @Expose
    private List<addBillItemsResponsEntity> billItems = new ArrayList<addBillItemsResponsEntity>();

    public List<addBillResponsEntity> getBill() {
        return bill;
    }

    public void setBill(List<addBillResponsEntity> bill) {
        this.bill = bill;
    }

    public List<addBillItemsResponsEntity> getBillItems() {
        return billItems;
    }

    public void setBillItems(List<addBillItemsResponsEntity> billItems) {
        this.billItems = billItems;
    }

}
