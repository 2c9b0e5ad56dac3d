/*
 * Handles the app's USB permission broadcast and logs the accessory when permission was refused; a
 * granted permission needs no action here.
 */
package cz.pelraren.pexeso.core.print.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;

import cz.pelraren.pexeso.core.App;
import cz.pelraren.shared.Logger;

public class UsbReciever extends BroadcastReceiver {

    /**
     * Read once at class load, so App's context must exist before this receiver class is first
     * used.
     */
    private static final String TAG = App.getContext().getPackageName();
    public static final String ACTION_USB_PERMISSION = "cz.pelraren.pexeso.USB_PERMISSION";
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_USB_PERMISSION.equals(action)) {
            synchronized (this) {
                UsbAccessory accessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);

                // A missing grant extra counts as refused.
                if (!intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    Logger.log(TAG, "permission denied for accessory " + accessory);
                }
            }
        }
    }
}
