package cz.pelraren.pexeso.core.print.PaymentTerminal.GlobalPayment;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;

import cn.dorvovan.smartconnect.listener.ITransactionRegisterListener;
import cn.dorvovan.smartconnect.model.RegisterResultEntity;
import cn.dorvovan.smartconnect.model.RegisterResultV2Entity;

import com.google.gson.Gson;

import cz.pelraren.pexeso.core.App;

import java.math.BigDecimal;

/**
 * Receives the register step's reply and, given a transaction id, starts the sale for the stored
 * price.
 */
public class GPTransactionRegisterListener extends ITransactionRegisterListener.Stub {
    private BigDecimal mPrice;
    private GlobalPaymentGPTom mGPTom;
    private Context mContext;
    private GPPaymentListener mListener;

    /**
     * @param context context of activity when payment from payment terminal
     * @param gpTom instance of payment terminal object
     * @param price price of payment (price is use invoking payment in payment terminal)
     * @param listener listener which handle if payment was successful or fail
     */
    public GPTransactionRegisterListener(Context context, GlobalPaymentGPTom gpTom, BigDecimal price, GPPaymentListener listener) {
        super();
        mGPTom = gpTom;
        mPrice = price;
        mContext = context;
        mListener = listener;
    }

    @Override
    public void onRegisterResult(RegisterResultEntity registerResultEntity) throws RemoteException {
        // Only the V2 JSON callback is handled; a V1 result is logged and otherwise dropped.
        App.log("GPTransactionRegisterListener -  onRegisterResult v1 is not supported in this app");
    }

    @Override
    public void onRegisterV2Result(String s) {
        // The reply comes as a JSON string; malformed JSON makes Gson throw inside this binder
        // callback.
        RegisterResultV2Entity registerResultEntity = new Gson().fromJson(s, RegisterResultV2Entity.class);
        App.log("GPTransactionRegisterListener -  onRegisterResult, result code: " + registerResultEntity.getResultCode() + ", transactionID: " + registerResultEntity.getTransactionId());

        String tId = registerResultEntity.getTransactionId();
        // A transaction id is the only success signal checked; the result code is only logged.
        if (tId != null) { mGPTom.sale(mPrice, tId, mListener); }
        else {   // response bad, cannot obtain transaction Id
            App.logE("GPTransactionRegisterListener (method onRegisterV2Result()) "
            + "no get transactionID for GP Tom, result code: " + registerResultEntity.getResultCode()
                    + ", responseMessage: " + registerResultEntity.getResponseMessage());

            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mGPTom.dismissLoadingPaymentDialog();
                    mGPTom.showPaymentErrorDialog(mContext, registerResultEntity.getResultCode(), registerResultEntity.getResponseMessage());
                }
            });

            // The listener is optional; a null listener means no one is told.
            if (mListener != null)
                mListener.failed();     // call for listener that payment was unsuccessful
        }
    }
}
