/*
 * Runs a card sale through the Viva Wallet cloud API on a new background thread. post first gets a
 * client-credentials access token, then sends a JSON sale request carrying that token to the
 * terminal set in preferences. sendPrice returns at once and does not pass the outcome back. Any
 * failure, including an HTTP status of 300 or above, is only logged.
 */
package cz.pelraren.pexeso.core.print.PaymentTerminal.VivaWallet;

import android.util.Base64;

import cz.pelraren.pexeso.core.print.PaymentTerminal.PaymentTerminal;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.shared.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Viva Wallet card terminal driven from the cloud: a token is taken with the client id and secret,
 * then a sale is sent to the terminal named by the store key. The cashier confirms the result in
 * the payment dialog.
 */
public class VivaWallet implements PaymentTerminal {

    private static final String TOKEN_URL = "https://accounts.vivapayments.com/connect/token";
    private static final String SALE_URL = "https://api.vivapayments.com/ecr/v1/transactions:sale";

    @Override
    public void proveTerminal() {
        // A test sale of BigDecimal.ONE, which becomes amount 100 after movePointRight(2).
        sendPrice(BigDecimal.ONE, false);
    }

    @Override
    public void sendPrice(final BigDecimal price, boolean debug) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String credentials = PrefUtils.getVivaWalletClientId() + ":" + PrefUtils.getVivaWalletClientSecret();
                    // The client id and secret are joined with a colon and Base64-encoded without
                    // line breaks for HTTP Basic authentication. The access_token field of the
                    // JSON reply then becomes the Bearer token for the sale.
                    String token = new JSONObject(post(TOKEN_URL, "Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP),
                            "application/x-www-form-urlencoded", "grant_type=client_credentials")).getString("access_token");
                    JSONObject sale = new JSONObject();
                    // Each sale gets a fresh random sessionId, so two sales of the same amount are
                    // sent as separate sessions.
                    sale.put("sessionId", UUID.randomUUID().toString());
                    sale.put("terminalId", PrefUtils.getVivaWalletStoreKey());
                    sale.put("cashRegisterId", PrefUtils.getVivaWalletSourceCode());
                    // The amount is in hundredths, and digits past the second decimal are dropped:
                    // 12.50 gives 1250, and 12.345 gives 1234.
                    sale.put("amount", price.movePointRight(2).longValue());
                    sale.put("currencyCode", "203");
                    sale.put("showReceipt", PrefUtils.isPrintTerminalReceipt());
                    post(SALE_URL, "Bearer " + token, "application/json", sale.toString());
                } catch (Exception e) {
                    Logger.logE("Viva Wallet sale", e);
                }
            }
        }).start();
    }

    private static String post(String address, String authorization, String type, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", authorization);
        connection.setRequestProperty("Content-Type", type);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode completes the request and waits for the reply. Any status from 300 up
        // becomes an exception, so the caller's catch logs it instead of reading an error body.
        if (connection.getResponseCode() >= 300) {
            throw new IllegalStateException("Viva Wallet HTTP " + connection.getResponseCode());
        }
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            // Reads the whole reply body in 4 KB chunks until the stream ends.
            for (int n; (n = in.read(buffer)) > 0; ) {
                result.write(buffer, 0, n);
            }
        }
        return result.toString("UTF-8");
    }
}
