/*
 * Runs as an Android input method that shows one keyboard view with two layouts, letters and
 * numbers, both built from the same XML key map. The layout is chosen from the editor's input type
 * when the view is created and again on each new input once the view exists. Key presses arrive
 * through the listener interface and are written to the current input connection. The custom -100
 * key switches layouts, and SHIFT toggles upper case for letters.
 */
package cz.pelraren.pexeso.core.utils.keyboard;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import cz.pelraren.pexeso.R;

public class PexesoKeyboard extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener {

    /**
     * The swipe, press, release and text callbacks are required by the listener interface and do
     * nothing here.
     */
    public void swipeRight() {
    }

    public void swipeLeft() {
    }

    public void swipeDown() {
    }

    public void swipeUp() {
    }

    public void onPress(int primaryCode) {
    }

    public void onRelease(int primaryCode) {
    }

    public void onText(CharSequence text) {
    }

    /**
     * Layout currently on screen; each draw method replaces it with a new instance, and SHIFT
     * marks this instance as shifted.
     */
    private Keyboard keyboard;

    private KeyboardView kvw;

    /**
     * clsskey is true while the letters layout is shown and tells the -100 key which layout to
     * switch to; caps, toggled by SHIFT, uppercases letters typed in the default branch.
     */
    private boolean clsskey = true, caps = false;

    /**
     * Set once the input view exists; onStartInput checks it because kvw stays null until
     * onCreateInputView has run.
     */
    private boolean createdKeyboard = false;

    @Override
    public View onCreateInputView() {


        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.pexeso_keyboard_layout, null);
        kvw = (KeyboardView) view.findViewById(R.id.keyboard);

        // Picks the starting layout from the editor that is asking for input.
        EditorInfo ei = getCurrentInputEditorInfo();
        if (numberKeyboard(ei.inputType)) {
            drawNumberKeyboard();
            clsskey = false;
        } else {
            drawLettersKeyboard();
            clsskey = true;
        }

        createdKeyboard = true;

        return view;
    }

    public void onFinishInputView(boolean finishingInput) {
        super.onFinishInputView(finishingInput);
    }

    @Override
    public void onInitializeInterface() {
        super.onInitializeInterface();

    }

    /**
     * Returning false keeps the keyboard out of fullscreen extract mode, even in landscape.
     */
    @Override
    public boolean onEvaluateFullscreenMode() {
        return false;
    }


    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        // Redraws for each new editor, since a field may need a different layout than the previous
        // one.
        if (createdKeyboard) {
            if (numberKeyboard(attribute.inputType)) {
                drawNumberKeyboard();
                clsskey = false;
            } else {
                drawLettersKeyboard();
                clsskey = true;
            }
        }
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {

        InputConnection ic = getCurrentInputConnection();
        switch (primaryCode) {
            // -100 is this keyboard's own code for switching between the letter and number
            // layouts.
            case -100:
                if (clsskey) {
                    drawNumberKeyboard();
                    clsskey = false;
                } else {
                    drawLettersKeyboard();
                    clsskey = true;
                }
                break;
            case Keyboard.KEYCODE_DELETE:
                // Deletes one character before the cursor and none after it.
                ic.deleteSurroundingText(1, 0);
                break;
            case Keyboard.KEYCODE_SHIFT:
                caps = !caps;
                // Marks the layout as shifted and redraws it so the keys show the case state.
                keyboard.setShifted(caps);
                kvw.invalidateAllKeys();
                break;
            case Keyboard.KEYCODE_DONE:
                // Only the down event of Enter is sent.
                ic.sendKeyEvent(new KeyEvent(
                        KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                break;
            default:
                // Other codes are taken as the character itself; for example 97 is 'a', and with
                // caps on it commits "A".
                char code = (char) primaryCode;
                if (Character.isLetter(code) && caps) {
                    code = Character.toUpperCase(code);
                }
                ic.commitText(String.valueOf(code), 1);
        }
    }


    public void drawNumberKeyboard() {
        // The integer resource is passed as the Keyboard mode id, so only rows of the shared XML
        // map with that mode are built; the two draw methods differ only in this id.
        keyboard = new Keyboard(this, R.xml.pexeso_keyboard_map, R.integer.pex_keyboard_number);
        kvw.setKeyboard(keyboard);
        kvw.setOnKeyboardActionListener(this);
        kvw.setPreviewEnabled(false);
        kvw.invalidateAllKeys();
    }

    public void drawLettersKeyboard() {
        keyboard = new Keyboard(this, R.xml.pexeso_keyboard_map, R.integer.pex_keyboard_normal);
        kvw.setKeyboard(keyboard);
        kvw.setOnKeyboardActionListener(this);
        kvw.setPreviewEnabled(false);
        kvw.invalidateAllKeys();
    }

    private boolean numberKeyboard(int currentInputType) {
        // Only these exact values pick the number layout; inputType is compared as a whole, so
        // number class combined with the signed flag gets the letter layout.
        return currentInputType == InputType.TYPE_CLASS_NUMBER ||
                currentInputType == InputType.TYPE_NUMBER_FLAG_DECIMAL ||
                currentInputType == InputType.TYPE_NUMBER_FLAG_SIGNED ||
                currentInputType == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

    }

}
