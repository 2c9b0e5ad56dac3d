/*
 * Response holder for a list of addBillResponsCustomersEntity records read from the JSON key
 * "mBill".
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class addBillListResponseCustomersEntity extends BaseAPICallEntity implements Serializable {

    /**
     * Starts empty so an absent key reads as an empty list, while an explicit JSON null or
     * setMBill(null) stores null.
     */
    @Expose
    private List<addBillResponsCustomersEntity> mBill = new ArrayList<addBillResponsCustomersEntity>();

    public List<addBillResponsCustomersEntity> getMBill() {
        return mBill;
    }

    public void setMBill(List<addBillResponsCustomersEntity> mBill) {
        this.mBill = mBill;
    }

}
