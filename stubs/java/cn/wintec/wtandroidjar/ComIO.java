// Stand-in for the Wintec device SDK (cn.wintec.wtandroidjar, not served): serial port settings.
package cn.wintec.wtandroidjar;

public class ComIO {

    public enum Baudrate {
        BAUD_9600,
        BAUD_19200,
        BAUD_38400,
        BAUD_115200
    }
}
