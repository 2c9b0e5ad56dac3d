/*
 * Builds QR codes with ZXing's QRCodeWriter and turns bitmaps into ESC/POS bit-image bytes.
 * printQR encodes text at 150 by 150, copies the matrix into an RGB_565 bitmap and passes it to
 * printImage, which writes 24-dot bands. Within each band, collectSlice packs three vertical bytes
 * per column and shouldPrintColor decides each dot from alpha and luminance. createBitmapQr builds
 * the same kind of bitmap at 250 by 250 without printing. lastPrice is a shared static that
 * getLastPrice formats through billing and printer helpers.
 */
package cz.pelraren.pexeso.core.print;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import cz.pelraren.pexeso.core.utils.billing.BillingUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

public final class PrinterQR {
    private static final char ESC_CHAR = 0x1B;
    private static final byte[] FEED_LINE = {10};

    public static BigDecimal lastPrice;
    /**
     * Formats the static lastPrice with BillingUtils.convert3, then passes the text through
     * Printer.diacriticless.
     */
    public static String getLastPrice() {

        return Printer.diacriticless(BillingUtils.convert3(lastPrice, false));
    }


    /**
     * ESC * in mode 33, the same 24-dot double-density mode that ImagePrinter writes; the width
     * bytes follow separately.
     */
    private static final byte[] SELECT_BIT_IMAGE_MODE = {0x1B, 0x2A, 33};
    /**
     * ESC 3 n sets the line spacing; printImage writes the 24 version before the bands and the 30
     * version after them.
     */
    private static final byte[] SET_LINE_SPACE_24 = new byte[]{ESC_CHAR, 0x33, 24};
    private static final byte[] SET_LINE_SPACE_30 = new byte[]{ESC_CHAR, 0x33, 30};

    private PrinterQR() {
    }

    public static Bitmap createBitmapQr(String qrText) {
        QRCodeWriter writer = new QRCodeWriter();
        try {
            // Any WriterException, such as one for text that does not fit a QR code, is logged and
            // yields null.
            BitMatrix bitMatrix = writer.encode(qrText, BarcodeFormat.QR_CODE, 250, 250);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }

            return bmp;

        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] printQR(String qrText) {
        QRCodeWriter writer = new QRCodeWriter();
        try {
            // The matrix is at least 150 by 150. A 150-row bitmap gives 7 bands at offsets 0, 24,
            // …, 144, and the last band covers rows 144 to 167 with rows from 150 on left blank.
            BitMatrix bitMatrix = writer.encode(qrText, BarcodeFormat.QR_CODE, 150, 150);

            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }

            return printImage(bmp);

        } catch (WriterException | IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] printImage(Bitmap bitmapToPrint) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int offset = 0;
        os.write(SET_LINE_SPACE_24);
        while (offset < bitmapToPrint.getHeight()) {
            os.write(SELECT_BIT_IMAGE_MODE);
            // The width is written as little-endian nL then nH; a width of 150 gives nL 0x96 and
            // nH 0.
            os.write(new byte[]{(byte) (0x00ff & bitmapToPrint.getWidth()),
                    (byte) ((0xff00 & bitmapToPrint.getWidth()) >> 8)});
            for (int x = 0; x < bitmapToPrint.getWidth(); ++x) {
                byte[] slice = collectSlice(offset, x, bitmapToPrint);
                os.write(slice);
            }
            offset += 24;
            os.write(FEED_LINE);
        }
        os.write(SET_LINE_SPACE_30);
        return os.toByteArray();
    }

    /**
     * Returns the three bytes for column x of the band starting at row y: byte 0 covers rows y to
     * y+7, byte 1 rows y+8 to y+15, and byte 2 rows y+16 to y+23, each with its top row in bit 7.
     * Rows past the bitmap are skipped, so their bits stay 0.
     */
    private static byte[] collectSlice(int y, int x, Bitmap bitmapToPrint) {
        byte[] slices = {0, 0, 0};
        for (int yy = y, sliceIndex = 0; yy < y + 24 && sliceIndex < 3;
             yy += 8, ++sliceIndex) {
            byte slice = 0;
            for (int b = 0; b < 8; ++b) {
                int yyy = yy + b;
                if (yyy >= bitmapToPrint.getHeight()) {
                    continue;
                }
                int color = bitmapToPrint.getPixel(x, yyy);
                boolean v = shouldPrintColor(color);
                slice |= (byte) ((v ? 1 : 0) << (7 - b));
            }
            slices[sliceIndex] = slice;
        }
        return slices;
    }

    /**
     * A pixel with any transparency never prints. An opaque pixel prints when its weighted
     * luminance is below 127: black gives 0 and prints, while mid gray (128, 128, 128) gives 128
     * and does not. RGB_565 bitmaps have no alpha channel, so getPixel reports their pixels as
     * opaque.
     */
    private static boolean shouldPrintColor(int color) {
        final int threshold = 127;
        int a, r, g, b, luminance;
        a = (color >> 24) & 0xff;
        if (a != 0xff) {// Ignore transparencies
            return false;
        }
        r = (color >> 16) & 0xff;
        g = (color >> 8) & 0xff;
        b = color & 0xff;

        luminance = (int) (0.299 * r + 0.587 * g + 0.114 * b);
        return luminance < threshold;
    }
}
