/*
 * Holds an order id and a status string, both set once by the constructor and visible only inside
 * the package.
 */
package cz.pelraren.pexeso.core.client.qerko;

public class CloseOrderRequest {
    String             status;
    String             orderId;


    public CloseOrderRequest(String status, String orderId){
        this.status = status;
        this.orderId = orderId;
    }
}
