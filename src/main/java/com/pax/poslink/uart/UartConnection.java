/*
 * Serial-port connection that, on open, picks an ASerialPort implementation from which external
 * classes are registered and the OS name, then forwards reads, writes and resets to it. syncRead
 * polls the port until the requested length arrives or the timeout passes. open must succeed
 * before the other calls.
 */
package com.pax.poslink.uart;

import com.pax.poslink.ASerialPort;
import com.pax.poslink.ExternalClass;
import com.pax.poslink.connection.INormalConnection;

public class UartConnection implements INormalConnection {

    private ASerialPort serialPort = null;
    private String portName;
    private String settings;

    public UartConnection(String portName, String settings) {
        this.portName = portName;
        this.settings = settings;
    }

    @Override
    public int open() {

        // Only VR100 registered uses BatchPacker, only VR7000 uses BatchUnpacker, and both returns
        // -9; with neither, a Windows OS name gets WindowsSerialPort and anything else returns -10
        // without creating a port.
        if(ExternalClass.getExtClass(ExternalClass.CLASSTYPE.UART_CASIO_VR100) != null &&
                ExternalClass.getExtClass(ExternalClass.CLASSTYPE.UART_CASIO_VR7000) == null) {
            serialPort = new BatchPacker();
        } else if(ExternalClass.getExtClass(ExternalClass.CLASSTYPE.UART_CASIO_VR100) == null &&
                ExternalClass.getExtClass(ExternalClass.CLASSTYPE.UART_CASIO_VR7000) != null) {
            serialPort = new BatchUnpacker();
        } else if(ExternalClass.getExtClass(ExternalClass.CLASSTYPE.UART_CASIO_VR100) != null &&
                ExternalClass.getExtClass(ExternalClass.CLASSTYPE.UART_CASIO_VR7000) != null)
            return -9;
        else if(System.getProperty("os.name").toLowerCase().startsWith("win")) {
            serialPort = new WindowsSerialPort();
        } else
            return -10;

        return serialPort.open(portName, settings);
    }

    /**
     * 在超时时间内读取数据
     *
     * @return 实际读取长度, 出错返回 -1
     */
    @Override
    public int syncRead(byte[] buffer, int expectedLength, int timeoutInMilliseconds) {
        return readWithTimeout(buffer, expectedLength, timeoutInMilliseconds);
    }

    /**
     * Reads into a 1024-byte scratch array, asking for the bytes still missing and appending them
     * at retLen; it loops without pausing. For count 10, reads of 6 and 4 return 10; on timeout it
     * returns the bytes gathered so far, and any negative read returns -1.
     */
    private int readWithTimeout(byte[] buffer, int count, int timeoutInMilliseconds) {
        long timeBase = System.currentTimeMillis();
        byte[] finalBuf = new byte[1024];
        int retLen = 0;

        while (System.currentTimeMillis() - timeBase < timeoutInMilliseconds && retLen < count)
        {
            int iret = serialPort.readData(finalBuf, count - retLen);

            if (iret > 0)
            {
                System.arraycopy(finalBuf, 0, buffer, retLen, iret);
                retLen += iret;
            }
            else
            if (iret < 0)
            {
                return -1;
            }
        }
        return retLen;
    }

    @Override
    public int syncWrite(String input, int expectedLength) {
        return serialPort.writeData(input);
    }

    @Override
    public void reset() {
        serialPort.reset();
    }

    @Override
    public void close() {
        // serialPort stays null when open returned -9 or -10 before creating one.
        if(serialPort != null)
            serialPort.close();
    }
}
