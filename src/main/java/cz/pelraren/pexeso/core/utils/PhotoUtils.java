/*
 * Loads downscaled bitmaps and launches photo capture for the customers screen.
 * decodeSampledBitmapFromFile reads the image size without decoding pixels, picks a subsample
 * factor and decodes in RGB_565. createImageFile makes a temp file in the public pictures
 * directory and keeps both the file and a file: path in static fields. dispatchTakePictureIntent
 * starts the camera from CustomersActivity's static context.
 */
package cz.pelraren.pexeso.core.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;

import cz.pelraren.pexeso.ui.activity.Customers.CustomersActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoUtils {

	public static final int REQUEST_TAKE_PHOTO = 1;

	public static Bitmap decodeSampledBitmapFromFile(String path,
                                                     int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// Calculate inSampleSize
		final int height = options.outHeight;
		final int width = options.outWidth;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
		int inSampleSize = 1;

		// The factor comes from the height first and is replaced by the width ratio if the result
		// would still be too wide. For a 4000 by 1000 image with an 800 by 600 limit, 1000/600
		// rounds to 2; 2000 is still over 800, so the factor becomes 5.
		if (height > reqHeight) {
			inSampleSize = Math.round((float) height / (float) reqHeight);
		}

		int expectedWidth = width / inSampleSize;

		if (expectedWidth > reqWidth) {
			inSampleSize = Math.round((float) width / (float) reqWidth);
		}

		options.inSampleSize = inSampleSize;

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(path, options);
	}

	public static final int REQUEST_IMAGE_CAPTURE = 1;
	public static final int RESULT_LOAD_IMAGE = 2;
	public static File image;
	public static String mCurrentPhotoPath;

	public static byte[] bitmapdata;
	
	public File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// createTempFile inserts a unique part between prefix and suffix, and throws IOException
		// if the directory cannot be written.
		image = File.createTempFile(imageFileName,   /* prefix */
				".png",         /* suffix */
				storageDir      /* directory */
				);

		mCurrentPhotoPath = "file:" + image.getAbsolutePath();
		return image;
	}

	public void dispatchTakePictureIntent() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(((CustomersActivity)CustomersActivity.context).getPackageManager()) != null) {
			((CustomersActivity)CustomersActivity.context).startActivityForResult(takePictureIntent,
					REQUEST_TAKE_PHOTO);
		}
	}

}
