// Stand-in for the Xprinter SDK (net.posprinter, not served): ESC/POS commands for 80 mm printers.
package net.posprinter.utils;

import android.graphics.Bitmap;

public class DataForSendToPrinterPos80 {

    public static byte[] initializePrinter() {
        return new byte[]{0x1B, 0x40};
    }

    public static byte[] printAndFeedLine() {
        return new byte[]{0x0A};
    }

    /** GS a n: automatic status back. */
    public static byte[] openOrCloseAutoReturnPrintState(int n) {
        return new byte[]{0x1D, 0x61, (byte) n};
    }

    /** GS V m n: feed and cut. */
    public static byte[] selectCutPagerModerAndCutPager(int m, int n) {
        return new byte[]{0x1D, 0x56, (byte) m, (byte) n};
    }

    public static byte[] printRasterBmp(int m, Bitmap bitmap, BitmapToByteData.BmpType type, BitmapToByteData.AlignType align, int width) {
        return BitmapToByteData.raster(bitmap);
    }
}
