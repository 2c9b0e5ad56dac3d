/*
 * Shows a form dialog for editing one progressive-discount row with a from value, a to value and a
 * discount value, and hands the edited row back to the target fragment. newInstance stores the
 * row, if there is one, as a serializable argument. onCreate reads it into the static
 * progressDiscount and casts the target fragment to the listener. onCreateDialog then fills the
 * three fields, or creates an empty row. The OK button parses all three fields as doubles, writes
 * them into that row and passes it on, so the target fragment must be set and implement the
 * listener before onCreate runs.
 */
package cz.pelraren.pexeso.ui.fragment.dialog.Customers;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.database.entity.Customers.ProgressDiscount;
import cz.pelraren.pexeso.ui.fragment.screen.Customers.ProgressDiscountFragment;

public class ProgressDiscountDialog extends DialogFragment {
    public static String TAG = "ProgressDiscountDialog";

    public static String ARGUMENT = "ProgressDiscountDialog";
    private EditText mFrom;
    private EditText mTo;
    private EditText mSale;
    /**
     * Static copies of the last texts read from the three fields on OK, shared by every instance
     * of this dialog.
     */
    private static String from = "";
    private static String to = "";
    private static String sale = "";
    /**
     * Static; set from the arguments on every create, so a dialog opened with no argument gets a
     * fresh row.
     */
    private static ProgressDiscount progressDiscount;

    /**
     * A null row leaves the bundle empty, so handleArguments later stores null and onCreateDialog
     * builds a new ProgressDiscount instead of filling the fields.
     */
    public static ProgressDiscountDialog newInstance(ProgressDiscount mProgressDiscount) {
        ProgressDiscountDialog fragment = new ProgressDiscountDialog();
        Bundle args = new Bundle();
        if (mProgressDiscount != null) args.putSerializable(ARGUMENT, mProgressDiscount);
        fragment.setArguments(args);
        return fragment;
    }

    int index;
    private ProgressDiscountDialogListener mListener;
    private View dialogView;

    /**
     * Implemented by the target fragment; the positive method receives the row carrying the parsed
     * values.
     */
    public interface ProgressDiscountDialogListener {
        void onSimpleDialogPositiveProgressDiscountEditClick(MaterialDialog materialDialog, ProgressDiscount progressDiscount);

        void onSimpleDialogDeleteProgressDiscountEditClick(MaterialDialog materialDialog, ProgressDiscount progressDiscount);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            handleArguments(args);
        }

        // A null target fragment casts without error and leaves mListener null; a target of
        // another type is rethrown with a message naming the required interface.
        try {
            mListener = (ProgressDiscountDialogListener) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getTargetFragment().toString() + " must implement " + ProgressDiscountDialogListener.class.getName());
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
        // When the instance is retained, clearing the dismiss message stops the dialog from being
        // dismissed as its view is torn down on a configuration change.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    /**
     * Picks a system dialog theme by API level: DeviceDefault from 14, Holo from 11, else plain
     * Theme_Dialog, with light choosing the light variant; onCreateDialog passes true.
     */
    @SuppressWarnings("deprecation")
    private int getTheme(boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (light)
                return android.R.style.Theme_DeviceDefault_Light_Dialog;
            else
                return android.R.style.Theme_DeviceDefault_Dialog;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (light)
                return android.R.style.Theme_Holo_Light_Dialog;
            else
                return android.R.style.Theme_Holo_Dialog;
        } else {
            return android.R.style.Theme_Dialog;
        }
    }

    private void handleArguments(Bundle arg) {
        // TAG and ARGUMENT hold the same string, so this key check matches the key newInstance
        // writes; a missing key stores null.
        progressDiscount = arg.containsKey(TAG) ? (ProgressDiscount) getArguments().getSerializable(ARGUMENT) : null;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        ContextThemeWrapper mctx = new ContextThemeWrapper(getActivity(), getTheme(true));
        MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(mctx);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_progress_discount, null);
        mFrom = (EditText) dialogView.findViewById(R.id.dialog_from_value);
        mTo = (EditText) dialogView.findViewById(R.id.dialog_from_tovalue);
        mSale = (EditText) dialogView.findViewById(R.id.dialog_discount_value);

        // An existing row shows its three values; otherwise an empty ProgressDiscount is created
        // for OK to fill.
        if (progressDiscount != null) {
            mFrom.setText(String.valueOf(progressDiscount.getFrom()));
            mTo.setText(String.valueOf(progressDiscount.getTo()));
            mSale.setText(String.valueOf(progressDiscount.getSale()));
        } else {
            progressDiscount = new ProgressDiscount();
        }
        // The custom view is the layout found inside the inflated view, so the three fields read
        // on OK are the ones the dialog shows.
        final RelativeLayout dialog_solded_sale_customer_layout = (RelativeLayout) dialogView.findViewById(R.id.dialog_progress_discount_layout);

        mBuilder.titleColorRes(R.color.purpel)
                .positiveColorRes(R.color.purpel)
                .negativeColorRes(R.color.purpel)
                .customView(dialog_solded_sale_customer_layout, false)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        // Each field must hold text that Double.parseDouble accepts, e.g. "250"
                        // becomes 250.0; the same row object is changed in place and then given to
                        // the listener.
                        from = mFrom.getText().toString();
                        to = mTo.getText().toString();
                        sale = mSale.getText().toString();
                        progressDiscount.setFrom(Double.parseDouble(from));
                        progressDiscount.setTo(Double.parseDouble(to));
                        progressDiscount.setSale(Double.parseDouble(sale));

                        mListener.onSimpleDialogPositiveProgressDiscountEditClick(materialDialog, progressDiscount);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Cancel closes the dialog without touching the row.
                        dialog.dismiss();
                    }
                });
        mBuilder.title(R.string.progressiveDiscount);
        return mBuilder.build();
    }
}
