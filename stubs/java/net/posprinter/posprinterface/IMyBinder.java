// Stand-in for the Xprinter SDK (net.posprinter, not served): the printer service's binder interface.
package net.posprinter.posprinterface;

import android.content.Context;

public interface IMyBinder {
    void connectBtPort(String mac, UiExecute execute);

    void connectUsbPort(Context context, String usbPath, UiExecute execute);

    void write(byte[] data, UiExecute execute);

    void writeDataByYouself(UiExecute execute, ProcessData processData);

    void acceptdatafromprinter(UiExecute execute);
}
