/*
 * Delivery type, bill id and table code, all public and set by one constructor; there is no
 * factory, so callers pass the type string themselves.
 */
package cz.pelraren.pexeso.core.client.qerko;

public class OrderDeliveryExtended {
    public String deliveryType;
    public String              billId;
    public String              tableCode;

    public OrderDeliveryExtended(String deliveryType, String billId, String tableCode) {
        this.deliveryType = deliveryType;
        this.billId = billId;
        this.tableCode = tableCode;
    }


}
