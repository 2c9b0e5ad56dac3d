/*
 * Android service that owns the scale's SerialSocket. A client binds through SerialBinder,
 * attaches a SerialListener and passes an opened socket to connect. The socket's reader thread
 * calls back into this service, which reposts every event to the main looper and forwards it to
 * whichever listener is attached when the post runs. write goes straight to the socket, and
 * disconnect or onDestroy closes it.
 */
package cz.pelraren.pexeso.core.utils.scale;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.IOException;

/**
 * Keeps the serial link to the scale while the till runs. Events from the socket's thread are
 * passed to the attached listener on the main thread.
 */
public class SerialService extends Service implements SerialListener {

    /**
     * Lets a bound client in the same process reach this service instance directly.
     */
    public class SerialBinder extends Binder {
        public SerialService getService() {
            return SerialService.this;
        }
    }

    private final Handler mMainLooper = new Handler(Looper.getMainLooper());
    private final IBinder mBinder = new SerialBinder();
    private SerialSocket mSocket;
    private SerialListener mListener;

    /**
     * Started with startForegroundService on Android 8+, so it must show its notification.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The channel and foreground notification are needed only from Android 8 on, where a
        // service started with startForegroundService must call startForeground soon after
        // starting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel("scale", "Scale", NotificationManager.IMPORTANCE_LOW));
            startForeground(1002, new Notification.Builder(this, "scale")
                    .setSmallIcon(android.R.drawable.stat_notify_sync)
                    .setContentTitle("Scale")
                    .build());
        }
        // START_NOT_STICKY keeps the system from recreating the service after it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Closing the socket here stops its reader thread and releases the USB connection when the
        // service goes away.
        disconnect();
        super.onDestroy();
    }

    public void attach(SerialListener listener) {
        mListener = listener;
    }

    /**
     * The socket is stored only after its reader thread has been started with this service as its
     * listener.
     */
    public void connect(SerialSocket socket) throws IOException {
        socket.connect(this);
        mSocket = socket;
    }

    public void disconnect() {
        if (mSocket != null) {
            mSocket.disconnect();
            mSocket = null;
        }
    }

    /**
     * Throws rather than dropping the data when connect was never called or disconnect has already
     * run.
     */
    public void write(byte[] data) throws IOException {
        if (mSocket == null) {
            throw new IOException("not connected");
        }
        mSocket.write(data);
    }

    @Override
    public void onSerialConnect() {
        // The listener is read inside the posted task, so an event that arrives before a listener
        // is attached, or after attach(null), is dropped.
        mMainLooper.post(() -> {
            if (mListener != null) mListener.onSerialConnect();
        });
    }

    @Override
    public void onSerialConnectError(final Exception e) {
        mMainLooper.post(() -> {
            if (mListener != null) mListener.onSerialConnectError(e);
        });
    }

    @Override
    public void onSerialRead(final byte[] data) {
        mMainLooper.post(() -> {
            if (mListener != null) mListener.onSerialRead(data);
        });
    }

    @Override
    public void onSerialIoError(final Exception e) {
        mMainLooper.post(() -> {
            if (mListener != null) mListener.onSerialIoError(e);
        });
    }
}
