package cz.pelraren.pexeso.core.interfaces;

import android.graphics.Bitmap;

/**
 * Callback that receives a bitmap once it has been downloaded.
 */
public interface DownloadImageInterface {
	/**
	 * Downloaded image return
	 * @param downloadedImage   Recieved image
	 */
	void onAccept(Bitmap downloadedImage);
}
