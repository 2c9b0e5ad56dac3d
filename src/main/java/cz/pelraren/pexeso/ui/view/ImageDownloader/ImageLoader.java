package cz.pelraren.pexeso.ui.view.ImageDownloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import cz.pelraren.shared.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads a picture from a URL into an ImageView, keeping loaded pictures in memory for the run.
 */
public class ImageLoader {

    private static final Map<String, Bitmap> sCache = new HashMap<>();

    public ImageLoader(Context context) {
    }

    /**
     * Returns the picture (also shown in the view), or null when it cannot be loaded.
     */
    public Bitmap DisplayImage2(String url, ImageView imageView) {
        Bitmap bitmap;
        synchronized (sCache) {
            bitmap = sCache.get(url);
        }
        if (bitmap == null) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                try (InputStream is = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(is);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                Logger.log(e);
                return null;
            }
            if (bitmap != null) {
                synchronized (sCache) {
                    sCache.put(url, bitmap);
                }
            }
        }
        imageView.setImageBitmap(bitmap);
        return bitmap;
    }
}
