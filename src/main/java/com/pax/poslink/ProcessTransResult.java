/*
 * Holds the outcome of a transaction run as a status code plus a message, along with the fixed
 * message texts that transport code writes into it.
 */
package com.pax.poslink;

public class ProcessTransResult {
    public static final String RECV_ACK_ERROR = "RECV ACK ERROR";
    public static final String SEND_DATA_ERROR = "SEND DATA ERROR";
    public static final String SEND_CANCEL_CMD_ERROR = "SEND CANCEL CMD ERROR";
    public static final String RECV_DATA_ERROR = "RECV DATA ERROR";
    public static final String READ_ERROR = "READ ERROR";
    public static final String RECV_EOT_ERROR = "RECV EOT ERROR";
    public static final String TIME_OUT = "TIME OUT";
    public static final String UNKNOWN_ERROR = "Unknown error";
    public static final String CONNECT_ERROR = "CONNECT ERROR";
    public static final String USB_CONNECT_ERROR = "USB CONNECT ERROR";
    public static final String BAD_REQEUST = "BAD REQEUST";
    public static final String LOADED_MULTIPLE_EXTERNAL_UART_JAR = "Loaded Multiple External UART Jar";
    public static final String MACHINE_NOT_SUPPORT_UART = "Machine not support UART";
    public static final String SOCKET_RECV_MSG_TIMEOUT = "SOCKET RECV MSG TIMEOUT";
    public static final String SUCC = "SUCC";
    public static final String SESSION_END = "SESSION END";
    /**
     * This is a prefix rather than a full message: sendWithAck appends the failing write result,
     * so a write returning -1 gives "SEND DATA ERROR, RET = -1".
     */
    public static final String SEND_DATA_ERROR_RET = "SEND DATA ERROR, RET = ";
    public static final String SOCKET_RECV_EOT_ERROR = "SOCKET RECV EOT ERROR";
    public static final String INVALID_REQUEST = "INVALID REQUEST";
    public static final String REQUESTNOTSET_ERROR = "REQUESTNOTSET ERROR";
    public static final String INVALID_PROCESS_TYPE = "INVALID PROCESS TYPE";
    public static final String PROXY_IS_RUNNING = "POS BUSYING, PLEASE WAIT";
    public static final String PROXY = "PROXY ";
    /**
     * Both fields are public and changed in place while a transaction runs; ProcessWithCable
     * writes Msg at each failure and sets OK with SUCC only after every request has gone through.
     */
    public ProcessTransResultCode Code;
    public String Msg;
    public static final String PACK_ERROR = "PACK ERROR ";
    public static final String UNPACK_ERROR = "UNPACK ERROR";
    public static final String UNPACK_DATA_LEN_3 = "UNPACK DATA LEN <3";

    public static final String NO_COMM_SETTING = "NO COMM SETTING";

    public static final String LRC_VERIFY_ERROR = "LRC VERIFY ERROR";
    @Deprecated
    public static final String OPEN_SERIAL_PORT_FAILED = "OPEN SERIAL PORT FAILED";
    @Deprecated
    public static final String UART_RECV_EOT_ERROR = "UART RECV EOT ERROR";

    public static final String SSL_CONNECT_ERROR = "SSL CONNECT ERROR";
    public static final String SSL_HANDSHAKE_ERROR = "SSL HANDSHAKE ERROR";
    public static final String UNKNOWN_COMM_TYPE = "UNKNOWN COMM TYPE";
    public static final String IP_FORMAT_ERROR = "IP FORMAT ERROR";

    /**
     * TimeOut is set when frame reception gives up after its retries, and ERROR when a chunked
     * send fails.
     */
    public enum ProcessTransResultCode {
        OK, TimeOut, ERROR
    }

    /**
     * Starts as OK with an empty message, which later processing steps overwrite.
     */
    public ProcessTransResult() {
        Code = ProcessTransResultCode.OK;
        Msg = "";
    }

    /**
     * Stores the given code and message as they are, without checking them.
     */
    public ProcessTransResult(ProcessTransResultCode InCode, String InMsg) {
        Code = InCode;
        Msg = InMsg;
    }
}
