/*
 * Picks the processor for a connection mode: "USB" wraps the normal connection given to the
 * constructor, "BLUETOOTH" wraps the Bluetooth connection with the configured MAC address and a
 * timeout, "AIDL" binds through the context to an app package looked up from the host setting, and
 * any other mode goes to the parent factory. The constructor arguments are kept and reused by
 * later create calls.
 */
package com.pax.poslink.poslink;

import android.content.Context;

import com.pax.poslink.CommSetting;
import com.pax.poslink.ProcessBase;
import com.pax.poslink.ProcessFactoryDefault;
import com.pax.poslink.ProcessWithCable;
import com.pax.poslink.aidl.PaxAIDLConnection;
import com.pax.poslink.aidl.ProcessAIDL;
import com.pax.poslink.bluetooth.BluetoohConnection;
import com.pax.poslink.bluetooth.IBluetoothConnection;
import com.pax.poslink.connection.INormalConnection;

import java.util.HashMap;
import java.util.Map;

public class ProcessFactoryAndroid extends ProcessFactoryDefault {

    private INormalConnection connection;
    private IBluetoothConnection bluetoothConnection;
    private Context context;

    public ProcessFactoryAndroid(Context context, INormalConnection connection, IBluetoothConnection bluetoothConnection) {
        this.context = context;
        this.connection = connection;
        this.bluetoothConnection = bluetoothConnection;
    }

    @Override
    public ProcessBase create(String connectionMode, CommSetting commSetting) {

        // Matching is exact and case-sensitive, and connectionMode must not be null because equals
        // is called on it.
        if (connectionMode.equals("USB")) {
            return new ProcessWithCable(connection);
        } else if (connectionMode.equals("BLUETOOTH")) {
            // A null or non-numeric timeout string such as "abc" makes parseInt throw, which
            // leaves this default of 120000.
            int timeOut = 120000;
            try {
                timeOut = Integer.parseInt(commSetting.getTimeOut());
            } catch (NumberFormatException e) {
            }
            return new ProcessWithCable(new BluetoohConnection(bluetoothConnection, commSetting.getMacAddr(), timeOut));
        } else if (connectionMode.equals("AIDL")) {
            // An unknown host name yields a null package, which is passed on unchecked.
            String defaultPackage = getDefaultPackage(commSetting.getHost());
            return new ProcessAIDL(new PaxAIDLConnection(this.context, defaultPackage));
        } else {
            return super.create(connectionMode, commSetting);
        }
    }

    /**
     * Builds a new map on each call; any name outside the five keys, null included, returns null.
     */
    public static String getDefaultPackage(String gatewayName) {
        Map<String, String> gatewayMap = new HashMap<>();
        gatewayMap.put("TransIT", "com.pax.us.pay.std.transit");
        gatewayMap.put("Vantiv", "com.pax.us.pay.std.vantiv");
        gatewayMap.put("FullIntegration", "com.pax.us.pay.std.fullintegration");
        gatewayMap.put("BridgeComm", "com.pax.us.pay.native.bridgecomm");
        gatewayMap.put("RapidConnect", "com.pax.us.pay.native.rapidconnect");
        return gatewayMap.get(gatewayName);
    }
}
