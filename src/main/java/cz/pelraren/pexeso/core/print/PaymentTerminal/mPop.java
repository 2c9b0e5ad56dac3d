package cz.pelraren.pexeso.core.print.PaymentTerminal;

import cz.monetplus.blueterm.worker.MonetBTAPI;
import cz.pelraren.pexeso.core.print.service.PrinterFactory;
import cz.pelraren.pexeso.core.print.service.PrinterService;

import java.util.ArrayList;
import java.util.List;

/**
 * Receipts of the Ingenico (BlueTerm) terminal waiting for the bill printer. The printer back ends
 * call checkIngenicoPayments when a job is done, so a terminal receipt never cuts into a bill.
 */
public class mPop {

    private static final List<List<String>> sTickets = new ArrayList<>();

    private mPop() {
    }

    public static synchronized void addTicket(List<String> ticket) {
        if (!ticket.isEmpty()) {
            sTickets.add(ticket);
        }
    }

    /** Prints the receipts waiting, one job for all of them. */
    public static void checkIngenicoPayments() {
        List<String> lines = new ArrayList<>();
        synchronized (mPop.class) {
            for (List<String> ticket : sTickets) {
                lines.addAll(ticket);
                lines.add("\n");
            }
            sTickets.clear();
        }
        if (lines.isEmpty()) {
            return;
        }
        PrinterService printer = PrinterFactory.forBills();
        if (printer != null) {
            printer.print(lines);
        }
    }

    /** The screen closes: a running terminal command is cancelled and waiting receipts dropped. */
    public static void onDestroy() {
        MonetBTAPI.doCancel();
        synchronized (mPop.class) {
            sTickets.clear();
        }
    }
}
