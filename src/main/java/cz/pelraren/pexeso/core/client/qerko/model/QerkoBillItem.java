package cz.pelraren.pexeso.core.client.qerko.model;

/**
 * One line of a Qerko bill; price is the line total and quantity the amount, both decimal text.
 */
public class QerkoBillItem {
    public String name;
    public String price;
    public String quantity;

    public QerkoBillItem(String name, String price, String quantity) {
        this.name = name;
        this.price = price;
        this.quantity = quantity;
    }
}
