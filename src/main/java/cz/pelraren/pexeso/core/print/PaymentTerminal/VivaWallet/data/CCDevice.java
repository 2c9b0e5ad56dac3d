/*
 * Data holder for an address string and a validity flag that starts false.
 */
package cz.pelraren.pexeso.core.print.PaymentTerminal.VivaWallet.data;

public class CCDevice {
    String ipAddress;
    boolean isValid = false;
    public CCDevice(String ipAddress) {
    }
}
