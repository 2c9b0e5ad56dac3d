package com.pax.poslink.bluetooth;

/**
 * Bluetooth transport used by BluetoohConnection. connect must succeed before send or recv is
 * used.
 */
public interface IBluetoothConnection {

    /**
     * Set the receive timeout
     */
    void setRecvTimeout(int timeout);

    /**
     * Set the send timeout
     */
    void setSendTimeout(int timeout);

    /**
     * Connect the device through specified address string
     */
    void connect(int timeout, String address) throws BluetoothException;

    /**
     * Disconnect from the connected device
     */
    void disconnect();

    /**
     * Reset the connection
     */
    void reset();

    /**
     * Send data out through connected channel.
     */
    void send(byte[] data) throws BluetoothException;

    /**
     * Receives data from the connected channel
     */
    byte[] recv(int expectedLen) throws BluetoothException;
}
