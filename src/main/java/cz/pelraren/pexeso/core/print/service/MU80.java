/*
 * Prints through the device's android.device.PrinterManager on a new background thread per call.
 * print and printCheck share one lazily opened manager, read its status, lay out text on a page
 * 384 wide and print only when the status is PRNSTS_OK, otherwise logging the code. Text lines
 * stack because each drawText result is added to the y position for the next line.
 */
package cz.pelraren.pexeso.core.print.service;

import android.app.Activity;
import android.device.PrinterManager;
import android.os.Looper;
import android.util.Log;

import java.util.List;

public class MU80 implements PrinterService{

    /** Min hue value */
    private static final int MIN_PRINTER_HUE_VALUE = 0;
    /** Max hue value */
    private static final int MAX_PRINTER_HUE_VALUE = 4;
    /** Default hue value */
    private static final int DEF_PRINTER_HUE_VALUE = 0;

    /** Min speed value */
    private static final int MIN_PRINTER_SPEED_VALUE = 0;
    /** Max speed value */
    private static final int MAX_PRINTER_SPEED_VALUE = 9;
    /** Default speed value */
    private static final int DEF_PRINTER_SPEED_VALUE = 9;
    private static final String[] mBarTypeTable = { "3", "20", "25", "29", "34",
            "55", "58", "71", "84", "92" };

    /** Status code*/
    private static final int PRNSTS_OK = 0x00;
    /**
     * Named non-zero status codes; the print paths compare only against PRNSTS_OK and log any
     * other value.
     */
    private static final int PRNSTS_OUT_OF_PAPER = -1;
    private static final int PRNSTS_OVER_HEAT = -2;
    private static final int PRNSTS_UNDER_VOLTAGE = -3;
    private static final int PRNSTS_BUSY = -4;
    private static final int PRNSTS_ERR = -256;
    private static final int PRNSTS_ERR_DRIVER = -257;

    PrinterManager mPrinterManager;

    /**
     * Creates and opens the manager on first use and keeps it for later calls; the run methods
     * then use the field directly, relying on this call having run first.
     */
    private PrinterManager getmPrinterManager(){
        if (mPrinterManager == null) {
            mPrinterManager = new PrinterManager();
            mPrinterManager.open();
        }
        return mPrinterManager;
    }

    @Override
    public void print(final List<String> toPrint) {
        new Thread(new Runnable() {
            public void run() {
                // Gives this plain worker thread a Looper before the printer calls run on it.
                Looper.prepare();
                int ret = getmPrinterManager().getStatus();
                mPrinterManager.setupPage(384, -1);
                int lineIndex = 0;
                if (ret == PRNSTS_OK) {
                    for (String line : toPrint) {
                        // Example: if drawText returns 30 for each line, three lines are drawn at
                        // y 0, 30 and 60.
                        lineIndex += mPrinterManager.drawText(line, 0, lineIndex, "simsun", 24, false,
                                false, 0);
                    }

                    mPrinterManager.printPage(0);
                    mPrinterManager.paperFeed(16);
                } else {
                    Log.d("MU80", "Chyba: " + ret);
                }
            }
        }).start();
    }

    @Override
    public void printCheck(Activity activity) {
        new Thread(new Runnable() {
            public void run() {
                Looper.prepare();
                int ret = getmPrinterManager().getStatus();
                mPrinterManager.setupPage(384, -1);
                int lineIndex = 0;
                if (ret == PRNSTS_OK) {
                        lineIndex += mPrinterManager.drawText("test", 0, lineIndex, "simsun", 24, false,
                                false, 0);
                        // The check prints the word twice, the second time with drawTextEx
                        // starting at x 5 in a 384-wide box, below the first.
                        lineIndex += mPrinterManager.drawTextEx("test", 5,
                                lineIndex, 384, -1, "simsun", 24, 0, 0,
                                0);

                    mPrinterManager.printPage(0);
                    mPrinterManager.paperFeed(16);
                } else {
                    Log.d("MU80", "Chyba: " + ret);
                }
            }
        }).start();
    }
}
