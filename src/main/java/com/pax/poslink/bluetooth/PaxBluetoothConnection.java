/*
 * Wraps a PAX GL comm Bluetooth channel as a single process-wide instance. getInstance keeps the
 * Context from its first call. connect builds a new channel for the address only while not
 * connected, and sets the connected flag on success. disconnect always clears the flag. The
 * timeout setters, disconnect, reset, send and recv all use comm, so connect must succeed first,
 * before which comm is null.
 */
package com.pax.poslink.bluetooth;

import android.content.Context;

import com.pax.gl.commhelper.IComm;
import com.pax.gl.commhelper.exception.CommException;
import com.pax.gl.commhelper.impl.PaxGLComm;
import com.pax.poslink.Log;
import com.pax.poslink.util.LogStaticWrapper;

public class PaxBluetoothConnection implements IBluetoothConnection {
    private IComm comm = null;
    /**
     * volatile works with the synchronized getInstance so every thread sees the fully built
     * instance.
     */
    private static volatile PaxBluetoothConnection instance;
    private boolean connected;
    private Context context;

    private PaxBluetoothConnection(Context context){
        this.context = context;
    }

    /**
     * Because this is synchronized, concurrent first calls create only one instance; the contexts
     * passed in later calls are ignored.
     */
    public static synchronized PaxBluetoothConnection getInstance(Context context) {
        if (instance == null){
            instance = new PaxBluetoothConnection(context);
        }
        return instance;
    }

    @Override
    public void setRecvTimeout(int timeout) {
        comm.setRecvTimeout(timeout);
    }

    @Override
    public void setSendTimeout(int timeout) {
        comm.setSendTimeout(timeout);
    }

    @Override
    public void connect(int timeout, String address) throws BluetoothException {
        // When already connected, the call returns at once and ignores the new address and
        // timeout; for example, connecting to A and then B stays on A until disconnect.
        if (!connected){
            // A new comm object is created for each connection and replaces the previous
            // reference.
            comm = PaxGLComm.getInstance(context).createBt(address);
            comm.setConnectTimeout(timeout);
            try {
                comm.connect();
            } catch (CommException e) {
                Log.exceptionLog(e);
                connected = false;
                // The cause is only logged; callers receive a generic BluetoothException.
                throw new BluetoothException("connect error");
            }
            connected = true;
        }
    }

    @Override
    public void disconnect() {
        LogStaticWrapper.getLog().d("PAX BT close start");
        try {
            comm.disconnect();
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.exceptionLog(e);
        } finally {
            // The flag is cleared in finally even if disconnect throws, so the next connect builds
            // a fresh channel.
            connected = false;
            LogStaticWrapper.getLog().d("PAX BT close finish");
        }
    }

    @Override
    public void reset() {
        try {
            // Reset failures are logged and swallowed, and connected is left unchanged.
            comm.reset();
        }
        catch (Exception e) {
            Log.exceptionLog(e);
        }
    }

    @Override
    public void send(byte[] data) throws BluetoothException {
        try {
            comm.send(data);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BluetoothException("send error");
        }
    }

    @Override
    public byte[] recv(int expectedLen) throws BluetoothException {
        try {
            // The returned length is decided by comm and may differ from expectedLen;
            // BluetoohConnection clamps it.
            return comm.recv(expectedLen);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BluetoothException("recv error");
        }
    }
}
