package cz.pelraren.pexeso.core.print.service.T1;

import android.content.Context;

import com.sunmi.impl.V1Printer;

import java.util.List;

/**
 * Holds the connection to the built-in printer of the SUNMI T1 (the same printer API the V1 uses)
 * and prints plain lines on it.
 */
public class SunmiPrintHelper {

    private static SunmiPrintHelper instance;
    private V1Printer printer;

    private SunmiPrintHelper() {
    }

    public static SunmiPrintHelper getInstance() {
        if (instance == null) {
            instance = new SunmiPrintHelper();
        }
        return instance;
    }

    public void initSunmiPrinterService(Context context) {
        printer = new V1Printer(context.getApplicationContext());
    }

    /** Back to the default font size. */
    public void initPrinter() {
        if (printer != null) {
            printer.setFontSize(24);
        }
    }

    public boolean isConnected() {
        return printer != null;
    }

    /** One transaction per job; each line ends with a line feed. */
    public void printLines(List<String> lines) {
        printer.beginTransaction();
        for (String line : lines) {
            printer.printText(line + "\n");
        }
        printer.printText("\n\n\n");
        printer.commitTransaction();
    }
}
