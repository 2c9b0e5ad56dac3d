package cz.pelraren.pexeso.ui.listener.view;

/**
 * Receives the number of a clicked keyboard button.
 */
public interface KeyboardButtonListener {
    void onKeyboardClicked(int number);
}
