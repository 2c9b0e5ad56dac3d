// Stand-in for the Xprinter SDK (net.posprinter, not served). A plain device stand-in: there is no
// printer, so "connecting" records the port and the bytes of each job are appended to the file
// named by the system property "stub.xprinter.out" (when set) and logged.
package net.posprinter.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.posprinterface.ProcessData;
import net.posprinter.posprinterface.UiExecute;

import java.io.FileOutputStream;
import java.util.List;

public class PosprinterService extends Service {

    private final IBinder binder = new PrinterBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    static class PrinterBinder extends Binder implements IMyBinder {
        private String port;

        /**
         * Any address is taken and onsucess is called at once with no link opened; the SDK
         * connects to the printer first and calls onfailed when that fails.
         */
        @Override
        public void connectBtPort(String mac, UiExecute execute) {
            port = mac;
            execute.onsucess();
        }

        @Override
        public void connectUsbPort(Context context, String usbPath, UiExecute execute) {
            port = usbPath;
            execute.onsucess();
        }

        @Override
        public void write(byte[] data, UiExecute execute) {
            if (send(data)) execute.onsucess(); else execute.onfailed();
        }

        @Override
        public void writeDataByYouself(UiExecute execute, ProcessData processData) {
            List<byte[]> list = processData.processDataBeforeSend();
            boolean ok = true;
            for (byte[] data : list) {
                ok &= send(data);
            }
            if (ok) execute.onsucess(); else execute.onfailed();
        }

        @Override
        public void acceptdatafromprinter(UiExecute execute) {
            if (port != null) execute.onsucess(); else execute.onfailed();
        }

        private boolean send(byte[] data) {
            if (port == null) {
                return false;
            }
            Log.i("PosprinterService", port + ": " + data.length + " bytes");
            String out = System.getProperty("stub.xprinter.out");
            if (out != null) {
                try (FileOutputStream stream = new FileOutputStream(out, true)) {
                    stream.write(data);
                } catch (Exception e) {
                    return false;
                }
            }
            return true;
        }
    }
}
