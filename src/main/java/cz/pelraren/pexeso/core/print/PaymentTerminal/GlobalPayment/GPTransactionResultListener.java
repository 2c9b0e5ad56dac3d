/*
 * Receives the terminal's JSON transaction result, records the outcome in the GlobalPaymentGPTom
 * paymentSuccess flag and notifies the caller's listener. A nonzero result counts as failure: the
 * listener's failed is called first, then the loading dialog is closed and an error dialog is
 * shown on the UI thread of the context, which must be an Activity. Only the V2 callback does
 * this; the V1 one just logs.
 */
package cz.pelraren.pexeso.core.print.PaymentTerminal.GlobalPayment;

import android.app.Activity;
import android.content.Context;

import cn.dorvovan.smartconnect.listener.ITransactionResultListener;
import cn.dorvovan.smartconnect.model.TransactionResultEntity;
import cn.dorvovan.smartconnect.model.TransactionResultV2Entity;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.App;

import java.util.concurrent.atomic.AtomicReference;

public class GPTransactionResultListener extends ITransactionResultListener.Stub {
    private GlobalPaymentGPTom mGPTom;
    private GPPaymentListener mListener;
    private Context mContext;

    public GPTransactionResultListener(GlobalPaymentGPTom GPTom, GPPaymentListener listener, Context context) {
        super();
        mGPTom = GPTom;
        mListener = listener;
        mContext = context;
    }

    @Override
    public void onTransactionResult(TransactionResultEntity transactionResultEntity) {
        App.log("GPTransactionResultListener -  onTransactionResult v1 is not supported in this app");
    }

    @Override
    public void onTransactionV2Result(String s) {
        TransactionResultV2Entity transactionResultEntity = new Gson().fromJson(s, TransactionResultV2Entity.class);
        int resultCode = transactionResultEntity.getResult();

        // Held in an AtomicReference so the UI-thread lambda can replace the message, since a
        // captured local must be effectively final.
        final AtomicReference<String> responseMessage = new AtomicReference<>(transactionResultEntity.getResponseMessage());

        App.log("GP Tom - after payment (onTransactionV2Result), resulCode: " + resultCode + ", responseMessage: " + responseMessage);

        if (resultCode != 0) {   // Payment unsuccessful
            if (mListener != null)
                mListener.failed();     // call for listener that payment was unsuccessful
            mGPTom.paymentSuccess = false;

            try {

                ((Activity)mContext).runOnUiThread(() -> {
                    mGPTom.dismissLoadingPaymentDialog();
                    // The exception text from the error object replaces the response message;
                    // without an error object the fixed text internal error is shown, so the
                    // terminal's response message only reaches the log.
                    if (transactionResultEntity.getError()!= null)
                        responseMessage.set(transactionResultEntity.getError().getException());
                    else responseMessage.set("internal error");

                    mGPTom.showPaymentErrorDialog(mContext, resultCode, responseMessage.get());
                });
            }
            catch (Exception e) {
                App.logE("GP Tom - after payment (onTransactionV2Result) error, error while invoke payment and closing dialogs", e);
            }
        } else {    // Payment successful
            mGPTom.paymentSuccess = true;
            try {
                // A listener exception, including one from a null listener, is caught and logged
                // so it does not escape the callback.
                mListener.successful();     // call for listener that payment was successful
            }
            catch (Exception e) {
                App.logE("GP Tom - after payment (onTransactionV2Result) success, error while invoke payment and closing dialogs", e);
            }
        }
    }
}
