/*
 * A small HTTP server on a fixed port that takes one connection at a time on a background thread,
 * pulls the query text out of the first "GET /?" request line and passes it with the VAT manager
 * to newAccepterHandler.resolveIncoming. The returned string goes back URL-encoded as the response
 * body. A shared static thread, launched by start(), wakes every 60 seconds and restarts the web
 * server held by the running PexesoActivity through stopInside and startInside. The accept thread
 * and those calls share mIsRunning and mServerSocket. showMessage posts toasts through the handler
 * made in the constructor.
 */
package cz.pelraren.pexeso.core.utils.MobileWaiterUtils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class NewConnection implements Runnable {

    private VatManagerWrapper vatManager;
    private static final String TAG = "SimpleWebServer";
    private static Handler UIHandler;

    /**
     * Static, so one reset loop serves every instance; it reaches the server through
     * PexesoActivity rather than through this object.
     */
    private static Thread reseter = new Thread(new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(60000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (PexesoActivity.getRunningInstance().mWebServer != null) {

                    PexesoActivity.getRunningInstance().mWebServer.stopInside();

                    PexesoActivity.getRunningInstance().mWebServer.startInside();
                }
            }
        }
    });

    private static int ahoj = 0;

    private final int mPort;
    private final AssetManager mAssets;
    private boolean mIsRunning;
    private ServerSocket mServerSocket;

    public NewConnection(VatManagerWrapper vatManager, int port, AssetManager assets) {
        this.vatManager = vatManager;
        // The handler is used to make calls to the main (UI) thread.
        UIHandler = new Handler();
        mPort = port;
        mAssets = assets;
    }

    public void start() {
        mIsRunning = true;
        try {
            // A Thread can be started only once, so a second start() throws
            // IllegalThreadStateException; catching it lets the accept thread below still launch.
            reseter.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        new Thread(this).start();
    }

    /**
     * Like start() but leaves the reset thread alone; the reset loop calls this after stopInside.
     */
    public void startInside() {
        mIsRunning = true;
        new Thread(this).start();

    }

    public void stop() {
        try {
            mIsRunning = false;
            if (null != mServerSocket) {
                // Closing the socket makes a blocked accept() in run throw SocketException, which
                // ends the accept loop.
                mServerSocket.close();
                mServerSocket = null;
            }
            reseter.interrupt();
        } catch (IOException e) {
            Log.e(TAG, "Error closing the server socket.", e);
        }
    }

    /**
     * Same as stop() except it does not interrupt the reset thread, so the periodic restart keeps
     * running.
     */
    public void stopInside() {
        try {
            mIsRunning = false;
            if (null != mServerSocket) {
                mServerSocket.close();
                mServerSocket = null;
            }
        } catch (IOException e) {
            Log.e(TAG, "Error closing the server socket.", e);
        }
    }

    public int getPort() {
        return mPort;
    }

    @Override
    public void run() {
        try {
            mServerSocket = new ServerSocket(mPort);
            // Connections are served one after another: the next accept waits until handle returns
            // and the socket is closed.
            while (mIsRunning) {
                Socket socket = mServerSocket.accept();
                handle(socket);
                socket.close();
            }
        } catch (SocketException e) {
            Log.d(TAG, "Web server error.", e);
        } catch (IOException e) {
            Log.d(TAG, "Web server error.", e);
        } catch (Exception | Error e) {
            Log.d(TAG, "Web server error.", e);
            try {
                mServerSocket = new ServerSocket();
                // SO_REUSEADDR must be set before bind to take effect, which is why the socket is
                // created unbound; it lets the port be rebound while old connections still hold
                // it.
                mServerSocket.setReuseAddress(true);
                mServerSocket.bind(new InetSocketAddress(mPort));
                while (mIsRunning) {
                    Socket socket = mServerSocket.accept();
                    handle(socket);
                    socket.close();
                }
            } catch (Exception e1) {
                Log.e(TAG, "Web server error.", e1);
            }
        }
    }

    /**
     * Reads the query of the first "GET /?" request line and answers with the handler's response.
     *
     * @param socket
     * @throws IOException
     */
    private void handle(Socket socket) throws IOException {
        BufferedReader reader = null;
        PrintStream output = null;

        String response = null;
        try {
            // Read lines up to the request line and parse out its query.
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            String line = "";
            String accept = null;

            PrefUtils.setMWaiterIPFM(socket.getInetAddress().getHostAddress());

            // readLine gives null at end of stream and "" at the blank line after the headers;
            // isEmpty stops on both, so a request with no matching line leaves accept null.
            while (!TextUtils.isEmpty(line = reader.readLine())) {
                if (line.startsWith("GET /?")) {
                    // The whole line is decoded before slicing, e.g. "GET /?abc%20d HTTP/1.1"
                    // becomes "GET /?abc d HTTP/1.1"; start is 0, " HTTP" is found at 11, the
                    // substring is "GET /?abc d" and accept becomes "abc d".
                    line = URLDecoder.decode(line, "UTF-8");
                    int start = line.indexOf("GET /?");
                    int end = line.indexOf(" HTTP", start);
                    // Without " HTTP" end is -1 and substring throws before accept is assigned, so
                    // the request gets the 500 reply.
                    try {
                        accept = line.substring(start, end);
                        accept = accept.replace("GET /?", "");
                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                    break;
                }
            }

            // Output stream that we send the response to
            output = new PrintStream(socket.getOutputStream());

            // The early return still runs the finally block, so both streams are closed.
            if (null == accept) {
                writeServerError(output);
                return;
            }

            if (accept != null) {
                response = newAccepterHandler.resolveIncoming(vatManager, accept);
            }

            // A null result from the handler is answered with a bare 200 that has no headers or
            // body.
            if (null == response) {
                output.println("HTTP/1.0 200 OK");
                output.println();
                output.flush();


            } else {
                PrefUtils.setMWaiterIPFM(socket.getInetAddress().getHostName());

                // Starting with an empty array means a failed encoding still sends a valid reply,
                // with Content-Length 0.
                byte[] buff = new byte[0];
                try {
                    // The body is the URL-encoded UTF-8 form of the response, so the client must
                    // URL-decode it; Content-Length counts those encoded bytes.
                    buff = URLEncoder.encode(response, "UTF-8").getBytes("UTF-8");
                } catch (Exception ex) {
                    try {
                        ex.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                output.println("HTTP/1.0 200 OK");
                output.println("Content-Type: application/json");
                output.println("Content-Length: " + buff.length);
                output.println();
                output.write(buff);

                output.flush();
            }
        } finally {
            if (null != output) {
                output.close();
            }
            if (null != reader) {
                reader.close();
            }
        }
    }

    // UTILITY METHODS
    private void writeServerError(PrintStream output) {
        output.println("HTTP/1.0 500 Internal Server Error");
        output.println();
        output.flush();
    }


    /**
     * UIHandler is set only in the constructor, so an instance must exist before this is called;
     * the last instance built decides which thread shows the toast.
     */
    public static void showMessage(String msg) {
        UIHandler.post(new updateUIThread(msg));
    }

    /**
     * Shows a short toast with the application context when the handler runs it.
     */
    private static class updateUIThread implements Runnable {

        private String msg;

        public updateUIThread(String str) {
            msg = str;
        }

        @Override
        public void run() {
            Context context = App.getContext();
            Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.show();
        }
    }


}
