/*
 * Identifies the provider of a payment part by id, type and name.
 */
package cz.pelraren.pexeso.core.client.qerko.model;

public class QerkoPaymentProvider {
    public String id;
    public String type;
    public String              name;
}
