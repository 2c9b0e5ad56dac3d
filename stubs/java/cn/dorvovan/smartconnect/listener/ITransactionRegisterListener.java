// Stand-in for the GP Tom payment app's Smartconnect AIDL (cn.dorvovan.smartconnect, not served):
// answer to a transaction registration. Stub is a local Binder: asInterface gives the object itself.
package cn.dorvovan.smartconnect.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.dorvovan.smartconnect.model.RegisterResultEntity;

public interface ITransactionRegisterListener extends IInterface {

    void onRegisterResult(RegisterResultEntity registerResultEntity) throws RemoteException;

    void onRegisterV2Result(String resultJson) throws RemoteException;

    abstract class Stub extends Binder implements ITransactionRegisterListener {
        private static final String DESCRIPTOR = "cn.dorvovan.smartconnect.listener.ITransactionRegisterListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITransactionRegisterListener asInterface(IBinder binder) {
            return binder == null ? null : (ITransactionRegisterListener) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
