// Stand-in for the GP Tom payment app's Smartconnect service (another app, not to be had). It answers
// as the terminal app would: a registration gets a new transaction id; a sale is approved (state 6)
// with the amount sent in the message, unless the system property "gptom.stub.decline" is "true",
// when the card is declined (result -1); a state request gives the state of that transaction (3,
// failed, for an unknown id). Each request is logged.
package com.globalpayments.atom.data.external.api;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import cn.dorvovan.smartconnect.ISmartconnectService;
import cn.dorvovan.smartconnect.listener.IStateResultListener;
import cn.dorvovan.smartconnect.listener.ITransactionRegisterListener;
import cn.dorvovan.smartconnect.listener.ITransactionResultListener;
import cn.dorvovan.smartconnect.model.ErrorEntity;
import cn.dorvovan.smartconnect.model.RegisterResultV2Entity;
import cn.dorvovan.smartconnect.model.StateResultEntity;
import cn.dorvovan.smartconnect.model.TransactionRequestV2Entity;
import cn.dorvovan.smartconnect.model.TransactionResultV2Entity;

import com.google.gson.Gson;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class DorvovanAPIService extends Service {

    private final Map<String, Integer> states = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();

    private final ISmartconnectService.Stub binder = new ISmartconnectService.Stub() {
        @Override
        public void transactionRegisterV2(String registerJson, ITransactionRegisterListener listener) throws RemoteException {
            Log.i("DorvovanAPIService", "register " + registerJson);
            String id = UUID.randomUUID().toString();
            states.put(id, 1);
            listener.onRegisterV2Result(gson.toJson(new RegisterResultV2Entity(0, "OK", id)));
        }

        @Override
        public void transactionRequestV2(String requestJson, ITransactionResultListener listener) throws RemoteException {
            Log.i("DorvovanAPIService", "sale " + requestJson);
            TransactionRequestV2Entity request = gson.fromJson(requestJson, TransactionRequestV2Entity.class);
            String id = request.getTransactionID();
            long amount = request.getAmount() == null ? 0 : request.getAmount();
            String amountText = String.format(Locale.ROOT, "%d.%02d", amount / 100, amount % 100);
            if (id == null || !states.containsKey(id)) {
                listener.onTransactionV2Result(gson.toJson(new TransactionResultV2Entity(-2, id, "Invalid transaction ID", new ErrorEntity("Invalid transaction ID"))));
            } else if (Boolean.getBoolean("gptom.stub.decline") || amount <= 0) {
                states.put(id, 8);
                listener.onTransactionV2Result(gson.toJson(new TransactionResultV2Entity(-1, id, "Declined " + amountText, new ErrorEntity("Card declined, amount " + amountText))));
            } else {
                states.put(id, 6);
                listener.onTransactionV2Result(gson.toJson(new TransactionResultV2Entity(0, id, "Approved " + amountText, null)));
            }
        }

        @Override
        public void stateRequest(String requestJson, IStateResultListener listener) throws RemoteException {
            Integer state = states.get(requestJson);
            listener.onStateResult(gson.toJson(new StateResultEntity(state == null ? 3 : state)));
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
