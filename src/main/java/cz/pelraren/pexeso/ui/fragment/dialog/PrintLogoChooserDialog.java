package cz.pelraren.pexeso.ui.fragment.dialog;

import android.app.Activity;

import com.keenfin.sfcdialog.SimpleFileChooser;

import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

import java.io.File;

/**
 * File chooser for the logo printed at the top of the bill; the chosen file's path is stored as
 * the logo path.
 */
public class PrintLogoChooserDialog extends SimpleFileChooser {

    public PrintLogoChooserDialog() {
    }

    public PrintLogoChooserDialog(Activity activity) {
        setOnChosenListener(new SimpleFileChooserListener() {
            @Override
            public void onFileChosen(File chosenFile) {
                PrefUtils.setLogoPath(chosenFile.getAbsolutePath());
            }

            @Override
            public void onDirectoryChosen(File directory) {
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
