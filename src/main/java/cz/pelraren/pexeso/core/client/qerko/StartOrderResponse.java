/*
 * Answer to a started order; it holds the given ids, and the status always starts as OrderWaiting.
 */
package cz.pelraren.pexeso.core.client.qerko;

public class StartOrderResponse {

    String orderId;
    String billId;
    String status;
    public StartOrderResponse(String orderId, String billId){
        this.orderId = orderId;
        this.billId = billId;
        status = "OrderWaiting";

    }
}
