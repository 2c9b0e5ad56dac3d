/*
 * Wraps one BiillEntity bill header in an API call entity, so that it carries the fields that
 * BaseAPICallEntity contributes.
 */
package cz.pelraren.pexeso.core.client.storage.entity.Pexeso;

import com.google.gson.annotations.Expose;

import cz.pelraren.pexeso.core.client.storage.BaseAPICallEntity;

import java.io.Serializable;

/**
 * BillListEntity
 */

public class BillListEntity extends BaseAPICallEntity implements Serializable {
    /**
     * Its type, BiillEntity, implements Serializable, so Java serialization of this wrapper can
     * reach it.
     */
    @Expose
    BiillEntity mBill;

    public BiillEntity getmBill() {
        return mBill;
    }

    public void setmBill(BiillEntity mBill) {
        this.mBill = mBill;
    }
}
