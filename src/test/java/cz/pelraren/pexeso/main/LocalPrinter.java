/*
 * Runs a loopback print server for the selling-screen tests and points both of the app's printers
 * at it. The constructor binds the socket first. It then starts a daemon thread that accepts
 * connections one after another and appends their bytes to a shared buffer, and only after that
 * writes the printer preferences. waitFor polls that buffer while idling the main looper, and
 * close ends the accept loop.
 */
package cz.pelraren.pexeso.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import cz.pelraren.pexeso.core.print.PrinterType;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

/**
 * A listener on 127.0.0.1:9100, the port EthernetPrinterService dials; the bill and order printers
 * are set to Ethernet at this address. Collects the ESC/POS bytes of every job.
 */
class LocalPrinter implements AutoCloseable {

    /**
     * Left unbound here so the constructor can turn on address reuse before binding.
     */
    private final ServerSocket server = new ServerSocket();
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    LocalPrinter() throws Exception {
        // Lets the port be bound again while an earlier test's socket on it is still closing.
        server.setReuseAddress(true);
        for (int i = 0; !server.isBound(); i++) {
            try {
                server.bind(new InetSocketAddress("127.0.0.1", 9100));
            } catch (BindException busy) {
                // Gives up after 102 failed attempts, about 30 seconds of 300 ms waits.
                if (i > 100) throw busy;
                Thread.sleep(300);
            }
        }
        Thread listener = new Thread(() -> {
            try {
                // Connections are served one at a time; the loop ends only when close makes accept
                // throw.
                while (true) {
                    try (Socket s = server.accept(); InputStream in = s.getInputStream()) {
                        byte[] buf = new byte[4096];
                        // Each read is appended under the buffer's lock, which waitFor also holds
                        // while it reads and resets.
                        for (int n; (n = in.read(buf)) > 0; ) synchronized (printed) { printed.write(buf, 0, n); }
                    }
                }
            } catch (Exception closed) {
            }
        });
        // Daemon, so a listener that is still running does not keep the JVM alive.
        listener.setDaemon(true);
        listener.start();
        PrefUtils.setPrintingBills(true);
        PrefUtils.setPrinterTypeBills(PrinterType.ETHERNET);
        PrefUtils.setPrintBillsIP("127.0.0.1");
        PrefUtils.setPrintingOrders(true);
        PrefUtils.setPrinterTypeOrders(PrinterType.ETHERNET);
        PrefUtils.setPrintOrdersIP("127.0.0.1");
    }

    /** Waits (idling the main looper) for a finished job (cut command) holding marker; returns all text so far. */
    String waitFor(String marker) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (printed) {
                String text = printed.toString("Cp852");
                // A job counts as finished only when the whole buffer ends with V1, so a job still
                // arriving is not returned.
                if (text.contains(marker) && text.endsWith("V1")) {
                    // Cleared so the next call sees only jobs printed after this one.
                    printed.reset();
                    return text;
                }
            }
            Thread.sleep(100);
        }
        // After about 10 seconds of 100 ms rounds, returns whatever arrived without resetting it,
        // so a failing assertion shows it.
        synchronized (printed) { return printed.toString("Cp852"); }
    }

    @Override
    public void close() throws Exception {
        server.close();
    }
}
