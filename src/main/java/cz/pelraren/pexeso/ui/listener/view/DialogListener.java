package cz.pelraren.pexeso.ui.listener.view;

/**
 * Asks whether a dialog may be cancelled, answered by the implementer.
 */
public interface DialogListener {
    boolean isCancelable();
}
