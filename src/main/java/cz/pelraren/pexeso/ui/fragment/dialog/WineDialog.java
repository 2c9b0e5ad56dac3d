/*
 * Shows a dialog listing CyberDogWineEntity items in a horizontal list and, before building that
 * list, recomputes seven stored per-place totals from the same items. newInstance puts the list in
 * a static field that onCreateDialog reads later, so it has to be called before the fragment
 * creates its dialog. onCreateDialog themes a MaterialDialog, hides one section of the inflated
 * layout, refills the PrefUtils totals through makeAmountsCorrectly and then attaches a
 * WineDialogAdapter. The built dialog is kept in a static field that two getters expose.
 */
package cz.pelraren.pexeso.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.utils.cyberDog.CyberDogWineEntity;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.adapter.WineDialogAdapter;

import java.util.List;

public class WineDialog extends DialogFragment {

    public static String TAG = "WineDialog";
    public static String ARGUMENT = "WineDialog";
    /**
     * Most recently built dialog, shared by every instance and returned by both getters; null
     * until onCreateDialog has run once.
     */
    private static MaterialDialog matdit;
    /**
     * Set by newInstance and read in onCreateDialog and makeAmountsCorrectly; a later newInstance
     * replaces it for every dialog built afterwards.
     */
    private static List<CyberDogWineEntity> LCDWE;
    private View dialogView;

    public static MaterialDialog getDialogView() { return matdit; }

    public static MaterialDialog getMatdit() { return matdit; }

    /**
     * Keeps the list in a static field rather than in fragment arguments, and returns a fragment
     * that carries no state of its own.
     */
    public static WineDialog newInstance(List<CyberDogWineEntity> lcdwe) {
        LCDWE = lcdwe;
        return new WineDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // Retained across configuration changes; onDestroyView pairs with this.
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
        if (getDialog() != null && getRetainInstance()) {
            // Clearing the dismiss message stops the retained dialog from being closed when its
            // view is destroyed on a configuration change.
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /**
     * onCreateDialog passes true, which selects Theme_DeviceDefault_Light_Dialog on API 14 and
     * above; below API 11 the flag has no effect.
     */
    private int getTheme(boolean dark) {
        if (Build.VERSION.SDK_INT >= 14) {
            return dark
                    ? android.R.style.Theme_DeviceDefault_Light_Dialog
                    : android.R.style.Theme_DeviceDefault_Dialog;
        } else if (Build.VERSION.SDK_INT >= 11) {
            return dark
                    ? android.R.style.Theme_Holo_Light_Dialog
                    : android.R.style.Theme_Holo_Dialog;
        } else {
            return android.R.style.Theme_Dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), this.getTheme(true));
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        dialogView = (getActivity().getLayoutInflater()).inflate(R.layout.licence_dialog, null);

        LinearLayout ll = (LinearLayout) dialogView.findViewById(R.id.layout);
        // Only the RecyclerView part of the shared layout stays visible.
        ll.setVisibility(View.GONE);

       // Horizontal with reverseLayout set to true, so the first item sits at the right end and
       // later items run leftwards.
       LinearLayoutManager layoutManager = new LinearLayoutManager(PexesoActivity.getRunningInstance(), LinearLayoutManager.HORIZONTAL, true);
        RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.list);
        recyclerView.setLayoutManager(layoutManager);

        // Runs before the adapter is created so the totals match the list being shown; the list
        // must be non-null because the loop iterates it directly.
        makeAmountsCorrectly();
        WineDialogAdapter wineDialogAdapter = new WineDialogAdapter(LCDWE);
        recyclerView.setAdapter(wineDialogAdapter);
        builder.title(R.string.licence_details)
                .customView(dialogView, false)
                .autoDismiss(false)
                .positiveText(R.string.ok)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        materialDialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog materialDialog) {
                    }

                    @Override
                    public void onNeutral(MaterialDialog materialDialog) {
                    }
                });

        matdit = builder.build();

        return matdit;
    }

    /**
     * Zeroes all seven totals, then adds each entity's amount times 100, truncated to an int, to
     * the total picked by its wine place 1 to 7; any other place is skipped. For example, amounts
     * 1.25 and 0.5 at place 3 leave Type3 at 125 + 50 = 175.
     */
    private void makeAmountsCorrectly() {
        PrefUtils.setType1(0);
        PrefUtils.setType2(0);
        PrefUtils.setType3(0);
        PrefUtils.setType4(0);
        PrefUtils.setType5(0);
        PrefUtils.setType6(0);
        PrefUtils.setType7(0);
        for (CyberDogWineEntity cdwe : LCDWE) {
            int amount = Double.valueOf(cdwe.getAmount()*100).intValue();
            switch (cdwe.getPli().getWinePlace()) {
                case 1:
                    PrefUtils.setType1(PrefUtils.getType1() + amount);
                    break;
                case 2:
                    PrefUtils.setType2(PrefUtils.getType2() + amount);
                    break;
                case 3:
                    PrefUtils.setType3(PrefUtils.getType3() + amount);
                    break;
                case 4:
                    PrefUtils.setType4(PrefUtils.getType4() + amount);
                    break;
                case 5:
                    PrefUtils.setType5(PrefUtils.getType5() + amount);
                    break;
                case 6:
                    PrefUtils.setType6(PrefUtils.getType6() + amount);
                    break;
                case 7:
                    PrefUtils.setType7(PrefUtils.getType7() + amount);
                    break;
            }
        }
    }

}
