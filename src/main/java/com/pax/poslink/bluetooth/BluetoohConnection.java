/*
 * Adapts an IBluetoothConnection to INormalConnection by turning its exceptions into int status
 * codes. open returns 0 or -1; syncRead returns the byte count, or 0 on failure; syncWrite returns
 * 0, -12 for a send failure, or -11 for an encoding failure. The address and timeout are fixed at
 * construction and used by open.
 */
package com.pax.poslink.bluetooth;

import com.pax.poslink.Log;
import com.pax.poslink.connection.INormalConnection;

import java.io.UnsupportedEncodingException;

public class BluetoohConnection implements INormalConnection {

    private IBluetoothConnection connection;
    private String address;
    private int timeout;

    public BluetoohConnection(IBluetoothConnection connection, String address, int timeout) {
        this.connection = connection;
        this.address = address;
        this.timeout = timeout;
    }

    @Override
    public int open() {
        try {
            // The argument order is timeout first, then address.
            connection.connect(timeout, address);
        } catch (BluetoothException e) {
            Log.exceptionLog(e);
            return -1;
        }
        return 0;
    }

    @Override
    public int syncRead(byte[] buf, int expectedLen, int timeout) {
        try {
            byte[] data = connection.recv(expectedLen);
            // recv may return more or fewer bytes than requested, so the copy is clamped. For
            // example, expectedLen 4 with 6 bytes received copies 4 and returns 4; buf must hold
            // at least n bytes.
            int n = Math.min(data.length, expectedLen);
            System.arraycopy(data, 0, buf, 0, n);
            return n;
        } catch (BluetoothException e) {
            e.printStackTrace();
            // A failed read returns 0, the same as reading nothing.
            return 0;
        }
    }

    @Override
    public int syncWrite(String buf, int timeout) {
        try {
            // The string is sent as its UTF-8 bytes.
            connection.send(buf.getBytes("utf-8"));
            return 0;
        } catch (BluetoothException e) {
            e.printStackTrace();
            return -12;
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
            return -11;
        }
    }

    @Override
    public void reset() {
        connection.reset();
    }

    @Override
    public void close() {
        connection.disconnect();
    }
}
