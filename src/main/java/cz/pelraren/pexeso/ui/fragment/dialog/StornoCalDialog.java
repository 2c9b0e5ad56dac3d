/*
 * Shows the bills of one work shift in a Material-styled dialog, with rows built by
 * StornoCalDialogAdapter. newInstance puts the shift id into the arguments, and onCreate copies it
 * into the static sWorkShiftId. onCreateDialog then queries bills for that id, so onCreate must
 * run before the dialog is built. The VAT manager is injected by Hilt and passed to the adapter
 * together with the calculator activity.
 */
package cz.pelraren.pexeso.ui.fragment.dialog;

import androidx.fragment.app.DialogFragment;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.CalculatorActivity;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.adapter.StornoCalDialogAdapter;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

@AndroidEntryPoint(DialogFragment.class)
public class StornoCalDialog extends Hilt_StornoCalDialog {

    public static String TAG = "StornoCalDialog";
    /**
     * Bundle key for the shift id. newInstance writes it and handleArguments reads it.
     */
    public static String ARGUMENT = "ShiftsDialog";

    private View dialogView;
    /**
     * Static reference to the most recently built dialog of this class.
     */
    public static MaterialDialog matdit;

    /**
     * Filled by Hilt through StornoCalDialog_MembersInjector before onCreate runs. It must stay
     * non-private because the injector writes the field directly.
     */
    @Inject VatManagerWrapper vatManager;

    public static StornoCalDialog newInstance(int workShiftId) {
        StornoCalDialog dialog = new StornoCalDialog();
        final Bundle args = new Bundle();
        args.putInt(ARGUMENT, workShiftId);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Static, so it keeps the last id read by any instance. If a new instance's arguments lack the
     * key, the previous value is used, which is 0 the first time.
     */
    public static int sWorkShiftId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setRetainInstance(true);
        // Arguments are set only by newInstance. Without them, sWorkShiftId is left unchanged.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            handleArguments(bundle);
        }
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
        LayoutInflater inflater = getActivity().getLayoutInflater();
        dialogView = inflater.inflate(R.layout.printed_bills_dialog, null);

        TextView left = (TextView) dialogView.findViewById(R.id.left);
        TextView middle = (TextView) dialogView.findViewById(R.id.middle);
        TextView right = (TextView) dialogView.findViewById(R.id.right);

        // Headings for the three bill columns: bill number, price and time.
        left.setText(R.string.number_of_bill);
        middle.setText(R.string.price);
        right.setText(R.string.time);

        final RecyclerView listView = (RecyclerView) dialogView.findViewById(R.id.listview);
        LinearLayoutManager lManager = new LinearLayoutManager(PexesoActivity.getRunningInstance(), LinearLayoutManager.VERTICAL, false);
        // Bills are read for sWorkShiftId when the dialog is built. The third argument casts
        // CalculatorActivity.getContext(), so that context must be a CalculatorActivity or a
        // ClassCastException is thrown.
        final StornoCalDialogAdapter adapter = new StornoCalDialogAdapter(vatManager, AppStorage.CalculatorHandler.getAllBillByShiftId(sWorkShiftId), (CalculatorActivity) CalculatorActivity.getContext());
        listView.setLayoutManager(lManager);
        listView.setAdapter(adapter);
        // Gray in shop mode, the global background otherwise. The same resource colors both the
        // layout and the dialog.
        int backgroundColor = PrefUtils.isShop() ? R.color.mdtp_light_gray : R.color.bg_global;

        ((LinearLayout) dialogView.findViewById(R.id.layout)).setBackgroundResource(backgroundColor);
        // With autoDismiss off, the OK button closes the dialog through its own callback. Unlike
        // ShiftsDialog, no neutral button is offered.
        builder.backgroundColorRes(backgroundColor)
                .titleColorRes(R.color.white)
                .title(R.string.last_bills)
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
        matdit = builder.build();
        return matdit;
    }

    /**
     * Reads from getArguments() rather than the parameter. onCreate passes that same bundle, so
     * both refer to one object.
     */
    private void handleArguments(Bundle arguments) {
        if (arguments.containsKey(ARGUMENT)) {
            sWorkShiftId = getArguments().getInt(ARGUMENT);
        }
    }
}
