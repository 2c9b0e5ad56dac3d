package cz.pelraren.pexeso.core.utils.preference;

/**
 * Which printer the current print job goes to: the bill printer or the orders printer.
 */
public enum TypePrint {
    BILL,
    ORDERS
}
