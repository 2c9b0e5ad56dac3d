package cz.pelraren.pexeso.core.print.display;

import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.shared.Logger;

import java.nio.charset.Charset;

/**
 * Two-line text customer display (VFD pole display): ESC @ resets it, FF clears it, then each line
 * is written padded to the display width (PrefUtils.getTypeCustomDisplayW). Subclasses send the
 * bytes over their own port.
 */
abstract class TextDisplay implements CustomDisplay {

    protected abstract void send(byte[] data) throws Exception;

    @Override
    public void show(String line1, String line2) {
        int width = PrefUtils.getTypeCustomDisplayW();
        String text = "\u001b@\u000c" + fit(line1, width) + fit(line2, width);
        try {
            send(text.getBytes(Charset.forName("US-ASCII")));
        } catch (Exception e) {
            Logger.logE(e);
        }
    }

    @Override
    public void showSmart(String type, Object data) {
        Logger.logW("Cannot display data for this " + getClass() + "display");
    }

    @Override
    public void showWelcome() {
        show(PrefUtils.getFistLine(), PrefUtils.getSecondLine());
    }

    private static String fit(String line, int width) {
        String text = line == null ? "" : SmartPosCustomerDisplay.unaccent(line);
        StringBuilder sb = new StringBuilder(text.length() > width ? text.substring(0, width) : text);
        while (sb.length() < width) {
            sb.append(' ');
        }
        return sb.toString();
    }
}
