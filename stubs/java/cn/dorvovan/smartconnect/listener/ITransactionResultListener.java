// Stand-in for the GP Tom payment app's Smartconnect AIDL (cn.dorvovan.smartconnect, not served):
// answer to a transaction request. Stub is a local Binder: asInterface gives the object itself.
package cn.dorvovan.smartconnect.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.dorvovan.smartconnect.model.TransactionResultEntity;

public interface ITransactionResultListener extends IInterface {

    void onTransactionResult(TransactionResultEntity transactionResultEntity) throws RemoteException;

    void onTransactionV2Result(String resultJson) throws RemoteException;

    abstract class Stub extends Binder implements ITransactionResultListener {
        private static final String DESCRIPTOR = "cn.dorvovan.smartconnect.listener.ITransactionResultListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITransactionResultListener asInterface(IBinder binder) {
            return binder == null ? null : (ITransactionResultListener) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
