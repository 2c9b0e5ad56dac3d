package cz.pelraren.pexeso.ui.fragment.dialog;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import cz.pelraren.pexeso.core.utils.preference.PrefUtils;

/**
 * Number picker for the automatic backup interval in days, shown inside the settings dialog; the
 * dialog reads the picked value with getInaValue2().
 */
public class NumberPickerDialog {

    private static NumberPicker sPicker;

    public static View onCreateDialogView(Context context) {
        sPicker = new NumberPicker(context);
        sPicker.setMinValue(1);
        sPicker.setMaxValue(365);
        sPicker.setValue(Math.max(1, Math.min(365, PrefUtils.getBackupInterval())));
        return sPicker;
    }

    public static int getInaValue2() {
        return sPicker.getValue();
    }
}
