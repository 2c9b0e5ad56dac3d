// Stand-in for the Wintec device SDK (cn.wintec.wtandroidjar, not served): the serial receipt
// printer. There is no printer, so the text is logged with the port it was meant for.
package cn.wintec.wtandroidjar;

import android.util.Log;

public class Printer {

    private final String port;

    public Printer(String port, ComIO.Baudrate baudrate) {
        this.port = port + "@" + baudrate;
    }

    public void PRN_Print(String text, String charset) {
        Log.i("WintecPrinter", port + ": " + text);
    }

    public void PRN_PrintAndFeedLine(int lines) {
        Log.i("WintecPrinter", port + ": feed " + lines);
    }

    public void PRN_HalfCutPaper() {
        Log.i("WintecPrinter", port + ": cut");
    }
}
