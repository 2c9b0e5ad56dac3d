// Stand-in for the Monet+ BlueTerm library (cz.monetplus.blueterm, not served): terminal commands.
package cz.monetplus.blueterm;

public enum TransactionCommand {
    MBCA_INFO,
    MBCA_HANDSHAKE,
    MBCA_PAY,
    MBCA_BALANCING,
    MBCA_LAST_TRAN,
    MBCA_REVERSAL,
    MAINTENANCE_UPDATE
}
