/*
 * One receipt line with name, quantity, price and tax name, all text and set together by the
 * constructor.
 */
package cz.pelraren.pexeso.core.client.qerko.model;

public class QerkoReceiptItem {
    public String name;
    public String quantity;
    public String price;
    public String taxName;

    public QerkoReceiptItem(String name, String quantity, String price, String taxName) {
        this.name = name;
        this.quantity = quantity;
        this.price = price;
        this.taxName = taxName;
    }

}
