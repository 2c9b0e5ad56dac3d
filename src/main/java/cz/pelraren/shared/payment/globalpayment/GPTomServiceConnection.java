/*
 * Bridges Android service binding to a GPTomServiceConnectionListener. On connect it wraps the
 * binder as an ISmartconnectService, hands it to the listener, then reports the binding as up; on
 * a disconnect or a dead binding it only reports the binding as down, passing no new service.
 * packageName serves only as the log tag.
 */
package cz.pelraren.shared.payment.globalpayment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import cn.dorvovan.smartconnect.ISmartconnectService;

public class GPTomServiceConnection implements ServiceConnection {
    GPTomServiceConnectionListener listener;
    String packageName;

    public GPTomServiceConnection(GPTomServiceConnectionListener listener, String packageName){
            this.listener = listener;
            this.packageName = packageName;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Log.d(packageName,"GP Tom - service connected");
        listener.updateSmartconnectService(ISmartconnectService.Stub.asInterface(iBinder));
        // The service is handed over before bindState(true), so a listener reacting to the state
        // change already has it.
        listener.bindState(true);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        Log.d(packageName,"GP Tom - service disconnected");
        listener.bindState(false);
    }

    @Override
    public void onBindingDied(ComponentName name) {
        ServiceConnection.super.onBindingDied(name);
        listener.bindState(false);
    }
}
