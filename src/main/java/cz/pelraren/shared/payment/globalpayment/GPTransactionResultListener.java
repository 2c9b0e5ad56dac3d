/*
 * Handles the terminal's transaction result and then confirms it by polling the transaction state.
 * onTransactionV2Result parses the JSON with Gson; a non-zero result reports BASE_ERROR_SALE with
 * the error's exception text and clears gpTom.paymentSuccess, while zero sets that flag and starts
 * getStateAndCallback. That method asks GlobalPaymentGPTom for the state, handles each reply on
 * the UI thread, maps final states to success, error or cancellation, and re-schedules itself on
 * the main looper for any other state. The constructor's context must be an Activity, since
 * replies are posted through runOnUiThread.
 */
package cz.pelraren.shared.payment.globalpayment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import cn.dorvovan.smartconnect.listener.IStateResultListener;
import cn.dorvovan.smartconnect.listener.ITransactionResultListener;
import cn.dorvovan.smartconnect.model.StateResultEntity;
import cn.dorvovan.smartconnect.model.TransactionResultEntity;
import cn.dorvovan.smartconnect.model.TransactionResultV2Entity;

import com.google.gson.Gson;

import java.util.concurrent.atomic.AtomicReference;

public class GPTransactionResultListener extends ITransactionResultListener.Stub {

    private GlobalPaymentGPTom gpTom;
    private GPPaymentListener listener;
    private Context context;

    public GPTransactionResultListener(GlobalPaymentGPTom gpTom, GPPaymentListener listener, Context context){
        super();
        this.gpTom = gpTom;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onTransactionResult(TransactionResultEntity transactionResultEntity) {
        // Results arriving through v1 are only logged, so the payment listener hears nothing from
        // this path.
        Log.d(gpTom.packageName,"GPTransactionResultListener -  onTransactionResult v1 is not supported in this app");
    }

    @Override
    public void onTransactionV2Result(String s) {

        Gson gson = new Gson();
        TransactionResultV2Entity transactionResultEntity = gson.fromJson(s, TransactionResultV2Entity.class);
        int resultCode = transactionResultEntity.getResult();
        String transactionID = transactionResultEntity.getTransactionID();
        AtomicReference<String> responseMessage =  new AtomicReference<>(transactionResultEntity.getResponseMessage());

        Log.d(gpTom.packageName,"GP Tom - after payment (onTransactionV2Result), resulCode: " + resultCode +
                ", responseMessage: " + responseMessage);

        if (resultCode != 0)
        {
            // On failure the message passed on is the error's exception text, or an empty string
            // when the reply carries no error object; the terminal's responseMessage is replaced
            // either way.
            if (transactionResultEntity.getError() != null) responseMessage.set(transactionResultEntity.getError().getException());
            else responseMessage.set("");
            Log.e(gpTom.packageName,"GP Tom - error response code code: " + resultCode + ", message: " + transactionResultEntity.getError());
            listener.OnFailedPayment(PaymentErrorCodes.BASE_ERROR_SALE, resultCode, responseMessage.get(),null);
            gpTom.paymentSuccess = false;
            return;
        }
        else gpTom.paymentSuccess = true;

        // paymentSuccess is already true here; the state poll that follows reports its outcome
        // only to the listener, and only a RemoteException from the first request turns the flag
        // back to false.
        try {
            getStateAndCallback(transactionID, 1);
        } catch (RemoteException e) {
            listener.OnFailedPayment(PaymentErrorCodes.BASE_ERROR_SALE, null, null, e);
            gpTom.paymentSuccess = false;
        }
    }

    /**
     * Requests the state of transactionHandle once, with count as the attempt number starting at
     * 1. RemoteException escapes only from the immediate request; retried requests catch it
     * themselves and report BASE_ERROR_SALE.
     */
    private void getStateAndCallback(String transactionHandle,int count) throws RemoteException {

        gpTom.stateRequest(transactionHandle, new IStateResultListener.Stub() {
            @Override
            public void onStateResult(String s) {

                ((Activity) context).runOnUiThread(() -> {
                    Gson gson = new Gson();
                    StateResultEntity stateResultEntity = gson.fromJson(s, StateResultEntity.class);

                    // A null or empty reply parses to null and ends the poll with a failure
                    // instead of a retry.
                    if (stateResultEntity == null) {
                        listener.OnFailedPayment(PaymentErrorCodes.BASE_ERROR_SALE, null, null, new Exception("Cannot get state transaction after payment"));
                        return;
                    }

                    // Only states 3, 6, 7 and 8 are final here; any other value falls to the retry
                    // branch.
                    switch (stateResultEntity.getState()) {
                        case 8:
                        case 3:
                            listener.OnFailedPayment(PaymentErrorCodes.TRANSACTION_STATE_ERROR,null,null,null);
                            break;
                        case 6:
                            listener.OnSuccessfulPayment();
                            break;
                        case 7:
                            listener.OnFailedPayment(PaymentErrorCodes.TRANSACTION_STATE_CANCELLED,null,null,null);
                            break;
                        default:
                            // State not final yet: ask again after a short delay, at most five times
                            if (!(count < 5)) {
                                // Example: if attempts 1 to 5 all get non-final states, attempt 5
                                // fails here after four 500 ms waits, about two seconds plus
                                // request time.
                                listener.OnFailedPayment(PaymentErrorCodes.BASE_ERROR_SALE, null,null,null);
                                break;
                            }
                            // Posting to the main looper keeps the next request on the same thread
                            // that handled this reply.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(() -> {
                                try {
                                    getStateAndCallback(transactionHandle, count + 1);
                                } catch (RemoteException e) {
                                    // A RemoteException cannot leave the Runnable, so it is
                                    // reported here; paymentSuccess is left as it was.
                                    listener.OnFailedPayment(PaymentErrorCodes.BASE_ERROR_SALE, null, null, e);
                                }
                            }, 500);
                    }
                });
            }
        });
    }
}
