/*
 * Order id, meal items and extended delivery data; tips stay disallowed unless a caller sets
 * allowTip, because the constructor leaves it false.
 */
package cz.pelraren.pexeso.core.client.qerko;

import java.util.List;

public class PrepareOrderRequest {


    public boolean              allowTip = false;
    public String orderId;
    public List<MealItem> items;
    public OrderDeliveryExtended    orderDelivery;

    public PrepareOrderRequest(String orderId, List<MealItem> items, OrderDeliveryExtended orderDelivery) {
        this.orderId = orderId;
        this.items = items;
        this.orderDelivery = orderDelivery;
    }
}
