/*
 * Wraps one opened usb-serial port. connect starts a named reader thread that loops on blocking
 * reads and passes each chunk to the listener until disconnect clears the run flag or a read
 * throws. disconnect also closes the port and the USB connection.
 */
package cz.pelraren.pexeso.core.utils.scale;

import android.content.Context;
import android.hardware.usb.UsbDeviceConnection;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.io.IOException;
import java.util.Arrays;

/**
 * An opened USB serial port of the scale. A reader thread hands every received chunk to the
 * listener; write sends bytes to the port.
 */
public class SerialSocket implements Runnable {

    private static final int WRITE_WAIT_MILLIS = 2000;

    private final UsbDeviceConnection mConnection;
    private final UsbSerialPort mPort;
    private SerialListener mListener;
    /**
     * volatile so that the reader thread sees disconnect's change without locking.
     */
    private volatile boolean mRunning;

    public SerialSocket(Context context, UsbDeviceConnection connection, UsbSerialPort port) {
        mConnection = connection;
        mPort = port;
    }

    void connect(SerialListener listener) {
        mListener = listener;
        mRunning = true;
        new Thread(this, "scale-serial").start();
    }

    /**
     * The listener is cleared before the port is closed, so a read failure that the close may
     * cause finds no listener and is not reported as an I/O error.
     */
    void disconnect() {
        mRunning = false;
        mListener = null;
        try {
            mPort.close();
        } catch (IOException ignored) {
        }
        mConnection.close();
    }

    void write(byte[] data) throws IOException {
        mPort.write(data, WRITE_WAIT_MILLIS);
    }

    @Override
    public void run() {
        byte[] buffer = new byte[4096];
        try {
            while (mRunning) {
                // A timeout of 0 makes the read wait until data arrives.
                int len = mPort.read(buffer, 0);
                SerialListener listener = mListener;
                if (len > 0 && listener != null) {
                    // The shared buffer is reused on the next read, so each chunk is handed over
                    // as its own copy of exactly len bytes.
                    listener.onSerialRead(Arrays.copyOf(buffer, len));
                }
            }
        } catch (Exception e) {
            SerialListener listener = mListener;
            mRunning = false;
            if (listener != null) {
                listener.onSerialIoError(e);
            }
        }
    }
}
