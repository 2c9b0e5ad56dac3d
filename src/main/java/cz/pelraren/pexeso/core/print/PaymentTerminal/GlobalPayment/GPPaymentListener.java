package cz.pelraren.pexeso.core.print.PaymentTerminal.GlobalPayment;

/**
 * Interface for handling different reaction from payment terminal Global Payment
 */

public interface GPPaymentListener {
    // method will be invoke when payment was successful
    void successful();

    // method will be invoked when payment thrown error
    void failed();
}
