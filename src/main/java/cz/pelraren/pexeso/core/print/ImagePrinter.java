/*
 * Turns image files and Android bitmaps into bytes for a receipt printer. One path reduces each
 * pixel to one bit by a weighted gray value, stores the bits row-major in a BitmapData, and
 * getEscPosImageData slices them into ESC * 24-dot bands with three vertical bytes per column.
 * Other paths hand a decoded bitmap to Utils.decodeBitmap, return a file's raw bytes unchanged, or
 * split a bitmap into a 3 by 3 grid of raw pixel chunks. Several of the file-based helpers return
 * null for a missing path rather than throwing.
 */
package cz.pelraren.pexeso.core.print;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.Toast;

import cz.pelraren.pexeso.core.print.PrinterUtils.PrinterCommands;
import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.utils.Utils;
import cz.pelraren.pexeso.ui.activity.settings.SettingsOldActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.BitSet;

public class ImagePrinter {
    public static String ACTUAL_CACHED_LOGO;
    public static final String EMPTY_BMP = "424d42000000000000003e0000002800000001000000010000000100010000000000040000000000000000000000000000000000000000000000ffffff0080000000";

    /**
     * Returns null both when the path does not exist and when decoding throws; decodeFile itself
     * also returns null for content it cannot decode, so callers must null-check.
     */
    public static Bitmap PrepareBitmap(String fileName) {
        try {

            if (new File(fileName).exists()) {
                return BitmapFactory.decodeFile(fileName);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sets one bit per pixel at index y * width + x, the same row-major order getEscPosImageData
     * reads back. With a threshold of 255 nearly every non-white pixel prints: a light gray of
     * (200, 200, 200) gives 0.3*200 + 0.59*200 + 0.11*200 = 200, which is below 255, so its bit is
     * set.
     */
    public static BitmapData prepareBitmap(Bitmap scaledBitmap) throws Exception {

        int threshold = 255;
        int index = 0;
        // The constructor size is only a capacity hint; length() later reports the highest set bit
        // plus one, not width * height.
        BitSet dither = new BitSet(scaledBitmap.getWidth() * scaledBitmap.getHeight());

        for (int y = 0; y < scaledBitmap.getHeight(); ++y) {
            for (int x = 0; x < scaledBitmap.getWidth(); ++x) {
                int color = scaledBitmap.getPixel(x, y);
                int R = Color.red(color);
                int G = Color.green(color);
                int B = Color.blue(color);
                int gray = (int) ((double) R * 0.3D + (double) G * 0.59D + (double) B * 0.11D);
                if (gray < threshold) {
                    dither.set(index, true);
                } else {
                    dither.set(index, false);
                }

                ++index;
            }
        }

        BitmapData result = new BitmapData(dither, scaledBitmap.getHeight(), scaledBitmap.getWidth());
        return result;
    }

    /**
     * A missing file returns null, but a file that exists and fails to decode reaches
     * prepareBitmap as null and throws there.
     */
    public static BitmapData prepareBitmapData(String imagePath) throws Exception {

        if (new File(imagePath).exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            return prepareBitmap(bitmap);
        } else {
            return null;
        }
    }

    // Only the first row of the bitmap is sampled
    private static BitmapData prepareBitmapData(Bitmap scaledBitmap) {

        // Bits exist only for indices 0 to width - 1 while the returned height is the full bitmap
        // height, so getEscPosImageData reads every later row as clear. A zero-height bitmap
        // returns null, which prepareImage(Bitmap) passes on as a null result.
        int index = 0;
        BitSet dither = new BitSet(scaledBitmap.getWidth() * scaledBitmap.getHeight());

        if (scaledBitmap.getHeight() > 0) {
            for (int x = 0; x < scaledBitmap.getWidth(); ++x) {
                int color = scaledBitmap.getPixel(x, 0);
                int R = Color.red(color);
                int G = Color.green(color);
                int B = Color.blue(color);
                int gray = (int) ((double) R * 0.3D + (double) G * 0.59D + (double) B * 0.11D);
                if (gray < 255) {
                    dither.set(index, true);
                } else {
                    dither.set(index, false);
                }
                ++index;
            }
            BitmapData result = new BitmapData(dither, scaledBitmap.getHeight(), scaledBitmap.getWidth());
            return result;
        }
        return null;
    }

    /**
     * Toast has to be shown from a thread with a Looper, normally the main thread, so this
     * runnable must be run there, for example through a Handler post.
     */
    private Runnable ToLongMessage = new Runnable() {

        @Override
        public void run() {
            Toast.makeText(SettingsOldActivity.getContext(), R.string.to_long, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Same decoding as PrepareBitmap but without its catch, so any exception from decoding reaches
     * the caller.
     */
    public Bitmap getBitmapFromPath(String path) {

        if (new File(path).exists()) {
            return BitmapFactory.decodeFile(path);
        } else {
            return null;
        }
    }

    public byte[] prepareImage2(Bitmap bitmap) throws Exception {
        return Utils.decodeBitmap(bitmap);
    }

    /**
     * prepareBitmapData runs first, so an existing but undecodable file throws before
     * Utils.decodeBitmap is reached; a missing path reaches Utils.decodeBitmap as null.
     */
    public byte[] prepareImage(String filePath) throws Exception {

        BitmapData bitmapData = prepareBitmapData(filePath);
        Bitmap bmp = PrepareBitmap(filePath);
        byte[] result = Utils.decodeBitmap(bmp);
        return result;
    }

    /**
     * Cuts the bitmap into a 3 by 3 grid, since (int) Math.sqrt(10) is 3, and concatenates each
     * chunk's raw pixels; the inner loop walks left to right along one grid row and the outer loop
     * moves down. Chunk sizes round down, so for a 100-pixel-wide bitmap each chunk is 33 wide and
     * the rightmost pixel column is not copied.
     */
    private byte[] getBitmapBytes(Bitmap bitmap) {
        byte[] data = new byte[bitmap.getRowBytes() * bitmap.getHeight()];

        final int chunks = 10;
        final int chunksSqrt = (int) Math.sqrt(chunks);

        final int chunkHeight = bitmap.getHeight() / chunksSqrt;
        final int chunkWidth = bitmap.getWidth() / chunksSqrt;

        int yCoord = 0;
        int index = 0;
        for (int x = 0; x < chunksSqrt; x++) {
            int xCoord = 0;
            for (int y = 0; y < chunksSqrt; y++) {
                Bitmap bmp = Bitmap.createBitmap(bitmap, xCoord, yCoord, chunkWidth, chunkHeight);
                byte[] bmpB = getBytesFromBitmapChunk(bmp);
                System.arraycopy(bmpB, 0, data, index, bmpB.length);
                index += bmpB.length;
                xCoord += chunkWidth;
                // Each temporary chunk is recycled as soon as its bytes are copied, freeing its
                // pixel memory before the next chunk is created.
                bmp.recycle();
            }

            yCoord += chunkHeight;
        }
        return data;
    }

    /**
     * rowBytes * height is the size copyPixelsToBuffer needs for the whole chunk; array() hands
     * back the buffer's own backing array, so no second copy is made.
     */
    private byte[] getBytesFromBitmapChunk(Bitmap bmp) {
        // calculate how many bytes our image consists of
        int bytes = bmp.getRowBytes() * bmp.getHeight();

        ByteBuffer buffer = ByteBuffer.allocate(bytes); // Create a new buffer
        bmp.copyPixelsToBuffer(buffer); // Move the byte data to the buffer
        ((Buffer) buffer).rewind();

        byte[] temp = buffer.array(); // Get the underlying array containing the
        // data.

        return temp;
    }

    /**
     * A Bitmap argument selects the private single-row prepareBitmapData overload. Any exception
     * from the encoding step is swallowed, and both that case and a zero-height bitmap return
     * null.
     */
    public byte[] prepareImage(Bitmap imagePath) {

        BitmapData bitmapData = prepareBitmapData(imagePath);
        if (bitmapData != null) {
            try {
                return getEscPosImageData(bitmapData);
            } catch (Exception e) {

            }
        }
        return null;
    }

    /**
     * Returns the file's bytes with no image conversion. The array is sized from File.length(), so
     * a missing file gives an empty array: FileInputStream throws, the IOException is caught, and
     * the array is returned as is.
     */
    public byte[] prepareImageBowa(String imagePath) {
        File file = new File(imagePath);
        byte[] bytes = new byte[(int) file.length()];
        BufferedInputStream buf = null;
        try {
            buf = new BufferedInputStream(new FileInputStream(file));
            buf.read(bytes, 0, bytes.length);
            buf.close();
        } catch (IOException e) {
        }
        return bytes;
    }

    /**
     * Each pass of the loop writes one band 24 dots tall: ESC * 33, the width as nL and nH, three
     * bytes per column, then a line feed. The spacing command written before the loop and the one
     * written after it bracket all the bands.
     */
    private static byte[] getEscPosImageData(BitmapData bitmapData)
            throws Exception {

        // ESC * m nL nH d1...dk, 24-dot double density

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int offset = 0;
        baos.write(PrinterCommands.SET_LINE_SPACING_24);
        while (offset < bitmapData.getHeight()) {
            baos.write(0x1B); // ESC
            baos.write('*'); // *
            baos.write(33);// m
            // Only the low 8 bits survive the cast; a width of 300 gives nL = 44 and nH = 1, since
            // 300 = 1 * 256 + 44.
            baos.write((byte) bitmapData.getWidth());// nL
            baos.write((byte) (bitmapData.getWidth() >> 8));// nH

            for (int x = 0; x < bitmapData.getWidth(); ++x) {
                for (int k = 0; k < 3; ++k) {
                    byte slice = 0;
                    for (int b = 0; b < 8; ++b) {
                        // Because offset is always a multiple of 24, this equals offset + 8k + b;
                        // for offset 24, k = 1 and b = 3 it is row 35. The top row of each group
                        // of 8 lands in bit 7.
                        int y = (((offset / 8) + k) * 8) + b;
                        int i = (y * bitmapData.getWidth()) + x;
                        boolean v = false;
                        // Rows below the image give indices past the last set bit, so they read as
                        // clear and pad the final band; a 30-row image prints rows 24 to 47 in its
                        // second band, with rows 30 and up blank.
                        if (i < bitmapData.getDots().length()) {
                            v = bitmapData.getDots().get(i);
                        }
                        slice |= (byte) ((v ? 1 : 0) << (7 - b));
                    }

                    baos.write(slice);// 3bytes
                }
            }

            offset += 24;// 1bit=1px
            baos.write(0x0A);
        }

        // Restore line height
        baos.write(PrinterCommands.SET_LINE_SPACING_30);

        return baos.toByteArray();
    }

    /**
     * Holds one bit per pixel in row-major order, a set bit meaning a dot to print, plus the width
     * and height needed to index it; the setters let callers replace any of the three after
     * construction.
     */
    static class BitmapData {

        public BitSet getDots() {
            return dots;
        }

        public void setDots(BitSet dots) {
            this.dots = dots;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        private BitSet dots;
        private int height;
        private int width;

        BitmapData(BitSet dots, int height, int width) {
            super();
            this.dots = dots;
            this.height = height;
            this.width = width;
        }

    }

    /**
     * Reads two hex digits per byte, high nibble first, so "4d" becomes 0x4D, which is 77. An
     * odd-length string throws StringIndexOutOfBoundsException at the final charAt(i + 1).
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

}
