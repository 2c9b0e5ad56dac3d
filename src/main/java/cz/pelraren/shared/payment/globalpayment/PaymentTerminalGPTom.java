/*
 * Exposes the shared terminal logic through the PaymentTerminal interface as a singleton of its
 * own, separate from the GlobalPaymentGPTom singleton that it forwards payments to.
 */
package cz.pelraren.shared.payment.globalpayment;

import android.content.Context;

import cz.pelraren.shared.payment.PaymentTerminal;

import java.math.BigDecimal;

public class PaymentTerminalGPTom extends GlobalPaymentGPTom implements PaymentTerminal {

    private static PaymentTerminalGPTom _instance;

    private static GlobalPaymentGPTom _globalPaymentGPTom;

    public static final String GLOBAL_PAYMENT_GP_TOM = "Global Payment - GP Tom";

    public static PaymentTerminalGPTom getInstance(Context context) {
        if (_instance == null)
            _instance = new PaymentTerminalGPTom();

        if (_globalPaymentGPTom == null) {
            _globalPaymentGPTom = GlobalPaymentGPTom.getInstance(context);
        }

        return _instance;
    }

    /**
     * Forwards to the shared GlobalPaymentGPTom instance rather than to this object, so
     * getInstance must have run first.
     */
    public void sendPrice(BigDecimal price, String packageName, String tomPackageNameApp, GPPaymentListener listener) {
        _globalPaymentGPTom.registerAndSale(price, packageName, tomPackageNameApp, listener);
    }

    @Override
    public void sendPrice(BigDecimal price, boolean duringSale) {
    }

    @Override
    public void proveTerminal() {
        // Calls the two-argument sendPrice, whose body is empty, so nothing is sent.
        sendPrice(BigDecimal.ONE, false);
    }
}
