/*
 * Runs TLS in client mode over a SocketChannel using an SSLEngine, so callers exchange plaintext
 * while the channel carries encrypted records. After construction, doHandShake drives the engine
 * by alternating wrap and unwrap on empty application data until the handshake ends, and write
 * then encrypts each outgoing buffer. Incoming data is pulled by run on its own thread: each pass
 * reads and decrypts into plainBuffer under the lock, and callers poll available and take bytes
 * with read. wrap and unwrap share lastResult, whose status steers both the handshake loop and
 * readDecrypted; close sets closing so run stops.
 */
package com.pax.poslink.ssl;

import com.pax.poslink.Log;
import com.pax.poslink.util.LogStaticWrapper;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLEngineResult.HandshakeStatus;
import javax.net.ssl.SSLSession;

public class SSLSocketChannel implements Runnable
{
    /**
     * 是否已关闭
     */
    private volatile boolean closing = false;

    /**
     * 锁
     */
    private Lock lock = new ReentrantLock();

    private SSLEngine engine;

    /**
     * 加密、解密及传输过程中的中间数据
     */
    private ByteBuffer plainBuffer = null;

    /**
     * Zero-length source for wrap, so the engine emits only handshake or closing records.
     */
    private ByteBuffer emptyBuffer = ByteBuffer.allocate(0);
    /**
     * Receives unwrap output; readers flip it and copy out, and bytes left over are served first
     * on the next readDecrypted.
     */
    private ByteBuffer appBuffer;
    private ByteBuffer netOutBuffer;
    /**
     * Holds raw bytes from the channel; a partial record left after BUFFER_UNDERFLOW is kept and
     * completed by later reads.
     */
    private ByteBuffer netInBuffer;

    /**
     * SocketChannel
     */
    private SocketChannel channel = null;

    /**
     * 构造函数
     *
     * @param channel  channel
     * @param bufSize  缓冲区长度
     * @param context  context
     */
    public SSLSocketChannel(SocketChannel channel, int bufSize,
                            SSLContext context) {
        this.plainBuffer = ByteBuffer.allocate(bufSize);
        this.channel = channel;

        // Failures are logged rather than thrown, so the object is still constructed.
        try {
            this.engine = context.createSSLEngine();
            // Client mode makes the first wrap in doHandShake produce the opening handshake
            // message.
            this.engine.setUseClientMode(true);
            this.engine.setEnableSessionCreation(true);

            this.allocateBuffers(this.engine.getSession(), bufSize);
        } catch (Exception ex) {
            Log.exceptionLog(ex);
        }
    }

    /**
     * SSL握手
     * @return 0 成功, -1 失败
     */
    public int doHandShake() {
        try {
            // This first wrap starts the handshake and sets lastResult, which the loop below
            // reads.
            this.channel.write(wrap(this.emptyBuffer));
            while (lastResult.getHandshakeStatus() != HandshakeStatus.FINISHED) {
                if (lastResult.getHandshakeStatus() == HandshakeStatus.NEED_UNWRAP) {
                    this.netInBuffer.clear();
                    int count = 0;
                    // Polls until at least one byte arrives, sleeping 20 ms between tries; after
                    // 200 empty tries (about 4 s) it sleeps 1 s more and reports failure. A read
                    // of -1 also counts as empty.
                    while (channel.read(netInBuffer) < 1) {
                        if (count++ >= 200) {
                            Thread.sleep(1000);
                            return -1;
                        }
                        Thread.sleep(20);
                    }
                    netInBuffer.flip();
                    unwrap(netInBuffer);
                    appBuffer.flip();
                    // Unless finished, wrap again so any reply the engine now has is sent;
                    // lastResult then reflects that wrap.
                    if (lastResult.getHandshakeStatus() != HandshakeStatus.FINISHED) {
                        this.channel.write(wrap(this.emptyBuffer));
                    }

                    // NOT_HANDSHAKING also ends the loop.
                    if (lastResult.getHandshakeStatus() == HandshakeStatus.NOT_HANDSHAKING) {
                        break;
                    }
                } else if (lastResult.getHandshakeStatus() == HandshakeStatus.NEED_WRAP) {
                    this.channel.write(wrap(this.emptyBuffer));
                } else {
                    // Any other status, such as NEED_TASK, waits 500 ms before checking again.
                    Thread.sleep(500);
                }
            }
            // Clear then flip leaves position and limit at 0, so readDecrypted finds no leftover
            // plaintext.
            appBuffer.clear();
            appBuffer.flip();
        } catch(Exception ex) {
            Log.exceptionLog(ex);
            return -1;
        }

        return 0;
    }

    private SSLEngineResult lastResult;
    /**
     * 加密
     * @param src src
     * @return byteBuffer
     * @throws IOException   IOException
     */
    private synchronized ByteBuffer wrap(ByteBuffer src) throws IOException {
        this.netOutBuffer.clear();

        this.lastResult = this.engine.wrap(src, netOutBuffer);

        if (lastResult.getStatus() == SSLEngineResult.Status.BUFFER_OVERFLOW)
        {
            netOutBuffer = ByteBuffer.allocate(netOutBuffer.capacity() * 2);
        }
        netOutBuffer.flip();
        return netOutBuffer;
    }

    /**
     * 解密
     * @param src src
     * @return byteBuffer
     * @throws IOException  IOException
     */
    private synchronized ByteBuffer unwrap(ByteBuffer src) throws IOException {
        this.appBuffer.clear();

        while (src.hasRemaining())
        {
            // handle the case where the engine may have handshaking tasks
            lastResult = this.engine.unwrap(src, this.appBuffer);

            if (lastResult.getHandshakeStatus() == HandshakeStatus.NEED_TASK)
            {
                while (true)
                {
                    Runnable runnable = this.engine.getDelegatedTask();

                    if (runnable == null)
                    {
                        break;
                    }

                    runnable.run();
                }
            }
            else
            if (lastResult.getHandshakeStatus() == HandshakeStatus.FINISHED)
            {
                return this.appBuffer;
            }
            else
            if (lastResult.getStatus() == SSLEngineResult.Status.BUFFER_UNDERFLOW)
            {
                return this.appBuffer;
            }
        }

        return this.appBuffer;
    }

    /**
     * Sizes each buffer to at least bufSize, raising the application buffer to the session's
     * application size and both network buffers to its packet size. For bufSize 4096 and a packet
     * size of 17000, netOutBuffer and netInBuffer get 17000 bytes.
     */
    private void allocateBuffers(SSLSession session, int bufSize)
    {
        int maxAppBufferSize = session.getApplicationBufferSize();
        int appBufferSize = bufSize;

        if (maxAppBufferSize > bufSize)
        {
            appBufferSize = maxAppBufferSize;
        }

        int netBufferSize = session.getPacketBufferSize();

        if (netBufferSize > bufSize)
        {
            bufSize = netBufferSize;
        }

        this.appBuffer = ByteBuffer.allocate(appBufferSize);
        this.netOutBuffer = ByteBuffer.allocate(bufSize);
        this.netInBuffer = ByteBuffer.allocate(bufSize);
    }

    /**
     * 写入数据
     *
     * @param src  数据
     * @return     返回实际写入数据长度
     */
    public int write(ByteBuffer src) {
        try {
            return this.channel.write(wrap(src));
        } catch (IOException ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * 接收且返回解密后数据
     *
     * @param dest dest
     * @return byte length
     * @throws IOException   IOException
     */
    private int readDecrypted(ByteBuffer dest) throws IOException {
        int capacity = 0;

        if (this.appBuffer.hasRemaining())
        {
            // The copy is capped by the space in dest; the rest stays in appBuffer for the next
            // call.
            capacity = Math.min(this.appBuffer.remaining(), dest.remaining());
            byte[] temp = new byte[capacity];

            this.appBuffer.get(temp, 0, capacity);
            dest.put(temp);

            return capacity + 0;
        }

        if (this.netInBuffer.hasRemaining())
        {
            this.unwrap(this.netInBuffer);
            this.appBuffer.flip();


            capacity = Math.min(this.appBuffer.limit(), dest.remaining());
            byte[] temp = new byte[capacity];
            this.appBuffer.get(temp, 0, capacity);
            dest.put(temp);

            // BUFFER_UNDERFLOW means a partial record remains, so control falls through to read
            // more; bytes already copied are kept in capacity.
            if (this.lastResult.getStatus() != SSLEngineResult.Status.BUFFER_UNDERFLOW)
            {
                this.netInBuffer.clear();
                this.netInBuffer.flip();
                return capacity + 0;
            }
        }
        else
        {
            capacity = 0;
        }

        // compact moves a partial record to the front and leaves room after it, so the next read
        // appends to it.
        if (!this.netInBuffer.hasRemaining())
        {
            this.netInBuffer.clear();
        }
        else
        {
            this.netInBuffer.compact();
        }


        // At end of stream netInBuffer is emptied (limit 0) so no stale bytes are unwrapped later.
        if (this.channel.read(this.netInBuffer) == -1)
        {
            this.netInBuffer.clear();
            this.netInBuffer.flip();
            return -1;
        }


        this.netInBuffer.flip();
        this.unwrap(this.netInBuffer);
        this.appBuffer.flip();

        int count = Math.min(this.appBuffer.limit(), dest.remaining());
        byte[] temp = new byte[count];

        this.appBuffer.get(temp, 0, count);
        dest.put(temp);

        return capacity + count;
    }

    /**
     * 可用
     * @return int
     */
    public int available()
    {
        this.lock.lock();

        int avail = this.plainBuffer.position();

        this.lock.unlock();

        return avail;
    }

    /**
     * 接收
     *
     * @param b    读取长度
     * @return     读取的数据
     */
    public byte[] read(int b) {
        byte[] temp = new byte[b];

        this.lock.lock();
        int pos = this.plainBuffer.position();

        this.plainBuffer.flip();

        this.plainBuffer.get(temp);
        this.plainBuffer.compact();
        this.plainBuffer.position(pos - b);
        this.plainBuffer.limit(this.plainBuffer.capacity());

        this.lock.unlock();

        return temp;
    }

    /**
     * 关闭连接
     *
     * @throws IOException  IOException
     */
    public void close() {
        try {
        if (this.channel.isConnected()) {

            this.lock.lock();
            this.closing = true;
            this.lock.unlock();

            this.engine.closeOutbound();

            this.channel.write(wrap(this.emptyBuffer));
            try
            {
                Thread.sleep(200L);
            }
            catch (InterruptedException ex)
            {
                Log.exceptionLog(ex);
            }

            this.channel.close();
        }
        } catch (IOException ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * 处理解密事务
     */
    @Override
    public void run()
    {
        while (true) {
            try {
                this.lock.lock();
                if (this.closing) {
                    return;
                }
                int readRet = readDecrypted(this.plainBuffer);
                if (readRet < 0) {
                    LogStaticWrapper.getLog().d("readRet:" + readRet);
                }
            } catch (IOException e) {
                LogStaticWrapper.getLog().debugExceptionPrint(e);
                return;
            } finally {
                this.lock.unlock();
            }
        }
    }

    /**
     * 不声明地重新抛出受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
