// Stand-in for the Xprinter SDK (net.posprinter, not served): bitmap to printer raster bits.
package net.posprinter.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapToByteData {

    public enum BmpType {
        Dithering,
        Threshold
    }

    public enum AlignType {
        Left,
        Center,
        Right
    }

    /** GS v 0 raster image: one bit per pixel, dark pixels (luminance below 128) set. */
    static byte[] raster(Bitmap bmp) {
        int width = bmp.getWidth(), height = bmp.getHeight(), bytesPerRow = (width + 7) / 8;
        byte[] out = new byte[8 + bytesPerRow * height];
        byte[] head = {0x1D, 0x76, 0x30, 0, (byte) bytesPerRow, (byte) (bytesPerRow >> 8), (byte) height, (byte) (height >> 8)};
        System.arraycopy(head, 0, out, 0, 8);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = bmp.getPixel(x, y);
                if ((Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000 < 128) {
                    out[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return out;
    }
}
