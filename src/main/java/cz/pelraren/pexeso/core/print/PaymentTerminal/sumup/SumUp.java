/*
 * Wraps the SumUp reader SDK as a PaymentTerminal, with one shared instance that keeps the most
 * recent Context given to getInstance; later calls cast that Context to Activity. The caller runs
 * init, then loginWhenNotLogged, which either reports success at once or opens the SDK login
 * screen. sendPrice opens the SDK checkout screen. Both screens report back through the host
 * activity's result callback, which must forward to onActivityResultHandle. That method matches
 * the request code, notifies the stored login listener or the passed payment listener, and shows a
 * toast or an error dialog. A successful payment also sets a flag that callers can read and reset.
 */
package cz.pelraren.pexeso.core.print.PaymentTerminal.sumup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.fenvevo.merchant.reader.api.SumUpAPI;
import com.fenvevo.merchant.reader.api.SumUpLogin;
import com.fenvevo.merchant.reader.api.SumUpPayment;
import com.fenvevo.merchant.reader.api.SumUpState;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.shared.dialog.Dialog;
import cz.pelraren.shared.payment.PaymentTerminal;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.UUID;

public class SumUp implements PaymentTerminal {

    public static final String SUMUP = "SumUp";
    private static SumUp instance;
    /**
     * Static and replaced on every getInstance call, so the login, checkout and dialog code always
     * uses the Context passed last; it must be an Activity for those casts to succeed.
     */
    private static Context context;
    /**
     * Set by loginWhenNotLogged and used later by onActivityResultHandle, so a login result
     * arriving before any login call would find it null.
     */
    private SumUpLoginListener loginListener;
    /**
     * Becomes true only after a checkout returns result code 1; nothing in this class clears it
     * except setWasPayment.
     */
    private boolean wasPayment = false;


    private SumUp() {
    }

    /**
     * Lazily creates the single instance, but overwrites the shared Context on every call, even
     * when the instance already exists.
     */
    public static SumUp getInstance(Context c) {
        if (instance == null) {
            instance = new SumUp();
        }
        context = c;
        return instance;
    }




    /** Initialize SumUp SDK.*/
    public void init(){
        // Must run before the SumUpAPI calls below, because they depend on SDK state set up from
        // this Context.
        SumUpState.init(context);
    }

    /** Prove login to SumUp SDK.*/
    public void loginWhenNotLogged(SumUpLoginListener sumUpLoginListener) {
        // Stored before the branch so the asynchronous result of the login screen can reach the
        // same listener.
        loginListener = sumUpLoginListener;

        if (!SumUpAPI.isLoggedIn()) {
            SumUpLogin sumupLogin = SumUpLogin.builder("YOUR_SUMUP_AFFILIATE_KEY").build();
            // The result comes back to the activity under LOGIN_REQUEST_CODE rather than to this
            // method.
            SumUpAPI.openLoginActivity((Activity) context, sumupLogin, LOGIN_REQUEST_CODE);

        } else {
            // When already logged in, the listener is called at once and no login screen or result
            // callback follows.
            sumUpLoginListener.successful((Activity)context);
        }
    }

    @Override
    public void proveTerminal() {

    }

    public static final int LOGIN_REQUEST_CODE = 1122;


    @Override
    public void sendPrice(BigDecimal velueAmount, boolean info) {
        SumUpPayment.Currency currencyEnum;
        // Chooses between the secondary and the main currency settings; each pair of language and
        // country forms a Locale whose ISO currency code is mapped to the SDK enum by name, for
        // example language "cs" with country "CZ" gives CZK. Unsupported countries or codes
        // missing from the enum throw IllegalArgumentException.
        if(PrefUtils.isHelpCurrency()){

            currencyEnum = SumUpPayment.Currency.valueOf(java.util.Currency.getInstance(new Locale(PrefUtils.getOtherCurrencyLanguage(),PrefUtils.getOtherCountry())).getCurrencyCode());
        }else{
            currencyEnum = SumUpPayment.Currency.valueOf(java.util.Currency.getInstance(new Locale(PrefUtils.getMainCurrencyLanguage(),PrefUtils.getCountry())).getCurrencyCode());
        }

        // A new random UUID is used as the foreign transaction ID on each call, so repeated
        // checkouts never share an ID; the SDK's own success and failure screens are skipped
        // because onActivityResultHandle shows its own toast or dialog.
        SumUpPayment payment = SumUpPayment.builder()
                .total(velueAmount)

                .currency(currencyEnum)
                .title("cz.pelraren.pexeso")
                // Foreign transaction ID, returned in payment result.
                .foreignTransactionId(UUID.randomUUID().toString())

                // Skip the success screen
                .skipSuccessScreen()

                // Skip the failed screen
                .skipFailedScreen()
                // Build the payment
                .build();
        SumUpAPI.checkout((Activity) context, payment, PAYMENT_REQUEST_CODE);

    }

    public static final int PAYMENT_REQUEST_CODE = 1133;


    /**
     * Expects the Intent from the SumUp screens, since it reads the "smp-result-code" and
     * "smp-message" extras without null checks; sumUpPaymentListener is used only for payment
     * results, and login results go to the stored loginListener.
     */
    public void onActivityResultHandle(int requestCode, int resultCode, Intent data, SumUpPaymentListener sumUpPaymentListener) {
        if (requestCode == SumUp.LOGIN_REQUEST_CODE) {
            // Only an SDK result code of 1 is handled; for any other value neither listener is
            // called and nothing is shown.
            if(data.getExtras().getInt("smp-result-code") == 1){
                // The login outcome then depends on the activity resultCode, and the error dialog
                // shows that code, its label from getResultString and the SDK message.
                if (resultCode == 1) {

                    loginListener.successful(context);
                    Toast.makeText(App.getContext(),context.getString(R.string.sumup_success_login) + "\n" + getResultString(resultCode), Toast.LENGTH_LONG).show();
                } else {
                    loginListener.failed();
                    Dialog dialog = new Dialog((Activity) context);
                    dialog.ShowOkButton(context.getString(R.string.sumup_error_login), context.getString(R.string.error) + ": \nResult code:" + resultCode+"("+SumUp.getResultString(resultCode)+")"+"\n" + data.getExtras().getString("smp-message"), null, new Object[]{null});
                }
            }


        } else if (requestCode == PAYMENT_REQUEST_CODE) {
            // check out completed

            int resultCodePay = data.getExtras().getInt("smp-result-code");


            // Result code 1 marks success; every other code shows a dialog with the code, its
            // label and the SDK message before the failure callback runs.
            if (resultCodePay == 1) {
                Toast.makeText(context, R.string.successfull_payment, Toast.LENGTH_LONG).show();
                wasPayment = true;

                sumUpPaymentListener.successful();


            } else {
                String message = data.getExtras().getString("smp-message");
                Dialog dialog = new Dialog((Activity)context);
                dialog.ShowOkButton(context.getString(R.string.general_error_sale), "Result code: " +resultCodePay +" ("+SumUp.getResultString(resultCodePay)+")"+ "\n" + message, null, new Object[]{null});

                sumUpPaymentListener.failed();
            }
        }
    }

    public boolean isWasPayment() {
        return wasPayment;
    }

    public void setWasPayment(boolean wasPayment) {
        this.wasPayment = wasPayment;
    }

    /**
     * Maps SDK result codes 1 to 13 to fixed English labels, for example 6 gives "No
     * Connectivity"; any other value, including 0 or a negative number, gives "Unknown Result
     * Code".
     */
    public static String getResultString(int resultCode) {

        switch (resultCode) {
            case 1:
                return "Operation Successful";
            case 2:
                return "Transaction Failed";
            case 3:
                return "Geolocation Required";
            case 4:
                return "Invalid Parameter";
            case 5:
                return "Invalid Token";
            case 6:
                return "No Connectivity";
            case 7:
                return "Permission Denied";
            case 8:
                return "Not Logged In";
            case 9:
                return "Duplicate Foreign Transaction ID";
            case 10:
                return "Invalid Affiliate Key";
            case 11:
                return "Already Logged In";
            case 12:
                return "Invalid Amount Decimals";
            case 13:
                return "API Level Too Low";
            default:
                return "Unknown Result Code";
        }
    }







}
