/*
 * Categories of payment failure passed to a payment listener's failure callback.
 */
package cz.pelraren.shared.payment.globalpayment;

public enum PaymentErrorCodes {
    INITIALIZATION_ERROR,
    BASE_ERROR_SALE,
    TRANSACTION_STATE_CANCELLED,
    TRANSACTION_STATE_ERROR
}
