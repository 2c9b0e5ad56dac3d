/*
 * An API call entity that wraps one BillCustomersEntity header together with whatever fields
 * BaseAPICallEntity contributes.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

import java.io.Serializable;

public class BillListCustomersEntity extends BaseAPICallEntity implements Serializable {
    /**
     * BillCustomersEntity implements Serializable, which lets Java serialization of this wrapper
     * include it.
     */
    @Expose
    BillCustomersEntity mBill;

    public BillCustomersEntity getmBill() {
        return mBill;
    }

    public void setmBill(BillCustomersEntity mBill) {
        this.mBill = mBill;
    }
}
