/*
 * Starts a card sale in the Viva Wallet app on this device through a vivapayclient link, and keeps
 * the state of that sale in one shared instance. sendPrice builds the link from the merchant key,
 * this package name, a fresh transaction id and the amount, then sets waitingForPaymentResult. The
 * accessors let callers read and reset that flag and shouldCloseAccountUI once the app answers.
 */
package cz.pelraren.pexeso.core.print.PaymentTerminal;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.shared.Logger;

import java.math.BigDecimal;
import java.util.UUID;

/**
 * Viva Wallet Tap on Phone: the sale is handed to the Viva Wallet terminal app on this device by
 * its app-to-app link; the app answers through CALLBACK, which opens VivaWalletSuccessActivity
 * with status and message in the query.
 */
public class VivaWalletTapOnPhone implements PaymentTerminal {

    public static final String CALLBACK = "pexesoviva://result";

    /**
     * Created on the first getInstance call and reused after that, so flags set during a sale stay
     * on the same object until they are reset.
     */
    private static VivaWalletTapOnPhone instance;

    private boolean waitingForPaymentResult = false;
    private boolean shouldCloseAccountUI = false;
    /**
     * Receipt choice for the next sales; null leaves it to the terminal-receipt preference.
     */
    private Boolean printReceipts;

    private VivaWalletTapOnPhone() {
    }

    public static VivaWalletTapOnPhone getInstance() {
        if (instance == null) {
            instance = new VivaWalletTapOnPhone();
        }
        return instance;
    }

    @Override
    public void proveTerminal() {
        // A test sale of 1.00, sent as amount 100.
        sendPrice(BigDecimal.ONE, false);
    }

    @Override
    public void sendPrice(BigDecimal price, boolean debug) {
        boolean receipt = printReceipts != null ? printReceipts : PrefUtils.isPrintTerminalReceipt();
        // Amount in hundredths: 12.34 becomes 1234, and longValue drops any further digits, so
        // 12.345 also gives 1234.
        Uri uri = Uri.parse("vivapayclient://pay/v1").buildUpon()
                .appendQueryParameter("merchantKey", String.valueOf(PrefUtils.getVivaWalletMerchantKey()))
                .appendQueryParameter("appId", App.getContext().getPackageName())
                .appendQueryParameter("action", "sale")
                .appendQueryParameter("clientTransactionId", UUID.randomUUID().toString())
                .appendQueryParameter("amount", String.valueOf(price.movePointRight(2).longValue()))
                .appendQueryParameter("show_receipt", String.valueOf(receipt))
                .appendQueryParameter("show_transaction_result", "false")
                .appendQueryParameter("callback", CALLBACK)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Needed because the activity is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Set before the start so the flag is already up when the app returns; reset in the
            // catch when no app takes the link, so nothing waits for an answer.
            waitingForPaymentResult = true;
            App.getContext().startActivity(intent);
        } catch (Exception e) {
            waitingForPaymentResult = false;
            Logger.logE("Viva Wallet app not available", e);
            Toast.makeText(App.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public boolean isWaitingForPaymentResult() {
        return waitingForPaymentResult;
    }

    public void setWaitingForPaymentResult(boolean waitingForPaymentResult) {
        this.waitingForPaymentResult = waitingForPaymentResult;
    }

    public boolean isShouldCloseAccountUI() {
        return shouldCloseAccountUI;
    }

    public void setShouldCloseAccountUI(boolean shouldCloseAccountUI) {
        this.shouldCloseAccountUI = shouldCloseAccountUI;
    }

    public void setPrintReceipts(Boolean printReceipts) {
        this.printReceipts = printReceipts;
    }
}
