/*
 * Gathers the data for a new order: order time, extended delivery, meal items with prices and
 * modifiers, a precomputed total, customer id and order id.
 */
package cz.pelraren.pexeso.core.client.qerko;

import java.util.List;

public class StartOrderRequest {
    String orderDateTime;
    OrderDeliveryExtended orderDelivery;
    List<MealItemExtended> items;
    /**
     * The total is kept as text, not a number, so this class does no arithmetic on it.
     */
    String calculatedPrice;
    String customerId;
    String orderId;

    public StartOrderRequest(String orderDateTime, OrderDeliveryExtended orderDelivery, List<MealItemExtended> items, String calculatedPrice, String customerId, String orderId) {
        this.orderDateTime = orderDateTime;
        this.orderDelivery = orderDelivery;
        this.items = items;
        this.calculatedPrice = calculatedPrice;
        this.customerId = customerId;
        this.orderId = orderId;
    }
}
