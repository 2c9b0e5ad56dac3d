/*
 * Shows a waiter call in a dialog: the table from the given bill, plus the name and picture of the
 * bill found by the call's GUID. A newInstance overload stores its arguments in static fields that
 * onCreateDialog reads, so it must run first, and the latest call wins. In editable mode accept
 * sends the call data and the built dialog to the running activity through JACWaiterCall. In
 * read-only mode accept becomes an OK button that only closes the dialog.
 */
package cz.pelraren.pexeso.ui.fragment.dialog.JAC;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.WaiterCallEntity;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.JAC.GeneralJACEntity;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.interfaces.DownloadImageInterface;
import cz.pelraren.pexeso.core.thread.DownloadImagesTask;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.view.CircleImageView;

public class JACWaiterCallDialog extends DialogFragment implements DownloadImageInterface {
    public static String TAG = "LicenceDialog";
    /**
     * Dialog from the latest onCreateDialog call, passed to the listener and closed by the OK
     * handler.
     */
    public static MaterialDialog matdit;
    CircleImageView image;
    private View dialogView;
    /**
     * Must be non-null before onCreateDialog, which reads its name without a check.
     */
    private static Bill mBill = null;
    private static boolean mEditable = true;
    /**
     * Assigned from PexesoActivity.getRunningInstance(), so the running activity must implement
     * JACWaiterCall.
     */
    private static JACWaiterCall mListener;
    private static GeneralJACEntity mData;
    private static WaiterCallEntity mAuto;
    private AppCompatTextView mName;
    private AppCompatTextView mTable;

    /**
     * Opens the dialog in editable mode, so accept notifies the activity.
     */
    public static JACWaiterCallDialog newInstance(GeneralJACEntity data, WaiterCallEntity auto, Bill bill) {
        JACWaiterCallDialog fragment = new JACWaiterCallDialog();
        mBill = bill;
        mAuto = auto;
        mData = data;
        mEditable = true;
        mListener = PexesoActivity.getRunningInstance();
        return fragment;
    }

    /**
     * editable=false turns accept into an OK button that only closes the dialog.
     */
    public static JACWaiterCallDialog newInstance(GeneralJACEntity data, WaiterCallEntity auto, Bill bill, boolean editable) {
        JACWaiterCallDialog fragment = new JACWaiterCallDialog();
        mBill = bill;
        mAuto = auto;
        mData = data;
        mEditable = editable;
        mListener = PexesoActivity.getRunningInstance();
        return fragment;
    }

    public interface JACWaiterCall {
        /**
         * Receives only the call data and the dialog, and the listener decides whether to close
         * it.
         */
        void onAccept(GeneralJACEntity data,MaterialDialog dialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // Keeps the fragment across configuration changes, which the onDestroyView check below
        // depends on.
        setRetainInstance(true);
    }

    @Override
    public void onAccept(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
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
        // With a retained instance, clearing the dismiss message keeps the dialog from being
        // dismissed when the view is destroyed on rotation.
        super.onDestroyView();
    }

    /**
     * API 14 and up gets DeviceDefault, 11 to 13 gets Holo, and lower levels get Theme_Dialog;
     * light picks the light variant.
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

        dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_jac_waitercall, null);
        mName = dialogView.findViewById(R.id.name);
        AppCompatButton accept = dialogView.findViewById(R.id.accept);
        mTable = dialogView.findViewById(R.id.table);
        image = dialogView.findViewById(R.id.image);
        mTable.setText(mBill.getName());
        // The name comes from the bill matched by the call's GUID, not from mBill. When no bill
        // matches, the name stays as the layout sets it.
        Bill billByGUID = AppStorage.BillHandler.getBillByGUID(mAuto.getGUID());
        if (billByGUID != null) {
            mName.setText(billByGUID.getName());
        }
        // Unlike the payment dialog, the url is used as stored with no host prefix. Without one,
        // the image view is hidden.
        if (billByGUID != null && billByGUID.getUrl() != null) {
            image.setTag(billByGUID.getUrl());
            new DownloadImagesTask(this).execute(billByGUID.getUrl());
        } else {
            image.setVisibility(View.GONE);
        }
        accept.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                mListener.onAccept(mData, matdit);
            }
        });
        // This branch replaces the accept listener set above, so in read-only mode the activity is
        // never called.
        if (!mEditable) {
            accept.setText(R.string.ok);
            accept.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                    // The three close steps are in separate try blocks, so one failing does not
                    // skip the rest.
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
        }
        // autoDismiss(false) means closing happens only through the listener or the OK handler.
        builder.customView(dialogView, false)
                .canceledOnTouchOutside(false)
                .autoDismiss(false)
                .cancelable(false);
        matdit = builder.build();
        return matdit;
    }
}
