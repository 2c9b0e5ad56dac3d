/*
 * Bill with currency, id and items; it has no constructor, so fields are set directly.
 */
package cz.pelraren.pexeso.core.client.qerko.model;

import java.util.List;

public class QerkoBill {
    public String              currency;
    public String            id;
    public List<QerkoBillItem> items;
}
