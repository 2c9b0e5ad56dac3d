/*
 * Names the printer kinds that the print code distinguishes, one plain constant each with no data
 * attached.
 */
package cz.pelraren.pexeso.core.print;

public enum PrinterType {
    ETHERNET,
    MAIN_CASH_MACHINE,
    BLUETOOTH,
    INTERNAL,
    SUNMIV2,
    USB,
    CITAQV1,
    T1,
    CIONTEK,
    POYNT,
    VERIFONE,
    WINTEC,
    IPOS,
    STAR,
    GLOBALPAYMENTS,
    MU80,
    XPRINTER
}
