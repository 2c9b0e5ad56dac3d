/*
 * Eight constants naming the app's views and fragments, with no fields or behaviour.
 */
package cz.pelraren.pexeso.core.database.Enum;

public enum Mode {
    PRICE_LIST_ITEM_VIEW,
    DISCOUNT_VIEW,
    NOTES_FRAGMENT,
    USERS_FRAGMENT,
    GROUPS_FRAGMENT,
    VATS_FRAGMENT,
    SECTIONS_FRAGMENT,
    CP_FRAGMENT
}
