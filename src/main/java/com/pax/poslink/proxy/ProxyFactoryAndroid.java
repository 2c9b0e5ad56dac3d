/*
 * Picks the POS-side connection for a Proxy from the communication type. "USB" wraps the normal
 * connection, "BLUETOOTH" wraps the Bluetooth connection with the setting's MAC address, and any
 * other type is passed to the parent factory. The USB and Bluetooth proxies share the same host
 * connection and handler list.
 */
package com.pax.poslink.proxy;

import com.pax.poslink.CommSetting;
import com.pax.poslink.bluetooth.BluetoothPosConnection;
import com.pax.poslink.bluetooth.IBluetoothConnection;
import com.pax.poslink.connection.INormalConnection;
import com.pax.poslink.proxy.commandHandler.CommandHandler;
import com.pax.poslink.usb.UsbPosConnection;

import java.util.List;

public class ProxyFactoryAndroid extends ProxyFactory {

    private INormalConnection normalConnection;
    private IBluetoothConnection bluetoothConnection;
    private List<CommandHandler> commandHandlers;
    private ProxyHostConnection hostConnection;

    public ProxyFactoryAndroid(INormalConnection normalConnection,
                               IBluetoothConnection bluetoothConnection,
                               List<CommandHandler> commandHandlers,
                               ProxyHostConnection hostConnection) {
        this.normalConnection = normalConnection;
        this.bluetoothConnection = bluetoothConnection;
        this.commandHandlers = commandHandlers;
        this.hostConnection = hostConnection;

    }

    @Override
    public Proxy create(CommSetting commSetting) {
        // The type match is case-sensitive, so a value such as "usb" falls through to the parent
        // factory.
        if ("USB".equals(commSetting.getType())) {
            UsbPosConnection usbPosConnection = new UsbPosConnection(normalConnection);
            return new Proxy(usbPosConnection, hostConnection, commandHandlers);
        } else if ("BLUETOOTH".equals(commSetting.getType())) {
            // The local variable shadows the field, so "this." is needed to pass the injected
            // Bluetooth connection.
            BluetoothPosConnection bluetoothConnection = new BluetoothPosConnection(this.bluetoothConnection, commSetting.getMacAddr());
            return new Proxy(bluetoothConnection, hostConnection, commandHandlers);
        } else {
            return super.create(commSetting);
        }
    }

}
