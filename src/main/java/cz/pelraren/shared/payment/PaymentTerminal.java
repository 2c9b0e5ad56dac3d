/*
 * Payment terminal contract: send a price with a receipt flag, and proveTerminal.
 */
package cz.pelraren.shared.payment;

import java.math.BigDecimal;

public interface PaymentTerminal {
    void sendPrice(BigDecimal price, boolean printReceipt);

    void proveTerminal();
}
