package cz.pelraren.pexeso.core.utils.MobileWaiterUtils.Entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cz.pelraren.pexeso.core.database.entity.trigema.OrderEntity;

import java.util.List;

/**
 * Orders ("vydej") exchanged with the waiter device.
 */
public class ComunicationOrderEntity {

    @Expose
    @SerializedName("list")
    private List<OrderEntity> list;

    public List<OrderEntity> getList() {
        return list;
    }

    public void setList(List<OrderEntity> list) {
        this.list = list;
    }
}
