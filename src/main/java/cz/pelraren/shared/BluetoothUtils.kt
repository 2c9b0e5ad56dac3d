package cz.pelraren.shared

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice

object BluetoothUtils {

    /**
     * Gets the devices paired with this device, or null if Bluetooth is unavailable or disabled.
     */
    @JvmStatic
    fun getSsidList(): Set<BluetoothDevice>? {
        // Check if the Bluetooth is available
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (null == bluetoothAdapter) {
            // Device does not support Bluetooth
            return null
        }
        // A disabled adapter returns null just like a missing one, so callers cannot tell the two
        // cases apart.
        if (!bluetoothAdapter.isEnabled) {
            // Bluetooth is not enabled
            return null
        }

        // Requires Bluetooth permission on the device; bonded devices are paired ones, not ones in
        // range.
        return bluetoothAdapter.bondedDevices
    }
}
