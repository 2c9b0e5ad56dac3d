package cz.pelraren.pexeso.core.print.service;

import android.app.Activity;
import android.os.AsyncTask;

import android_serialport_api.SerialPort;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.shared.Logger;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Built-in printer of the AOX terminal, reached as a serial port. Lines go out as ESC/POS text in
 * the configured charset; a bill opens the cash drawer once when setOpenDrawer(true) was called
 * before it.
 */
public class AOXPrinterService implements PrinterService {

  private static boolean sOpenDrawer = false;

  private final String mDevice;
  private final int mBaudrate;

  public AOXPrinterService() {
    this("/dev/ttyS1", 115200);
  }

  protected AOXPrinterService(String device, int baudrate) {
    mDevice = device;
    mBaudrate = baudrate;
  }

  public static void setOpenDrawer(boolean open) {
    sOpenDrawer = open;
  }

  @Override
  public void print(List<String> toPrint) {
    new PrintingTask().execute(toPrint.toArray(new String[toPrint.size()]));
  }

  @Override
  public void printCheck(Activity activity) {
    List<String> check = new ArrayList<>();
    check.add(activity.getString(R.string.printer_service_test));
    print(check);
  }

  private class PrintingTask extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... lines) {
      try {
        SerialPort port = new SerialPort(new File(mDevice), mBaudrate, 0);
        OutputStream out = port.getOutputStream();
        out.write(new byte[]{0x1B, 0x40});
        if (sOpenDrawer) {
          // The drawer pulse of the other back ends: ESC p 0 25 100.
          out.write(new byte[]{0x1B, 'p', 0, 0x19, 100});
          sOpenDrawer = false;
        }
        for (String line : lines) {
          if (line.startsWith("\u001ba")) {
            out.write(line.getBytes(PrefUtils.getCharsetCharset()));
          } else if (!line.isEmpty()) {
            out.write((line + "\n").getBytes(PrefUtils.getCharsetCharset()));
          }
        }
        out.write("\n\n\n\n\u001dV1".getBytes(PrefUtils.getCharsetCharset()));
        out.flush();
        out.close();
        port.close();
      } catch (Exception ex) {
        Logger.logE(ex);
      }
      BillingUtils.startSecondPrinterOrder();
      return null;
    }
  }
}
