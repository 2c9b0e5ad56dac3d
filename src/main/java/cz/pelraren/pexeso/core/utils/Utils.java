/*
 * Holds static helpers for date and timestamp strings, phone number and address formatting, a
 * network check, removal of duplicate old bill items, and image conversion for a printer.
 * decodeBitmap turns each pixel into a bit and pads rows to whole bytes. It then converts the rows
 * to hex strings and joins them into one byte array behind a command header. QRCodeDataToBytes
 * encodes text with ZXing and widens each module into a block of dots behind a header from
 * EscPosPrinterCommands2.
 */
package cz.pelraren.pexeso.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_adresa;
import cz.pelraren.pexeso.core.database.entity.Stats.BillItemOlD;
import cz.pelraren.pexeso.core.database.entity.Stats.Stats;
import cz.pelraren.pexeso.core.utils.EETUtils.DateFormatTransformer;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Utils {

    /**
     * Locale.US keeps digits and signs ASCII whatever the device locale; when the transformer
     * throws, the stack trace is printed and null is returned.
     */
    public static String makeDateForEET(Date date)
    {

        String dateNew = null;
        try {
            dateNew = new DateFormatTransformer(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ",
                    Locale.US)).write(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
       return dateNew;

    }
    /**
     * Groups characters by length: 13 as 4-3-3-3, e.g. "+000111222333" becomes "+000 111 222 333",
     * and 9 as 3-3-3; other lengths come back unchanged, and null throws.
     */
    public static String StringToPhoneNumber(String number)
    {
        if(number.length() == 13)
        {
            return number.substring(0,4) + " " + number.substring(4,7) + " " + number.substring(7,10) + " " + number.substring(10,13);
        }
        else if(number.length() == 9)
        {
            return number.substring(0,3) + " " + number.substring(3,6) + " " + number.substring(6,9);
        }

        return number;
    }

    /**
     * The getCo value is appended after a slash only when it is not null; the second line holds
     * getObec then getPsc.
     */
    public static String ZakaznikAdressToStringAddress(Zakaznik_adresa adr)
    {
        if(adr.getCo() == null)
            return adr.getUlice() + " " + adr.getCp() + "\n" + adr.getObec() + " "
                    + adr.getPsc();

        return adr.getUlice() + " " + adr.getCp()+ "/" + adr.getCo()  + "\n" + adr.getObec() + " "
        + adr.getPsc();
    }

    public static boolean isActiveInternetConnection(Context context){

        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // No active network gives false, and a network that is still connecting counts as
        // connected.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();

    }



    public static void changeLocation() {

    }

    public static boolean isAfter2024() {
        // Only year, month and day are set on the reference, so it keeps the current time of day,
        // and the result turns true just after that time on the set day.
        Calendar c= Calendar.getInstance();


        Calendar bday = Calendar.getInstance();
        bday.set(Calendar.YEAR, 2024);
        bday.set(Calendar.MONTH, Calendar.JANUARY);
        bday.set(Calendar.DAY_OF_MONTH, 1);

        if (c.after(bday)) {

            return true;

        } else {
            return false;
        }
    }
    public static String getActualDate(){
        Calendar calendar = Calendar.getInstance();
        // Uses the default time zone and locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        final String d = dateFormat.format(calendar.getTime());
        return d;
    }

    public static String getActualTimestamp(){
        Calendar calendar = Calendar.getInstance();
        Timestamp timestamp = new Timestamp(calendar.getTimeInMillis());
        // Timestamp.toString gives the form yyyy-mm-dd hh:mm:ss followed by fraction digits, in
        // the default time zone.
        String timestampString = timestamp.toString();
        return timestampString;
    }

    public static final byte[] UNICODE_TEXT = new byte[]{
            0x23, 0x23, 0x23, 0x23, 0x23, 0x23, 0x23, 0x23, 0x23, 0x23,//
            0x23, 0x23, 0x23, 0x23, 0x23, 0x23, 0x23, 0x23, 0x23, 0x23,//
            0x23, 0x23, 0x23, 0x23, 0x23, 0x23, 0x23, 0x23, 0x23, 0x23,//
    };


    private static String hexStr =  "0123456789ABCDEF";
    /**
     * Entry i is the four-bit pattern of character i of hexStr, so matching a nibble here picks
     * its hex digit.
     */
    private static String[] binaryArray =   {
            "0000","0001","0010","0011",
            "0100","0101","0110","0111",
            "1000","1001","1010","1011",
            "1100","1101","1110","1111"};

    public static byte[] decodeBitmap(Bitmap bmp){
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();

        List<String> list = new ArrayList<>();
        StringBuffer sb;

        // Rows are padded to whole bytes: a width of 50 leaves 2, so 6 zero bits are added and
        // each row holds 56 bits, or 7 bytes.
        int zeroCount = bmpWidth % 8;

        String zeroStr = "";
        if (zeroCount > 0) {
            for (int i = 0; i < (8 - zeroCount); i++) {
                zeroStr = zeroStr + "0";
            }
        }

        for (int i = 0; i < bmpHeight; i++) {
            sb = new StringBuffer();
            for (int j = 0; j < bmpWidth; j++) {
                int color = bmp.getPixel(j, i);

                // Alpha is ignored, so a transparent pixel counts only by its color channels.
                int r = (color >> 16) & 0xff;
                int g = (color >> 8) & 0xff;
                int b = color & 0xff;

                // if color close to white，bit='0', else bit='1'
                if (r > 160 && g > 160 && b > 160)
                    sb.append("0");
                else
                    sb.append("1");
            }
            if (zeroCount > 0) {
                sb.append(zeroStr);
            }
            list.add(sb.toString());
        }

        List<String> bmpHexList = binaryListToHexStringList(list);
        String commandHexString = "1D763000";
        // Width in bytes must fit in two hex digits: 50 pixels gives 7, written "07", and more
        // than 255 bytes (over 2040 pixels) returns null.
        String widthHexString = Integer
                .toHexString(zeroCount == 0 ? bmpWidth / 8
                        : (bmpWidth / 8 + 1));
        if (widthHexString.length() > 2) {
            Log.e("decodeBitmap error", " width is too large");
            return null;
        } else if (widthHexString.length() == 1) {
            widthHexString = "0" + widthHexString;
        }
        // Appending "00" makes each size a two-byte field, low byte first with a zero high byte.
        widthHexString = widthHexString + "00";

        // Height has the same limit: 300 rows gives "12c", three digits, so null is returned.
        String heightHexString = Integer.toHexString(bmpHeight);
        if (heightHexString.length() > 2) {
            Log.e("decodeBitmap error", " height is too large");
            return null;
        } else if (heightHexString.length() == 1) {
            heightHexString = "0" + heightHexString;
        }
        heightHexString = heightHexString + "00";

        List<String> commandList = new ArrayList<>();
        commandList.add(commandHexString+widthHexString+heightHexString);
        commandList.addAll(bmpHexList);

        return hexList2Byte(commandList);
    }

    /**
     * Converts rows of binary digits into rows of hexadecimal digits.
     */
    public static List<String> binaryListToHexStringList(List<String> bmpHexString) {
        List<String> list = new ArrayList<>();
        for (String hexStr: bmpHexString
                ) {
            StringBuffer sb = new StringBuffer();
            int i;
            // Each row length must be a multiple of 8, which decodeBitmap's padding ensures;
            // otherwise substring throws at the last chunk.
            for (i = 0; i < hexStr.length(); i = i + 8) {
                sb.append(myBinaryStrToHexString(hexStr.substring(i, i + 8)));
            }
            list.add(sb.toString());
        }
        return list;
    }

    /**
     * Converts eight binary digits into two hexadecimal digits.
     */
    public static String myBinaryStrToHexString(String msg) {

        String hex = "";
        // Each half is matched against binaryArray, e.g. "10100011" gives "A" then "3"; a half
        // holding other characters adds nothing, so the result can be shorter than two characters.
        String f4 = msg.substring(0, 4);
        String b4 = msg.substring(4, 8);
        for (int i = 0; i < binaryArray.length; i++) {
            if (f4.equals(binaryArray[i]))
                hex += hexStr.substring(i, i + 1);
        }
        for (int i = 0; i < binaryArray.length; i++) {
            if (b4.equals(binaryArray[i]))
                hex += hexStr.substring(i, i + 1);
        }

        return hex;
    }

    public static byte[] hexList2Byte(List<String> list) {
        List<byte[]> commandList = new ArrayList<>();
        for (String hexStr: list
                ) {
            // Each hex line becomes its own array before sysCopy joins them in list order.
            commandList.add(hexStringToBytes(hexStr));
        }
        byte[] bytes = sysCopy(commandList);
        return bytes;
    }

    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        // Two characters make one byte, e.g. "1D76" gives 0x1D and 0x76; an odd last character is
        // dropped, and null or empty input returns null.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    public static byte[] sysCopy(List<byte[]> srcArrays) {
        // The first pass sums the lengths so the result is allocated once, and the second pass
        // copies each array directly after the previous one.
        int len = 0;
        for (byte[] srcArray:srcArrays) {
            len +=srcArray.length;
        }
        byte[] destArray = new byte[len];
        int destLen = 0;
        for (byte[] srcArray:srcArrays) {
            System.arraycopy(srcArray, 0, destArray, destLen, srcArray.length);
            destLen += srcArray.length;
        }
        return destArray;
    }

    private static byte charToByte(char c) {
        // Characters outside 0-9 and A-F give -1.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static void fixDoubles()
    {
        // For each stats record, items are keyed by time, note, amount and price list item ID
        // joined as text. The first item with a key is kept and later ones are deleted, so
        // duplicates are only sought within one record.
        List<Stats> stats = AppStorage.StatsHandler.getALL();
        if(stats != null)
        {
            for (Stats stat : stats)
            {
                Map<String, BillItemOlD> strips = new HashMap<>();
                List<BillItemOlD> billItems = AppStorage.BillItemOldHandler.getBillItemsByStatsId(stat.getId());
                if(billItems != null)
                {
                    for (BillItemOlD billItem : billItems)
                    {
                        String s = billItem.getmTime() + billItem.getNote() + billItem.getAmount() + billItem.getPriceListItemID();
                        if(strips.containsKey(s))
                        {
                            AppStorage.BillItemOldHandler.delete(billItem);
                        }
                        else
                        {
                            strips.put(s, billItem);
                        }
                    }
                }
            }
        }
    }

    public static byte[] QRCodeDataToBytes(String qrCode, int moduleSize) throws Exception
    {
        // First we'll encode the QR code and get the matrix

        ByteMatrix byteMatrix;

        try {
            // Set encoding hints
            Map<EncodeHintType,Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");

            // Uses error correction level L and UTF-8; a WriterException is printed and rethrown
            // as a plain Exception.
            byteMatrix = Encoder.encode(qrCode, ErrorCorrectionLevel.L, hints).getMatrix();
        } catch (WriterException e) {
            e.printStackTrace();
            throw new Exception("Unable to encode QR code");
        }

        int matrixWidth = byteMatrix.getWidth();
        int matrixHeight = byteMatrix.getHeight();

        // Determine how many dots each pixel from the QR takes
        int moduleRatio = Math.round((float) moduleSize / matrixWidth);
        // Dots per module are rounded. With moduleSize 200 on a 25-module matrix the ratio is 8,
        // so the code is 200 dots square at 25 bytes per row. A moduleSize of 10 on the same
        // matrix rounds to 0, and only a header for a zero-size image is returned.
        int qrSide = matrixHeight * moduleRatio;

        int widthInBytes = (int) Math.ceil(matrixWidth * moduleRatio / 8f);

        // No reason to proceed if this is the case
        if(moduleRatio < 1) return EscPosPrinterCommands2.initGSv0Command(0, 0);

        // Command header followed by space for the image bytes
        byte[] outputBytes = EscPosPrinterCommands2.initGSv0Command(widthInBytes, qrSide);

        int pos = 8;                            // Starting position should be after header

        // Read matrix, one row at a time
        for (int row = 0; row < matrixHeight; row++) {

            byte[] bytes = new byte[widthInBytes];
            // Starting at -1, with pixelRepeat equal to the ratio, makes the very first bit read
            // pixel 0.
            int currentPixel = -1;
            int pixelRepeat = moduleRatio;

            boolean isOn = false;

            for (int col = 0; col < widthInBytes; col++) {
                int byteTmp = 0;

                // Fill one byte, most significant bit first
                for(int i=0; i < 8; i++) {
                    if (pixelRepeat == moduleRatio) {
                        // Read next pixel from matrix, outside the image it stays blank
                        currentPixel++;
                        // Bits past the matrix stay off: width 25 at ratio 3 needs 75 dots, 10
                        // bytes hold 80, so the last 5 bits are blank.
                        isOn = currentPixel < matrixWidth && byteMatrix.get(currentPixel, row) == 1;
                        pixelRepeat = 0;
                    }

                    if (isOn) {
                        byteTmp |= 1 << (7 - i);
                    }
                    pixelRepeat++;
                }
                bytes[col] = (byte) byteTmp;
            }
            // Repeat current row moduleRatio times
            for(int i=0; i < moduleRatio; i++) {
                // Copying the row ratio times makes each module as tall as it is wide.
                System.arraycopy(bytes, 0, outputBytes, pos, widthInBytes);
                pos += widthInBytes;
            }
        }

        return outputBytes;
    }

}
