/*
 * Shows one incoming payment in a dialog: the sale, tips, amount bought and total, the bill's name
 * and picture, the bill's unpaid items, and the payment type. Each newInstance overload stores its
 * arguments in static fields, and onCreateDialog reads them later, so newInstance must run before
 * the dialog is built and the latest call replaces any earlier values. Accept and reject hand the
 * payment, its data and the built dialog to the running activity through JACPay. In read-only mode
 * a single OK button only closes the dialog. The downloaded bill picture comes back through
 * onAccept(Bitmap).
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.PayJACEntity;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.JAC.GeneralJACEntity;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.interfaces.DownloadImageInterface;
import cz.pelraren.pexeso.core.thread.DownloadImagesTask;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.adapter.JAC.JACPayAdapter;
import cz.pelraren.pexeso.ui.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class JACPayDialog extends DialogFragment implements JACPayAdapter.OnItemClickPay, DownloadImageInterface {
    public static String TAG = "LicenceDialog";
    /**
     * The dialog built by the latest onCreateDialog call; click handlers pass it to listener
     * callbacks and close it from here.
     */
    public static MaterialDialog matdit;
    /**
     * Bill shown as the source table in mTable; it may be null, and then that text is left unset.
     */
    private static Bill mBill = null;
    private static boolean mEditable = true;
    /**
     * Bill found from the payment's GUID; it supplies the name, the picture url and the items, and
     * the item list stays empty when it is null.
     */
    private static Bill bill = null;
    /**
     * Set to the running activity in every newInstance overload, so that activity must implement
     * JACPay.
     */
    private static JACPay mListener;
    private static GeneralJACEntity mData;
    private static PayJACEntity mAuto;
    private View dialogView;
    private AppCompatTextView mName;
    CircleImageView image;
    int paymentMethod;
    AppCompatTextView bought;
    private AppCompatTextView mTable;
    private List<Bill> mBillList = new ArrayList<>();
    private List<BillItem> billItems = new ArrayList<>();

    /**
     * Takes the GUID-matched bill directly as bill2 instead of looking it up, and always opens in
     * editable mode.
     */
    public static JACPayDialog newInstance(GeneralJACEntity data, PayJACEntity auto, Bill bill, Bill bill2) {
        JACPayDialog fragment = new JACPayDialog();
        mBill = bill;
        JACPayDialog.bill = bill2;
        mAuto = auto;
        mData = data;
        mListener = PexesoActivity.getRunningInstance();
        mEditable = true;
        return fragment;
    }

    /**
     * Looks up the payment's bill by its GUID in storage and opens in editable mode.
     */
    public static JACPayDialog newInstance(GeneralJACEntity data, PayJACEntity auto, Bill bill) {
        JACPayDialog fragment = new JACPayDialog();
        mBill = bill;
        JACPayDialog.bill = AppStorage.BillHandler.getBillByGUID(auto.getGUID());
        mAuto = auto;
        mData = data;
        mListener = PexesoActivity.getRunningInstance();
        mEditable = true;
        return fragment;
    }

    /**
     * Same lookup as the overload above; editable=false gives the read-only layout, with reject
     * hidden and accept turned into OK.
     */
    public static JACPayDialog newInstance(GeneralJACEntity data, PayJACEntity auto, Bill bill, boolean editable) {
        JACPayDialog fragment = new JACPayDialog();
        mBill = bill;
        JACPayDialog.bill = AppStorage.BillHandler.getBillByGUID(auto.getGUID());
        mAuto = auto;
        mEditable = editable;
        mData = data;
        mListener = PexesoActivity.getRunningInstance();
        return fragment;
    }

    /**
     * Adapter callback for a tapped item: the title is the amount followed by " X", and the note
     * is appended in parentheses only when it is not empty. For example, amount 2 with note "no
     * ice" gives "2 X" over "Name (no ice )".
     */
    @Override
    public void onPayClick(BillItem bill) {
        new MaterialDialog.Builder(PexesoActivity.getRunningInstance())
                .positiveText(R.string.ok)
                .title(bill.getAmount() + " X")
                .content(bill.getPriceListItem().getNameOnScreen() + (!bill.getNote().equals("") ? " (" + bill.getNote() + " )" : ""))
                .show();
    }

    @Override
    public void onAccept(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }

    public interface JACPay {
        void onAccept(PayJACEntity entity, GeneralJACEntity data, MaterialDialog dialog);

        void onReject(PayJACEntity entity, GeneralJACEntity data, MaterialDialog dialog);

        /**
         * Receives the bill and the item list exactly as they are when accept is clicked.
         */
        void onAcceptPayment(PayJACEntity entity, GeneralJACEntity data, MaterialDialog dialog, Bill bill, List<BillItem> items);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // Keeps this fragment, and with it the shared static state, across configuration changes.
        setRetainInstance(true);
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
        super.onDestroyView();
    }

    /**
     * Picks a dialog theme by API level: DeviceDefault from 14 up, Holo from 11 to 13, and the
     * plain Theme_Dialog below that. The light flag chooses the light variant.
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
        // The light theme is always requested here.
        ContextThemeWrapper cxt = new ContextThemeWrapper(getActivity(), getTheme(true));
        MaterialDialog.Builder builder = new MaterialDialog.Builder(cxt);

        dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_jac_pay, null);
        mName = dialogView.findViewById(R.id.name);
        bought = dialogView.findViewById(R.id.bought);
        AppCompatButton reject = dialogView.findViewById(R.id.reject);
        AppCompatButton accept = dialogView.findViewById(R.id.accept);
        mTable = dialogView.findViewById(R.id.from_table);
        AppCompatTextView sale = dialogView.findViewById(R.id.discount);
        AppCompatTextView tips = dialogView.findViewById(R.id.tips);
        AppCompatTextView all = dialogView.findViewById(R.id.all);
        image = dialogView.findViewById(R.id.image);
        // Amounts are formatted with BillingUtils.convert3 and passed false in every case.
        sale.setText(BillingUtils.convert3(mAuto.getSale(), false));
        tips.setText(BillingUtils.convert3(mAuto.getTips(), false));
        // Bought is the total minus tips plus the sale. For example, a final payment of 500 with
        // tips 50 and sale 20 shows 470.
        bought.setText(BillingUtils.convert3(mAuto.getFinalPayment().subtract(mAuto.getTips()).add(mAuto.getSale()), false));
        all.setText(BillingUtils.convert3(mAuto.getFinalPayment(), false));
        AppCompatTextView toTable = dialogView.findViewById(R.id.to_table);
        RecyclerView listAvailableTables = dialogView.findViewById(R.id.list_available_tables);
        // The picture is loaded only when the bill exists and has a url. The url is prefixed with
        // a fixed host, and it is stored as the view's tag before the download task starts.
        if (bill != null && bill.getUrl() != null) {
            String url = bill.getUrl();
            if (PrefUtils.isJacOfi())
                url = "https://jacisnik.cz" + url;
            else
                url = "https://jacisnik.cz" + url;
            image.setTag(url);
            new DownloadImagesTask(this).execute(url);
        } else {
            image.setVisibility(View.GONE);
        }
        if (bill != null) {
            mName.setText(bill.getName());
            // Read-only mode takes all of the bill's items from storage. Editable mode takes only
            // the unpaid ones.
            if (!mEditable) {
                billItems = AppStorage.BillItemHandler.allItemsByBill(bill.getBillID());
            } else {
                // Each lookup below replaces billItems and logs its count. Only the last one,
                // unpaid items from storage, remains for the list and for onAcceptPayment.
                billItems = AppCache.BillItemHandler.allInBill(bill.getBillID());
                try {
                    App.logToFileJAC(bill.getName(), "Cache all: " + billItems.size());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                billItems = AppStorage.BillItemHandler.allItemsByBill(bill.getBillID());
                try {
                    App.logToFileJAC(bill.getName(), "Storage all: " + billItems.size());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                billItems = AppCache.BillItemHandler.allNotPaidItemsByBill(bill.getBillID());
                try {
                    App.logToFileJAC(bill.getName(), "Cache: " + billItems.size());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                billItems = AppStorage.BillItemHandler.allNotPaidItemsByBill(bill.getBillID());
                try {
                    App.logToFileJAC(bill.getName(), "Database: " + billItems.size());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Only "cash" and "card" leave reject visible. Any other type is shown as an online
        // payment, and reject is hidden.
        switch (mAuto.getPaymentType()) {
            case "cash":
                toTable.setText(App.getStr(R.string.cash_payment));
                paymentMethod = 24;
                break;
            case "card":
                toTable.setText(App.getStr(R.string.card));
                paymentMethod = 23;
                break;
            default:
                reject.setVisibility(View.GONE);
                toTable.setText(App.getStr(R.string.paid_with_online));
                paymentMethod = 79;
                break;
        }
        if (mBill != null)
            mTable.setText(mBill.getName());

        listAvailableTables.setLayoutManager(new LinearLayoutManager(PexesoActivity.getRunningInstance(), LinearLayoutManager.VERTICAL, false));
        // The adapter receives this dialog as its click listener, and taps lead to onPayClick.
        listAvailableTables.setAdapter(new JACPayAdapter(billItems, this));
        reject.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                mListener.onReject(mAuto, mData, matdit);
            }
        });
        accept.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                mListener.onAcceptPayment(mAuto, mData, matdit, bill, billItems);
            }
        });
        // Runs after the first accept listener is set. setOnClickListener replaces that listener,
        // so accept no longer calls the activity here.
        if (!mEditable) {
            reject.setVisibility(View.GONE);
            accept.setText(R.string.ok);
            accept.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                    // Each close step has its own try block, so a failure in one does not stop the
                    // others.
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
        // autoDismiss(false) keeps the buttons from closing the dialog themselves; closing is left
        // to the OK handler or to the activity, which gets matdit.
        builder.customView(dialogView, false)
                .canceledOnTouchOutside(false)
                .autoDismiss(false)
                .cancelable(false);
        matdit = builder.build();
        return matdit;
    }
}
