/*
 * One share of a payment: its total as text and the provider used.
 */
package cz.pelraren.pexeso.core.client.qerko.model;

public class QerkoPaymentPart {
    public String total;
    public QerkoPaymentProvider provider;
}
