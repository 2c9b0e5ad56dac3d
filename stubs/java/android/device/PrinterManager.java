// Stand-in for android.device.PrinterManager (Urovo/Birch MU80 platform API, not in android-all and
// not served). There is no printer, so the text drawn on a page is logged when the page is printed.
package android.device;

import android.util.Log;

public class PrinterManager {

    private final StringBuilder page = new StringBuilder();

    public int open() {
        return 0;
    }

    public int getStatus() {
        return 0;
    }

    public int setupPage(int width, int height) {
        page.setLength(0);
        return 0;
    }

    /** Returns the height used: one line of the font size. */
    public int drawText(String text, int x, int y, String fontName, int fontSize, boolean bold, boolean italic, int rotate) {
        page.append(text).append('\n');
        return fontSize;
    }

    public int drawTextEx(String text, int x, int y, int width, int height, String fontName, int fontSize, int rotate, int style, int format) {
        page.append(text).append('\n');
        return fontSize;
    }

    public int printPage(int rotate) {
        Log.i("PrinterManager", page.toString());
        page.setLength(0);
        return 0;
    }

    public int paperFeed(int length) {
        return 0;
    }
}
