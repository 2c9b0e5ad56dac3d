package cz.pelraren.pexeso.core.utils.mPOS.Callback;

import android.app.Activity;
import android.content.Context;

import cz.monetplus.blueterm.PosCallbacks;
import cz.pelraren.pexeso.core.print.PaymentTerminal.mPop;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.shared.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * What the terminal asks of the cash register during a command: the terminal's receipt comes line
 * by line into the ticket, and a finished receipt is handed to mPop for the bill printer.
 */
public class PosCallbackee implements PosCallbacks {

    private final Activity activity;
    private final Context context;
    private final VatManagerWrapper vatManagerWrapper;
    private final List<String> ticket = new ArrayList<>();

    public PosCallbackee(Activity activity, Context context, VatManagerWrapper vatManagerWrapper) {
        this.activity = activity;
        this.context = context;
        this.vatManagerWrapper = vatManagerWrapper;
    }

    public List<String> getTicket() {
        return ticket;
    }

    @Override
    public Boolean ticketLine(String line) {
        ticket.add(line);
        return true;
    }

    @Override
    public void ticketFinish() {
        mPop.addTicket(new ArrayList<>(ticket));
        ticket.clear();
        mPop.checkIngenicoPayments();
    }

    @Override
    public void progress(String line) {
        Logger.log("mPOS", line);
    }

    /** The cashier's signature check is not asked for; the receipt is taken as signed. */
    @Override
    public Boolean isSingOk() {
        return true;
    }

    @Override
    public Boolean isConnectivity() {
        return true;
    }
}
