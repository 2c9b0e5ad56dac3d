/*
 * Receives call broadcasts. When a phone-state broadcast reports the idle state, it passes the
 * last incoming number it saw to sendData, which adds it to IntentUtils.calls and shows the calls
 * view if the delivery and customer preferences allow. Outgoing-call broadcasts only store their
 * number. State lives in static fields so it persists across broadcasts, each of which may reach a
 * new receiver instance. A timestamp suppresses a repeat broadcast for the same number within two
 * seconds.
 */
package cz.pelraren.pexeso.core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.shared.Logger;

public class CallsUtils extends BroadcastReceiver {
    private static boolean isIncoming;
    private static String savedNumber;
    private static String savedNumber2 = " ";
    private static String lastState2 = "";
    private static long timeOfCall;
    private static boolean send = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("Call change");
        // Any exception, such as a broadcast without extras, is swallowed, so that broadcast is
        // ignored.
        try {
            if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
                savedNumber = intent.getExtras().getString("android.intent.extra.PHONE_NUMBER");
            } else {
                String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
                String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                Logger.log("Number11 " + number);

                // Nulling the number on idle leaves the saved number unchanged, so the idle report
                // below sends the number from the earlier ringing broadcast.
                if (stateStr != null && stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    number = null;
                }
                if (lastState2 != stateStr) {
                    lastState2 = stateStr;
                }

                if (number != null && savedNumber2 != null) {

                    if (savedNumber2.equals(number)) {
                        // The same number again within 2000 ms counts as a repeat and clears send;
                        // otherwise the time is refreshed and send is set.
                        if (Math.abs(System.currentTimeMillis() - timeOfCall) < 2000) {

                            send = false;
                            Logger.log("Bagr: true,true, false");
                        } else {
                            timeOfCall = System.currentTimeMillis();
                            send = true;
                            Logger.log("Bagr: true,true, true");
                        }
                    } else {
                        timeOfCall = System.currentTimeMillis();
                        send = true;
                        Logger.log("Bagr: true,true, true");
                    }
                    savedNumber2 = number;
                } else if (savedNumber2 == null) {
                    savedNumber2 = "";
                    Logger.log("Bagr: true,false, true");
                    timeOfCall = System.currentTimeMillis();
                    send = true;
                    savedNumber2 = number;
                }


                if (lastState2.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    if (stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                        send = true;
                    }
                }

                // Only the idle state reports. send is cleared after reporting, so another idle
                // broadcast does not report again until a new number arrives. For example, ringing
                // with 123 sets send and saves 123, then idle calls sendData with 123.
                if (send) {
                    send = true;
                    if (stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                        sendData(context, savedNumber2);
                        send = false;
                    }
                }
            }
        } catch (Exception ex) {

        }

    }

    public void sendData(Context context, String number) {

        // Three preference checks gate the report. The number is added to the shared list before
        // the UI update is posted, and a null running activity makes the post throw.
        if (PrefUtils.isDeliveryThisDevice()) {

            if (PrefUtils.getCustomersUsed()) {
                if (PrefUtils.getModulCustomers() || PrefUtils.getModulCustomersTrial()) {


                    IntentUtils.calls.add(number);

                    PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PexesoActivity.callsVisibility(true);
                        }
                    });
                }
            }
        }
    }
}
