/*
 * Wraps an Activity to build and show MaterialDialog popups: an alert with one OK button that can
 * run a callback, an error alert that appends a shortened exception text, and an indeterminate
 * progress dialog that cannot be cancelled. Every overload leads into either ShowOkButton(String,
 * String, IDialogCallback, Object...) or ShowLoading(String, String, boolean), and resource-id
 * overloads first resolve their text through the Activity. Only the most recently built dialog is
 * kept, and Hide dismisses that one. Failures while building are logged rather than thrown, and
 * most methods return this so calls can chain.
 */
package cz.pelraren.shared.dialog;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.shared.Logger;
import cz.pelraren.shared.R;

public class Dialog {

    private Activity mActivity;
    /**
     * Holds whichever dialog was built last, shown or not; each Show or Init call overwrites it,
     * so an earlier dialog can no longer be dismissed through Hide.
     */
    private MaterialDialog mCurrentShowDialog;

    public Dialog(Activity activity){
        mActivity = activity;
    }

    public Dialog ShowOkButton(int titleId, int messageId, IDialogCallback dialogCallback,Object ...parameters)
    {
        // getText runs before the try in the String overload, so an unknown resource id throws to
        // the caller instead of being logged.
        return ShowOkButton(String.valueOf(mActivity.getText(titleId)), String.valueOf(mActivity.getText(messageId)), dialogCallback, parameters);
    }

    public Dialog ShowOkButton(String title, String message)
    {
        // Passing (Object) null makes parameters a one-element array holding null rather than a
        // null array; with no callback it is never read.
        return ShowOkButton(title, message,null, (Object) null);
    }

    public Dialog ShowOkButton(int titleId, int messageId)
    {
        return ShowOkButton(titleId,messageId,null,(Object) null);
    }

    public Dialog ShowOkButton(String title, String message, IDialogCallback dialogCallback,Object ...parameters)
    {
        try{
            mCurrentShowDialog = new MaterialDialog.Builder(mActivity)
                    .title(title)
                    .content(message)
                    .positiveText(cz.pelraren.shared.R.string.ok)
                    .onPositive((dialog, which) -> {
                        // Runs when the positive button is pressed; the callback gets the same
                        // varargs array the caller passed in.
                        if (dialogCallback != null)dialogCallback.execute(parameters);
                    })
                    .show();
        }catch (Exception ex)
        {
            Logger.logE("Error during ShowOkButton", ex);
        }

        // Returns this even when building failed, so a chained call still runs.
        return this;
    }

    public Dialog ShowError(Throwable exception, int errorMessageId)
    {
        return  ShowError(exception, (String) mActivity.getText(errorMessageId));
    }

    public Dialog ShowError(Throwable exception, String errorMessage)
    {
        String externalMessage = "internal error";
        try{
            String rawMessage = null;
            if (exception != null) rawMessage = exception.toString();
            // A null exception, or a toString that yields null, falls back to the fixed text
            // above.
            if (rawMessage == null) rawMessage = externalMessage;
            // Caps the detail at 100 characters, e.g. a 140-character exception string keeps only
            // its first 100.
            if (rawMessage.length() > 100)rawMessage = rawMessage.substring(0,100);

            // The detail goes on its own line below the caller's text; a null errorMessage shows
            // as "null" through string concatenation.
            errorMessage += "\nError: " + rawMessage;

            return  ShowOkButton(String.valueOf(mActivity.getText(R.string.error)), errorMessage);
        }
        catch (Exception ex)
        {
            Logger.logE("Cannot show error",ex);
            // Null rather than this signals that even the error text could not be prepared, so
            // callers chaining on the result must check for it.
            return null;
        }
    }

    public Dialog ShowLoading(String title, String message, boolean showDialog)
    {
        try{
            // Indeterminate progress that cannot be cancelled by the back key or by a tap outside,
            // so it stays until Hide dismisses it.
            mCurrentShowDialog = new MaterialDialog.Builder(mActivity)
                    .progressIndeterminateStyle(false)
                    .progress(true, 0)
                    .title(title)
                    .content(message)
                    .canceledOnTouchOutside(false)
                    .cancelable(false)
                    .build();
            // With showDialog false the dialog is only built and stored, not displayed;
            // InitLoadingDialog relies on this.
            if (showDialog) mCurrentShowDialog.show();
        } catch (Exception ex){
            Logger.logE("Error during ShowLoading", ex);
        }

        return this;
    }

    public Dialog InitLoadingDialog(String title, String message)
    {
        return ShowLoading(title,message, false);
    }

    public Dialog InitLoadingDialog(int titleId, int messageId)
    {
        return ShowLoading(String.valueOf(mActivity.getText(titleId)), String.valueOf(mActivity.getText(messageId)), false);
    }

    public Dialog ShowLoading(int titleId, int messageId)
    {
        return ShowLoading(String.valueOf(mActivity.getText(titleId)), String.valueOf(mActivity.getText(messageId)), true);
    }

    public void Hide() {
        try{
            // Does nothing when no dialog has been built yet.
            if (mCurrentShowDialog != null)mCurrentShowDialog.dismiss();
        }catch (Exception ex)
        {
            Logger.logE("Error while close dialog", ex);
        }
    }
}
