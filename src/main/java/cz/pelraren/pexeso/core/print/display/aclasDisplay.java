package cz.pelraren.pexeso.core.print.display;

import android_serialport_api.SerialPort;

import cz.pelraren.shared.Logger;

import java.io.File;
import java.io.OutputStream;

/**
 * Aclas LED price display on the serial port at 2400 baud: "ESC Q A &lt;price&gt; CR" shows a price,
 * FF clears it. Only digits, the decimal point and the minus sign can be shown, so show() takes
 * them from the second line (the price).
 */
public class aclasDisplay implements CustomDisplay {

    private void send(String command) {
        try {
            SerialPort port = new SerialPort(new File("/dev/ttyS3"), 2400, 0);
            OutputStream out = port.getOutputStream();
            out.write(command.getBytes("US-ASCII"));
            out.close();
            port.close();
        } catch (Exception e) {
            Logger.logE(e);
        }
    }

    @Override
    public void show(String line1, String line2) {
        String price = line2 == null ? "" : line2.replace(',', '.').replaceAll("[^0-9.\\-]", "");
        send("\u000c\u001bQA" + price + "\r");
    }

    @Override
    public void showSmart(String type, Object data) {
        Logger.logW("Cannot display data for this " + getClass() + "display");
    }

    @Override
    public void showWelcome() {
        send("\u000c");
    }
}
