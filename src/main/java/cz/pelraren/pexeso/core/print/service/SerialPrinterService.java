/*
 * Writes text lines to a serial printer on /dev/ttymxc2 at 115200 baud inside an AsyncTask,
 * opening and closing the port for each job. printCheck prints the localized test string through
 * print, and when the task ends Ingenico payments are checked.
 */
package cz.pelraren.pexeso.core.print.service;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import android_serialport_api.SerialPort;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.print.PaymentTerminal.mPop;
import cz.pelraren.shared.Logger;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SerialPrinterService implements PrinterService {

  @Override
  public void print(List<String> toPrint) {
    Log.i("HELP","print...");

    new PrintingTask().execute(toPrint.toArray(new String[toPrint.size()]));
  }

  @Override
  public void printCheck(Activity activity) {
    String testString = activity.getString(R.string.printer_service_test);
    List<String> check = new ArrayList<>();
    check.add(testString);
    print(check);
  }

  private class PrintingTask extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... lines) {
      try {
        SerialPort mSerialPort = new SerialPort(new File("/dev/ttymxc2"), 115200, 0);
        OutputStream mOutputStream = mSerialPort.getOutputStream();
        // ESC @ is sent first; all bytes are ISO-8859-1, so characters outside that charset become
        // question marks.
        mOutputStream.write("\u001b@".getBytes("ISO-8859-1"));

        for (String line : lines){
          if(!line.isEmpty()){
            // Lines starting with ESC a are written without a trailing newline, so they run into
            // the next line's bytes; empty lines are skipped entirely.
            if (!line.startsWith("\u001ba")){
              mOutputStream.write((line  + "\n").getBytes("ISO-8859-1"));
            }else {
              mOutputStream.write(line.getBytes("ISO-8859-1"));
            }
          }
        }

        // Six newlines feed the paper out before GS V 1 cuts it.
        mOutputStream.write("\n\n\n\n\n\n".getBytes("ISO-8859-1"));
        mOutputStream.write("\u001dV1".getBytes("ISO-8859-1"));

        mOutputStream.close();
        mSerialPort.close();
      } catch (Exception ex){
        Logger.logE(ex);
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
      mPop.checkIngenicoPayments();
    }
  }
}
