/*
 * Reuses PrintedBillsDialog through its two hooks: it lists order printouts, with a blank price
 * header and the last-order title, through an adapter that sends a tapped order to the order
 * printer.
 */
package cz.pelraren.pexeso.ui.fragment.dialog;

import androidx.recyclerview.widget.RecyclerView;

import cz.pelraren.pexeso.core.database.entity.Stats.BillPrinted;
import cz.pelraren.pexeso.ui.adapter.PrintedOrdersDialogAdapter;

import java.util.List;

/**
 * PrintedBillsDialog for the stored kitchen orders; a tapped order goes to the order printer.
 */
public class PrintedOrdersDialog extends PrintedBillsDialog {

    public static String TAG = "PrintedOrdersDialog";

    public static PrintedOrdersDialog newInstance() {
        return new PrintedOrdersDialog();
    }

    @Override
    protected boolean orders() {
        return true;
    }

    @Override
    protected RecyclerView.Adapter createAdapter(List<BillPrinted> printed) {
        return new PrintedOrdersDialogAdapter(printed);
    }
}
