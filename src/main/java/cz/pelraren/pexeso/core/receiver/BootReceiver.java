/*
 * Logs every broadcast it receives and, only when the stored auto-start preference is on, opens
 * InstallActivity; the intent's action is not checked.
 */
package cz.pelraren.pexeso.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.install.InstallActivity;
import cz.pelraren.shared.Logger;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("Broadcast receiver called");

        boolean autoStart = PrefUtils.getAutoStart();
        if(autoStart){
            final Intent activityIntent = new Intent(context, InstallActivity.class);
            // A receiver's context is not an activity, so Android requires a new task to start an
            // activity from here.
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(activityIntent);
        }
    }

}
