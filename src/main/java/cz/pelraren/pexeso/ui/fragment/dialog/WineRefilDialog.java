/*
 * Lets the user pick a wine from the active price-list items. Once a wine is chosen, the code
 * sends restore calls for one slot or four slots and raises the matching stored per-place total.
 * newInstance stores a slot position and a caller's MaterialDialog in static fields.
 * onCreateDialog fills a horizontal list from AppStorage, and choosedWine, the adapter listener
 * callback, does the restore work on a new thread. That thread pauses one second after each
 * restore call, adds 750 to the PrefUtils total for the wine's place, then closes both dialogs and
 * requests the wine state from CyberDogSender.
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
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.utils.cyberDog.CyberDogSender;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.adapter.WineRefilDialogAdapter;

import java.util.List;

public class WineRefilDialog extends DialogFragment implements WineRefilDialogAdapter.WineRefilListener {

    public static String TAG = "WineDialog";
    public static String ARGUMENT = "WineDialog";
    /**
     * Dialog built by the latest onCreateDialog; kept static so the threads started in choosedWine
     * can dismiss it.
     */
    private static MaterialDialog matdit;
    /**
     * Static, so it refers to the RecyclerView of the most recently created dialog.
     */
    static RecyclerView list;
    private View dialogView;
    /**
     * Caller's dialog passed to newInstance, closed together with this one once restoring
     * finishes.
     */
    private static MaterialDialog sDialog;
    /**
     * Slot index chosen by the caller; choosedWine treats values below 7 as a position inside the
     * first group of seven.
     */
    private static int position;

    /**
     * Stores both values in static fields, not fragment arguments, so every instance sees the
     * values from the latest call.
     */
    public static WineRefilDialog newInstance(int position, MaterialDialog dialog) {
        WineRefilDialog.position = position;
        WineRefilDialog.sDialog = dialog;
        return new WineRefilDialog();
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
            // Clearing the dismiss message keeps the retained dialog open when its view is
            // destroyed on a configuration change.
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    private int getTheme(boolean dark) {
        // Called with true, so this gives Theme_DeviceDefault_Light_Dialog on API 14 and above.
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
        ll.setVisibility(View.GONE);

        // Horizontal and reversed, so the first wine appears at the right end.
        LinearLayoutManager layoutManager = new LinearLayoutManager(PexesoActivity.getRunningInstance(),
                LinearLayoutManager.HORIZONTAL, true);
        list = (RecyclerView) dialogView.findViewById(R.id.list);
        list.setLayoutManager(layoutManager);

        List<PriceListItem> getAllWines = AppStorage.PriceListItemHandler.getByActiveAllWineType();

        // When storage returns null, no adapter is set and the list stays empty, but the dialog
        // still opens with its OK button.
        if (getAllWines != null){
            WineRefilDialogAdapter wineDialogAdapter = new WineRefilDialogAdapter(getAllWines);
            list.setAdapter(wineDialogAdapter);
        }

        builder.title(R.string.choose_wine)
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

    @Override
    public void choosedWine(final PriceListItem pli, boolean setAllWines) {
        if (setAllWines) {
            if (position < 7) {
                // For position 2 the loop restores slots 2, 9, 16 and 23, waits one second after
                // each, and adds 750 four times, 3000 in all, to the total for pli's wine place.
                Thread thr = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Restore this position in each of the four groups of seven slots
                        for (int i = 0; i < 4; i++) {
                            // position is read from the static field when the thread runs, so it
                            // holds whatever the latest newInstance call set at that moment.
                            CyberDogSender.callRestoreWine(position + (i * 7), pli.getWinePlace());
                            try {
                                // The pause comes before the total is raised, giving each restore
                                // call a second before the next one; an interrupt only prints the
                                // stack trace and the loop continues.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Places outside 1 to 7 match no case and leave every total unchanged.
                            switch (pli.getWinePlace()) {
                                case 1:
                                    PrefUtils.setType1(PrefUtils.getType1() + 750);
                                    break;
                                case 2:
                                    PrefUtils.setType2(PrefUtils.getType2() + 750);
                                    break;
                                case 3:
                                    PrefUtils.setType3(PrefUtils.getType3() + 750);
                                    break;
                                case 4:
                                    PrefUtils.setType4(PrefUtils.getType4() + 750);
                                    break;
                                case 5:
                                    PrefUtils.setType5(PrefUtils.getType5() + 750);
                                    break;
                                case 6:
                                    PrefUtils.setType6(PrefUtils.getType6() + 750);
                                    break;
                                case 7:
                                    PrefUtils.setType7(PrefUtils.getType7() + 750);
                                    break;
                            }
                        }
                        // Runs once all four restores are done; the state request comes last,
                        // after the totals have been raised.
                        matdit.dismiss();
                        sDialog.dismiss();
                        CyberDogSender.callWineState();
                    }
                });
                thr.start();
            } else {
                Thread thr = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Single-slot restore for a position of 7 or more, with the same
                        // one-second pause and +750 as the loop.
                        CyberDogSender.callRestoreWine(position, pli.getWinePlace());
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        switch (pli.getWinePlace()) {
                            case 1:
                                PrefUtils.setType1(PrefUtils.getType1() + 750);
                                break;
                            case 2:
                                PrefUtils.setType2(PrefUtils.getType2() + 750);
                                break;
                            case 3:
                                PrefUtils.setType3(PrefUtils.getType3() + 750);
                                break;
                            case 4:
                                PrefUtils.setType4(PrefUtils.getType4() + 750);
                                break;
                            case 5:
                                PrefUtils.setType5(PrefUtils.getType5() + 750);
                                break;
                            case 6:
                                PrefUtils.setType6(PrefUtils.getType6() + 750);
                                break;
                            case 7:
                                PrefUtils.setType7(PrefUtils.getType7() + 750);
                                break;
                        }
                        matdit.dismiss();
                        sDialog.dismiss();
                        CyberDogSender.callWineState();
                    }
                });
                thr.start();
            }
        } else {
            // Restores only the given slot, whatever its value, then closes both dialogs and
            // requests the wine state.
            Thread thr = new Thread(new Runnable() {
                @Override
                public void run() {
                    CyberDogSender.callRestoreWine(position, pli.getWinePlace());
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    switch (pli.getWinePlace()) {
                        case 1:
                            PrefUtils.setType1(PrefUtils.getType1() + 750);
                            break;
                        case 2:
                            PrefUtils.setType2(PrefUtils.getType2() + 750);
                            break;
                        case 3:
                            PrefUtils.setType3(PrefUtils.getType3() + 750);
                            break;
                        case 4:
                            PrefUtils.setType4(PrefUtils.getType4() + 750);
                            break;
                        case 5:
                            PrefUtils.setType5(PrefUtils.getType5() + 750);
                            break;
                        case 6:
                            PrefUtils.setType6(PrefUtils.getType6() + 750);
                            break;
                        case 7:
                            PrefUtils.setType7(PrefUtils.getType7() + 750);
                            break;
                    }
                    matdit.dismiss();
                    sDialog.dismiss();
                    CyberDogSender.callWineState();
                }
            });
            thr.start();
        }
        // Runs on the calling thread right after the thread starts, so the picker closes at once
        // and the thread's own dismiss of matdit comes later.
        matdit.dismiss();
    }
}
