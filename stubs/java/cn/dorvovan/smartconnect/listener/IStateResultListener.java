// Stand-in for the GP Tom payment app's Smartconnect AIDL (cn.dorvovan.smartconnect, not served):
// answer to a state request. Stub is a local Binder: asInterface gives the object itself.
package cn.dorvovan.smartconnect.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IStateResultListener extends IInterface {

    void onStateResult(String stateJson) throws RemoteException;

    abstract class Stub extends Binder implements IStateResultListener {
        private static final String DESCRIPTOR = "cn.dorvovan.smartconnect.listener.IStateResultListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IStateResultListener asInterface(IBinder binder) {
            return binder == null ? null : (IStateResultListener) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
