/*
 * Drives card payments through an external payment-terminal app reached by Android service
 * binding. bindService2 checks that the terminal app is installed and binds to its service; the
 * connection then hands back the service interface through updateSmartconnectService and the bound
 * flag through bindState. Once that service is stored, registerAndSale sends a registration
 * request and passes the price and payment listener to a registration listener, while sale sends
 * the transaction request together with a result listener. The instance, the Context and the
 * service interface are all held statically, so every caller shares one connection.
 */
package cz.pelraren.shared.payment.globalpayment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import cn.dorvovan.smartconnect.ISmartconnectService;
import cn.dorvovan.smartconnect.listener.IStateResultListener;
import cn.dorvovan.smartconnect.model.RegisterEntity;
import cn.dorvovan.smartconnect.model.TransactionRequestV2Entity;

import com.google.gson.Gson;

import cz.pelraren.shared.R;

import java.math.BigDecimal;

class GlobalPaymentGPTom implements GPTomServiceConnectionListener {

    private static GlobalPaymentGPTom _instance;
    private static final String TOM_SERVICE_NAME = "com.globalpayments.atom.data.external.api.DorvovanAPIService"; //Dorvovan POS Smartconnect service
    /**
     * Null until the service connection calls updateSmartconnectService; registerAndSale, sale and
     * stateRequest all call it directly.
     */
    private static ISmartconnectService iSmartconnectService;

    public boolean paymentSuccess;
    public BigDecimal price;
    public String packageName;
    private String tomPackageNameApp;
    private GPTomServiceConnection connection;
    /**
     * Replaced on every getInstance call, so binding, toasts and listeners use the Context from
     * the latest call.
     */
    private static Context context;

    public boolean bound;

    //Registered state for register terminal with smartconnect
    public static boolean needLogin = true;
    public static boolean logged = false;

    /**
     * Creates the shared instance on the first call and replaces the stored Context on each call.
     */
    public static GlobalPaymentGPTom getInstance(Context context) {
        if (_instance == null) {
            _instance = new GlobalPaymentGPTom();
        }

        GlobalPaymentGPTom.context = context;
        return _instance;
    }

    /**
     * Resets both static flags, so needLogin becomes false whenever an instance is built, despite
     * its true initializer.
     */
    GlobalPaymentGPTom() {
        GlobalPaymentGPTom.logged = false;
        GlobalPaymentGPTom.needLogin = false;
    }

    /**
     * Stores the price, the caller package and the terminal app package for later calls, then
     * tells the listener that payment has started before the request is sent. If sending fails it
     * reports INITIALIZATION_ERROR and returns false; this includes the case where no service has
     * been delivered yet, because the call on the null field throws inside the try. A true result
     * only means the request was sent.
     */
    public boolean registerAndSale(BigDecimal price, String packageName, String tomPackageNameApp, GPPaymentListener listener) {

        this.tomPackageNameApp = tomPackageNameApp;
        this.price = price;
        this.packageName = packageName;

        RegisterEntity registerEntity = new RegisterEntity();
        // The registration payload is the JSON of a default-constructed entity.
        String registerJson = new Gson().toJson(registerEntity);
        listener.OnStartPayment();
        try {
            Log.d(packageName, "GP Tom - go to transaction register V2");
            GPTransactionRegisterListener gpRegListener = new GPTransactionRegisterListener(context, this, this.price, listener);
            iSmartconnectService.transactionRegisterV2(registerJson, gpRegListener);
        } catch (Exception e) {
            Log.e(packageName, "GP Tom -  Error while transaction register", e);
            listener.OnFailedPayment(PaymentErrorCodes.INITIALIZATION_ERROR, null, "Error while transaction register", e);
            return false;
        }

        return true;
    }

    /**
     * Maps a terminal status to a message string resource: -7 and -2 have their own messages, and
     * every other value, including -1, uses the generic failure text.
     */
    public int getResIDByErrorCode(int status) {
        switch (status) {
            case -7:
                return R.string.gp_Not_authorized;
            case -2:
                return R.string.gp_invalid_transaction_ID;
            case -1:
            default:
                return R.string.gp_Transaction_failed;
        }
    }

    /**
     * Any failure while building or sending the request reaches the listener as BASE_ERROR_SALE,
     * with the exception attached.
     */
    public void sale(BigDecimal amount, String transactionId, GPPaymentListener listener) {
        try {
            TransactionRequestV2Entity transactionRequestEntity = new TransactionRequestV2Entity();
            transactionRequestEntity.setTransactionID(transactionId);
            transactionRequestEntity.setPrintByPaymentApp(true);
            transactionRequestEntity.setTipAmount(0L);
            transactionRequestEntity.setTransactionType(1);
            // Uses the caller package stored by registerAndSale, so that method must run first or
            // this value is null.
            transactionRequestEntity.setRedirectPackageName(packageName);

            // Converts to minor units, for example 12.50 becomes 1250.00 and longValue gives 1250.
            // Any fraction beyond hundredths is dropped, so 12.345 gives 1234.
            BigDecimal pence = amount.multiply(new BigDecimal(100));

            transactionRequestEntity.setAmount(pence.longValue());
            // This overwrites the 0 set above, so the request is serialized with a null tip amount
            // and with tip collection turned on.
            transactionRequestEntity.setTipAmount(null);
            transactionRequestEntity.setTipCollect(true);

            GPTransactionResultListener txtResultListener = new GPTransactionResultListener(this, listener, context);
            iSmartconnectService.transactionRequestV2(new Gson().toJson(transactionRequestEntity), txtResultListener);
        } catch (Exception e) {
            Log.e(packageName, "GP Tom - sale error", e);
            listener.OnFailedPayment(PaymentErrorCodes.BASE_ERROR_SALE, null, null, e);
        }
    }

    /**
     * Passes the request straight through. Unlike sale it catches nothing, so a RemoteException,
     * or the error from an unset service, reaches the caller.
     */
    public void stateRequest(String requestJson, IStateResultListener resultListener) throws RemoteException {
        iSmartconnectService.stateRequest(requestJson, resultListener);
    }

    private Intent createIntent() {
        Intent intent = new Intent();
        // Targets a fixed service class inside the configured terminal package, so
        // tomPackageNameApp must be set first.
        ComponentName componentName = new ComponentName(tomPackageNameApp, TOM_SERVICE_NAME);

        intent.setComponent(componentName);

        return intent;
    }

    /**
     * bindService2 calls this only for its exception: getPackageInfo throws NameNotFoundException
     * when the package is absent.
     */
    private PackageInfo checkApplicationInstalled(Context context) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        int flags = 0;

        return packageManager.getPackageInfo(tomPackageNameApp, flags);
    }

    public boolean isBound () {
        return this.bound;
    }

    /**
     * Returns whether bindService accepted the request. bound is set to true at that point, and
     * the connection can change it later through bindState. On any failure it shows a toast, drops
     * the connection and returns false.
     */
    public boolean bindService2(String aTomPackageAppName) {
        tomPackageNameApp = aTomPackageAppName;

        try {
            Log.d(packageName, "GP Tom - go to bind service (check that Tom package - app for GP Tom)");
            checkApplicationInstalled(context);

            Intent serviceIntent = createIntent();
            connection = new GPTomServiceConnection(this, packageName);

            boolean isServiceBound = context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
            if (isServiceBound) {
                Log.d(packageName, "GP Tom - app is installed for payment.");
                bound = true;
            } else {
                connection = null;
                // Passes a failed bind to the generic handler below, which clears the connection
                // and the bound flag and shows a toast.
                throw new IllegalStateException("Bind is unsuccessful");
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(packageName, "GP Tom - Application " + aTomPackageAppName + " is not installed.", e);
            Toast.makeText(context, aTomPackageAppName + " is not installed.", Toast.LENGTH_LONG).show();
            connection = null;
            bound = false;
        } catch (Exception e) {
            Log.e(packageName, "GP Tom - unable to bind service.", e);
            Toast.makeText(context,"GP Tom - unable to bind service.", Toast.LENGTH_LONG).show();
            connection = null;
            bound = false;
        }

        return bound;
    }

    /**
     * Leaves the bound flag unchanged. If unbindService throws, the error is only logged and
     * connection keeps its value.
     */
    public void unbindSmartConnectService(Context context) {
        try {
            Log.d(packageName, "GP Tom - unbindservice");
            if (connection != null) {
                context.unbindService(connection);
            }
            connection = null;
        } catch (Exception e) {
            Log.e(packageName, "GP Tom - unbindservice", e);
        }
    }


    @Override
    public void updateSmartconnectService(ISmartconnectService smartconnectService) {
        GlobalPaymentGPTom.iSmartconnectService = smartconnectService;
    }

    @Override
    public void bindState(boolean aBound) {
        this.bound = aBound;
    }
}
