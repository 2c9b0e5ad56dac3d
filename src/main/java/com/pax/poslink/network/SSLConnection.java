/*
 * Opens a non-blocking TCP channel to ip:port and polls it until connected or until more than
 * timeOut milliseconds pass. It then wraps the channel in a TLSv1.2 SSLSocketChannel and runs that
 * channel as a Runnable on its own worker thread. send writes UTF-8 bytes through the channel,
 * while receive and ready poll the channel's available byte count. sslChannel stays null until
 * connect gets past channel creation and is nulled again by close, so send, receive and ready need
 * a successful connect first.
 */
package com.pax.poslink.network;

import com.pax.poslink.Log;
import com.pax.poslink.ssl.SSLSocketChannel;
import com.pax.poslink.util.ArrayUtil;
import com.pax.poslink.util.LogStaticWrapper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

public class SSLConnection extends IConnection {

    private Thread workerThread;
    private SSLSocketChannel sslChannel = null;
    protected final String ip;
    protected final int port;
    protected final int timeOut;

    public SSLConnection(String ip, int port, int timeOut) {
        this.ip = ip;
        this.port = port;
        this.timeOut = timeOut;
    }

    @Override
    public int connect() {
        long start = System.currentTimeMillis();
        SocketChannel socketChannel;
        try {
            socketChannel = SocketChannel.open();
            socketChannel.configureBlocking(false);
            socketChannel.connect(new InetSocketAddress(ip, port));
            LogStaticWrapper.getLog().v("ip:" + ip + " port:" + port);
            // finishConnect is polled in a tight loop without sleeping; the elapsed time is
            // measured from before the socket was opened, and -2 is returned once it strictly
            // exceeds timeOut.
            while (!socketChannel.finishConnect()) {
                if (timeOut < System.currentTimeMillis() - start) {
                    return -2;
                }
            }
            // Passing null key and trust managers to init makes JSSE use the default ones of the
            // installed providers.
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            SecureRandom random = new SecureRandom();
            sslContext.init(null, null, random);
            sslChannel = new SSLSocketChannel(socketChannel, 10 * 1024, sslContext);
            if (sslChannel.doHandShake() < 0) {
                sslChannel.close();
            }
        } catch (IOException e) {
            // Return codes: -1 for I/O and other failures, -3 for IllegalArgumentException, which
            // InetSocketAddress throws for example for a port outside 0..65535.
            Log.exceptionLog(e);
            return -1;
        } catch (IllegalArgumentException e2) {
            Log.exceptionLog(e2);
            return -3;
        } catch (Exception e3) {
            Log.exceptionLog(e3);
            return -1;
        }

        // The worker thread is only referenced here and in close(), which interrupts it.
        workerThread = new Thread(sslChannel);
        workerThread.start();
        return 0;
    }

    @Override
    public void send(String data) {
        LogStaticWrapper.getLog().v(Log.Convert2Hex(data, 0));
        try {
            sslChannel.write(ByteBuffer.wrap(data.getBytes("utf-8")));
        } catch (IOException e) {
            Log.exceptionLog(e);
        }
    }

    @Override
    public int receive(byte[] recBuffer, int offset, int limit) {
        super.receive(recBuffer, offset, limit);
        List<Byte> bytes = new ArrayList<>(4096);
        // Negative results (-1 read error, -2 timeout) are passed through unchanged; otherwise at
        // most limit bytes are copied, so recBuffer must have room for offset + limit bytes.
        int responseSize = readAvailableBytes(limit, timeOut, bytes);
        if (responseSize < 0) {
            return responseSize;
        }
        for (int i = 0; i < bytes.size(); i++) {
            recBuffer[offset + i] = bytes.get(i);
        }
        return responseSize;
    }

    @Override
    public boolean ready() {
        return sslChannel.available() > 0;
    }

    /**
     * Polls available() until some bytes arrive, then returns as soon as the channel is drained or
     * limit is reached rather than waiting for limit bytes; e.g. limit 100, 20 already collected
     * and 150 available gives mLimit 80, so read(80) fills the list to 100. Returns 0 at once for
     * limit 0.
     */
    private int readAvailableBytes(int limit, int timeOut, List<Byte> commSourceBytes) {
        int ret;
        if (limit == 0) {
            return limit;
        }

        long startTime = System.currentTimeMillis();
        while (!isTimedOut(startTime, timeOut)) {
            try {
                while ((ret = sslChannel.available()) > 0 && (commSourceBytes.size() < limit)) {
                    byte[] bytes;
                    int mLimit = limit - commSourceBytes.size();
                    if (ret < mLimit) {
                        bytes = sslChannel.read(ret);
                    } else {
                        bytes = sslChannel.read(mLimit);
                    }
                    ArrayUtil.addByteArray(commSourceBytes, bytes);
                }
                if (commSourceBytes.size() != 0) {
                    return commSourceBytes.size();
                }
            } catch (Exception ex) {
                LogStaticWrapper.getLog().exceptionLog(ex);
                ex.printStackTrace();
                return -1;
            }
        }
        return -2;
    }

    /**
     * True only once elapsed milliseconds strictly exceed timeout.
     */
    private static boolean isTimedOut(long startTime, int timeout) {
        return timeout < (System.currentTimeMillis() - startTime);
    }

    @Override
    public void close() {
        // Both fields are nulled after release, so a second close() does nothing.
        if (null != workerThread) {
            workerThread.interrupt();
            workerThread = null;
        }
        if (null != sslChannel) {
            sslChannel.close();
            sslChannel = null;
        }
    }

    @Override
    public void reset() {
    }
}
