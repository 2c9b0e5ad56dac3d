/*
 * Has the same fields and constructor as PrepareOrderRequest, so one can be filled from the other
 * field by field; allowTip starts false here too.
 */
package cz.pelraren.pexeso.core.client.qerko;

import java.util.List;

public class PrepareOrderResponse {


    public boolean              allowTip = false;
    public String orderId;
    public List<MealItem> items;
    public OrderDeliveryExtended    orderDelivery;

    public PrepareOrderResponse(String orderId, List<MealItem> items, OrderDeliveryExtended orderDelivery) {
        this.orderId = orderId;
        this.items = items;
        this.orderDelivery = orderDelivery;
    }
}
