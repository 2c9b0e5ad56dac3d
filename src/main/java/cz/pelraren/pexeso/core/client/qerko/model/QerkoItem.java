package cz.pelraren.pexeso.core.client.qerko.model;

/**
 * One orderable item of a Qerko menu category; available is false when the stock is used up.
 */
public class QerkoItem {
    public String id;
    public String name;
    public String description;
    public String price;
    public boolean available;

    public QerkoItem(String id, String name, String description, String price, boolean available) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.price = price;
        this.available = available;
    }
}
