// Stand-in for usb-serial-for-android (com.hoho.android.usbserial, not served). The real prober knows
// the chips (CDC-ACM, FTDI, CP21xx, CH34x ...) and their line settings; this one takes every
// attached device with a bulk IN and a bulk OUT endpoint as a one-port serial device and moves the
// bytes over those endpoints (no line-setting requests).
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UsbSerialProber {

    public static UsbSerialProber getDefaultProber() {
        return new UsbSerialProber();
    }

    public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
        List<UsbSerialDriver> drivers = new ArrayList<>();
        for (final UsbDevice device : usbManager.getDeviceList().values()) {
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                UsbInterface usbInterface = device.getInterface(i);
                UsbEndpoint in = null, out = null;
                for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                    UsbEndpoint e = usbInterface.getEndpoint(j);
                    if (e.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                        if (e.getDirection() == UsbConstants.USB_DIR_IN) in = e; else out = e;
                    }
                }
                if (in != null && out != null) {
                    final UsbSerialPort port = new BulkPort(usbInterface, in, out);
                    drivers.add(new UsbSerialDriver() {
                        @Override
                        public UsbDevice getDevice() {
                            return device;
                        }

                        @Override
                        public List<UsbSerialPort> getPorts() {
                            return Collections.singletonList(port);
                        }
                    });
                    break;
                }
            }
        }
        return drivers;
    }

    private static class BulkPort implements UsbSerialPort {
        private final UsbInterface usbInterface;
        private final UsbEndpoint in, out;
        private UsbDeviceConnection connection;

        BulkPort(UsbInterface usbInterface, UsbEndpoint in, UsbEndpoint out) {
            this.usbInterface = usbInterface;
            this.in = in;
            this.out = out;
        }

        @Override
        public void open(UsbDeviceConnection connection) throws IOException {
            if (!connection.claimInterface(usbInterface, true)) {
                throw new IOException("Could not claim interface");
            }
            this.connection = connection;
        }

        @Override
        public void setParameters(int baudRate, int dataBits, int stopBits, int parity) {
        }

        @Override
        public void write(byte[] src, int timeout) throws IOException {
            // Sends the buffer in one bulk transfer and fails only on a negative return, whereas
            // the library's write repeats transfers until every byte is sent.
            if (connection == null || connection.bulkTransfer(out, src, src.length, timeout) < 0) {
                throw new IOException("Write failed");
            }
        }

        @Override
        public int read(byte[] dest, int timeout) throws IOException {
            if (connection == null) {
                throw new IOException("Port not open");
            }
            return Math.max(connection.bulkTransfer(in, dest, dest.length, timeout), 0);
        }

        @Override
        public void close() {
            // Closing a port that is not open does nothing here, whereas the library throws an
            // IOException for it.
            if (connection != null) {
                connection.releaseInterface(usbInterface);
                connection.close();
                connection = null;
            }
        }
    }
}
