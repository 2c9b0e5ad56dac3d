/*
 * Shows a Material-styled dialog that lists all stored work shifts. Tapping a shift opens
 * StornoCalDialog for that shift's id and closes this dialog. onCreateDialog inflates the shared
 * bill-list layout and relabels its header columns as from and to. It then fills a RecyclerView
 * through ShiftDialogAdapter, passing this fragment as the adapter's click listener so taps arrive
 * in onItem. The built dialog is kept in the static matdit field, and onItem uses that field to
 * close it.
 */
package cz.pelraren.pexeso.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.user.WorkShift;
import cz.pelraren.pexeso.core.utils.mPOS.mPOSValuest;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.adapter.ShiftDialogAdapter;

public class ShiftsDialog extends DialogFragment implements ShiftDialogAdapter.OnItemClick {

    public static String TAG = "PrintedBillsDialog";
    public static String ARGUMENT = "ShiftsDialog";

    private View dialogView;
    /**
     * Static so onItem can close the dialog. It holds the last dialog built by any instance of
     * this class.
     */
    public static MaterialDialog matdit;

    public ShiftsDialog() {

    }

    public static ShiftsDialog newInstance() {
        return new ShiftsDialog();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // Retained across configuration changes, which is why onDestroyView clears the dismiss
        // message.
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
        // On a retained fragment, the dialog's dismiss message would fire when the view is torn
        // down during a configuration change and close the dialog. Clearing it keeps the dialog
        // showing.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    /**
     * Chooses a dialog theme by platform level: DeviceDefault from API 14, Holo on API 11 to 13,
     * and plain Theme_Dialog below that. light picks the light variant and is ignored on the
     * oldest branch. Every caller here passes true.
     */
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
        LayoutInflater inflater = getActivity().getLayoutInflater();
        dialogView = inflater.inflate(R.layout.printed_bills_dialog, null);

        TextView left = (TextView) dialogView.findViewById(R.id.left);
        TextView middle = (TextView) dialogView.findViewById(R.id.middle);
        TextView right = (TextView) dialogView.findViewById(R.id.right);

        left.setText(R.string.from);
        // Only the outer two columns get headings for shifts, so the middle heading is blanked.
        middle.setText("");
        right.setText(R.string.to);

        final RecyclerView listView = (RecyclerView) dialogView.findViewById(R.id.listview);
        LinearLayoutManager lManager = new LinearLayoutManager(PexesoActivity.getRunningInstance(), LinearLayoutManager.VERTICAL, false);
        // The shift list is read once, here, when the dialog is built.
        final ShiftDialogAdapter adapter = new ShiftDialogAdapter(AppStorage.WorkShiftHandler.getAll(), this);
        listView.setLayoutManager(lManager);
        listView.setAdapter(adapter);
        // One color resource paints both the custom layout and the dialog background: light gray
        // in shop mode, the global background otherwise.
        int backgroundColor = PrefUtils.isShop() ? R.color.mdtp_light_gray : R.color.bg_global;

        ((LinearLayout) dialogView.findViewById(R.id.layout)).setBackgroundResource(backgroundColor);
        // autoDismiss(false) stops buttons from closing the dialog on their own, so each callback
        // calls dismiss itself. The false passed to customView leaves scrolling to the
        // RecyclerView instead of adding an outer scroll wrapper.
        builder.backgroundColorRes(backgroundColor)
                .titleColorRes(R.color.white)
                .title(R.string.work_shift)
                .customView(dialogView, false)
                .autoDismiss(false)
                .positiveText(R.string.ok)
                .positiveColorRes(R.color.white)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                });
        // The neutral button is added only when a payment terminal is enabled and its configured
        // type equals this exact string. Tapping it asks the mPOS object for a reversal and then
        // closes the dialog.
        if (PrefUtils.isTerminalUsed() && PrefUtils.getTypePaymentTerminal().equals("Ingenico")) {
            builder.neutralText(R.string.last_card_payment)
                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            mPOSValuest.getsMPOS().reversal();
                            dialog.dismiss();
                        }
                    });
        }
        matdit = builder.build();
        return matdit;
    }

    @Override
    public void onItem(WorkShift workShift) {
        // Shows the bill list for the tapped shift through the activity's fragment manager, then
        // closes this dialog through the static reference. matdit must already hold the dialog
        // built in onCreateDialog.
        StornoCalDialog.newInstance(workShift.getId()).show(getActivity().getSupportFragmentManager(), StornoCalDialog.TAG);
        matdit.dismiss();
        matdit.cancel();
    }
}
