/*
 * Callback run with the arguments given when a dialog was shown.
 */
package cz.pelraren.shared.dialog;

public interface IDialogCallback {

    void execute(Object ...parameters);
}
