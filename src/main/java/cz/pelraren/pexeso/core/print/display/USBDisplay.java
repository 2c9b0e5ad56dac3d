/*
 * Writes the display bytes in one bulk transfer. The attached USB devices are searched in the
 * order the manager lists them, and the search stops at the first bulk OUT endpoint of a permitted
 * device. When none is found it throws, and show in TextDisplay catches and logs that.
 */
package cz.pelraren.pexeso.core.print.display;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import cz.pelraren.pexeso.core.App;

/**
 * USB customer display: the bytes go to the first bulk OUT endpoint of the first attached USB
 * device that has one and that the app may use.
 */
public class USBDisplay extends TextDisplay {

    @Override
    protected void send(byte[] data) throws Exception {
        UsbManager manager = (UsbManager) App.getContext().getSystemService(Context.USB_SERVICE);
        for (UsbDevice device : manager.getDeviceList().values()) {
            // Devices without a granted permission are skipped; no permission is asked for here.
            if (!manager.hasPermission(device)) {
                continue;
            }
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                UsbInterface usbInterface = device.getInterface(i);
                for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                    UsbEndpoint endpoint = usbInterface.getEndpoint(j);
                    if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                        // For each send the device is opened and its interface claimed with force,
                        // which detaches any kernel driver. After one transfer with a 1000 ms
                        // timeout the interface is released and the device closed.
                        UsbDeviceConnection connection = manager.openDevice(device);
                        connection.claimInterface(usbInterface, true);
                        connection.bulkTransfer(endpoint, data, data.length, 1000);
                        connection.releaseInterface(usbInterface);
                        connection.close();
                        return;
                    }
                }
            }
        }
        // Also reached when no device is attached.
        throw new IllegalStateException("No USB customer display");
    }
}
