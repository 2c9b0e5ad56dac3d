package cz.pelraren.pexeso.core.print.display;

import android_serialport_api.SerialPort;

import java.io.File;
import java.io.OutputStream;

/**
 * Customer display of the Wintec POS, on its display serial port at 9600 baud.
 */
public class Wintec extends TextDisplay {

    @Override
    protected void send(byte[] data) throws Exception {
        SerialPort port = new SerialPort(new File("/dev/ttySAC3"), 9600, 0);
        OutputStream out = port.getOutputStream();
        out.write(data);
        out.close();
        port.close();
    }
}
