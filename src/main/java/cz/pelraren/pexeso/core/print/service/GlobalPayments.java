/*
 * Sends each line to the Dorvovan device printer as a centered string at size 30, then starts
 * printing with this object as the listener. The engine and printer are fetched again on every
 * print call.
 */
package cz.pelraren.pexeso.core.print.service;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.dorvovan.oaf.apiv3.APIProxy;
import com.dorvovan.oaf.apiv3.DeviceEngine;
import com.dorvovan.oaf.apiv3.device.printer.AlignEnum;
import com.dorvovan.oaf.apiv3.device.printer.OnPrintListener;
import com.dorvovan.oaf.apiv3.device.printer.Printer;

import cz.pelraren.pexeso.core.App;

import java.util.List;

/**
 * Prints through the Dorvovan device printer. It prints only when the status is 0, and any other
 * status cancels the job with no retry.
 */
public class GlobalPayments implements PrinterService, OnPrintListener {

    private static String TAG = "GlobalPayments";
    private List<String> sToPrint;

    private DeviceEngine deviceEngine;
    private Printer printer;

    @Override
    public void print(final List<String> toPrint) {
        deviceEngine = APIProxy.getDeviceEngine(App.getContext());
        printer = deviceEngine.getPrinter();
        // Status -1005, logged as out of paper, also shows a toast; other non-zero codes are only
        // logged.
        int status = printer.getStatus();
        switch (status) {
            case 0:
                break;
            case -1005:
                Log.w(TAG, "Printer is out of paper");
                Toast.makeText(App.getContext(), "Došel papír!", Toast.LENGTH_LONG).show();
                break;
            default:
                Log.w(TAG, "Printer Init Misc Error: " + status);
                break;
        }
        if (status == 0) {
            for (String str : toPrint) {
                printer.appendPrnStr(str, 30, AlignEnum.CENTER, false);
            }
            // onPrintResult is empty, so the job's outcome is ignored.
            printer.startPrint(true, this);
        }
    }

    /**
     * Test printing does nothing for this device.
     */
    @Override
    public void printCheck(Activity context) {

    }

    @Override
    public void onPrintResult(int i) {

    }
}
