// Stand-in for the payment terminal device API (com.dorvovan.oaf.apiv3, not served).
package com.dorvovan.oaf.apiv3.device.printer;

public interface OnPrintListener {
    void onPrintResult(int result);
}
