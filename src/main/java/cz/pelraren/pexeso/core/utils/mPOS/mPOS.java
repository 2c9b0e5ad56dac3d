/*
 * Sends requests to a card payment terminal through the blueterm library and routes each result to
 * mPOSRespons. Every request follows the same steps: clear the shared callback's ticket, build a
 * TransactionIn from the stored terminal MAC, a command and the callback, record its string form,
 * then run it in a DoTransactionTask on AsyncTask's serial executor. Each request hands its
 * TransactionOut to handleResponds with its own code from 0 to 9. A start method must run first,
 * because it creates the callback bound to one activity and then sends the info request. A
 * preference holding the last successful transaction ties balancing to the two reversal methods
 * and to update.
 */
package cz.pelraren.pexeso.core.utils.mPOS;

import android.os.AsyncTask;
import android.widget.Toast;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.mPOS.Callback.PosCallbackee;
import cz.pelraren.pexeso.core.utils.mPOS.Interface.TaskDelegate;
import cz.pelraren.pexeso.core.utils.mPOS.Thread.DoTransactionTask;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.CalculatorActivity;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.activity.settings.SettingsOldActivity;
import cz.monetplus.blueterm.TransactionCommand;
import cz.monetplus.blueterm.TransactionIn;
import cz.monetplus.blueterm.TransactionOut;

import java.math.BigDecimal;

public class mPOS {


    /**
     * Shared by every request as the TransactionIn callback. It is null until a start method runs,
     * so other methods called before that throw inside their try block and only show a toast.
     */
    private PosCallbackee posCallbackee;

    /**
     * Binds the callback to the settings screen by casting its static context, then sends the info
     * request.
     */
    public void startTerminalSettings(final VatManagerWrapper vatManagerWrapper) {

        posCallbackee = new PosCallbackee(((SettingsOldActivity) SettingsOldActivity.getContext()), App.getContext(), vatManagerWrapper);
        firstInfo();
    }

    /**
     * Works like the other start methods but binds to the running PexesoActivity instance.
     */
    public void startTerminalPX(final VatManagerWrapper vatManagerWrapper) {
        posCallbackee = new PosCallbackee(PexesoActivity.getRunningInstance(), App.getContext(), vatManagerWrapper);
        firstInfo();
    }

    /**
     * Binds to the CalculatorActivity context, cast the same way as in the settings variant.
     */
    public void startTerminalCalculacka(final VatManagerWrapper vatManagerWrapper) {
        posCallbackee = new PosCallbackee(((CalculatorActivity) CalculatorActivity.getContext()), App.getContext(), vatManagerWrapper);
        firstInfo();
    }


    /**
     * Nejprve je potřeba terminál inicializovat a ověřit jeho funkčnost
     */
    private void firstInfo() {
        // Sends MBCA_INFO with no amount and reports the result under code 0.
        try {
            posCallbackee.getTicket().clear();
            TransactionIn data = new TransactionIn(
                    PrefUtils.getMACTerminal(), TransactionCommand.MBCA_INFO, posCallbackee);
            // Each request's string form is stored through AppStorage.Mpos before the request is
            // run.
            AppStorage.Mpos.createOrUpdate(data.toString(), false);
            // SERIAL_EXECUTOR runs tasks one at a time in submission order, so requests sent in
            // quick succession queue behind each other and do not reach the terminal at once.
            new DoTransactionTask(new TaskDelegate() {
                @Override
                public void taskCompletionResult(TransactionOut result) {
                    mPOSRespons.handleResponds(result, 0);
                }
            }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, data);

        } catch (Exception ex) {
            // Any exception while building or starting the request ends here as a long toast with
            // the exception message.
            Toast.makeText(App.getContext(), ex.getMessage(),
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Sends the same command as lastTicketFromTerminal and raises the same flag, but reports under
     * code 7 instead of 5.
     */
    public void howIsLastTransBeforeEnd() {

        try {
            // Raises the lastTrans flag in mPOSValuest; the reversal, update and last-transaction
            // requests do the same, while info, handshake, payments and balancing do not.
            mPOSValuest.setLastTrans(true);
            posCallbackee.getTicket().clear();
            TransactionIn data = new TransactionIn(
                    PrefUtils.getMACTerminal(), TransactionCommand.MBCA_LAST_TRAN, posCallbackee);
            AppStorage.Mpos.createOrUpdate(data.toString(), false);
            new DoTransactionTask(new TaskDelegate() {
                @Override
                public void taskCompletionResult(TransactionOut result) {
                    mPOSRespons.handleResponds(result, 7);
                }
            }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, data);

        } catch (Exception ex) {
            Toast.makeText(App.getContext(), ex.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends MBCA_HANDSHAKE and reports the result under code 1.
     */
    public void firstHandShake() {
        try {
            posCallbackee.getTicket().clear();
            TransactionIn data = new TransactionIn(
                    PrefUtils.getMACTerminal(), TransactionCommand.MBCA_HANDSHAKE, posCallbackee);
            AppStorage.Mpos.createOrUpdate(data.toString(), false);
            new DoTransactionTask(new TaskDelegate() {
                @Override
                public void taskCompletionResult(TransactionOut result) {
                    mPOSRespons.handleResponds(result, 1);
                }
            }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, data);

        } catch (Exception ex) {
            Toast.makeText(App.getContext(), ex.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    public void payByCard(BigDecimal amount, final int alternateId, String invoice) {
        // Set before the try block, so the flag is raised even if building the request throws.
        PrefUtils.setPaymentActive(true);
        try {
            // For example, an amount of 125 gives 12500.
            long amountInHundredths = amount.longValue() * 100; // amount in hundredths
            posCallbackee.getTicket().clear();
            TransactionIn data = new TransactionIn(
                    PrefUtils.getMACTerminal(), TransactionCommand.MBCA_PAY, posCallbackee);
            data.setAmount(amountInHundredths);
            data.setCurrency(203); //203-> CZK 978 EUR
            // Appends the character 1 to the invoice text, so invoice "42" is sent as "421";
            // payByETickets sends its invoice unchanged.
            data.setInvoice(invoice + "1");
            AppStorage.Mpos.createOrUpdate(data.toString(), false);
            new DoTransactionTask(new TaskDelegate() {
                @Override
                public void taskCompletionResult(TransactionOut result) {
                    mPOSRespons.handleResponds(result, 2);
                }
            }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, data);

        } catch (Exception ex) {
            Toast.makeText(App.getContext(), ex.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Card payment that also carries alternateId and gastro data built from spropitne and vysprop,
     * reported under code 3.
     */
    void payByETickets(BigDecimal amount, final int alternateId, String invoice, BigDecimal spropitne, BigDecimal vysprop) {
        PrefUtils.setPaymentActive(true);
        try {
            posCallbackee.getTicket().clear();
            TransactionIn data = new TransactionIn(
                    PrefUtils.getMACTerminal(), TransactionCommand.MBCA_PAY, posCallbackee);
            data.setAmount(amount.longValue() * 100); // amount in hundredths
            data.setCurrency(203);
            // String.valueOf keeps a non-null invoice as it is and turns null into the text
            // "null".
            data.setInvoice(String.valueOf(invoice));
            data.setAlternateId(alternateId);
            String gastrData = getGastroData(spropitne, vysprop);
            data.setGastroData(gastrData);
            AppStorage.Mpos.createOrUpdate(data.toString(), false);

            new DoTransactionTask(new TaskDelegate() {
                @Override
                public void taskCompletionResult(TransactionOut result) {
                    mPOSRespons.handleResponds(result, 3);
                }
            }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, data);

        } catch (Exception ex) {
            Toast.makeText(App.getContext(), ex.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    public void ballancing() {

        try {
            // Stores the sentinel that reversal and firstReversal read as meaning there is no
            // successful payment, so after balancing both refuse to run until the preference holds
            // another value.
            PrefUtils.setLastSuccessTransaction("fuck");
            posCallbackee.getTicket().clear();
            TransactionIn data = new TransactionIn(
                    PrefUtils.getMACTerminal(), TransactionCommand.MBCA_BALANCING, posCallbackee);
            AppStorage.Mpos.createOrUpdate(data.toString(), false);
            new DoTransactionTask(new TaskDelegate() {
                @Override
                public void taskCompletionResult(TransactionOut result) {
                    mPOSRespons.handleResponds(result, 4);
                }
            }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, data);
        } catch (Exception ex) {
            Toast.makeText(App.getContext(), ex.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Updatne appku v terminalu
     */
    public void update() {
        try {
            mPOSValuest.setLastTrans(true);
            posCallbackee.getTicket().clear();
            TransactionIn data = new TransactionIn(
                    PrefUtils.getMACTerminal(), TransactionCommand.MAINTENANCE_UPDATE, posCallbackee);
            // Sends the stored last-success value as the auth code, reporting under code 9.
            data.setAuthCode(PrefUtils.getLastSuccessTransaction());
            AppStorage.Mpos.createOrUpdate(data.toString(), false);
            new DoTransactionTask(new TaskDelegate() {
                @Override
                public void taskCompletionResult(TransactionOut result) {
                    mPOSRespons.handleResponds(result, 9);
                }
            }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, data);
        } catch (Exception ex) {
            Toast.makeText(App.getContext(), ex.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stornuje poslednu uspesnu transakciu
     */
    public void reversal() {
        try {
            // Compares against the value ballancing stores; on a match it shows a short toast and
            // sends nothing.
            if (PrefUtils.getLastSuccessTransaction().equals("fuck")) {
                Toast.makeText(App.getContext(), R.string.no_succesfull_payments, Toast.LENGTH_SHORT).show();
                return;
            }
            mPOSValuest.setLastTrans(true);
            posCallbackee.getTicket().clear();
            TransactionIn data = new TransactionIn(
                    PrefUtils.getMACTerminal(), TransactionCommand.MBCA_REVERSAL, posCallbackee);
            data.setAuthCode(PrefUtils.getLastSuccessTransaction());
            AppStorage.Mpos.createOrUpdate(data.toString(), false);

            new DoTransactionTask(new TaskDelegate() {
                @Override
                public void taskCompletionResult(TransactionOut result) {
                    mPOSRespons.handleResponds(result, 6);
                }
            }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, data);
        } catch (Exception ex) {
            Toast.makeText(App.getContext(), ex.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the same request as reversal, with the same sentinel check, but reports under code 8
     * instead of 6.
     */
    public void firstReversal() {
        try {
            if (PrefUtils.getLastSuccessTransaction().equals("fuck")) {
                Toast.makeText(App.getContext(), R.string.no_succesfull_payments, Toast.LENGTH_SHORT).show();
                return;
            }
            mPOSValuest.setLastTrans(true);
            posCallbackee.getTicket().clear();
            TransactionIn data = new TransactionIn(
                    PrefUtils.getMACTerminal(), TransactionCommand.MBCA_REVERSAL, posCallbackee);
            data.setAuthCode(PrefUtils.getLastSuccessTransaction());
            AppStorage.Mpos.createOrUpdate(data.toString(), false);
            new DoTransactionTask(new TaskDelegate() {
                @Override
                public void taskCompletionResult(TransactionOut result) {
                    mPOSRespons.handleResponds(result, 8);
                }
            }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, data);
        } catch (Exception ex) {
            Toast.makeText(App.getContext(), ex.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    /***
     * vrati posledny ticket z terminalu
     */
    public void lastTicketFromTerminal() {

        try {
            // Reports the last transaction under code 5.
            mPOSValuest.setLastTrans(true);
            posCallbackee.getTicket().clear();
            TransactionIn data = new TransactionIn(
                    PrefUtils.getMACTerminal(), TransactionCommand.MBCA_LAST_TRAN, posCallbackee);
            AppStorage.Mpos.createOrUpdate(data.toString(), false);
            new DoTransactionTask(new TaskDelegate() {
                @Override
                public void taskCompletionResult(TransactionOut result) {
                    mPOSRespons.handleResponds(result, 5);
                }
            }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, data);

        } catch (Exception ex) {
            Toast.makeText(App.getContext(), ex.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Builds three comma-separated integers: 0, spropitne in hundredths and vysprop in hundredths.
     * For example, 20 and 0 give "0,2000,0", and 20 and 50 give "0,2000,5000". A null argument
     * throws into the caller's try block.
     */
    private String getGastroData(BigDecimal spropitne, BigDecimal vysprop) {

        if (vysprop.compareTo(BigDecimal.ZERO) == 0) {
            return String.format("%d,%d,%d", 0, (spropitne.longValue() * 100), 0);
        } else {
            return String.format("%d,%d,%d", 0, (spropitne.longValue() * 100), (vysprop.longValue() * 100));
        }

    }

}
