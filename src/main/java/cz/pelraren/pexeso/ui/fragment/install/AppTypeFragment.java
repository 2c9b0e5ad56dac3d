/*
 * Shows one radio button per AppType, preselects the stored type, and on next saves the checked
 * type and tells the hosting activity if it listens for that.
 */
package cz.pelraren.pexeso.ui.fragment.install;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.components.stepper.stepperFragment;
import cz.pelraren.shared.AppType;

/**
 * First install step: the kind of application (AppType) the till runs as.
 */
public class AppTypeFragment extends stepperFragment {

    public interface OnAppTypeChosenListener {
        void appTypeChosen();
    }

    private RadioGroup mAppTypes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(R.string.application);
        root.addView(title);

        mAppTypes = new RadioGroup(context);
        for (AppType appType : AppType.values()) {
            RadioButton button = new RadioButton(context);
            // Ids are ordinal plus one and onNextButtonHandler subtracts one again; a type with
            // ordinal 2 gets id 3, which maps back to index 2.
            button.setId(appType.ordinal() + 1);
            button.setText(appType.name());
            mAppTypes.addView(button);
        }
        // The stored type, or GASTRO which getAppType falls back to
        String stored = PrefUtils.isAppType();
        // toUpperCase lets a stored name in any case match the enum constant; valueOf throws on a
        // name that matches none.
        mAppTypes.check((stored == null ? AppType.GASTRO : AppType.valueOf(stored.toUpperCase())).ordinal() + 1);
        root.addView(mAppTypes);
        return root;
    }

    @Override
    public boolean onNextButtonHandler() {
        // Relies on a button always being checked from onCreateView; the type is stored before the
        // activity is told, so its listener already sees the new value.
        PrefUtils.setAppType(AppType.values()[mAppTypes.getCheckedRadioButtonId() - 1]);
        if (getActivity() instanceof OnAppTypeChosenListener) {
            ((OnAppTypeChosenListener) getActivity()).appTypeChosen();
        }
        // This step never holds the wizard back.
        return true;
    }
}
