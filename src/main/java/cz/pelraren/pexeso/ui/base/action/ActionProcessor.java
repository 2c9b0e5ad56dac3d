/*
 * Shows a short inactive-error toast for the no-action type (-2, built by noAction or by
 * removeBill given a null bill) and reports it as handled.
 */
package cz.pelraren.pexeso.ui.base.action;

import android.content.Context;
import android.widget.Toast;

import cz.pelraren.pexeso.R;

public class ActionProcessor {
    public static boolean process(Context context, Action action) {
        switch (action.getType()) {
            case -2:
                Toast.makeText(context, R.string.error_inactive, Toast.LENGTH_SHORT).show();
                return true;
        }
        // Any other type returns false, so the caller has to handle it.
        return false;
    }
}
