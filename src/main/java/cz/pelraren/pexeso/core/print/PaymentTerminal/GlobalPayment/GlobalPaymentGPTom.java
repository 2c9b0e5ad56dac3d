package cz.pelraren.pexeso.core.print.PaymentTerminal.GlobalPayment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import cn.dorvovan.smartconnect.ISmartconnectService;
import cn.dorvovan.smartconnect.model.RegisterEntity;
import cn.dorvovan.smartconnect.model.TransactionRequestV2Entity;

import com.google.gson.Gson;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.print.PaymentTerminal.PaymentTerminal;
import cz.pelraren.pexeso.ui.fragment.dialog.Dialog.Dialog;

import java.math.BigDecimal;

/**
 * Single instance that binds the terminal app's SmartConnect service and runs register-then-sale
 * payments.
 */
public class GlobalPaymentGPTom implements PaymentTerminal {

    public static final String GLOBAL_PAYMENT_GP_TOM = "Global Payment - GP Tom";
    public static boolean mLogged; // if is user logged to global payment
    /**
     * The private constructor sets this to false when the first instance is made.
     */
    public static boolean mNeedLogin = true; // if is necessary login before payment
    private ISmartconnectService iSmartconnectService; // interface for payment terminal

    private static final String TOM_PACKAGE_NAME = "com.globalpayments.atom";
    private static final String TOM_SERVICE_NAME = "com.globalpayments.atom.data.external.api.DorvovanAPIService";


    private Dialog mLoadingDialog; // dialog for notify user that is payment runnning
    public boolean paymentSuccess;  // flag if is payemtn successfull
    private MyConnection mConnection; // handler for connection with payment terminal service
    public BigDecimal mPrice;   // actual sended price for payment in payment terminal
    private static Context mContext; // context when payment is invoked

    private static GlobalPaymentGPTom _instance;
    /**
     * Each call replaces the shared static context, so later dialogs use the newest caller's
     * context.
     */
    public static GlobalPaymentGPTom getInstance(Context context) {
        if (_instance == null)
            _instance = new GlobalPaymentGPTom();

        mContext = context;
        return _instance;
    }


    private GlobalPaymentGPTom() {
        mLogged = false;
        mNeedLogin = false;
    }

    /**
     * Returns true once the register request is sent; the sale itself only starts later, in the
     * register callback.
     */
    private boolean registerAndSale(Context context, BigDecimal price, GPPaymentListener listener) {
        mContext = context;
        mPrice = price;

        final RegisterEntity mRegisterEntity = new RegisterEntity();
        // An empty RegisterEntity is serialized as the request body.
        final String requestParam = new Gson().toJson(mRegisterEntity);
        try {
            App.log("GP Tom - go to transaction register V2");
            GPTransactionRegisterListener registerListener = new GPTransactionRegisterListener(mContext, this, mPrice, listener);
            // iSmartconnectService is null until onServiceConnected runs, so calling this before
            // the service is bound throws and shows an error dialog.
            iSmartconnectService.transactionRegisterV2(requestParam, registerListener);
        } catch (Exception e) {
            App.logE("GP Tom -  Error while transaction register",e);
            Dialog d = new Dialog((Activity)context);
            d.ShowError(e, R.string.gp_error_transaction_register);
            return false;
        }

        return true;
    }

    /////////////////////////////////////////
    // Dialogs
    ////////////////////////////////////////

    public void dismissLoadingPaymentDialog() {
        if (mLoadingDialog != null) mLoadingDialog.Hide();
    }

    public void showPaymentErrorDialog(Context context, int result, String responseMessage) {

        Dialog d = new Dialog((Activity)context);

        // The context must be an Activity; unknown codes fall back to a generic failure text.
        String s = (String)((Activity)context).getText(getResIDByErrorCode(result));
        App.logE("GP Tom - error code: " + result + "error: " + s);
        d.ShowOkButton(String.valueOf(context.getText(R.string.unsuccessfull_payment)),
                s + " (" + result + ")\nError: " + responseMessage, null, new Object[] {null});
    }


    // send message to payment terminal service for invoke payment
    public void sale(BigDecimal price, String transactionId, GPPaymentListener listener) {
        try {
            // Bulid transaction request information, processing for external app
            TransactionRequestV2Entity transactionRequestEntity = new TransactionRequestV2Entity();
            transactionRequestEntity.setTransactionID(transactionId); // field Must
            transactionRequestEntity.setPrintByPaymentApp(true); // field Must, whether need print the merchant receipt by payment app, true or false.
            // Amounts are in minor units, as in the example in the comment.
            transactionRequestEntity.setTipAmount(0L); // The tip amount of the transaction. For example, if you enter 5.98USD for the transaction amount, you would enter 598. Does not support negative amounts.
            transactionRequestEntity.setTransactionType(1); // Transaction type: 1=SALE;2=VOID
            String packageName = App.getContext().getPackageName();
            transactionRequestEntity.setRedirectPackageName(packageName); // The App package name who have started and you need to return.It is usually your app's package name. field Must

            //amount 7800L是78.00元
            long amount = price.multiply(new BigDecimal(100)).longValue();
            transactionRequestEntity.setAmount(amount);
            // Overrides the tip set earlier, so the tip field goes out as null.
            transactionRequestEntity.setTipAmount(null);

            // The listener gets the shared static context, not a context passed to this method.
            GPTransactionResultListener transactionResultListener = new GPTransactionResultListener(this, listener, mContext);
            iSmartconnectService.transactionRequestV2(new Gson().toJson(transactionRequestEntity), transactionResultListener);

        } catch (Exception e) {
            App.logE("GP Tom - sale error", e);
            Dialog d = new Dialog((Activity)mContext);
            d.ShowError(e, R.string.general_error_sale);
        }
    }


    /////////////////////////////////////////
    // Helpers for binding
    ////////////////////////////////////////

    private Intent createIntent() {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(TOM_PACKAGE_NAME, TOM_SERVICE_NAME);
        intent.setComponent(componentName);
        return intent;
    }

    private PackageInfo checkApplicationInstalled(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(TOM_PACKAGE_NAME, 0);
    }

    // bind app invoke from current context for payment service
    public boolean bindService2(Context context) {
        // One connection at a time; further calls reuse it even if it is not yet connected.
        if (mConnection != null) return true;  // already bind
        try {
            App.log("GP Tom - go to bind service (check that Tom package - app for GP Tom)");
            mConnection = new MyConnection();
            // Checked before binding so a missing app fails at once, without waiting for a bind
            // that never connects.
            checkApplicationInstalled(context); // throw exception when app for payment isnot installed (check for no waiting 2 second with non-binding service)

            if (!context.bindService(createIntent(), mConnection, Context.BIND_AUTO_CREATE))
            {
                // Cleared so a later call can try to bind again.
                mConnection = null;
                throw new IllegalStateException("Bind is unsuccessful");
            }
            else {
                App.log("GP Tom - app is installed for payment.");
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            App.logE("GP Tom - Application " + TOM_PACKAGE_NAME + " is not installed.", e);
            Dialog d = new Dialog((Activity)context);
            d.ShowError(e, context.getString(R.string.gp_app_not_installed) + TOM_PACKAGE_NAME);
            return false;
        } catch (Exception e) {
            App.logE("GP Tom - unable to bind service.", e);
            Dialog d = new Dialog((Activity)context);
            d.ShowError(e, "Unable to bind GP Tom service");
            return false;
        }
    }

    // unbind service when activity was destroyed or payment finished
    public void unbindSmartConnectService(Context context) {
        try {
            App.log("GP Tom - unbindservice");
            if (mConnection!=null)
                context.unbindService(mConnection);
            // Cleared even when no connection existed, allowing a fresh bind afterwards.
            mConnection = null;
        } catch (Exception e) {
            App.logE("GP Tom - unbindservice", e);
        }
    }

    // called payment with example price for confirm payment terminal for card on it
    @Override
    public void proveTerminal() {
        // Runs a real register-and-sale for 1 unit with no listener.
        sendPrice(BigDecimal.ONE, false);
    }


    /**
     * Public method for process payment on payment terminal.
     * This method invoke method for process payment without listener.
     * @param value price for process payment on payment terminal
     * @param debug not used by this terminal
     */
    @Override
    public void sendPrice(BigDecimal value, boolean debug) {
        sendPrice(value, debug, null);
    }

    /**
     * Public method for process payment on payment terminal .
     * This method invoke method for process payment with interface for information
     * if payment was successful or was error.
     * @param value price for process payment on payment terminal
     * @param debug not used by this terminal
     * @param listener listener which notify if payment was success or fail
     */
    public void sendPrice(BigDecimal value, boolean debug, GPPaymentListener listener) {
        // Uses the static context from getInstance or from the last registerAndSale call; debug is
        // ignored.
        registerAndSale(mContext, value, listener);
    }


    /////////////////////////////////////////
    // Helpers method
    ////////////////////////////////////////

    // return resource id by error code from terminal
    private int getResIDByErrorCode(int result) {
        // Maps terminal result codes to message resources; -2 and -7 get their own texts.
        switch (result) {
            case -2:
                return R.string.gp_Innvalid_transaction_ID;
            case -7:
                return R.string.gp_Not_authorized;
            default:
                return R.string.gp_Transaction_failed;
        }
    }

    // Small class for management connection to service payment terminal
    // This class hold status connection, receive connect object for receive message
    // from payment terminal service
    private class MyConnection implements ServiceConnection {
        /**
         * Stays null until the first connect or disconnect callback; unboxing it before that
         * throws.
         */
        private Boolean isConnected ;
        private Boolean died = false;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            App.log("GP Tom - service connected");
            // This is where the service interface that registerAndSale and sale depend on gets
            // set.
            iSmartconnectService = ISmartconnectService.Stub.asInterface(service);
            isConnected = true;
            died = false;
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            App.log("GP Tom - service disconnected");
            isConnected = false;
        }
        public Boolean isConnected() {
            return isConnected;
        }
        public Boolean isDied() {
            return died;
        }

        @Override
        public void onBindingDied(ComponentName name) {
            ServiceConnection.super.onBindingDied(name);
            isConnected = false;
            // Marks the binding as unusable; isConnected alone does not say whether it can come
            // back.
            died = true;
        }
    }
}
