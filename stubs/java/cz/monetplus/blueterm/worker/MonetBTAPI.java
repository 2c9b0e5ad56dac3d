// Stand-in for the Monet+ BlueTerm library (cz.monetplus.blueterm, not served). The real one runs the
// command over Bluetooth with the terminal and blocks until it answers. This one answers as a
// terminal would: with no terminal address there is no answer (null); a payment is approved with
// a new authorisation code and its receipt lines (the amount sent) go to the callbacks, unless the
// system property "blueterm.stub.decline" is "true", when the card is declined (result code 1);
// the other commands succeed.
package cz.monetplus.blueterm.worker;

import android.content.Context;

import cz.monetplus.blueterm.PosCallbacks;
import cz.monetplus.blueterm.TransactionCommand;
import cz.monetplus.blueterm.TransactionIn;
import cz.monetplus.blueterm.TransactionOut;

import java.util.Locale;
import java.util.Random;

public class MonetBTAPI {

    public static TransactionOut doTransaction(Context context, TransactionIn in) {
        if (in.getBlueHwAddress() == null || in.getBlueHwAddress().isEmpty()) {
            return null;
        }
        if (in.getCommand() != TransactionCommand.MBCA_PAY) {
            return new TransactionOut(0, in.getCommand() + " OK", null);
        }
        String amount = String.format(Locale.ROOT, "%d.%02d %s", in.getAmount() / 100, in.getAmount() % 100,
                in.getCurrency() == 978 ? "EUR" : "CZK");
        boolean declined = Boolean.getBoolean("blueterm.stub.decline");
        String authCode = declined ? null : String.format(Locale.ROOT, "%06d", new Random().nextInt(1000000));
        PosCallbacks callbacks = in.getCallbacks();
        if (callbacks != null) {
            callbacks.ticketLine("PLATBA KARTOU");
            callbacks.ticketLine("Castka: " + amount);
            callbacks.ticketLine(declined ? "ZAMITNUTO" : "Autorizacni kod: " + authCode);
            callbacks.ticketFinish();
        }
        return declined ? new TransactionOut(1, "Declined " + amount, null) : new TransactionOut(0, "Approved " + amount, authCode);
    }

    /** A command here is answered at once, so there is nothing running to cancel. */
    public static void doCancel() {
    }
}
