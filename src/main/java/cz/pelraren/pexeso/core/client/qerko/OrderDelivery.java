/*
 * Pairs a delivery type string with a bill id.
 */
package cz.pelraren.pexeso.core.client.qerko;

public class OrderDelivery {
    public String deliveryType;
    public String              billId;


    public OrderDelivery(String deliveryType, String billId) {
        this.deliveryType = deliveryType;
        this.billId = billId;
    }

    /**
     * Shortcut that builds a delivery with the type fixed to toBill, the only type this class
     * creates itself.
     */
    public static OrderDelivery toBill(String billId){
        return new OrderDelivery("toBill",billId);
    }
}
