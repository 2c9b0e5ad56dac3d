// Stand-in for the Seiko thermal printer SDK (com.brilavik.sdk.thermalprinter, not served): used only
// to open the RP-D10's cash drawers. There is no printer here, so the drawer pulse is logged; opening
// a drawer before connect fails as it would on the device.
package com.brilavik.sdk.thermalprinter;

import android.util.Log;

import com.brilavik.sdk.thermalprinter.printerenum.DrawerNum;
import com.brilavik.sdk.thermalprinter.printerenum.PulseWidth;

public class PrinterManager {

    private String address;

    public void connect(int model, String address, boolean secure) throws PrinterException {
        if (address == null || address.isEmpty()) {
            throw new PrinterException("No printer address");
        }
        this.address = address;
    }

    public void openDrawer(DrawerNum drawer, PulseWidth pulseWidth) throws PrinterException {
        if (address == null) {
            throw new PrinterException("Not connected");
        }
        Log.i("SeikoPrinter", address + ": open " + drawer + " " + pulseWidth);
    }
}
