// Stand-in for the payment terminal device API (com.dorvovan.oaf.apiv3, not served): the terminal's
// built-in printer. There is no printer, so a started job's text is logged and reported as printed
// (result 0).
package com.dorvovan.oaf.apiv3.device.printer;

import android.util.Log;

public class Printer {

    private final StringBuilder job = new StringBuilder();

    public int getStatus() {
        return 0;
    }

    public int appendPrnStr(String text, int fontSize, AlignEnum align, boolean bold) {
        job.append(text).append('\n');
        return 0;
    }

    public int startPrint(boolean rollPaperEnd, OnPrintListener listener) {
        Log.i("TerminalPrinter", job.toString());
        job.setLength(0);
        if (listener != null) {
            listener.onPrintResult(0);
        }
        return 0;
    }
}
