/*
 * Opens a TLS connection over a non-blocking NIO socket channel, then sends and receives
 * ISO-8859-1 text through an SSLSocketChannel that is run on a background reader thread once the
 * handshake succeeds. The constructor builds two TLS 1.2 contexts: one with JVM defaults and one
 * from trust managers loaded from the embedded PEM certificates. connect picks one of them by
 * matching the host name. Failures are recorded in the shared transResult, which connect returns.
 * send, resend and recv use sslChannel directly, so connect must succeed first; disconnect
 * interrupts the reader thread and closes the channel.
 */
package com.pax.poslink.proxy;

import com.pax.poslink.ProcessTransResult;
import com.pax.poslink.ssl.SSLSocketChannel;
import com.pax.poslink.ssl.SSLUtil;
import com.pax.poslink.util.LogStaticWrapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class ProxyHostConnectionSSLChannel implements ProxyHostConnection {
    /**
     * Returned by recv when the deadline passes with nothing read; I/O exceptions return -1
     * instead, so callers can tell the two apart.
     */
    public static final int TIMEOUT_ERROR = -2;
    // Hosts verified against the bundled CA certificates; any other host uses the platform's default trust store.
    private static final String[] hosts = {"t.payhost.example", "192.168.6.18", "g1.payhost.example"};
    /**
     * One result object is reused for every connect call, so Code and Msg keep their earlier
     * values until a later step overwrites them. For example, the connect timeout path does not
     * set Msg itself.
     */
    protected ProcessTransResult transResult = new ProcessTransResult();
    private SSLContext defaultContext;
    /**
     * Built from the embedded CA certificates; used only when the host matches an entry in hosts.
     */
    private SSLContext certContext;
    /**
     * Null until a connect call reaches its construction; reportError and disconnect both check
     * for null before closing it.
     */
    private SSLSocketChannel sslChannel;
    /**
     * Runs sslChannel as a Runnable; started only after a successful handshake.
     */
    private Thread readerThread;
    /**
     * 0 while a connection may be open and 1 after disconnect has run; connect resets it to 0 so
     * the next disconnect closes again.
     */
    private int disconnected = 0;
    private String host;
    private int port;
    /**
     * Holds the last request passed to send so that resend can repeat it.
     */
    private String lastSent;

    /**
     * Any failure while building the contexts is only recorded in transResult; the object is still
     * created, and one or both contexts can then be left null.
     */
    public ProxyHostConnectionSSLChannel() {
        InputStream[] caCertStreams;
        try {
            // ISO-8859-1 maps each PEM character to exactly one byte, so the streams hold the
            // certificate text unchanged.
            caCertStreams = new InputStream[]{
                    new ByteArrayInputStream(
                            ("-----BEGIN CERTIFICATE-----\n" +
                                    "MIID7jCCA1egAwIBAgIJAI0XutN4rHA9MA0GCSqGSIb3DQEBBQUAMIGhMQswCQYD\n" +
                                    "VQQGEwJVUzERMA8GA1UECBMITmV3IFlvcmsxETAPBgNVBAcTCE5ldyBZb3JrMSAw\n" +
                                    "HgYDVQQKExdQQVhEYXRhIFRlY2hub2xvZ3kgQ29ycDESMBAGA1UECxMJUEFYRGF0\n" +
                                    "YUNBMRIwEAYDVQQDEwlQQVhEYXRhQ0ExIjAgBgkqhkiG9w0BCQEWE3N1cHBvcnRA\n" +
                                    "cGF4ZGF0YS5jb20wHhcNMTEwOTAyMDIxNjUzWhcNMzEwODI4MDIxNjUzWjCBoTEL\n" +
                                    "MAkGA1UEBhMCVVMxETAPBgNVBAgTCE5ldyBZb3JrMREwDwYDVQQHEwhOZXcgWW9y\n" +
                                    "azEgMB4GA1UEChMXUEFYRGF0YSBUZWNobm9sb2d5IENvcnAxEjAQBgNVBAsTCVBB\n" +
                                    "WERhdGFDQTESMBAGA1UEAxMJUEFYRGF0YUNBMSIwIAYJKoZIhvcNAQkBFhNzdXBw\n" +
                                    "b3J0QHBheGRhdGEuY29tMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDSUHb3\n" +
                                    "ov6KsYBp4mFiJmL9zMCBf20Cn9ZVntjmeCVg/a0z01ldR4wr1ZaHTsm9yScVEz9a\n" +
                                    "YJkpKP8SoK/aZOQJYE5OS0M5VYXKxft1oeXa+dbDSsEuDA3iGDJ+Aq2V+0klLgZN\n" +
                                    "wx2oM39mWqDK5pgKSCiwGJY6Vc0tIwpJo+dQwwIDAQABo4IBKjCCASYwHQYDVR0O\n" +
                                    "BBYEFPRw4sZ83KIYoxiWMbcbJ4FwmIQ7MIHWBgNVHSMEgc4wgcuAFPRw4sZ83KIY\n" +
                                    "oxiWMbcbJ4FwmIQ7oYGnpIGkMIGhMQswCQYDVQQGEwJVUzERMA8GA1UECBMITmV3\n" +
                                    "IFlvcmsxETAPBgNVBAcTCE5ldyBZb3JrMSAwHgYDVQQKExdQQVhEYXRhIFRlY2hu\n" +
                                    "b2xvZ3kgQ29ycDESMBAGA1UECxMJUEFYRGF0YUNBMRIwEAYDVQQDEwlQQVhEYXRh\n" +
                                    "Q0ExIjAgBgkqhkiG9w0BCQEWE3N1cHBvcnRAcGF4ZGF0YS5jb22CCQCNF7rTeKxw\n" +
                                    "PTAMBgNVHRMEBTADAQH/MAsGA1UdDwQEAwIBBjARBglghkgBhvhCAQEEBAMCAQYw\n" +
                                    "DQYJKoZIhvcNAQEFBQADgYEAwz60r76GYmdA34BZKtzAN734lrbGwy+NyT6tl/9x\n" +
                                    "vs4xbauve7Srl2rYBL+tXsPU6WsP1z2CEqrYCEa5uv62fq8mR5pLhyoID3Tly6j8\n" +
                                    "2gRm5B96mcQoFN3pLBNElax/gkS4gophkO0rNXm4Y8gl9gqTVvRL1gBFRJXyF/oE\n" +
                                    "Rvo=\n" +
                                    "-----END CERTIFICATE-----").getBytes("ISO-8859-1")),
                    new ByteArrayInputStream(
                            ("-----BEGIN CERTIFICATE-----\n" +
                                    "MIID7jCCA1egAwIBAgIJALql3ILn/dqmMA0GCSqGSIb3DQEBBQUAMIGhMQswCQYD\n" +
                                    "VQQGEwJVUzERMA8GA1UECBMITmV3IFlvcmsxETAPBgNVBAcTCE5ldyBZb3JrMSAw\n" +
                                    "HgYDVQQKExdQQVhEYXRhIFRlY2hub2xvZ3kgQ29ycDESMBAGA1UECxMJUEFYRGF0\n" +
                                    "YUNBMRIwEAYDVQQDEwlQQVhEYXRhQ0ExIjAgBgkqhkiG9w0BCQEWE3N1cHBvcnRA\n" +
                                    "cGF4ZGF0YS5jb20wHhcNMTExMTE2MDgxMTU0WhcNMzExMTExMDgxMTU0WjCBoTEL\n" +
                                    "MAkGA1UEBhMCVVMxETAPBgNVBAgTCE5ldyBZb3JrMREwDwYDVQQHEwhOZXcgWW9y\n" +
                                    "azEgMB4GA1UEChMXUEFYRGF0YSBUZWNobm9sb2d5IENvcnAxEjAQBgNVBAsTCVBB\n" +
                                    "WERhdGFDQTESMBAGA1UEAxMJUEFYRGF0YUNBMSIwIAYJKoZIhvcNAQkBFhNzdXBw\n" +
                                    "b3J0QHBheGRhdGEuY29tMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCuJAQ8\n" +
                                    "JP/87hIfPJRo9SEs/2qMxl30V8byfHVz4xirYpeEAfAAZ9PvOTH7ez+qF28g41s0\n" +
                                    "8AOobHVEUbt3orj5fy+CSUpk4YG8LQXJNYTDBdJmZEdJReEgkATL3EcWtkbaTuLA\n" +
                                    "sAqouRjm81IhZAQqIgTlmtmBXByQyTAJlzhIbwIDAQABo4IBKjCCASYwHQYDVR0O\n" +
                                    "BBYEFGoZ7N8w0n/E9Ck55i72egQOAJyFMIHWBgNVHSMEgc4wgcuAFGoZ7N8w0n/E\n" +
                                    "9Ck55i72egQOAJyFoYGnpIGkMIGhMQswCQYDVQQGEwJVUzERMA8GA1UECBMITmV3\n" +
                                    "IFlvcmsxETAPBgNVBAcTCE5ldyBZb3JrMSAwHgYDVQQKExdQQVhEYXRhIFRlY2hu\n" +
                                    "b2xvZ3kgQ29ycDESMBAGA1UECxMJUEFYRGF0YUNBMRIwEAYDVQQDEwlQQVhEYXRh\n" +
                                    "Q0ExIjAgBgkqhkiG9w0BCQEWE3N1cHBvcnRAcGF4ZGF0YS5jb22CCQC6pdyC5/3a\n" +
                                    "pjAMBgNVHRMEBTADAQH/MAsGA1UdDwQEAwIBBjARBglghkgBhvhCAQEEBAMCAQYw\n" +
                                    "DQYJKoZIhvcNAQEFBQADgYEAP9ehQlY1fEP/w/trAh0SN0168LyRFiwOulSdxNm3\n" +
                                    "T5yVD9qxPZTTIc6/2Y4snisyXsPLknHiaIuunxcR1+/rMGM1M4mR2XSZ+9+3ndv3\n" +
                                    "l47xR0k01m/fjULiyCJ7syLbv3hRKzgZMyni4xQP1Cfss6FVvNq4omsU6eGqXkBw\n" +
                                    "h/M=\n" +
                                    "-----END CERTIFICATE-----").getBytes("ISO-8859-1"))};
        } catch (UnsupportedEncodingException e) {
            // Builds the same certificate streams using the platform default charset, because
            // ISO-8859-1 could not be used.
            e.printStackTrace();
            caCertStreams = new InputStream[]{
                    new ByteArrayInputStream(
                            ("-----BEGIN CERTIFICATE-----\n" +
                                    "MIID7jCCA1egAwIBAgIJAI0XutN4rHA9MA0GCSqGSIb3DQEBBQUAMIGhMQswCQYD\n" +
                                    "VQQGEwJVUzERMA8GA1UECBMITmV3IFlvcmsxETAPBgNVBAcTCE5ldyBZb3JrMSAw\n" +
                                    "HgYDVQQKExdQQVhEYXRhIFRlY2hub2xvZ3kgQ29ycDESMBAGA1UECxMJUEFYRGF0\n" +
                                    "YUNBMRIwEAYDVQQDEwlQQVhEYXRhQ0ExIjAgBgkqhkiG9w0BCQEWE3N1cHBvcnRA\n" +
                                    "cGF4ZGF0YS5jb20wHhcNMTEwOTAyMDIxNjUzWhcNMzEwODI4MDIxNjUzWjCBoTEL\n" +
                                    "MAkGA1UEBhMCVVMxETAPBgNVBAgTCE5ldyBZb3JrMREwDwYDVQQHEwhOZXcgWW9y\n" +
                                    "azEgMB4GA1UEChMXUEFYRGF0YSBUZWNobm9sb2d5IENvcnAxEjAQBgNVBAsTCVBB\n" +
                                    "WERhdGFDQTESMBAGA1UEAxMJUEFYRGF0YUNBMSIwIAYJKoZIhvcNAQkBFhNzdXBw\n" +
                                    "b3J0QHBheGRhdGEuY29tMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDSUHb3\n" +
                                    "ov6KsYBp4mFiJmL9zMCBf20Cn9ZVntjmeCVg/a0z01ldR4wr1ZaHTsm9yScVEz9a\n" +
                                    "YJkpKP8SoK/aZOQJYE5OS0M5VYXKxft1oeXa+dbDSsEuDA3iGDJ+Aq2V+0klLgZN\n" +
                                    "wx2oM39mWqDK5pgKSCiwGJY6Vc0tIwpJo+dQwwIDAQABo4IBKjCCASYwHQYDVR0O\n" +
                                    "BBYEFPRw4sZ83KIYoxiWMbcbJ4FwmIQ7MIHWBgNVHSMEgc4wgcuAFPRw4sZ83KIY\n" +
                                    "oxiWMbcbJ4FwmIQ7oYGnpIGkMIGhMQswCQYDVQQGEwJVUzERMA8GA1UECBMITmV3\n" +
                                    "IFlvcmsxETAPBgNVBAcTCE5ldyBZb3JrMSAwHgYDVQQKExdQQVhEYXRhIFRlY2hu\n" +
                                    "b2xvZ3kgQ29ycDESMBAGA1UECxMJUEFYRGF0YUNBMRIwEAYDVQQDEwlQQVhEYXRh\n" +
                                    "Q0ExIjAgBgkqhkiG9w0BCQEWE3N1cHBvcnRAcGF4ZGF0YS5jb22CCQCNF7rTeKxw\n" +
                                    "PTAMBgNVHRMEBTADAQH/MAsGA1UdDwQEAwIBBjARBglghkgBhvhCAQEEBAMCAQYw\n" +
                                    "DQYJKoZIhvcNAQEFBQADgYEAwz60r76GYmdA34BZKtzAN734lrbGwy+NyT6tl/9x\n" +
                                    "vs4xbauve7Srl2rYBL+tXsPU6WsP1z2CEqrYCEa5uv62fq8mR5pLhyoID3Tly6j8\n" +
                                    "2gRm5B96mcQoFN3pLBNElax/gkS4gophkO0rNXm4Y8gl9gqTVvRL1gBFRJXyF/oE\n" +
                                    "Rvo=\n" +
                                    "-----END CERTIFICATE-----").getBytes()),
                    new ByteArrayInputStream(
                            ("-----BEGIN CERTIFICATE-----\n" +
                                    "MIID7jCCA1egAwIBAgIJALql3ILn/dqmMA0GCSqGSIb3DQEBBQUAMIGhMQswCQYD\n" +
                                    "VQQGEwJVUzERMA8GA1UECBMITmV3IFlvcmsxETAPBgNVBAcTCE5ldyBZb3JrMSAw\n" +
                                    "HgYDVQQKExdQQVhEYXRhIFRlY2hub2xvZ3kgQ29ycDESMBAGA1UECxMJUEFYRGF0\n" +
                                    "YUNBMRIwEAYDVQQDEwlQQVhEYXRhQ0ExIjAgBgkqhkiG9w0BCQEWE3N1cHBvcnRA\n" +
                                    "cGF4ZGF0YS5jb20wHhcNMTExMTE2MDgxMTU0WhcNMzExMTExMDgxMTU0WjCBoTEL\n" +
                                    "MAkGA1UEBhMCVVMxETAPBgNVBAgTCE5ldyBZb3JrMREwDwYDVQQHEwhOZXcgWW9y\n" +
                                    "azEgMB4GA1UEChMXUEFYRGF0YSBUZWNobm9sb2d5IENvcnAxEjAQBgNVBAsTCVBB\n" +
                                    "WERhdGFDQTESMBAGA1UEAxMJUEFYRGF0YUNBMSIwIAYJKoZIhvcNAQkBFhNzdXBw\n" +
                                    "b3J0QHBheGRhdGEuY29tMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCuJAQ8\n" +
                                    "JP/87hIfPJRo9SEs/2qMxl30V8byfHVz4xirYpeEAfAAZ9PvOTH7ez+qF28g41s0\n" +
                                    "8AOobHVEUbt3orj5fy+CSUpk4YG8LQXJNYTDBdJmZEdJReEgkATL3EcWtkbaTuLA\n" +
                                    "sAqouRjm81IhZAQqIgTlmtmBXByQyTAJlzhIbwIDAQABo4IBKjCCASYwHQYDVR0O\n" +
                                    "BBYEFGoZ7N8w0n/E9Ck55i72egQOAJyFMIHWBgNVHSMEgc4wgcuAFGoZ7N8w0n/E\n" +
                                    "9Ck55i72egQOAJyFoYGnpIGkMIGhMQswCQYDVQQGEwJVUzERMA8GA1UECBMITmV3\n" +
                                    "IFlvcmsxETAPBgNVBAcTCE5ldyBZb3JrMSAwHgYDVQQKExdQQVhEYXRhIFRlY2hu\n" +
                                    "b2xvZ3kgQ29ycDESMBAGA1UECxMJUEFYRGF0YUNBMRIwEAYDVQQDEwlQQVhEYXRh\n" +
                                    "Q0ExIjAgBgkqhkiG9w0BCQEWE3N1cHBvcnRAcGF4ZGF0YS5jb22CCQC6pdyC5/3a\n" +
                                    "pjAMBgNVHRMEBTADAQH/MAsGA1UdDwQEAwIBBjARBglghkgBhvhCAQEEBAMCAQYw\n" +
                                    "DQYJKoZIhvcNAQEFBQADgYEAP9ehQlY1fEP/w/trAh0SN0168LyRFiwOulSdxNm3\n" +
                                    "T5yVD9qxPZTTIc6/2Y4snisyXsPLknHiaIuunxcR1+/rMGM1M4mR2XSZ+9+3ndv3\n" +
                                    "l47xR0k01m/fjULiyCJ7syLbv3hRKzgZMyni4xQP1Cfss6FVvNq4omsU6eGqXkBw\n" +
                                    "h/M=\n" +
                                    "-----END CERTIFICATE-----").getBytes())};
        }
        try {
            // Passing null key managers and null trust managers makes the context fall back to the
            // JVM's default key and trust material.
            defaultContext = SSLContext.getInstance("TLSv1.2");
            defaultContext.init(null, null, new SecureRandom());

            List<TrustManager> trustManagers = new ArrayList<>();
            // Each PEM stream can yield several trust managers; all of them are merged into one
            // list for a single context.
            for (InputStream caCertStream : caCertStreams) {
                Collections.addAll(trustManagers, SSLUtil.getSpecificTrustManagersFromPem(caCertStream));
            }
            certContext = SSLUtil.createSSLContextSpecificCertAndDefaultCert(trustManagers.toArray(new TrustManager[trustManagers.size()]));
        } catch (Exception e) {
            // Sets Msg before reportError, which sets Code to ERROR and logs both the message and
            // the exception.
            transResult.Msg = "SSL CONNECT ERROR";
            reportError(e);
        }
    }

    @Override
    public ProcessTransResult connect(String host, int port, int timeout) {
        // Stored so that reconnect can repeat the connection without arguments.
        this.host = host;
        this.port = port;
        try {
            SocketChannel socketChannel = SocketChannel.open();
            // In non-blocking mode connect returns at once, and completion is detected by polling
            // finishConnect below.
            socketChannel.configureBlocking(false);
            socketChannel.connect(new InetSocketAddress(host, port));
            LogStaticWrapper.getLog().v("url:" + host + "  port:" + port);
            long current = System.currentTimeMillis();
            // Polls without sleeping until the TCP connect completes or timeout milliseconds pass.
            // For example, with timeout 3000 the loop gives up on the first check more than 3000
            // ms after the start.
            while (!socketChannel.finishConnect()) {
                if (isTimeout(current, timeout)) {
                    reportError(null);
                    LogStaticWrapper.getLog().v(transResult.Msg);
                    return transResult;
                }
            }

            // The match is a substring test, so any host string containing a listed entry also
            // uses certContext. An example is a longer name that ends with one of the entries.
            boolean needCertificate = false;
            for (String host1 : hosts) {
                if (host.contains(host1)) {
                    needCertificate = true;
                    break;
                }
            }
            // The socket channel is wrapped with whichever context was chosen; the handshake runs
            // on the call below.
            sslChannel = new SSLSocketChannel(socketChannel, 25600, needCertificate ? certContext : defaultContext);
            // A negative result means the handshake failed; reportError then closes the new
            // channel before returning.
            if (sslChannel.doHandShake() < 0) {
                transResult.Msg = "SSL HANDSHAKE ERROR";
                reportError(null);
                return transResult;
            }
        } catch (IOException e) {
            transResult.Msg = "SSL CONNECT ERROR";
            reportError(e);
            return transResult;
        } catch (IllegalArgumentException e) {
            transResult.Msg = "IP FORMAT ERROR";
            reportError(e);
            return transResult;
        } catch (Exception e) {
            transResult.Msg = "SSL CONNECT ERROR";
            reportError(e);
            return transResult;
        }
        // The reader thread starts only after the handshake, so recv never sees data from a
        // half-open session.
        readerThread = new Thread(sslChannel);
        readerThread.start();
        transResult.Code = ProcessTransResult.ProcessTransResultCode.OK;
        disconnected = 0;
        return transResult;
    }

    /**
     * Marks the result as failed, logs Msg and the exception if one is given, and closes any
     * existing channel. That channel can be left over from a previous connect, because sslChannel
     * is only replaced after a successful TCP connect.
     */
    private void reportError(Exception e) {
        transResult.Code = ProcessTransResult.ProcessTransResultCode.ERROR;
        LogStaticWrapper.getLog().v(transResult.Msg);
        if (e != null)
            LogStaticWrapper.getLog().exceptionLog(e);
        if (sslChannel != null)
            sslChannel.close();
    }

    @Override
    public ProcessTransResult reconnect(int timeout) {
        return connect(host, port, timeout);
    }

    @Override
    public int send(String szReq, int timeout) {
        // Recorded before the write, so resend repeats the request even if this send fails.
        lastSent = szReq;
        try {
            // The timeout argument is not used. ISO-8859-1 turns each character in the range 0 to
            // 255 into one byte, so the returned count equals the string length on a full write.
            int bytes = sslChannel.write(ByteBuffer.wrap(szReq.getBytes("iso-8859-1")));
            // Pauses 50 ms after every write; an interruption during the pause is logged and send
            // still returns the byte count.
            sleepQuietly(50);
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
            LogStaticWrapper.getLog().exceptionLog(e);
        }
        return -1;
    }

    @Override
    public int resend(int timeout) {
        // Without an earlier send there is nothing to repeat, so -1 is returned in the same way as
        // a failed write.
        if (lastSent == null)
            return -1;
        return send(lastSent, timeout);
    }

    @Override
    public int recv(int maxLen, int timeout, StringBuffer result) {
        // A zero maxLen returns 0 immediately, without touching the channel or the timer.
        if (maxLen == 0) {
            return maxLen;
        }
        int available;
        long current = System.currentTimeMillis();
        // Polls available() until some data arrives or the timeout passes. The caller's buffer is
        // appended to, and any text it already holds counts toward maxLen.
        while (!isTimeout(current, timeout)) {
            try {
                available = sslChannel.available();
                // Reads until nothing is buffered or maxLen is reached. For example, with maxLen
                // 10, an empty result and 4 bytes available, all 4 are read. If 8 more are then
                // available, 8 is not below 6, so only 6 are read and the loop stops at length 10.
                while (available > 0 && result.length() < maxLen) {
                    if (available < maxLen - result.length()) {
                        byte[] dst = sslChannel.read(available);
                        result.append(new String(dst, Charset.forName("iso-8859-1")));
                    } else {
                        byte[] dst = sslChannel.read(maxLen - result.length());
                        result.append(new String(dst, Charset.forName("iso-8859-1")));
                    }
                    available = sslChannel.available();
                }
            } catch (Exception e) {
                LogStaticWrapper.getLog().exceptionLog(e);
                e.printStackTrace();
                return -1;
            }
            // Returns as soon as the buffer is non-empty, which is after the first batch of data
            // and not after maxLen is filled. The value is the buffer's total length, including
            // any text it held before the call.
            if (result.length() != 0) {
                return result.length();
            }
        }
        return TIMEOUT_ERROR;
    }

    /**
     * Sleeps for the given milliseconds; an interruption is logged and swallowed, so the interrupt
     * status is not restored.
     */
    private static void sleepQuietly(int duration) {
        try {
            Thread.sleep(duration);
        } catch (InterruptedException e) {
            LogStaticWrapper.getLog().exceptionLog(e);
        }
    }

    @Override
    public int disconnect() {
        // The flag makes repeated disconnect calls no-ops until the next successful connect. The
        // method always returns 0.
        if (disconnected == 0) {
            if (readerThread != null) {
                // Interrupting the reader thread happens before the close, so the thread is
                // signalled to stop before its channel goes away.
                readerThread.interrupt();
            }
            if (sslChannel != null) {
                sslChannel.close();
            }
        }
        disconnected = 1;
        return 0;

    }

    /**
     * Returns true only once strictly more than timeout milliseconds have passed since start. A
     * timeout of 0 therefore still allows polling until the clock moves on.
     */
    private boolean isTimeout(long start, int timeout) {
        return timeout < System.currentTimeMillis() - start;
    }


    @Override
    public boolean isNetworkAvailable() {
        // Returns true regardless of the connection state.
        return true;
    }

}
