package cz.pelraren.pexeso.core.thread;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import cz.pelraren.pexeso.core.interfaces.DownloadImageInterface;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image off the main thread; onPostExecute hands the bitmap (null when the download
 * or decoding fails) to the listener on the main thread.
 */
public class DownloadImagesTask extends AsyncTask<String, Void, Bitmap> {

    private final DownloadImageInterface mListener;

    public DownloadImagesTask(DownloadImageInterface listener) {
        mListener = listener;
    }

    @Override
    protected Bitmap doInBackground(String... url) {
        return download_Image(url[0]);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        mListener.onAccept(result);
    }

    private Bitmap download_Image(String url) {
        Bitmap bm = null;
        try {
            URL aURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            bm = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
        } catch (IOException e) {
            Log.e("Hub", "Error getting the image from server : " + e.getMessage());
        }
        return bm;
    }
}
