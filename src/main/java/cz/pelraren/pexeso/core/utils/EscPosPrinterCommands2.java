/*
 * Builds ESC/POS printer commands as byte arrays. QR codes encoded with ZXing and Android bitmaps
 * are turned into GS v0 raster images. initGSv0Command writes an 8-byte size header and allocates
 * a zero-filled payload, and the two image methods fill that payload row by row from offset 8, one
 * bit per dot, most significant bit leftmost, set bits printed dark. convertGSv0ToEscAsterisk
 * reads the size back from that header and regroups the dots into ESC * lines of 24-dot bands.
 * printQRCode instead streams the printer's native QR commands together with the data.
 */
package cz.pelraren.pexeso.core.utils;

import android.graphics.Bitmap;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.EnumMap;
import java.util.Map;

public class EscPosPrinterCommands2 {
    public static final byte[] RESET_PRINTER = {0x1B, 0x40};
    public static final byte[] TEXT_ALIGN_LEFT = {};
    public static final byte[] TEXT_ALIGN_CENTER = {};
    public static final byte[] TEXT_ALIGN_RIGHT = {};
    public static final byte[] TEXT_WEIGHT_NORMAL = {};
    public static final byte[] TEXT_WEIGHT_BOLD = {};
    public static final byte[] LINE_SPACING_24 = {};
    public static final byte[] LINE_SPACING_30 = {};
    public static final byte[] TEXT_FONT_A = {};
    public static final byte[] TEXT_FONT_B = {};
    public static final byte[] TEXT_FONT_C = {};
    public static final byte[] TEXT_FONT_D = {};
    public static final byte[] TEXT_FONT_E = {};
    public static final byte[] TEXT_SIZE_NORMAL = {};
    public static final byte[] TEXT_SIZE_DOUBLE_HEIGHT = {};
    public static final byte[] TEXT_SIZE_DOUBLE_WIDTH = {};
    public static final byte[] TEXT_SIZE_BIG = {};
    public static final byte[] TEXT_SIZE_BIG_2 = {};
    public static final byte[] TEXT_SIZE_BIG_3 = {};
    public static final byte[] TEXT_SIZE_BIG_4 = {};
    public static final byte[] TEXT_SIZE_BIG_5 = {};
    public static final byte[] TEXT_SIZE_BIG_6 = {};
    public static final byte[] TEXT_UNDERLINE_OFF = {};
    public static final byte[] TEXT_UNDERLINE_ON = {};
    public static final byte[] TEXT_UNDERLINE_LARGE = {};
    public static final byte[] TEXT_DOUBLE_STRIKE_OFF = {};
    public static final byte[] TEXT_DOUBLE_STRIKE_ON = {};
    public static final byte[] TEXT_COLOR_BLACK = {};
    public static final byte[] TEXT_COLOR_RED = {};
    public static final byte[] TEXT_COLOR_REVERSE_OFF = {};
    public static final byte[] TEXT_COLOR_REVERSE_ON = {};
    public static final byte LF = 0x0A;
    public static final int BARCODE_TEXT_POSITION_NONE = 0;
    public static final int BARCODE_TEXT_POSITION_ABOVE = 1;
    public static final int BARCODE_TEXT_POSITION_BELOW = 2;
    public static final int BARCODE_TYPE_ITF = 70;
    public static final int BARCODE_TYPE_128 = 73;
    public static final int BARCODE_TYPE_EAN13 = 67;
    public static final int BARCODE_TYPE_EAN8 = 68;
    public static final int BARCODE_TYPE_UPCA = 65;
    public static final int BARCODE_TYPE_UPCE = 66;
    /**
     * Gives the target QR width in dots: 100 when the bill-width preference is 1, otherwise 250.
     */
    static int getQrSizeForPrinter() {
                if (PrefUtils.getSirkaBill() == 1) {
                    return 100;
                } else {
                    return 250;
                }
    }
    /**
     * Encodes with error correction level L and a UTF-8 hint, then scales each module by one
     * whole-number factor chosen to bring the matrix width near the target size; the result is the
     * header plus widthBytes times heightPixels payload bytes.
     */
    public static byte[] QRCodeDataToBytes(String code, int modulePixelSize) throws Exception {

        int qrSize = getQrSizeForPrinter();
        ByteMatrix qrImage;
        try {
            Map<EncodeHintType, Object> hintMap = new EnumMap<>(EncodeHintType.class);

            hintMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            QRCode qrCode =
                    Encoder.encode(
                            code,
                            ErrorCorrectionLevel.L /* availableErrorCorrectionLevels = L,M,Q,H */,
                            hintMap);
            qrImage = qrCode.getMatrix();
        } catch (WriterException e) {
            e.printStackTrace();
            // Encoding failures reach the caller as a plain Exception with a fixed message.
            throw new Exception("Unable to encode QR code");
        }

        // Without a matrix the result is just the 8-byte header for a 0 by 0 image.
        if (qrImage == null) {
            return initGSv0Command(0, 0);
        }

        int qrImageWidth = qrImage.getWidth();
        int qrImageHeight = qrImage.getHeight();

        int widthBytes;
        int heightPixels;

        // For a target of 250 and a 25-module matrix, multiple is 10, giving 250 rows of 32 bytes;
        // for a target of 100 it is 4, giving 100 rows of 13 bytes whose last 4 bits stay white.
        int multiple = Math.round(((float) qrSize) / qrImageWidth);
        heightPixels = qrImageHeight * multiple;
        widthBytes = (int) Math.ceil(qrImageWidth * multiple / 8f);

        // Rounding gives 0 when the matrix is more than twice as wide as the target, and then only
        // an empty header is returned.
        if (multiple < 1) {
            return initGSv0Command(0, 0);
        }

        byte[] command = initGSv0Command(widthBytes, heightPixels);

        // k starts past the 8 header bytes and always points at the next payload byte to fill.
        int k = 8;
        for (int pixelRow = 0; pixelRow < qrImageHeight; pixelRow++) {

            byte[] line = new byte[widthBytes];

            // bitPos starts at -1 and currentMultiple at multiple, so the first output bit loads
            // module 0.
            int bitPos = -1;
            int bitColor = 0;
            int currentMultiple = multiple;

            // for each line we put qr code image, we need to put each original bit multiple times
            for (int b = 0; b < widthBytes; b++) {
                int bitTemp = 0;
                for (int bitIndex = 0; bitIndex < 8; bitIndex++) {
                    // The next module is loaded after every multiple output bits, which stretches
                    // each module horizontally; positions past the matrix width read as white,
                    // padding the row to whole bytes.
                    if (currentMultiple == multiple) {
                        bitPos++;
                        bitColor = bitPos < qrImageWidth && qrImage.get(bitPos, pixelRow) == 1 ? 1 : 0;
                        currentMultiple = 0;
                    }

                    if (bitColor != 0) {
                        bitTemp |= 1 << (7 - bitIndex);
                    }

                    currentMultiple++;
                }
                line[b] = (byte) bitTemp;
            }


            // put image line (bit count = multiple)
            if (multiple == 1) {
                System.arraycopy(line, 0, command, k, widthBytes);
                k += widthBytes;
            } else {
                // Each packed row is written multiple times to stretch modules vertically, so
                // qrImageHeight times multiple rows exactly fill the heightPixels rows allocated.
                for (int i = 0; i < multiple; i++) {
                    System.arraycopy(line, 0, command, k, widthBytes);
                    k += widthBytes;
                }
            }

        }

        return command;
    }
    /**
     * Stores each size as a low byte followed by a high byte; a widthBytes of 300 gives xL 44 and
     * xH 1. Sizes above 65535 lose their upper bits in the byte casts. The payload is allocated
     * but left zero, so an unfilled image prints blank.
     */
    public static byte[] initGSv0Command(int widthBytes, int heightPixels) {
        int xL = widthBytes % 256;
        int xH = (widthBytes - xL) / 256;
        int yL = heightPixels % 256;
        int yH = (heightPixels - yL) / 256;

        byte[] command = new byte[8 + (widthBytes * heightPixels)];

        command[0] = 0x1D;
        command[1] = 0x76;
        command[2] = 0x30;
        command[3] = 0x00; // normal density
        command[4] = (byte) xL;
        command[5] = (byte) xH;
        command[6] = (byte) yL;
        command[7] = (byte) yH;

        return command;
    }

    /*==============================================================================================
    ======================================BITMAP TO GS V0 BYTE ARRAY===============================
    ==============================================================================================*/

    /**
     * Parse bitmap to GS v0 byte array
     *
     * @param bitmap your bitmap image (it's best the image be monochrome since the output is too)
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        // A pixel's darkness is judged by the sum of its red, green and blue channels, 0 to 765,
        // with alpha ignored; a sum under that pixel's dither threshold sets its bit.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int widthBytes = (int) Math.ceil(width / 8f);

        byte[] command = initGSv0Command(widthBytes, height);

        int k = 8;
        // The threshold index rowCompensation * 6 + ditherPos runs from 0 to 95, so thresholds
        // span 0 to 765 in steps of about 8.05. With rowCompensation 3 and ditherPos 2 the index
        // is 20 and the threshold about 161, so a pixel summing to 150 is printed.
        double colorStep = 765.0 / 95;
        int compensation = 0;


        for (int pixelRow = 0; pixelRow < height; pixelRow++) {
            // ditherPos cycles from 0 to 5 down the rows and varies the threshold between
            // neighbouring rows.
            int ditherPos = pixelRow % 6;
            int rowCompensation = compensation;

            // because pixelBitCount can be higher than image width, we can compensate this by filling in white
            int pixelBitCount = widthBytes * 8;
            for (int pixelBitPos = 0; pixelBitPos < pixelBitCount; pixelBitPos += 8) {
                int _byte = 0;

                for (int bitPos = 0; bitPos < 8; bitPos++) {
                    // Padding bits past the image width stay 0, printing white, and do not advance
                    // the dither state.
                    if (pixelBitPos + bitPos < width) {
                        int pixel = bitmap.getPixel(pixelBitPos + bitPos, pixelRow);
                        int colorValue = ((pixel >> 16) & 0xFF) + ((pixel >> 8) & 0xFF) + (pixel & 0xFF);

                        double colorValueThreshold = (rowCompensation * 6 + ditherPos) * colorStep;
                        if (colorValue < colorValueThreshold) {
                            _byte |= 1 << (7 - bitPos);
                        }

                        // The offset steps by 5 modulo 16 for each pixel, as in 0, 5, 10, 15, 4,
                        // so neighbouring pixels get different thresholds.
                        rowCompensation += 5;
                        rowCompensation = rowCompensation > 15 ? rowCompensation - 16 : rowCompensation;
                    }
                }

                command[k] = (byte) _byte;

                k++;
            }

            // Each row starts 2 further along: 0, 2, and so on up to 14, then back to 0.
            compensation += 2;
            compensation = compensation > 15 ? 0 : compensation;
        }

        return command;
    }

    /**
     * Convert a byte array in GS v0 format to ESC *
     *
     * @param bytes GS v0 byte array
     * @return esc * byte array
     */
    public static byte[][] convertGSv0ToEscAsterisk(byte[] bytes) {

        // Expects a GS v0 array with its 8-byte header as built above. The output holds a
        // line-spacing entry, one ESC * line per band of 24 rows, and a closing line-spacing
        // entry. For 32 bytes by 250 rows this gives a width of 256 dots, xL 0, xH 1, and 11 bands
        // of 774 bytes in 13 entries.
        int widthL = bytes[4] & 0xFF;
        int widthH = bytes[5] & 0xFF;
        int heightL = bytes[6] & 0xFF;
        int heightH = bytes[7] & 0xFF;
        // compute bytes byte width, each pixel column fits to a bit
        int widthBytes = (widthH * 256) + widthL;
        // compute pixel width, each pixel column fits to a bit
        int width = widthBytes * 8;
        //based on the width the xL xH 2 byte representation
        int xH = width / 256;
        int xL = width % 256;

        // compute pixel height
        int height = (heightH * 256) + heightL;

        // this many cycles we need to process all pixels, each cycle prints 24 pixels = 24bit = 3byte
        int parts = (int) Math.ceil(height / 24.0);
        // header(5) + 3 bytes per pixel column + line feed(1)
        int lineLength = widthBytes * 24 + 6;
        // line spacing command before and after the image lines
        byte[][] output = new byte[parts + 2][];

        output[0] = LINE_SPACING_24;

        for (int i = 0; i < parts; i ++) {
            int pixelLineOffset = i * 24;

            // each ESC * line prints 24 pixel rows, 3 bytes per pixel column
            byte[] line = new byte[lineLength];
            // choose mode: 24-bit double density (dots per inch) 0, 33, 32 or 39
            line[0] = 0x1B; // ASCII ESC
            line[1] = 0x2A; // ASCII *
            line[2] = 33;
            line[3] = (byte) xL; //widthL
            line[4] = (byte) xH; //widthH

            // Each column gets three bytes, top 8 rows first, with bit 7 as the highest row. The
            // source bit for a given column and row sits at row * widthBytes + column / 8 + 8. For
            // column 10 in the first band, the second byte covers rows 8 to 15 and tests mask
            // 0x20.
            for (int j = 5; j < lineLength; j++) {
                int bytePos = j - 5;
                int bytePart = bytePos % 3;
                int pixelPos = bytePos / 3;
                int bitTemp = 1 << (7 - pixelPos % 8);
                int pixelRow = pixelLineOffset + bytePart * 8;

                for (int pixelBitPos = 0; pixelBitPos < 8; pixelBitPos++) {
                    int pixelBytePos = (pixelRow + pixelBitPos) * widthBytes + pixelPos / 8 + 8;
                    // Rows below the image in the last band run past the end of the array and stop
                    // the scan, leaving those bits white.
                    if (pixelBytePos >= bytes.length) {
                        break;
                    }
                    if ((bytes[pixelBytePos] & bitTemp) == bitTemp) {
                        line[j] |= 1 << (7 - pixelBitPos);
                    }
                }
            }

            // Each band ends with a line feed so the printer advances to the next band.
            line[lineLength - 1] = LF; //end line

            output[i + 1] = line;
        }

        output[parts + 1] = LINE_SPACING_30;

        return output;
    }

    private boolean useEscAsteriskCommand;

    private byte[] currentTextSize = new byte[0];
    private byte[] currentTextColor = new byte[0];
    private byte[] currentTextReverseColor = new byte[0];
    private byte[] currentTextBold = new byte[0];
    private byte[] currentTextUnderline = new byte[0];
    private byte[] currentTextDoubleStrike = new byte[0];

    public static final int QRCODE_1 = 0x31;
    public static final int QRCODE_2 = 0x32;

    /**
     * Sets the flag and returns this so calls can be chained.
     */
    public EscPosPrinterCommands2 useEscAsteriskCommand(boolean useEscAsteriskCommand) {
        this.useEscAsteriskCommand = useEscAsteriskCommand;

        return this;
    }

    /**
     * Encodes data as UTF-8 and writes two GS ( k commands straight to the stream without
     * flushing: the first carries the caller's pL as a parameter byte, and the second stores the
     * data with its own computed length bytes.
     */
    public static void printQRCode(OutputStream outputStream,int pL, String data, int gsType) throws Exception {
        // clamp gsType to 1..16
        if (gsType > 16) {
            gsType = 16;
        } else if (gsType < 1) {
            gsType = 1;
        }

        try {
            byte[] dataQr = data.getBytes("UTF-8");
            int len = dataQr.length + 3;
            int pH = len / 256;
            // The length counts the three bytes that follow it in cmdTmp plus the data; 300 data
            // bytes give 303, so pL_TMP is 47 and pH is 1.
            int pL_TMP = len % 256;

            // Select QR code model
            byte[] cmdReserve = {0x1D, 0x28, 0x6B, 0x04, 0x00, 0x31,
                    0x41, (byte) pL, 0x00};
            // Store data
            byte[] cmdTmp = {0x1D, 0x28, 0x6B, (byte) pL_TMP, (byte) pH, 0x31, 0x50, 0x30};
            byte[] cmd = new byte[cmdTmp .length + dataQr.length];
            System.arraycopy(cmdTmp, 0, cmd, 0, cmdTmp .length);
            System.arraycopy(dataQr, 0, cmd, cmdTmp .length, dataQr.length);

            outputStream.write(cmdReserve);
            outputStream.write(new byte[]{});
            outputStream.write(new byte[]{});
            outputStream.write(new byte[]{});
            outputStream.write(cmd);
            outputStream.write(new byte[]{});
        } catch (UnsupportedEncodingException ex) {
            // Every Java platform supports UTF-8, so this path is not expected; if reached, it is
            // rethrown as a plain Exception.
            ex.printStackTrace();
            throw new Exception(ex.getMessage());
        }
    }
}
