/*
 * Shows an incoming authorization request for a customer, with name, optional photo and visit
 * count, lets staff pick one of the permanent bills, and reports accept or reject to the running
 * PexesoActivity. newInstance writes the request, its data, the preselected bill and the editable
 * flag into static fields, and onCreateDialog reads them from there. The built dialog is kept in
 * the static matdit and passed with every listener call, so the listener can close it.
 * DownloadImagesTask loads the photo and calls back into onAccept(Bitmap), and a bill picked from
 * the list arrives through onItem. Because this state is static, a later newInstance replaces what
 * an already shown instance reads.
 */
package cz.pelraren.pexeso.ui.fragment.dialog.JAC;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.AutorizationEntity;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.JAC.GeneralJACEntity;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.interfaces.DownloadImageInterface;
import cz.pelraren.pexeso.core.thread.DownloadImagesTask;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.adapter.JAC.JACTablesAdapter;
import cz.pelraren.pexeso.ui.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class JACAutorizationDialog extends DialogFragment implements JACTablesAdapter.OnItemClick, DownloadImageInterface {
    public static MaterialDialog matdit;
    public static String TAG = "LicenceDialog";
    public static String ARGUMENT_BILL = "JACAutorizationDialog_bill";
    public static String ARGUMENT_LIST_BILL = "JACAutorizationDialog_list_bill";
    private View dialogView;
    /**
     * Static so the image callback reaches the view of the most recently created dialog.
     */
    private static CircleImageView image;
    private static AutorizationEntity mAuto;
    private static GeneralJACEntity mData;
    private AppCompatTextView mName;
    private AppCompatTextView mTable;
    private static JACAutorization mListener;
    /**
     * Currently chosen bill; null means no bill is chosen, which blocks the accept button.
     */
    private static Bill mBill = null;
    private List<Bill> mBillList = new ArrayList<>();
    /**
     * When false the dialog is read-only: reject is hidden and the accept button only closes the
     * dialog.
     */
    private static boolean mEditable = true;

    /**
     * Same as the four-argument overload with editable set to true.
     */
    public static JACAutorizationDialog newInstance(GeneralJACEntity data, AutorizationEntity auth, Bill bill) {
        JACAutorizationDialog f = new JACAutorizationDialog();
        mBill = bill;
        mAuto = auth;
        mEditable = true;
        mData = data;
        // The listener is the running activity, not a target fragment.
        mListener = PexesoActivity.getRunningInstance();
        return f;
    }

    public static JACAutorizationDialog newInstance(GeneralJACEntity data, AutorizationEntity auth, Bill bill, boolean editable) {
        JACAutorizationDialog f = new JACAutorizationDialog();
        mBill = bill;
        mAuto = auth;
        mData = data;
        mEditable = editable;
        mListener = PexesoActivity.getRunningInstance();
        return f;
    }

    public interface JACAutorization {
        void onReject(Bill bill, AutorizationEntity auto, GeneralJACEntity data, MaterialDialog matdit);

        void onAccept(Bill bill, AutorizationEntity auto, GeneralJACEntity data, MaterialDialog matdit);
    }

    @Override
    public void onAccept(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // Retaining the instance keeps this fragment across configuration changes; onDestroyView
        // checks this flag before clearing the dismiss message.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateDialog and turns outside-touch cancel on for the built dialog, after
        // the builder had set it off.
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

    /**
     * Same theme choice by API level as the other dialogs; onCreateDialog passes true, so a light
     * theme is used.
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


    /**
     * Full photo URL, also stored as the image view's tag when a photo exists.
     */
    private String tagg = null;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        ContextThemeWrapper mctx = new ContextThemeWrapper(getActivity(), getTheme(true));
        MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(mctx);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_jac_autorization, null);

        mName = dialogView.findViewById(R.id.name);
        AppCompatButton reject = dialogView.findViewById(R.id.reject);
        AppCompatButton body = dialogView.findViewById(R.id.accept);
        mTable = dialogView.findViewById(R.id.table);
        image = dialogView.findViewById(R.id.image);

        AppCompatTextView visits = dialogView.findViewById(R.id.visits);
        RecyclerView listTables = dialogView.findViewById(R.id.list_available_tables);

        // A relative photo URL is prefixed with the order host, set as the view tag and downloaded
        // in the background; with no URL the image view is hidden.
        if (mAuto.getUrl() != null) {
            tagg = mAuto.getUrl();
            PrefUtils.isJacOfi();
            tagg = "https://orders.example" + tagg;
            image.setTag(tagg);
            new DownloadImagesTask(this).execute(tagg);
        } else {
            image.setVisibility(View.GONE);
        }

        // A visit count of -1 or 0 leaves the visits text unset; a count of 3 shows "3".
        if (mAuto.getVisits() != -1 && mAuto.getVisits() != 0) {
            try {
                visits.setText(mAuto.getVisits() + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mName.setText(mAuto.getName() + " " + mAuto.getSurname());

        // A bill named "default" counts as no choice: it is cleared, so accept will require a pick
        // from the list.
        if (mBill != null) {
            if (mBill.getName().equals("default")) {
                mBill = null;
                mTable.setText(App.getStr(R.string.choose_bill));
            } else {
                mTable.setText(mBill.getName());
            }
        } else {
            mTable.setText(App.getStr(R.string.choose_bill));
        }

        listTables.setLayoutManager(new LinearLayoutManager(PexesoActivity.getRunningInstance(), RecyclerView.VERTICAL, false));
        mBillList = new ArrayList<Bill>();
        // The list shows the permanent bills; tapping one calls onItem with it.
        mBillList = AppStorage.BillHandler.allPernamentBills();
        listTables.setAdapter(new JACTablesAdapter(mBillList, this));

        // Reject passes the current bill, which may be null.
        reject.setOnClickListener(v -> mListener.onReject(mBill, mAuto, mData, matdit));

        // A long press rejects and also sends a ban for the customer's GUID; returning false
        // leaves the long-press event unconsumed.
        reject.setOnLongClickListener(v -> {
            mListener.onReject(mBill, mAuto, mData, matdit);
            BillingUtils.sendBanJAC(mAuto.getGUID());
            return false;
        });

        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accept needs a bill; without one the table label turns red and nothing is
                // reported.
                if (mBill != null) {
                    mListener.onAccept(mBill, mAuto, mData, matdit);
                } else {
                    mTable.setTextColor(App.getColors(R.color.red));
                }
            }
        });

        // Read-only mode replaces the accept handler set above, so the button closes the dialog
        // instead of calling onAccept.
        if (!mEditable) {
            reject.setVisibility(View.GONE);
            body.setText(R.string.ok);
            body.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each close step has its own try block, so a failure in one still lets the
                    // next one run.
                    try {
                        matdit.setCancelable(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        matdit.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        matdit.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // The builder turns off cancel, outside-touch cancel and auto-dismiss, so button taps do
        // not close the dialog on their own.
        mBuilder.customView(dialogView, false).canceledOnTouchOutside(false).autoDismiss(false).cancelable(false);
        return matdit = mBuilder.build();
    }

    @Override
    public void onItem(Bill bill) {
        // Called by JACTablesAdapter with the tapped bill; it replaces the choice and the label
        // text.
        mBill = bill;
        mTable.setText(bill.getName());
    }
}
