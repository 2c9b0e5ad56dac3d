/*
 * Payment record with split parts, tip amounts, a discount, customer, bill id, timestamp and
 * items; amounts are strings.
 */
package cz.pelraren.pexeso.core.client.qerko.model;

import java.util.List;

public class QerkoPayment {

    public List<QerkoPaymentPart> parts;
    public String tipBrutto;
    public String tipNetto;
    /**
     * Starts null, so readers must check it before calling getDiscount.
     */
    public QerkoDiscount discount = null;
    public String              idCustomer;
    public String              currency;
    public String              timestamp;
    public List<QerkoBillItem> items;
    public String              idBill;
    public String            id;
    public String            state;


}
