// Stand-in for the payment terminal device API (com.dorvovan.oaf.apiv3, not served): the devices.
package com.dorvovan.oaf.apiv3;

import com.dorvovan.oaf.apiv3.device.printer.Printer;

public class DeviceEngine {

    private final Printer printer = new Printer();

    public Printer getPrinter() {
        return printer;
    }
}
