/*
 * Callbacks for the outcome of a SumUp checkout.
 */
package cz.pelraren.pexeso.core.print.PaymentTerminal.sumup;

public interface SumUpPaymentListener {
    public void successful();
    public void failed();
}
