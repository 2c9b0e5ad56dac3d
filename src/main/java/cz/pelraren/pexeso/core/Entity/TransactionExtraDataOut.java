/*
 * Holds the transaction id, auth code, batch and terminal id as public mutable fields, with no
 * accessors or checks.
 */
package cz.pelraren.pexeso.core.Entity;

public class TransactionExtraDataOut {
    public String transId;
    public String authcode;
    public String batch;
    public String termId;
}
