/*
 * Carries only an order id, package-private and set by the constructor.
 */
package cz.pelraren.pexeso.core.client.qerko;

public class OrderStatusRequest {
    String orderId;

    public OrderStatusRequest(String orderId){
        this.orderId = orderId;
    }
}
