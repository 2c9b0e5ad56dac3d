/*
 * Shows the permanent bills from storage in a list with JACTablesSettingAdapter, inside a dialog
 * whose single OK button only closes it. Unlike the other dialogs here, it extends the framework
 * android.app.DialogFragment. It holds no arguments and no listener: newInstance just creates the
 * fragment, and onCreateDialog builds the whole view. The built dialog is stored in the static
 * matdit so the OK handler can reach it.
 */
package cz.pelraren.pexeso.ui.fragment.dialog.JAC;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.adapter.JAC.JACTablesSettingAdapter;

import java.util.ArrayList;
import java.util.List;

public class JACTablesDialog extends DialogFragment {
    public static String TAG = "LicenceDialog";
    /**
     * Dialog from the latest onCreateDialog call; the OK handler closes the dialog through this
     * field.
     */
    public static MaterialDialog matdit;
    private static Bill mBill = null;
    private View dialogView;
    private List<Bill> mBillList = new ArrayList<>();

    public static JACTablesDialog newInstance() {
        JACTablesDialog fragment = new JACTablesDialog();
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // Keeps the fragment across configuration changes; onDestroyView below relies on this.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateDialog, so this touch-outside setting is applied on top of the
        // builder's canceledOnTouchOutside(false).
        super.onActivityCreated(savedInstanceState);

        // the dialog may be null, so check it first
        if (getDialog() != null) {
            // set the dialog to be cancelable if we touch outside of it
            getDialog().setCanceledOnTouchOutside(true);

        }

    }

    @Override
    public void onDestroyView() {
        // just removing the message when rotating
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        // Clearing the dismiss message first keeps a retained fragment's dialog from being
        // dismissed when its view is torn down on rotation.
        super.onDestroyView();
    }

    /**
     * Picks a dialog theme by API level: DeviceDefault from 14 up, Holo from 11 to 13, and
     * Theme_Dialog below that.
     */
    private int getTheme(boolean light) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= 14) {
            return light ? android.R.style.Theme_DeviceDefault_Light_Dialog : android.R.style.Theme_DeviceDefault_Dialog;
        } else if (version >= 11) {
            return light ? android.R.style.Theme_Holo_Light_Dialog : android.R.style.Theme_Holo_Dialog;
        }
        return android.R.style.Theme_Dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ContextThemeWrapper cxt = new ContextThemeWrapper(getActivity(), getTheme(true));
        MaterialDialog.Builder builder = new MaterialDialog.Builder(cxt);

        dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_jac_tables, null);
        AppCompatButton accept = dialogView.findViewById(R.id.accept);
        RecyclerView listAvailableTables = dialogView.findViewById(R.id.list_available_tables);

        listAvailableTables.setLayoutManager(new LinearLayoutManager(PexesoActivity.getRunningInstance(), LinearLayoutManager.VERTICAL, false));
        mBillList = new ArrayList<>();
        // The list is read once, when the dialog is built; later changes in storage are not shown
        // until it is rebuilt.
        mBillList = AppStorage.BillHandler.allPernamentBills();
        listAvailableTables.setAdapter(new JACTablesSettingAdapter(mBillList));

        accept.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // Each close step is tried on its own, so an exception in one still lets the next
                // run.
                try {
                    matdit.setCancelable(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    matdit.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    matdit.cancel();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // With autoDismiss(false), only the OK handler above closes the dialog.
        builder.customView(dialogView, false)
                .canceledOnTouchOutside(false)
                .autoDismiss(false)
                .cancelable(false);
        matdit = builder.build();
        return matdit;
    }
}
