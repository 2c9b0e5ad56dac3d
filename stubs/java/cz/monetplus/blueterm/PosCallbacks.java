// Stand-in for the Monet+ BlueTerm library (cz.monetplus.blueterm, not served): what the terminal
// asks of the cash register during a command.
package cz.monetplus.blueterm;

public interface PosCallbacks {
    /** One line of the terminal's receipt for the cash register's printer. */
    Boolean ticketLine(String line);

    /** The receipt is complete. */
    void ticketFinish();

    void progress(String line);

    Boolean isSingOk();

    Boolean isConnectivity();
}
