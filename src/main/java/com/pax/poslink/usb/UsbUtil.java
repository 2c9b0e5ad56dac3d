/*
 * Static USB helpers for talking to a peer device found through the PaxGLComm USB host. getDevice
 * picks the device, getInterface and getEndPoint choose where to transfer, and the permission
 * helpers register a one-shot receiver for the custom permission action before asking UsbManager,
 * which answers with that broadcast. requestUSBPermissionIfNeed ties these together and reports
 * outcomes with toasts, while registerAttachDeviceBroadcast runs a callback when the found device
 * is unplugged.
 */
package com.pax.poslink.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.widget.Toast;

import com.pax.gl.commhelper.ICommUsbHost;
import com.pax.gl.commhelper.impl.PaxGLComm;
import com.pax.poslink.util.LogStaticWrapper;

import java.util.ArrayList;

public class UsbUtil {

    /**
     * Receives the outcome of one permission request: onGranted with the device, or onFail when
     * denied.
     */
    public interface UsbPermissionCallback {
        void onGranted(UsbDevice device);

        void onFail();
    }

    /**
     * False when no peer device is found or the USB service is unavailable.
     */
    public static boolean hasPermission(Context context) {
        UsbDevice dev = UsbUtil.getDevice(context);
        if (dev == null) {
            return false;
        }
        final UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            return false;
        }
        return usbManager.hasPermission(dev);
    }

    /**
     * Returns the first bulk endpoint whose direction matches, such as UsbConstants.USB_DIR_IN, or
     * null if none does.
     */
    public static UsbEndpoint getEndPoint(UsbInterface intf, int direction) {
        for (int j = 0; j < intf.getEndpointCount(); j++) {
            UsbEndpoint ep = intf.getEndpoint(j);
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == direction) {
                return ep;
            }
        }
        return null;
    }
    /**
     * Prefers the first CDC data or communications class interface, falling back to interface 0.
     */
    public static UsbInterface getInterface(UsbDevice dev) {
        for (int i = 0; i < dev.getInterfaceCount(); i++) {
            UsbInterface intf = dev.getInterface(i);
            if (UsbConstants.USB_CLASS_CDC_DATA == intf.getInterfaceClass() || UsbConstants.USB_CLASS_COMM == intf.getInterfaceClass()) {
                return intf;
            }
        }
        return dev.getInterface(0);
    }

    /**
     * Creates a USB host on each call and returns the first listed device marked by isPaxDevice,
     * or null when the list is null or has no match.
     */
    public static UsbDevice getDevice(Context context) {
        PaxGLComm mPaxGlComm = PaxGLComm.getInstance(context);
        ICommUsbHost mUsbHost = mPaxGlComm.createUsbHost();
        final ArrayList<ICommUsbHost.IUsbDeviceInfo> deviceList = mUsbHost.getPeerDevice();
        if (deviceList == null) {
            return null;
        }
        for (ICommUsbHost.IUsbDeviceInfo device : deviceList) {
            if (device.isPaxDevice()) {
                return (UsbDevice) device.getDevice();
            }
        }
        return null;
    }

    public static void requestPermission(Context context, UsbManager usbManager, UsbDevice dev) {
        // The answer arrives as a broadcast with this action, which
        // registerPermissionGrantBroadcast listens for, so that receiver must be registered first.
        PendingIntent intent = PendingIntent.getBroadcast(context, 0, new Intent("com.pax.poslink.USB_PERMISSION"), 0);
        usbManager.requestPermission(dev, intent);
    }

    /**
     * The receiver is one-shot: it unregisters itself after its first broadcast. A grant with no
     * device extra calls neither callback.
     */
    public static void registerPermissionGrantBroadcast(Context context, UsbPermissionCallback callback) {
        BroadcastReceiver usbReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("com.pax.poslink.USB_PERMISSION".equals(action) ) {
                    synchronized (this) {
                        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            if (usbDevice != null) {
                                callback.onGranted(usbDevice);
                            }
                        } else {
                            callback.onFail();
                        }
                    }
                }
                context.unregisterReceiver(this);
            }
        };
        context.registerReceiver(usbReceiver, new IntentFilter("com.pax.poslink.USB_PERMISSION"));
    }

    /**
     * The receiver stays registered. onDetach runs only when the detached device and a currently
     * found peer device both exist and share vendor and product ids.
     */
    public static void registerAttachDeviceBroadcast(Context context, Runnable onDetach) {
        BroadcastReceiver usbReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action) ) {
                    UsbDevice connectedUsbDevice = UsbUtil.getDevice(context);
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (usbDevice != null && connectedUsbDevice != null) {
                        if ((usbDevice.getProductId() == connectedUsbDevice.getProductId()) && (usbDevice.getVendorId() == connectedUsbDevice.getVendorId())) {
                            onDetach.run();
                        }
                    }
                }
            }
        };
        context.registerReceiver(usbReceiver, new IntentFilter("android.hardware.usb.action.USB_DEVICE_DETACHED"));
    }

    /**
     * Does nothing when permission is already held. The receiver is registered before the request
     * so the answer is not missed; with no device plugged in, only a prompt is shown and no
     * request is made.
     */
    public static void requestUSBPermissionIfNeed(Context context) {
        if (!UsbUtil.hasPermission(context)) {
            final UsbDevice usbDevice = UsbUtil.getDevice(context);
            UsbUtil.registerPermissionGrantBroadcast(context, new UsbUtil.UsbPermissionCallback() {
                @Override
                public void onGranted(UsbDevice device) {
                    Toast.makeText(context, "Get permission to access the USB device", Toast.LENGTH_SHORT).show();
                    LogStaticWrapper.getLog().v("USB Permission Granted");
                }

                @Override
                public void onFail() {
                    Toast.makeText(context, "No permission to access the USB device", Toast.LENGTH_SHORT).show();
                    LogStaticWrapper.getLog().v("USB Permission Granted Fail");
                }
            });
            if (usbDevice == null) {
                Toast.makeText(context, "Please plug in the POS machine with USB.", Toast.LENGTH_SHORT).show();
                LogStaticWrapper.getLog().v("Please plug in the POS machine with USB.");
            } else {
                final UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
                UsbUtil.requestPermission(context, usbManager, usbDevice);
            }
        }
    }
}
