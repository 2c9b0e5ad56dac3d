/*
 * Response holder for a list of addBillResponsEntity records read from the JSON key "mBill".
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class addBillListResponseEntity extends BaseAPICallEntity implements Serializable {

    /**
     * Empty by default, so an absent key gives an empty list, while a JSON null or setMBill(null)
     * leaves null.
     */
    @Expose
    private List<addBillResponsEntity> mBill = new ArrayList<addBillResponsEntity>();

    public List<addBillResponsEntity> getMBill() {
        return mBill;
    }

    public void setMBill(List<addBillResponsEntity> mBill) {
        this.mBill = mBill;
    }

}
