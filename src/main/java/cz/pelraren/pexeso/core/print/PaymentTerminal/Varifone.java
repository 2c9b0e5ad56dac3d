package cz.pelraren.pexeso.core.print.PaymentTerminal;

import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.shared.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Verifone (Fiskal pro) terminal on the network: the amount in hundredths is sent as one text line
 * to the terminal's IP and port; the terminal takes the card on its own and the cashier confirms
 * the result in the dialog. With debug set, the terminal's answer line is logged.
 */
public class Varifone implements PaymentTerminal {

    @Override
    public void proveTerminal() {
        sendPrice(BigDecimal.ONE, true);
    }

    @Override
    public void sendPrice(final BigDecimal price, final boolean debug) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(PrefUtils.getIpTerminal(), Integer.parseInt(PrefUtils.getPortTerminal())), 4000);
                    socket.setSoTimeout(60000);
                    OutputStream out = socket.getOutputStream();
                    long amount = price.movePointRight(2).longValue();
                    out.write(("SALE " + amount + "\n").getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    if (debug) {
                        String answer = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII)).readLine();
                        Logger.log("Varifone", answer);
                    }
                } catch (Exception e) {
                    Logger.logE("Varifone", e);
                }
            }
        }).start();
    }
}
