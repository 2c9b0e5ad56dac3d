// Stand-in for android_serialport_api.SerialPort (JNI serial port library, not served). The real one
// opens the device node and sets its speed; this one opens the node as a plain file, below the
// folder named by the system property "android_serialport_api.root" when set (so a run can point
// /dev/ttyS1 at a file it reads back).
package android_serialport_api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SerialPort {

    private final FileOutputStream out;
    private final File device;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        String root = System.getProperty("android_serialport_api.root");
        this.device = root == null ? device : new File(root, device.getPath());
        out = new FileOutputStream(this.device, true);
    }

    public OutputStream getOutputStream() {
        return out;
    }

    public void close() {
        try {
            out.close();
        } catch (IOException ignored) {
        }
    }
}
