/*
 * Asks the user to agree or disagree with monthly backup. Agreeing only closes the dialog, while
 * disagreeing stores false for the monthly backup agreement in preferences and then asks a
 * BackupPreferenceFragment to refresh its summary.
 */
package cz.pelraren.pexeso.ui.fragment.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.fragment.settings.BackupPreferenceFragment;

public class MonthlyBackupYesNoPreferenceDialog extends DialogPreference {

    private AsyncTask<Void, Void, Boolean> mMonthlyBackupTask;

    public MonthlyBackupYesNoPreferenceDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // The click listener is empty, so choosing agree leaves the stored preference unchanged.
        builder.setPositiveButton(R.string.text_agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton(R.string.text_disagree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dgInterface, int which) {
                // The preference is written first, and the summary refresh then runs on a newly
                // created BackupPreferenceFragment instance.
                PrefUtils.setAgreeWithMonthlyBackup(false);
                new BackupPreferenceFragment().setSumary();
            }
        });
        // The buttons are set before the superclass gets the builder, so both are in place when
        // the dialog is created.
        super.onPrepareDialogBuilder(builder);
    }
}
