// Stand-in for the Xprinter SDK (net.posprinter, not served): bitmap command of 76 mm printers.
package net.posprinter.utils;

import android.graphics.Bitmap;

public class DataForSendToPrinterPos76 {

    public static byte[] selectBmpModel(int m, Bitmap bitmap, BitmapToByteData.BmpType type) {
        return BitmapToByteData.raster(bitmap);
    }
}
