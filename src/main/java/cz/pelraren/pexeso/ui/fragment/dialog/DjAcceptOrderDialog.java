/*
 * Asks whether to take a delivery order, titled with its order id. Accept hands the open dialog
 * and the order to the listener; reject first opens a second dialog for a reason, then passes the
 * first dialog, the order and the reason text. Neither button closes anything itself, because
 * autoDismiss is off.
 */
package cz.pelraren.pexeso.ui.fragment.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.client.storage.entity.DJ.DJOrder;
import cz.pelraren.pexeso.core.interfaces.DJAcceptOrderInterface;

/**
 * Offers a new delivery order: accept it, or reject it with a reason. The listener does the work
 * and dismisses the dialog.
 */
public class DjAcceptOrderDialog extends DialogFragment {

    public static final String TAG = "DjAcceptOrderDialog";

    private DJOrder mOrder;
    private DJAcceptOrderInterface mListener;

    /**
     * Order and listener live only in these fields, so the dialog has to be created here and not
     * through the bare constructor.
     */
    public static DjAcceptOrderDialog newInstance(DJOrder order, DJAcceptOrderInterface listener) {
        DjAcceptOrderDialog dialog = new DjAcceptOrderDialog();
        dialog.mOrder = order;
        dialog.mListener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back presses and outside taps can't close the offer, which leaves accept or reject as
        // the only ways out.
        setCancelable(false);
        return new MaterialDialog.Builder(getActivity())
                .title(String.valueOf(mOrder.getOrderId()))
                .autoDismiss(false)
                .cancelable(false)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        mListener.onAcceptOrder(dialog, mOrder);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(final MaterialDialog dialog, DialogAction which) {
                        // A separate dialog; with allowEmptyInput false its confirm button stays
                        // disabled until some reason is typed.
                        new MaterialDialog.Builder(getActivity())
                                .title(R.string.reason)
                                .input("", "", false, new MaterialDialog.InputCallback() {
                                    @Override
                                    public void onInput(MaterialDialog reasonDialog, CharSequence input) {
                                        // The outer offer dialog, not reasonDialog, goes to the
                                        // listener; the offer is still open at this point, while
                                        // the reason dialog closes by itself.
                                        mListener.onRejecttOrder(dialog, mOrder, input.toString());
                                    }
                                })
                                .show();
                    }
                })
                .build();
    }
}
