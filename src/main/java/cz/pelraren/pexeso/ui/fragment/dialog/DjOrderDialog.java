/*
 * Shows one delivery order's bills in a list and routes its three buttons to a listener. Before
 * building the dialog it loads each bill's active items from storage and pairs them with the bill,
 * so the adapter gets one entry per bill in the order's own sequence. The position given to
 * newInstance goes back unchanged with pay and storno; the dialog never dismisses itself.
 */
package cz.pelraren.pexeso.ui.fragment.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.Entity.DJ.DJOrderForDialogList;
import cz.pelraren.pexeso.core.Entity.DJ.DJOrderForList;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.interfaces.DJOnDialogInterface;
import cz.pelraren.pexeso.ui.adapter.DJ.DjOrderDialogAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail of one delivery order: its bills with their items. Pay, cancel (storno) and back go to
 * the listener together with the row position it passed in.
 */
public class DjOrderDialog extends DialogFragment {

    private DJOrderForList mOrder;
    private DJOnDialogInterface mListener;
    private int mPosition;

    /**
     * position is the caller's list row; it is only handed back, never checked.
     */
    public static DjOrderDialog newInstance(DJOrderForList order, DJOnDialogInterface listener, int position) {
        DjOrderDialog dialog = new DjOrderDialog();
        dialog.mOrder = order;
        dialog.mListener = listener;
        dialog.mPosition = position;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Items are read each time the dialog is built, so they reflect the bills' current active
        // items; an order without bills gives an empty list.
        List<DJOrderForDialogList> bills = new ArrayList<>();
        for (Bill bill : mOrder.getItems()) {
            bills.add(new DJOrderForDialogList(bill, AppStorage.BillItemHandler.allItemsByBillActive(bill.getBillID())));
        }
        RecyclerView list = new RecyclerView(getActivity());
        // Without a layout manager a RecyclerView lays out nothing; this one is vertical and not
        // reversed.
        list.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        list.setAdapter(new DjOrderDialogAdapter(bills));

        // String.valueOf turns a null title into the text "null" instead of failing; customView
        // false leaves the list unwrapped, as a RecyclerView scrolls by itself.
        return new MaterialDialog.Builder(getActivity())
                .title(String.valueOf(mOrder.getTitle()))
                .customView(list, false)
                .autoDismiss(false)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .neutralText(R.string.back)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        mListener.onPayClick(dialog, mOrder, mPosition);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        mListener.onStornoClick(dialog, mOrder, mPosition);
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Back carries no order or position; the listener gets only the dialog.
                        mListener.onBackClick(dialog);
                    }
                })
                .build();
    }
}
