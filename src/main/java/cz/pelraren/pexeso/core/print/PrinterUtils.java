package cz.pelraren.pexeso.core.print;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;

import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.PaymentMethod;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.print.service.USBPrinterService;

import java.text.Normalizer;

/**
 * Text layout for the fixed-width printers (a line with a left and a right part, a divider),
 * accent stripping, the width of each printer type and the ESC/POS commands the back ends send.
 */
public class PrinterUtils {

    /** Paper width of a USB or Bluetooth printer: 80 mm (48 characters) or 58 mm (32). */
    public enum USBtype {
        BIG48,
        SMALL32
    }

    /** ESC/POS command bytes. */
    public static class PrinterCommands {
        // ESC t 18: code page PC852 (Latin 2), which the text is encoded in.
        public static final byte[] SELECT_CYRILLIC_CHARACTER_CODE_TABLE = {0x1B, 0x74, 0x12};
        // ESC M n
        public static final byte[] SELECT_FONT_A = {0x1B, 0x4D, 0x00};
        public static final byte[] SELECT_FONT_B = {0x1B, 0x4D, 0x01};
        // GS ! n: double height and width, or normal size
        public static final byte[] SELECT_SIZE = {0x1D, 0x21, 0x11};
        public static final byte[] SELECT_SIZE_DEFAULT = {0x1D, 0x21, 0x00};
        // ESC 3 n: line spacing in dots
        public static final byte[] SET_LINE_SPACING_24 = {0x1B, 0x33, 24};
        public static final byte[] SET_LINE_SPACING_30 = {0x1B, 0x33, 30};
    }

    private static final String ACCENTS = "áäčďéěëíňóöřšťúůüýžľĺŕÁÄČĎÉĚËÍŇÓÖŘŠŤÚŮÜÝŽĽĹŔ";
    private static final String PLAIN = "aacdeeeinoorstuuuyzllrAACDEEEINOORSTUUUYZLLR";

    private PrinterUtils() {
    }

    /** The text centred in a line of the given width; longer text is returned as it is. */
    public static String getLine(String text, int width) {
        if (text == null) {
            text = "";
        }
        int pad = (width - text.length()) / 2;
        return pad > 0 ? repeat(' ', pad) + text : text;
    }

    /**
     * The left text and the right text aligned to the right edge. When both do not fit on one
     * line, the left text takes its own lines and the right text ends the last one.
     */
    public static String getLine(String left, String right, int width) {
        if (left == null) {
            left = "";
        }
        if (right == null) {
            right = "";
        }
        int space = width - left.length() - right.length();
        if (space >= 1 || (space == 0 && (left.isEmpty() || right.isEmpty()))) {
            return left + repeat(' ', space) + right;
        }
        StringBuilder sb = new StringBuilder();
        String rest = left;
        while (rest.length() > width && width > 0) {
            sb.append(rest, 0, width).append('\n');
            rest = rest.substring(width);
        }
        space = width - rest.length() - right.length();
        if (space < 1) {
            sb.append(rest).append('\n');
            space = width - right.length();
        } else {
            sb.append(rest);
        }
        return sb.append(repeat(' ', Math.max(space, 0))).append(right).toString();
    }

    public static String getDivider(int width) {
        return repeat('-', width);
    }

    private static String repeat(char c, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(c);
        }
        return sb.toString();
    }

    /** Characters per line of a printer type when no width is set. */
    public static int resolveWidth(PrinterType type) {
        if (type == null) {
            return 48;
        }
        switch (type) {
            case USB:
                return new USBPrinterService().CheckSizeOfPaper() == USBtype.SMALL32 ? 32 : 48;
            case ETHERNET:
            case VERIFONE:
            case IPOS:
            case STAR:
            case XPRINTER:
            case MAIN_CASH_MACHINE:
                return 48;
            default:
                return 32;
        }
    }

    /** Czech and Slovak accented letters replaced by their plain letters, one by one. */
    public static String removeAccentsOld(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int index = ACCENTS.indexOf(c);
            sb.append(index >= 0 ? PLAIN.charAt(index) : c);
        }
        return sb.toString();
    }

    /** All combining accents removed after NFD decomposition. */
    public static String removeAccents(String text) {
        if (text == null) {
            return null;
        }
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    public static String resolvePaymentMethod(PaymentMethod method) {
        return method == null ? "" : PaymentMethod.resolve(method);
    }

    /** The bill's method by the same name; ALL and DJ have no printed name. */
    public static String resolvePaymentMethod(BillItem.PaymentMethod method) {
        if (method == null) {
            return "";
        }
        try {
            return PaymentMethod.resolve(PaymentMethod.valueOf(method.name()));
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    public static String resolvePaymentMethod(BillItem item) {
        return resolvePaymentMethod(item.getPaymentMethod());
    }

    /** AOX terminals (brand "Android", model "ao...") have a built-in printer. */
    public static boolean isAOX() {
        return "Android".equals(Build.BRAND) && Build.MODEL != null && Build.MODEL.toLowerCase().startsWith("ao");
    }

    public static boolean isPoynt() {
        return "poynt".equals(Build.BRAND) && Build.MODEL != null && Build.MODEL.contains("Poynt");
    }

    public static boolean isWintec() {
        return (Build.BRAND != null && Build.BRAND.toLowerCase().contains("wintec"))
                || (Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("wintec"));
    }

    public static boolean hasBlueTooth() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }
}
