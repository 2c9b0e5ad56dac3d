/*
 * Five fixed values; ordinal() and values() follow the declared order.
 */
package cz.pelraren.shared;

public enum AppType {
    PERSONAL, GASTRO, BASIC, SHOP, MC
}
