/*
 * Detects a USB-attached reader device and obtains USB permission for it, reporting the outcome as
 * events on the event bus. discover re-reads the connected device and asks SoloUsbIdentifier
 * whether a device is present and eligible. handleUsbPermission then either posts success at once
 * or registers mUsbReceiver and requests permission from UsbManager. The receiver unregisters
 * itself when the permission broadcast arrives and posts UsbConnectionEvent or
 * UsbConnectionFailedEvent. mDevice is shared state, refreshed by the constructor, discover and
 * isPermissionGranted.
 */
package com.fenvevo.merchant.reader.controllers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import androidx.annotation.NonNull;

import com.fenvevo.android.logging.Log;
import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.merchant.reader.ReaderModuleCoreState;
import com.fenvevo.merchant.reader.events.UsbConnectionEvent;
import com.fenvevo.merchant.reader.events.UsbConnectionFailedEvent;
import com.fenvevo.merchant.reader.helpers.SoloUsbIdentifier;
import com.fenvevo.merchant.reader.util.ReaderOSUtils;

import javax.inject.Inject;

public class UsbDiscoveryController {

    @NonNull
    private SoloUsbIdentifier mSoloUsbIdentifier;
    @NonNull
    private EventBusWrapper mEventBusWrapper;
    @NonNull
    private ReaderOSUtils mReaderOSUtils;
    public UsbDevice mDevice;
    /**
     * The context is read from the ReaderModuleCoreState singleton when the field initialisers
     * run, so that state must exist before construction. mUsbManager depends on it, which works
     * because initialisers run in textual order.
     */
    private Context mContext = ReaderModuleCoreState.Instance().getContext();
    public UsbManager mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);

    @Inject
    public UsbDiscoveryController(@NonNull EventBusWrapper eventBusWrapper,
                                  @NonNull ReaderOSUtils osUtils,
                                  @NonNull SoloUsbIdentifier SoloUsbIdentifier) {
        mSoloUsbIdentifier = SoloUsbIdentifier;
        mEventBusWrapper = eventBusWrapper;
        mReaderOSUtils = osUtils;
        mDevice = mReaderOSUtils.retrieveConnectedUsbDevice(mContext);
    }

    /**
     * Custom action shared by the PendingIntent and the receiver's IntentFilter, so the system's
     * permission result reaches mUsbReceiver.
     */
    private static final String ACTION_USB_PERMISSION = "com.fenvevo.merchant.USB_PERMISSION";


    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Other actions are ignored. On either outcome the receiver unregisters before
            // posting, so each registration serves exactly one permission request.
            if (ACTION_USB_PERMISSION.equals(action)) {
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    unregister();
                    mEventBusWrapper.postEvent(new UsbConnectionEvent());
                } else {
                    Log.w("Permission denied");
                    unregister();
                    mEventBusWrapper.postEvent(new UsbConnectionFailedEvent(UsbConnectionFailedEvent.Reason.PERMISSION_DENIED));
                }
            }
        }
    };

    private void handleUsbPermission() {
        if (mUsbManager.hasPermission(mDevice)) {
            mEventBusWrapper.postEvent(new UsbConnectionEvent());
            return;
        }

        // Uses request code 0 and an immutable PendingIntent; the system reports the user's choice
        // as EXTRA_PERMISSION_GRANTED on this broadcast.
        PendingIntent permissionIntent = PendingIntent.getBroadcast(
                mContext, 0, new Intent(ACTION_USB_PERMISSION),
                PendingIntent.FLAG_IMMUTABLE);

        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);

        // The receiver is registered before permission is requested, so the result broadcast
        // cannot arrive before anyone listens.
        mContext.registerReceiver(mUsbReceiver, filter);
        mUsbManager.requestPermission(mDevice, permissionIntent);
    }

    private void unregister() {
        mContext.unregisterReceiver(mUsbReceiver);
    }

    /**
     * Each failure returns early with its own reason: NO_USB_DEVICE when nothing is plugged in,
     * and NO_SOLO_USB_DEVICE when a device is present but not eligible.
     */
    public void discover() {
        mDevice = mReaderOSUtils.retrieveConnectedUsbDevice(mContext);

        if (!mSoloUsbIdentifier.isAnyUsbDeviceConnected()) {
            mEventBusWrapper.postEvent(new UsbConnectionFailedEvent(UsbConnectionFailedEvent.Reason.NO_USB_DEVICE));
            return;
        }

        if (!mSoloUsbIdentifier.isEligibleToConnect()) {
            Log.w("UsbDevice plugged in is not Solo");
            mEventBusWrapper.postEvent(new UsbConnectionFailedEvent(UsbConnectionFailedEvent.Reason.NO_SOLO_USB_DEVICE));
            return;
        }

        handleUsbPermission();
    }

    /**
     * Answers synchronously, posting no events and requesting nothing; returns false when no USB
     * device is connected.
     */
    public boolean isPermissionGranted() {
        if (!mSoloUsbIdentifier.isAnyUsbDeviceConnected()) {
            return false;
        }
        mDevice = mReaderOSUtils.retrieveConnectedUsbDevice(mContext);
        return mUsbManager.hasPermission(mDevice);
    }

}
