/*
 * Serves as a JSON message for the display. It carries a numeric type, a total price string, a
 * list of bill items, a single item and a list of init items. Each field has a default, so a
 * message that sets only some fields still serializes predictably.
 */
package cz.pelraren.pexeso.core.Entity.DisplayPX;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageEtity implements Serializable {
    @SerializedName("type")
    @Expose
    private int type = -1;
    @SerializedName("totalPrice")
    @Expose
    private String totalPrice = "";
    @SerializedName("list")
    @Expose
    private List<BillItemEntity> list = new ArrayList<>();
    @SerializedName("item")
    @Expose
    private BillItemEntity item = null;
    @SerializedName("listInit")
    @Expose
    private List<ItemEntity> listInit = new ArrayList<>();

    public MessageEtity(){
        super();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public List<BillItemEntity> getList() {
        return list;
    }

    public void setList(List<BillItemEntity> list) {
        this.list = list;
    }

    public BillItemEntity getItem() {
        return item;
    }

    public void setItem(BillItemEntity item) {
        this.item = item;
    }

    public List<ItemEntity> getListInit() {
        return listInit;
    }

    public void setListInit(List<ItemEntity> listInit) {
        this.listInit = listInit;
    }
}
