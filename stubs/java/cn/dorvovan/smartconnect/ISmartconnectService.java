// Stand-in for the GP Tom payment app's Smartconnect AIDL (cn.dorvovan.smartconnect, not served):
// the payment service; each answer comes back through the listener given. Stub is a local Binder: asInterface gives the object itself.
package cn.dorvovan.smartconnect;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.dorvovan.smartconnect.listener.IStateResultListener;
import cn.dorvovan.smartconnect.listener.ITransactionRegisterListener;
import cn.dorvovan.smartconnect.listener.ITransactionResultListener;

public interface ISmartconnectService extends IInterface {

    void transactionRegisterV2(String registerJson, ITransactionRegisterListener listener) throws RemoteException;

    void transactionRequestV2(String requestJson, ITransactionResultListener listener) throws RemoteException;

    void stateRequest(String requestJson, IStateResultListener listener) throws RemoteException;

    abstract class Stub extends Binder implements ISmartconnectService {
        private static final String DESCRIPTOR = "cn.dorvovan.smartconnect.ISmartconnectService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISmartconnectService asInterface(IBinder binder) {
            return binder == null ? null : (ISmartconnectService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
