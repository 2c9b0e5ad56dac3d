// Stand-in for tech.gusavila92:java-android-websocket-client (WebSocketClient), which is not served.
// It speaks WebSocket through OkHttp's WebSocket (served) and keeps the library's callback methods;
// only the members the app calls are here.
package tech.gusavila92.websocketclient;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public abstract class WebSocketClient {

    private final URI uri;
    private int connectTimeout;
    private int readTimeout;
    private WebSocket webSocket;

    public WebSocketClient(URI uri) {
        this.uri = uri;
    }

    public abstract void onOpen();

    public abstract void onTextReceived(String message);

    public abstract void onBinaryReceived(byte[] data);

    public abstract void onPingReceived(byte[] data);

    public abstract void onPongReceived(byte[] data);

    public abstract void onException(Exception e);

    public abstract void onCloseReceived();

    /** Milliseconds; 0 means no timeout. */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /** Milliseconds; 0 means no timeout. */
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void connect() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .build();
        // OkHttp takes ws/wss URLs and speaks the WebSocket handshake and framing itself.
        webSocket = client.newWebSocket(new Request.Builder().url(uri.toString()).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                WebSocketClient.this.onOpen();
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                onTextReceived(text);
            }

            @Override
            public void onMessage(WebSocket ws, ByteString bytes) {
                onBinaryReceived(bytes.toByteArray());
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
                onCloseReceived();
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                onException(t instanceof Exception ? (Exception) t : new Exception(t));
            }
        });
    }

    /** Sends a text frame; before connect() or after a failure the text is dropped. */
    public void send(String message) {
        if (webSocket != null) {
            webSocket.send(message);
        }
    }

    public void close() {
        if (webSocket != null) {
            webSocket.close(1000, null);
        }
    }
}
