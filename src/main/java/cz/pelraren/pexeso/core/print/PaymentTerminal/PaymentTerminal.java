package cz.pelraren.pexeso.core.print.PaymentTerminal;

import java.math.BigDecimal;

/**
 * Common contract for terminals that take a price and run a card payment.
 */
public interface PaymentTerminal {

    // prove payment terminal by sending transaction from prove terminal method
    void proveTerminal();

    // send price of payment to payment terminal
    void sendPrice(BigDecimal price, boolean debug);
}
