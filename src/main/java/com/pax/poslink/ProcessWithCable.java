package com.pax.poslink;

import com.pax.poslink.connection.INormalConnection;
import com.pax.poslink.util.ArrayUtil;
import com.pax.poslink.util.LogStaticWrapper;

import java.util.Arrays;

/**
 * Processing Cable communication procedure
 *
 */
public class ProcessWithCable extends ProcessBase {
    public static final int TIMEOUT_S = 800;
    public static final int TIMEOUT_ERROR = -2;

    public static final int TIMEOUT_L = 1000;
    public static final int TIMEOUT_WRITE = 5000;
    public static final String CMD_A_09 = "A09";

    private INormalConnection connection;

    public ProcessWithCable(INormalConnection ccidConnection) {
        connection = ccidConnection;
    }

    @Override
    public ProcessTransResult process() {
        int i = 0;
        initTran();

        while (i < requestsList.size()) {
            int iRet;

            reportedStatus = -1;
            response = "";
            setTimerTick(0);

            // Open connection (USB)
            iRet = connection.open();
            if (isNegative(iRet)) {
                if (iRet == -9) {
                    transResult.Msg = ProcessTransResult.LOADED_MULTIPLE_EXTERNAL_UART_JAR;
                } else if (iRet == -10) {
                    transResult.Msg = ProcessTransResult.MACHINE_NOT_SUPPORT_UART;
                } else {
                    transResult.Msg = ProcessTransResult.USB_CONNECT_ERROR;
                }
                LogStaticWrapper.getLog().v("ProcessUsb: usb connect error when processing usb");
            }

            if (this.checkTimeout()) {
                return transResult;
            }

            // Send data
            iRet = sendChunked(this.requestsList.get(i));
            if (isNegative(iRet)) {
                LogStaticWrapper.getLog().v("Process Trans Send Error");
                return transResult;
            }

            if (this.checkTimeout()) {
                return transResult;
            }

            // Receive data
            StringBuilder response = new StringBuilder();
            iRet = receiveResponse(response, this.timeOut);
            this.response = response.toString();
            if (iRet < 0) {
                if (iRet == TIMEOUT_ERROR) {
                    transResult.Msg = ProcessTransResult.SESSION_END;
                } else if (iRet == -3) {
                    transResult.Msg = ProcessTransResult.RECV_DATA_ERROR;
                } else if (iRet == -4) {
                    transResult.Msg = ProcessTransResult.RECV_EOT_ERROR;
                } else {
                    transResult.Msg = ProcessTransResult.RECV_DATA_ERROR;
                }

                m_log.writeLog(0, Log._FILE_(), Log._LINE_(),
                        Log._FUNC_(), transResult.Msg + iRet);
                return transResult;
            }

            if (this.response.length() < 15) {
                transResult.Msg = ProcessTransResult.RECV_DATA_ERROR;
                LogStaticWrapper.getLog().v(transResult.Msg);
                return transResult;
            }

            i++;
            this.cancelFlag = 0;
        }

        transResult.Code = ProcessTransResult.ProcessTransResultCode.OK;
        transResult.Msg = ProcessTransResult.SUCC;
        return (transResult);
    }

    @Override
    public void close() {
        if (connection != null) {
            connection.close();
        }
    }

    private int sendChunked(String s) {
        if (s.length() > 255) {
            connection.reset();

            int length = s.length() / 255;
            if (s.length() % 255 != 0) {
                length = length + 1;
            }

            // Send data packet & block
            int j = 0;
            int i;
            for (i = 0; i < 3; i++) {
                for (int k = 0, offset = 0; k < length; k++) {
                    String blockData;
                    if (k == length - 1) {
                        blockData = s.substring(offset);
                    } else {
                        blockData = s.substring(offset, offset + 255);
                    }

                    offset += 255;

                    if (isTimeout()) {
                        LogStaticWrapper.getLog().v(transResult.Msg);
                        return -1;
                    }

                    if (this.connection.syncWrite(blockData, TIMEOUT_WRITE) < 0) {
                        transResult.Msg = ProcessTransResult.SEND_DATA_ERROR;
                        transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                        LogStaticWrapper.getLog().v(transResult.Msg);
                        return -2;
                    }
                }
                LogStaticWrapper.getLog().v(Log.Convert2Hex(s, 0));

                // Read ACK
                byte[] buf = new byte[2];
                long nowTime = System.currentTimeMillis();
                do {
                    if (isTimeout()) {
                        LogStaticWrapper.getLog().v(transResult.Msg);
                        return -1;
                    }
                    j = this.connection.syncRead(buf, 1, TIMEOUT_L);
                } while (j != 1 && !isTimeout(nowTime, 4000));

                LogStaticWrapper.getLog().v(Log.convert2Hex(buf, 0, 1, 1));
                if (buf[0] == 6) {
                    break;
                }
            }

            if (i == 3) {
                transResult.Msg = ProcessTransResult.SEND_DATA_ERROR;
                transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
                LogStaticWrapper.getLog().v(transResult.Msg);
                return -3;
            }
        } else {
            int iRet;
            iRet = sendWithAck(s);
            if (iRet < 0) {
                return iRet;
            }
        }

        return 0;
    }

    private int sendWithAck(String s) {
        int j = 0;
        byte[] buf = new byte[2];

        for (int i = 0; i < 3; i++) {
            buf[0] = 0x00;

            if (isTimeout()) {
                LogStaticWrapper.getLog().v(transResult.Msg);
                return -1;
            }

            connection.reset();

            j = connection.syncWrite(s, TIMEOUT_WRITE);
            if (j < 0) {
                transResult.Msg = ProcessTransResult.SEND_DATA_ERROR_RET + j;
                LogStaticWrapper.getLog().v(transResult.Msg);
                return j;
            }
            LogStaticWrapper.getLog().v(Log.Convert2Hex(s, 0));

            long nowTime = System.currentTimeMillis();
            do {
                if (isTimeout()) {
                    LogStaticWrapper.getLog().v(transResult.Msg);
                    return -1;
                }

                j = connection.syncRead(buf, 1, TIMEOUT_S);
            } while (j != 1 && !isTimeout(nowTime, 4000));

            LogStaticWrapper.getLog().v(Log.convert2Hex(buf, 0, 1, 1));
            if (buf[0] == 6) {
                return 0;
            }
        }

        transResult.Msg = ProcessTransResult.RECV_ACK_ERROR;
        return -1;
    }

    /**
     * Receive response from Application
     *
     * @param response receive buffer
     * @param timeout  communications timeout
     * @return 0 for successful<br>
     * -1 for fail<br>
     * -2 for timeout<br>
     * -3 for receive data error<br>
     * -4 for receive EOT error
     */
    private int receiveResponse(StringBuilder response, int timeout) {
        int result;
        int i;

        try {
            byte[] bytes;
            int[] iLen = {5120};
            bytes = new byte[5120];

            result = receiveFrame(bytes, iLen, timeout);

            int length = 10240;
            String temp = Arrays.toString(bytes);
            String[] tempArray = temp.split("\u001c");

            if (tempArray.length >= 7 && tempArray[2].equals(CMD_A_09)) {
                try {
                    int declared = Integer.parseInt(tempArray[6]);
                    if (declared > length && declared <= Integer.MAX_VALUE - 100) {
                        length = declared;
                    }
                } catch (NumberFormatException ignored) {
                    // keep the default buffer length
                }
            }
            length += 100;

            byte[] byDestBuf = new byte[length];
            byte[] byBuf = new byte[length];

            if (result >= 0) {
                byte[] byRecv = new byte[2];
                int offset = 0;
                i = 0;
                while (i < 5) {
                    if (isTimeout()) {
                        transResult.Msg = ProcessTransResult.RECV_EOT_ERROR;
                        LogStaticWrapper.getLog().v(transResult.Msg);
                        return -4;
                    }

                    int iRet = connection.syncRead(byRecv, 1, 1000);
                    if (iRet > 0) {
                        if (byRecv[0] == 4) {
                            // EOT: join the collected frames and terminate them with ETX
                            int frameLen = iLen[0] - 3;
                            if (frameLen < 0 || frameLen + 2 > byBuf.length - offset) {
                                return -3;
                            }
                            if (offset == 0) {
                                Arrays.fill(byBuf, 0, 5120, (byte) 0);
                                System.arraycopy(bytes, 2, byBuf, 0, iLen[0] - 3);
                                Arrays.fill(bytes, (byte) 0);
                                System.arraycopy(byBuf, 0, byDestBuf, 0, iLen[0] - 3);
                                byDestBuf[iLen[0] - 3] = 3;
                                iLen[0] -= 2;
                            } else {
                                System.arraycopy(bytes, 2, byBuf, offset, iLen[0] - 3);
                                int end = offset + iLen[0] - 3;
                                byBuf[end] = 3;
                                Arrays.fill(bytes, 0, 5120, (byte) 0);
                                System.arraycopy(byBuf, 0, byDestBuf, 0, end + 1);
                                iLen[0] = end + 1;
                            }
                            i = 0;
                            break;
                        } else if (byRecv[0] == 2) {
                            if (bytes[0] == '1') {
                                int frameLen = iLen[0] - 3;
                                if (frameLen < 0 || frameLen > byBuf.length - offset) {
                                    return -3;
                                }
                                System.arraycopy(bytes, 2, byBuf, offset, iLen[0] - 3);
                                offset += iLen[0] - 3;

                                iLen[0] = 5120;
                                Arrays.fill(bytes, 0, 5120, (byte) 0);
                                iRet = receiveFrameByTimer(bytes, iLen, timeout);
                                if (iRet == 0) {
                                    i = 0;
                                } else if (iRet == -1) {
                                    return -1;
                                } else {
                                    return -3;
                                }
                            } else {
                                return -1;
                            }
                        } else {
                            // Unknown Data
                            i++;
                            connection.reset();
                            connection.syncWrite(String.valueOf('\u0015'), 5000);
                        }
                    } else {
                        i++;
                        connection.reset();
                        connection.syncWrite(String.valueOf('\u0006'), 5000);
                    }
                }

                if (i == 5) {
                    return -3;
                }

                String strValue = new String(byDestBuf, "iso-8859-1");
                int index = strValue.indexOf(0);
                if (index < 1) {
                    return -3;
                }

                response.append(strValue.substring(0, index - 1));
                return (0);
            }

            if (result == -1) {
                transResult.Msg = ProcessTransResult.RECV_DATA_ERROR;
                return result;
            } else if (result == -2) {
                transResult.Msg = ProcessTransResult.TIME_OUT;
                LogStaticWrapper.getLog().v(transResult.Msg);
                return (-2);
            } else {
                transResult.Msg = ProcessTransResult.UNKNOWN_ERROR;
                LogStaticWrapper.getLog().v(transResult.Msg);
                return result;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * @param rec     Receive buffer
     * @param iLen    Receive data length
     * @param iReadTo Communications timeout (unused, the transaction timeout applies)
     * @return 0 for successful<br>
     * -1 for fail<br>
     * -2 for EOT received or transaction timeout<br>
     * -3 for timeout
     */
    private int receiveFrame(byte[] rec, int[] iLen, int iReadTo) {
        try {
            byte[] recvbuf = new byte[10240];
            byte[] readChar = new byte[2];
            boolean bRecvOk = false;
            boolean bRecvETX = false;
            String FS_STR = "" + '\u001c';

            long nowTime = System.currentTimeMillis();
            int count = 0;
            int iRet;
            byte cAck = 0;

            int iRequestLen = iLen[0];
            Arrays.fill(recvbuf, 0, 10240, (byte) 0);

            for (int k = 0; k < 3; k++) {
                for (; !isTimeout(nowTime, timeOut); ) {
                    if (isTimeout()) {
                        iLen[0] = 0;

                        LogStaticWrapper.getLog().v(transResult.Msg);
                        return -2;
                    }

                    LogStaticWrapper.getLog().d("ProcessUsb recvByETX cancelFlag:" + cancelFlag);
                    if (1 == cancelFlag
                            && ArrayUtil.isArrayClean(recvbuf)) {
                        StringBuffer cancelSb = new StringBuffer();
                        this.packCancelCommand(cancelSb);
                        this.connection.reset();
                        iRet = this.connection.syncWrite(cancelSb.toString(), TIMEOUT_WRITE);
                        if (iRet < 0) {
                            transResult.Msg = ProcessTransResult.SEND_CANCEL_CMD_ERROR;
                            LogStaticWrapper.getLog().v(transResult.Msg);
                            return -1;
                        }
                        this.cancelFlag = 2;
                        LogStaticWrapper.getLog().v(Log.Convert2Hex(cancelSb.toString(), 0));
                    }

                    Arrays.fill(readChar, 0, 2, (byte) 0);
                    iRet = this.connection.syncRead(readChar, 1, 800);
                    LogStaticWrapper.getLog().d("ProcessUsb recvByETX iRet:" + iRet);

                    // A read result of -2 is skipped and reading goes on
                    if (iRet == -2) {
                        continue;
                    }

                    if (iRet == 0) {
                        continue;
                    }

                    if (iRet != 1) {
                        return -1;
                    }

                    if (count == 0) {
                        if (readChar[0] == 4) {
                            LogStaticWrapper.getLog().v(Log.convert2Hex(readChar, 0, 1, 1));
                            return -2;
                        }

                        if (readChar[0] != 2) {
                            continue;
                        }
                    } else {
                        if (bRecvETX) {
                            bRecvOk = true;
                        }

                        if (readChar[0] == 3) {
                            bRecvETX = true;
                        }
                    }

                    recvbuf[count++] = readChar[0];

                    if (iRequestLen == count) {
                        LogStaticWrapper.getLog().v("Recv size beyond Max size 4096 bytes");
                        cAck = 21;
                    }

                    if (cAck == 0 && !bRecvOk) {
                        continue;
                    }

                    if (bRecvOk) {
                        LogStaticWrapper.getLog().v(Log.convert2Hex(recvbuf, 0, count, 1));

                        if (recvbuf[count - 1] != POSLinkCommon.lrc(recvbuf, 1, count - 1 - 1)) {
                            transResult.Msg = ProcessTransResult.LRC_VERIFY_ERROR;
                            LogStaticWrapper.getLog().v(transResult.Msg);
                            cAck = 21;
                        } else {
                            String strValue = new String(recvbuf, "iso-8859-1").substring(1, count - 1);
                            // A35 carries a status report; store it and wait for the next frame
                            if (strValue.substring(2, 5).contentEquals("A35")) {
                                String statusStr = strValue.substring(2, strValue.length() - 1);
                                String[] tempArray = statusStr.split(FS_STR);
                                String flagStr = tempArray[4];

                                if (!flagStr.isEmpty()) {
                                    reportedStatusFlag = Integer.parseInt(flagStr);
                                    reportedStatus = 1;

                                    Arrays.fill(recvbuf, 0, 10240, (byte) 0);
                                    nowTime = System.currentTimeMillis();

                                    count = 0;
                                    bRecvOk = false;
                                    bRecvETX = false;
                                    cAck = 0;
                                    continue;
                                }
                            }
                            cAck = 6;
                        }
                    }

                    if (cAck != 0) {
                        String caAckStr = String.valueOf((char) cAck);
                        LogStaticWrapper.getLog().v(Log.Convert2Hex(caAckStr, 0));

                        this.connection.reset();
                        iRet = this.connection.syncWrite(caAckStr, TIMEOUT_WRITE);
                        if (iRet < 0) {
                            transResult.Msg = ProcessTransResult.SEND_DATA_ERROR_RET + iRet;
                            LogStaticWrapper.getLog().v(transResult.Msg);
                            return -1;
                        }
                        if (cAck == 6) {
                            iLen[0] = count - 2;
                            Arrays.fill(rec, 0, iLen[0] + 1, (byte) 0);
                            System.arraycopy(recvbuf, 1, rec, 0, iLen[0]);

                            return 0;
                        }

                        Arrays.fill(recvbuf, 0, 10240, (byte) 0);
                        count = 0;
                        bRecvOk = false;
                        bRecvETX = false;
                        cAck = 0;
                        break;
                    }
                }
            }

            iLen[0] = 0;
            transResult.Msg = ProcessTransResult.TIME_OUT;
            transResult.Code = ProcessTransResult.ProcessTransResultCode.TimeOut;
            LogStaticWrapper.getLog().v(transResult.Msg);
            return (-3);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private int receiveFrameByTimer(byte[] rec, int[] iLen, int iReadTo) {
        try {
            byte[] recvbuf = new byte[20480];
            byte[] readChar = new byte[2];
            boolean bRecvOk = false;
            boolean bRecvETX = false;
            String FS_STR = "" + '\u001c';
            int nowTime = getTimerTick();

            int count = 0;
            int iRet;
            byte cAck = 0;

            int iRequestLen = iLen[0];
            Arrays.fill(recvbuf, 0, 20480, (byte) 0);

            for (int k = 0; k < 3; k++) {
                for (; getTimerTick() - nowTime < iReadTo / 100; ) {
                    if (isTimeout()) {
                        iLen[0] = 0;

                        LogStaticWrapper.getLog().v(transResult.Msg);
                        return -2;
                    }

                    Arrays.fill(readChar, 0, 2, (byte) 0);
                    iRet = this.connection.syncRead(readChar, 1, TIMEOUT_S);
                    if (iRet == 0) {
                        continue;
                    }

                    if (iRet != 1) {
                        LogStaticWrapper.getLog().v("Recv error");
                        return -1;
                    }

                    // The leading STX is not stored
                    if (count == 0 && readChar[0] == 2) {
                        continue;
                    }

                    if (bRecvETX) {
                        bRecvOk = true;
                    }

                    if (readChar[0] == 3) {
                        bRecvETX = true;
                    }

                    recvbuf[count++] = readChar[0];

                    if (iRequestLen == count) {
                        LogStaticWrapper.getLog().v("Recv size beyond Max size");
                        cAck = 21;
                    }

                    if (cAck == 0 && !bRecvOk) {
                        continue;
                    }

                    if (bRecvOk) {
                        if (recvbuf[count - 1] != POSLinkCommon.lrc(recvbuf, 0, count - 1)) {
                            transResult.Msg = ProcessTransResult.LRC_VERIFY_ERROR;
                            LogStaticWrapper.getLog().v(transResult.Msg);
                            cAck = 21;
                        } else {
                            String strValue = new String(recvbuf, "iso-8859-1").substring(0, count - 1);
                            // A35 carries a status report; store it and wait for the next frame
                            if (strValue.substring(2, 5).contentEquals("A35")) {
                                String statusStr = strValue.substring(2, strValue.length() - 1);
                                String[] tempArray = statusStr.split(FS_STR);
                                String flagStr = tempArray[4];

                                if (!flagStr.isEmpty()) {
                                    reportedStatus = Integer.parseInt(flagStr);

                                    Arrays.fill(recvbuf, 0, 20480, (byte) 0);
                                    nowTime = getTimerTick();

                                    count = 0;
                                    bRecvOk = false;
                                    bRecvETX = false;
                                    cAck = 0;
                                    continue;
                                }
                            }
                            cAck = 6;
                        }
                    }

                    if (cAck != 0) {
                        this.connection.reset();
                        byte[] caAkcBuf = {cAck};
                        String caAckStr = new String(caAkcBuf, "iso-8859-1");

                        iRet = this.connection.syncWrite(caAckStr, TIMEOUT_WRITE);
                        if (iRet < 0) {
                            transResult.Msg = ProcessTransResult.SEND_DATA_ERROR;
                            LogStaticWrapper.getLog().v(transResult.Msg);
                            return -1;
                        }
                        if (cAck == 6) {
                            iLen[0] = count - 1;
                            Arrays.fill(rec, 0, iLen[0] + 1, (byte) 0);
                            System.arraycopy(recvbuf, 0, rec, 0, iLen[0]);

                            return 0;
                        }

                        Arrays.fill(recvbuf, 0, 20480, (byte) 0);
                        count = 0;
                        bRecvOk = false;
                        bRecvETX = false;
                        cAck = 0;
                        break;
                    }
                }
            }

            iLen[0] = 0;
            transResult.Code = ProcessTransResult.ProcessTransResultCode.TimeOut;
            transResult.Msg = ProcessTransResult.TIME_OUT;
            LogStaticWrapper.getLog().v(transResult.Msg);
            return (-3);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private boolean checkTimeout() {
        if (this.isTimeout()) {
            LogStaticWrapper.getLog().v("Process Trans time out");
            return true;
        }

        return false;
    }

    private static boolean isNegative(int n) {
        return n < 0;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
