/*
 * Drives the customer LCD built into a ZCS smart POS through the SDK's Sys device. Text is
 * stripped to ASCII, cut into 15-character chunks and written from a starting position that
 * advances by 2 per chunk, so the second line continues where the first ended. Structured data is
 * not supported and only logged.
 */
package cz.pelraren.pexeso.core.print.display;

import com.zcs.sdk.DriverManager;
import com.zcs.sdk.Sys;

import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallTask;
import cz.pelraren.pexeso.core.client.storage.ResponseStatus;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.shared.Logger;

import java.text.Normalizer;

public class SmartPosCustomerDisplay implements CustomDisplay, APICallListener {

    /**
     * Also used as a case label in CustomerDispleyUtils, so the stored display type must equal
     * this text.
     */
    public static final String SMART_POS_CUST_DISPLAY = "Smart POS";

    private DriverManager driverManager;
    private Sys sys;

    public SmartPosCustomerDisplay() {

        // The Sys device is fetched once, here, and every LCD write below goes through it.
        driverManager = DriverManager.getInstance();
        sys = driverManager.getBaseSysDevice();
    }

    @Override
    public void show(String line1, String line2) {
        // Clears first, so each call replaces what was shown instead of adding to it.
        clearAll();
        int nStartLine = 1;
         line1 = unaccent(line1);
        // The position returned after line1 becomes the start of line2; for example, a
        // 20-character line1 fills chunks at 1 and 3 and returns 5.
        nStartLine=insertTextToNewLine(line1, nStartLine);

        line2 = unaccent(line2);
        insertTextToNewLine(line2, nStartLine);

    }

    @Override
    public void showSmart(String type, Object data) {
        Logger.logW("Cannot display data for this " + getClass() + "display");
    }

    @Override
    public void showWelcome() {
        clearAll();
        int nStartLine = 1;
        String line1 = PrefUtils.getFistLine();
        String line2 = PrefUtils.getSecondLine();


        line1 = unaccent(line1);
        nStartLine=insertTextToNewLine(line1, nStartLine);

        line2 = unaccent(line2);
        insertTextToNewLine(line2, nStartLine);


    }

    /**
     * NFD splits accented letters into a base letter plus combining marks, and the regex then
     * drops every non-ASCII character, so "Příliš" becomes "Prilis".
     */
    public static String unaccent(String src) {
        return Normalizer.normalize(src, Normalizer.Form.NFD)
                .replaceAll("[^\\p{ASCII}]", "");
    }

    /**
     * Writes three spaces at 1, 1 with the clear flag true; the SDK status it returns is ignored
     * by both callers.
     */
    private int clearAll(){
        int startLineColumn = 1;
        int lineInsertText = 1;

        return sys.showStringOnLcd(startLineColumn, lineInsertText, "   ", true);
    }


    /**
     * Writes each chunk without clearing, with the second argument fixed at 1 and the first
     * starting at startLineColumn and stepping by 2; it returns the next free start value.
     */
    private int insertTextToNewLine(String text,int startLineColumn) {

        int addIndexText = 1;
        int lineInsertText = startLineColumn;
        String[] texts = splitString(text, 15);
        boolean clearLine = false;
        for (int i = 0; i < texts.length; i++) {

            sys.showStringOnLcd(lineInsertText, addIndexText, texts[i], clearLine);
            lineInsertText+=2;
        }
        return lineInsertText;
    }

    public static String[] splitString(String str, int chunkSize) {

        // Get length of string
        int len = str.length();

        // Rounds the chunk count up, so 31 characters with chunkSize 15 give 3 chunks covering 0
        // to 15, 15 to 30 and 30 to 31; an empty string gives an empty array, so nothing is
        // written.
        int len1 = (int) Math.ceil((double) len / (double) chunkSize);

        String[] s = new String[len1];

        for (int i = 0; i < len1; i++) {
            int pos = i * chunkSize;
            s[i] = str.substring(pos, Math.min(pos + chunkSize, len));
        }
        return s;
    }

    @Override
    public void onAPICallFail(APICallTask task, ResponseStatus status, Exception e) {

    }

    @Override
    public void onAPICallRespond(APICallTask task, ResponseStatus status, Response<?> response) {

    }
}
