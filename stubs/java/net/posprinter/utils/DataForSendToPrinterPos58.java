// Stand-in for the Xprinter SDK (net.posprinter, not served): ESC/POS commands for 58 mm printers.
package net.posprinter.utils;

public class DataForSendToPrinterPos58 {

    static String charsetName = "gbk";

    public static void setCharsetName(String name) {
        charsetName = name;
    }

    public static byte[] initializePrinter() {
        return new byte[]{0x1B, 0x40};
    }

    public static byte[] printAndFeedLine() {
        return new byte[]{0x0A};
    }

    public static byte[] selectCharacterCodePage(int page) {
        return new byte[]{0x1B, 0x74, (byte) page};
    }

    public static byte[] selectAlignment(int n) {
        return new byte[]{0x1B, 0x61, (byte) n};
    }
}
