/*
 * Lists stored printout records of one kind in a themed dialog. onCreateDialog fetches every
 * record, keeps those whose order flag equals orders(), and hands them to createAdapter(); a
 * subclass overrides just those two methods to list another kind. The built dialog is stored in
 * matdit before it is returned, so adapters can close it after reprinting.
 */
package cz.pelraren.pexeso.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Stats.BillPrinted;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.adapter.PrintedBillsDialogAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored printouts of bills; tapping one prints it again as a copy (the adapter does the
 * printing and closes the dialog through matdit). PrintedOrdersDialog does the same for orders.
 */
public class PrintedBillsDialog extends DialogFragment {

    public static String TAG = "PrintedBillsDialog";

    /**
     * The dialog built last; the adapters close it after reprinting.
     */
    public static MaterialDialog matdit;

    public static PrintedBillsDialog newInstance() {
        return new PrintedBillsDialog();
    }

    /**
     * Printouts of orders (true) or of bills (false).
     */
    protected boolean orders() {
        // Compared directly with each record's order flag, so it picks which printouts are listed
        // and also sets the right header and the title.
        return false;
    }

    /**
     * Receives only the already filtered records.
     */
    protected RecyclerView.Adapter createAdapter(List<BillPrinted> printed) {
        return new PrintedBillsDialogAdapter(printed);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog builder uses a light device-default dialog theme rather than the activity's
        // own.
        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog);
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.printed_bills_dialog, null);

        ((TextView) dialogView.findViewById(R.id.left)).setText(R.string.name);
        ((TextView) dialogView.findViewById(R.id.middle)).setText(R.string.time);
        ((TextView) dialogView.findViewById(R.id.right)).setText(orders() ? "" : getString(R.string.price));

        // getAll() returns both kinds; when none of the current kind exist the list is empty but
        // the dialog still opens.
        List<BillPrinted> printed = new ArrayList<>();
        for (BillPrinted billPrinted : AppStorage.BillPrintedHandler.getAll()) {
            if (billPrinted.getOrder() == orders()) {
                printed.add(billPrinted);
            }
        }
        RecyclerView listView = (RecyclerView) dialogView.findViewById(R.id.listview);
        listView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(createAdapter(printed));

        // The same colour goes to the layout and the dialog background so the custom view blends
        // in: light gray in shop mode, otherwise the global background.
        int backgroundColor = PrefUtils.isShop() ? R.color.mdtp_light_gray : R.color.bg_global;
        ((LinearLayout) dialogView.findViewById(R.id.layout)).setBackgroundResource(backgroundColor);
        // Overwritten on every build, so it points at the dialog created most recently.
        matdit = new MaterialDialog.Builder(ctw)
                .backgroundColorRes(backgroundColor)
                .titleColorRes(R.color.white)
                .title(orders() ? R.string.last_order : R.string.last_bills)
                .customView(dialogView, false)
                .positiveText(R.string.ok)
                .positiveColorRes(R.color.white)
                .build();
        return matdit;
    }
}
