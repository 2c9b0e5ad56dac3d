/*
 * Payment outcome callbacks; a failure carries an error code plus an optional response code,
 * message and exception.
 */
package cz.pelraren.shared.payment.globalpayment;

public interface GPPaymentListener {
    void OnStartPayment();
    void OnSuccessfulPayment();
    void OnFailedPayment(PaymentErrorCodes paymentErrorCode, Integer responseCode, String responseMessage, Throwable exception);
}
