/*
 * Lets the user choose which turnover items are shown and stores the choice in preferences as a
 * comma-separated string of 1 and 0 flags. onCreateDialog pairs each name from a string array with
 * the flag at the same position in the saved string. It hands the resulting list to
 * TurnOverAdapter. On OK it reads the adapter's static item list back and writes the flags in the
 * same order. The static cal flag, set by newInstance(boolean), chooses between the basic and the
 * full array.
 */
package cz.pelraren.pexeso.ui.fragment.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.TurnoverDialogEntity;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.adapter.TurnOverAdapter;

import java.util.ArrayList;
import java.util.List;

public class TurnoverDialog extends DialogFragment {

    public static String TAG = "LicenceDialog";
    public static String ARGUMENT = "LicenceDialog";
    /**
     * Static, so a value set by newInstance(true) stays in force for later newInstance() calls
     * until it is changed again.
     */
    private static boolean cal = false;

    private View dialogView;
    /**
     * Holds the last dialog built by this class.
     */
    private static MaterialDialog materialDialog;

    public TurnoverDialog() {
    }

    public static TurnoverDialog newInstance() {
        return new TurnoverDialog();
    }

    public static TurnoverDialog newInstance(boolean call) {
        cal = call;
        return newInstance();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setRetainInstance(true);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    private int getTheme(boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return (light ? android.R.style.Theme_DeviceDefault_Light_Dialog : android.R.style.Theme_DeviceDefault_Dialog);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return (light ? android.R.style.Theme_Holo_Light_Dialog : android.R.style.Theme_Holo_Dialog);
        } else {
            return android.R.style.Theme_Dialog;
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), getTheme(true));
        MaterialDialog.Builder builder = new MaterialDialog.Builder(ctw);
        String clRecords = PrefUtils.getTurnoverConfig();
        // cal true selects the basic array, otherwise the full one. Saved flags are matched to
        // names only by index, so reordering an array changes which items count as active.
        String[] allRecords = App.getContext().getResources().getStringArray((cal) ? R.array.cofigurate_turnover_basic : R.array.cofigurate_turnover);
        String[] seletedRecords = clRecords.split(",");
        List<TurnoverDialogEntity> list = new ArrayList<>();
        for (int i = 0; i < allRecords.length; i++) {
            TurnoverDialogEntity t = new TurnoverDialogEntity();
            t.setName(allRecords[i]);
            try {
                // A name past the end of the saved flags throws ArrayIndexOutOfBoundsException,
                // which is caught below and defaults the item to active. For example, a saved 1,0
                // with three names gives active, inactive, active.
                t.setActive(seletedRecords[i].equals("1"));
            } catch (Exception e) {
                t.setActive(true);
                e.printStackTrace();
            }
            list.add(t);
        }
        TurnOverAdapter turnOverAdapter = new TurnOverAdapter(list);
        // The negative button has no callback, so cancelling saves nothing. Only OK writes
        // preferences.
        builder.title(R.string.turnover_config)
                .adapter(turnOverAdapter, new LinearLayoutManager(ctw))
                .negativeText(R.string.cancel)
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Reads the edited flags from the adapter's static getItem list, not from
                        // the local list built above.
                        List<TurnoverDialogEntity> list = TurnOverAdapter.getItem();
                        final String[] booleanString = new String[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            try {
                                booleanString[i] = (list.get(i).isActive()) ? "1" : "0";
                            } catch (Exception e) {
                            }
                        }
                        // Joins the flags with commas, so active, inactive, active becomes 1,0,1.
                        // This is the same format parsed when the dialog is built.
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < booleanString.length; i++) {
                            if (i != 0) {
                                sb.append(",");
                            }
                            sb.append(booleanString[i]);
                        }
                        PrefUtils.setTurnoverConfig(sb.toString());
                    }
                });
        materialDialog = builder.build();
        return materialDialog;
    }
}
