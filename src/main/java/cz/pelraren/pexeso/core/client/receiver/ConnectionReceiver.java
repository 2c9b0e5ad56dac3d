/*
 * Reacts to connectivity broadcasts. Once the network reports connected, the MC API is told to
 * send its pending transactions. If the login screen fills the right pane, it is also notified
 * that the device is online. Broadcasts about losing the connection are logged and otherwise
 * ignored.
 */
package cz.pelraren.pexeso.core.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cz.pelraren.pexeso.core.client.mc.config.MCApiCalls;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.fragment.LoginFragment;
import cz.pelraren.shared.Logger;

public class ConnectionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("Connectivity event received");

        NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        // A missing extra or a not-connected state skips all work.
        if(networkInfo != null && networkInfo.isConnected()) {
            // We are online, tell MC API to process it's pending transactions
            MCApiCalls.executePendingTransactions();
            // If login fragment is active, the online event has to be propagated
            PexesoActivity activity = PexesoActivity.getRunningInstance();
            // No running activity means there is no login screen to notify.
            if(activity != null) {
                if(activity.getRightPaneFragment() instanceof LoginFragment) {
                    ((LoginFragment) activity.getRightPaneFragment()).onDeviceOnline();
                }
            }
        }

    }
}
