/*
 * Whole menu: id, currency, language, delivery types, minimum and maximum order time as ints, and
 * categories.
 */
package cz.pelraren.pexeso.core.client.qerko.model;

public class QerkoMenu {
    public String           id;
    public String           currency;
    public String           lang;
    public String[]                deliveryTypes;
    public int                     minOrderTime;
    public int                     maxOrderTime;
    public Category[] categories;

}
