/*
 * Receives the terminal's answer to a transaction registration and, if that answer carries a
 * transaction id, starts the sale. The V2 callback parses the JSON reply with Gson into a
 * RegisterResultV2Entity. A missing id ends the flow with BASE_ERROR_SALE plus the terminal's
 * result code and message; otherwise the price captured at construction and the id go to
 * GlobalPaymentGPTom.sale together with the same payment listener. The v1 callback only logs, so a
 * reply arriving through it never reaches the listener.
 */
package cz.pelraren.shared.payment.globalpayment;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import cn.dorvovan.smartconnect.listener.ITransactionRegisterListener;
import cn.dorvovan.smartconnect.model.RegisterResultEntity;
import cn.dorvovan.smartconnect.model.RegisterResultV2Entity;

import com.google.gson.Gson;

import java.math.BigDecimal;

public class GPTransactionRegisterListener extends ITransactionRegisterListener.Stub {

    private GlobalPaymentGPTom mGPTom;
    private Context mContext;
    private GPPaymentListener mListener;
    private BigDecimal mPrice;

    public GPTransactionRegisterListener(Context context, GlobalPaymentGPTom gpTom, BigDecimal price, GPPaymentListener listener)
    {
        mGPTom = gpTom;
        mPrice = price;
        mContext = context;
        mListener = listener;
    }

    @Override
    public void onRegisterResult(RegisterResultEntity registerResultEntity) throws RemoteException {
        Log.d(mGPTom.packageName,"GPTransactionRegisterListener -  onRegisterResult v1 is not supported in this app");
    }

    @Override
    public void onRegisterV2Result(String s) {

        Gson gson = new Gson();
        RegisterResultV2Entity registerResultEntity = gson.fromJson(s, RegisterResultV2Entity.class);

        Log.d(mGPTom.packageName,"GPTransactionRegisterListener -  onRegisterResult, result code: " +
                registerResultEntity.getResultCode() +", transactionID: " + registerResultEntity.getTransactionId());

        String transactionID = registerResultEntity.getTransactionId();
        // A null id is the only failure check here; the result code itself is not inspected before
        // the sale starts.
        if (transactionID == null)
        {
            Log.e(mGPTom.packageName,"GPTransactionRegisterListener (method onRegisterV2Result()) no get transactionID for GP Tom, result code: " +
                    registerResultEntity.getResultCode() + ", responseMessage: " + registerResultEntity.getResponseMessage());
            mListener.OnFailedPayment(PaymentErrorCodes.BASE_ERROR_SALE, registerResultEntity.getResultCode(), registerResultEntity.getResponseMessage(), null);
            return;
        }

        mGPTom.sale(mPrice, transactionID, mListener);
    }
}
