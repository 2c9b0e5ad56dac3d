/*
 * Shows one incoming order in a MaterialDialog hosted by a DialogFragment, so staff can accept or
 * reject it and then optionally send a message. A static newInstance stores the order, its bill
 * and related data in static fields, and onCreateDialog reads them to fill the name, the table
 * labels, the item list and an image downloaded in the background. newInstance therefore has to
 * run before the fragment is shown. Button presses go to the running PexesoActivity through the
 * JACOrder interface, together with the built dialog kept in the static matdit. Tapping a row
 * opens a detail popup through onOrderClick, and DownloadImagesTask hands the finished image back
 * through onAccept(Bitmap).
 */
package cz.pelraren.pexeso.ui.fragment.dialog.JAC;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.client.qerko.WebSocketHandler;
import cz.pelraren.pexeso.core.client.qerko.utils.QerkoOrderBufferManager;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.OrderItemJacEntity;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.OrderJACEntity;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.JAC.GeneralJACEntity;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.interfaces.DownloadImageInterface;
import cz.pelraren.pexeso.core.thread.DownloadImagesTask;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.adapter.JAC.JACMessageAdapter;
import cz.pelraren.pexeso.ui.adapter.JAC.JACOrderAdapter;
import cz.pelraren.pexeso.ui.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class JACOrderDialog extends DialogFragment implements JACOrderAdapter.OnItemClickOrder, DownloadImageInterface {
    public static String TAG = "LicenceDialog";
    /**
     * All state below is static, so every instance shares it and the most recent newInstance call
     * wins; onCreateDialog and the button listeners read these values when they run, not when the
     * fragment is created.
     */
    private static Bill mBill = null;
    private static JACOrder mListener;
    private static OrderJACEntity mAuto;
    private static GeneralJACEntity mData;
    /**
     * When false, the dialog is read-only: one button is hidden and the other only closes the
     * dialog.
     */
    private static boolean mEditable = true;
    private static boolean qerko = false;
    /**
     * Set to true by the Qerko variant of newInstance and back to false after the accept path
     * runs; callers poll it through isShowing().
     */
    private static boolean showing;
    private static QerkoData qerkoData;
    /**
     * Holds the dialog built in onCreateDialog, so that the listener callbacks and the message
     * dialogs can close it.
     */
    public static MaterialDialog matdit;
    CircleImageView image;
    private ContextThemeWrapper context;
    private AppCompatTextView mName;
    private AppCompatTextView mTable;
    private View dialogView;
    private List<Bill> mBillList = new ArrayList<>();

    public static boolean isShowing() {
        return showing;
    }

    /**
     * Qerko variant: it also marks the dialog as showing and resets mEditable to true, so an
     * earlier read-only call does not carry over.
     */
    public static JACOrderDialog newInstance(boolean qerko, QerkoData data, GeneralJACEntity mData, OrderJACEntity mAuto, Bill mBill) {
        JACOrderDialog.qerko = qerko;
        qerkoData = data;
        showing = true;
        JACOrderDialog.mBill = mBill;
        JACOrderDialog.mAuto = mAuto;
        JACOrderDialog.mData = mData;
        mEditable = true;
        JACOrderDialog f = new JACOrderDialog();
        // The listener is whichever PexesoActivity instance is running at this moment, captured
        // once and kept statically.
        mListener = PexesoActivity.getRunningInstance();
        if (qerko) {
            OrderJACEntity qerkoMap = new OrderJACEntity();
            qerkoMap.setTable(data.table);
            qerkoMap.setToTable(data.table);
            qerkoMap.setName(data.name);
            qerkoMap.setDeliver(false);
        }
        return f;
    }

    /**
     * General variant: it leaves qerko, qerkoData and showing untouched, so values from an earlier
     * Qerko call stay in effect for onCreateDialog.
     */
    public static JACOrderDialog newInstance(GeneralJACEntity mData, OrderJACEntity mAuto, Bill mBill, boolean mEditable) {
        JACOrderDialog.mBill = mBill;
        JACOrderDialog.mAuto = mAuto;
        JACOrderDialog.mData = mData;
        JACOrderDialog.mEditable = mEditable;
        mListener = PexesoActivity.getRunningInstance();
        JACOrderDialog f = new JACOrderDialog();
        return f;
    }

    @Override
    public void onOrderClick(OrderItemJacEntity entity) {
        // For quantity 2, name "Tea" and note "no sugar", the title is "2 X" and the content is
        // "Tea (no sugar )"; without a note only the name is shown.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .positiveText(R.string.ok)
                .title(entity.getQuantity() + " X")
                .content(entity.getName() + (entity.getNote() != null ? (" (" + entity.getNote() + " )") : ""));

        builder.show();
    }

    @Override
    public void onAccept(Bitmap response) {
        // Called by DownloadImagesTask with the bitmap fetched from the URL that onCreateDialog
        // stored as the image's tag.
        image.setImageBitmap(response);
    }

    /**
     * Implemented by the activity; both calls receive the dialog so that the activity can close it
     * once it has handled the order.
     */
    public interface JACOrder {
        void onAccept(QerkoData data, boolean deliver, OrderJACEntity items, GeneralJACEntity mData, MaterialDialog dia);

        void onReject(QerkoData data, OrderJACEntity items, GeneralJACEntity mData, MaterialDialog dia);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // A retained fragment keeps its instance through configuration changes instead of being
        // recreated.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Checked for null because the fragment may have no dialog at this point.
        if (getDialog() != null) getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onDestroyView() {
        // For a retained fragment, clearing the dismiss message stops the dialog from being
        // dismissed when the view is torn down during a configuration change.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    /**
     * Picks a platform dialog theme by API level: DeviceDefault from 14, Holo from 11 to 13, plain
     * Theme_Dialog below that; the light variants are used only when asked for.
     */
    private int getTheme(boolean useLightTheme) {
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            return useLightTheme ? android.R.style.Theme_DeviceDefault_Light_Dialog : android.R.style.Theme_DeviceDefault_Dialog;
        } else if (android.os.Build.VERSION.SDK_INT >= 11) {
            return useLightTheme ? android.R.style.Theme_Holo_Light_Dialog : android.R.style.Theme_Holo_Dialog;
        } else {
            return android.R.style.Theme_Dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The themed wrapper is kept in a field because onOrderClick builds its popup with the
        // same context.
        context = new ContextThemeWrapper(getActivity(), getTheme(true));
        MaterialDialog.Builder dia = new MaterialDialog.Builder(context);
        dialogView = (View) getActivity().getLayoutInflater().inflate(R.layout.dialog_jac_order, null);
        mName = dialogView.findViewById(R.id.name);
        // The variable named accept holds the view with id reject, and reject holds the view with
        // id accept; clicking accept reports onReject, and clicking reject reports onAccept.
        AppCompatButton accept = dialogView.findViewById(R.id.reject);
        AppCompatButton reject = dialogView.findViewById(R.id.accept);
        mTable = dialogView.findViewById(R.id.from_table);
        image = (CircleImageView) dialogView.findViewById(R.id.image);
        AppCompatTextView mTableFromGUID = dialogView.findViewById(R.id.to_guid);
        AppCompatTextView mTableFrom = dialogView.findViewById(R.id.to_table);
        RelativeLayout FromTableLayout = dialogView.findViewById(R.id.to_table_layout);
        RecyclerView recycle = dialogView.findViewById(R.id.list_available_tables);


        // Normal orders look up the bill by the order's GUID, Qerko orders by the Qerko table;
        // when no bill is found, the name label keeps its layout text.
        Bill item = null;
        if (!qerko)
            item = AppStorage.BillHandler.getBillByGUID(mAuto.getGUID());
        else
            item = AppStorage.BillHandler.getBill(qerkoData.table);

        if (item != null) {
            mName.setText(item.getName());
        }

        if (mAuto!=null) {
            // Image source in order of preference: the order's own URL, then the bill's URL unless
            // the target table is -1; otherwise the image view is hidden. The path is appended to
            // a fixed host.
            if (mAuto.getToURL() != null) {
                String autor = mAuto.getToURL();
                PrefUtils.isJacOfi();
                String urlPath = "https://api.example" + autor;
                image.setTag(urlPath);
                new DownloadImagesTask(this).execute(urlPath);
            } else if (item != null && item.getUrl() != null && !(((OrderJACEntity) mAuto).getToTable() == -1)) {
                String autor = item.getUrl();
                PrefUtils.isJacOfi();
                String urlPath = "https://api.example" + autor;
                image.setTag(urlPath);
                new DownloadImagesTask(this).execute(urlPath);

            } else {
                image.setVisibility(View.GONE);
            }
        }


        if (mAuto!=null) {
            // A target table of -1 hides the whole target-table row.
            if (mAuto.getToTable() == -1) {
                FromTableLayout.setVisibility(View.GONE);
            }
        } else {
            FromTableLayout.setVisibility(View.VISIBLE);
            if (qerko)
                mTableFrom.setText(item.getName());
            else {
                Bill itemFrom = AppStorage.BillHandler.getByJacId(((OrderJACEntity) mAuto).getToTable());
                if (itemFrom != null)
                    mTableFrom.setText(itemFrom.getName());
                itemFrom = AppStorage.BillHandler.getBillByGUID(((OrderJACEntity) mAuto).getToGUID());
                if (itemFrom != null)
                    mTableFromGUID.setText(itemFrom.getName());

            }
        }

        if (mAuto!=null) {
            // Delivery orders hide the button bound to rejection and label the table field with
            // the deliver text; other orders show the passed bill's name when there is one.
            if (mAuto.isDeliver()) {
                accept.setVisibility(View.GONE);
                mTable.setText(App.getStr(R.string.order_deliver));
            } else {
                if (mBill != null)
                    mTable.setText(mBill.getName());
            }
        }
        recycle.setLayoutManager(new LinearLayoutManager(PexesoActivity.getRunningInstance(), LinearLayoutManager.VERTICAL, false));
        // The item source depends on the Qerko preference, not on the qerko flag given to
        // newInstance.
        if (PrefUtils.isQerkoUsed())
            recycle.setAdapter(new JACOrderAdapter(qerkoData.items, this));
        else
            recycle.setAdapter(new JACOrderAdapter(mAuto.getData(), this));

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the buffered Qerko order before reporting the rejection.
                QerkoOrderBufferManager.currentQerkoOrder=null;
                mListener.onReject(qerkoData, mAuto, mData, matdit);
            }
        });

        // Long press rejects first and then opens a chooser of prepared messages for the bill;
        // returning false leaves the event unconsumed.
        accept.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mListener.onReject(qerkoData, mAuto, mData, matdit);
                JACMessageAdapter adapter = new JACMessageAdapter(AppStorage.JACMessageHandler.getMessageActiveUser(true),mBill,matdit);
                // The chooser is stored in the activity's materialDialog field so the activity can
                // reach it.
                PexesoActivity.getRunningInstance().materialDialog = new MaterialDialog.Builder(PexesoActivity.getRunningInstance())
                        .title(R.string.choose_message)
                        .adapter(adapter, new LinearLayoutManager(PexesoActivity.getRunningInstance()))
                        .positiveText(R.string.new_message)
                        .backgroundColorRes(R.color.mdtp_light_gray)
                        .widgetColorRes(R.color.mdtp_light_gray)
                        .titleColorRes(R.color.white)
                        .negativeText(R.string.cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dia, @NonNull DialogAction which) {
                                // Cancelling the chooser only hides the activity's
                                // mDummyTextRightPanel.
                                PexesoActivity.getRunningInstance().mDummyTextRightPanel.setVisibility(View.GONE);


                            }
                        })
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The positive button opens a free-text dialog instead; the false
                                // passed to input means empty text is not accepted.
                                MaterialDialog.Builder b = new MaterialDialog.Builder(PexesoActivity.getRunningInstance())
                                        .title(R.string.new_message).backgroundColorRes(R.color.mdtp_light_gray)
                                        .widgetColorRes(R.color.mdtp_light_gray)
                                        .titleColorRes(R.color.white)
                                        .input(App.getStr(R.string.new_message), "", false, new MaterialDialog.InputCallback() {
                                            @Override
                                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                                // The trimmed text goes to the activity together
                                                // with the bill and the order dialog, so the
                                                // activity can send it and close the dialog.
                                                String out = input.toString().trim();
                                                PexesoActivity.getRunningInstance().onUserMessageClick(out, mBill, matdit);



                                            }
                                        }).positiveText(R.string.ok)
                                        .negativeText(R.string.cancel)
                                         .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dia, @NonNull DialogAction which) {
                                           PexesoActivity.getRunningInstance().mDummyTextRightPanel.setVisibility(View.GONE);


                                        }
                                    });
                                b.show();
                            }
                        })
                        .show();
                return  false;
            }
        });

        // Normal orders pass on the order's own deliver flag; Qerko orders always pass false and
        // then clear the buffered Qerko order.
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!qerko) {
                    mListener.onAccept(qerkoData, mAuto.isDeliver(),mAuto, mData, matdit);
                } else {
                    mListener.onAccept(qerkoData, false,mAuto, mData, matdit);
                    QerkoOrderBufferManager.currentQerkoOrder=null;
                }
                showing = false;

            }
        });

        // This must follow setOnClickListener, because callOnClick runs the listener set at that
        // moment; with auto-accept on, onAccept fires while this dialog is still being built.
        if(WebSocketHandler.autoAcceptOrder) {
            reject.callOnClick();
        }

        // Same flow as the reject long press, except that it accepts the order before the message
        // chooser opens.
        reject.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
               mListener.onAccept(qerkoData, mAuto.isDeliver(),mAuto, mData, matdit);
                JACMessageAdapter adapter = new JACMessageAdapter(AppStorage.JACMessageHandler.getMessageActiveUser(true),mBill,matdit);
                PexesoActivity.getRunningInstance().materialDialog = new MaterialDialog.Builder(PexesoActivity.getRunningInstance())
                        .title(R.string.choose_message)
                        .adapter(adapter, new LinearLayoutManager(PexesoActivity.getRunningInstance()))
                        .positiveText(R.string.new_message)
                        .backgroundColorRes(R.color.mdtp_light_gray)
                        .widgetColorRes(R.color.mdtp_light_gray)
                        .titleColorRes(R.color.white)
                        .negativeText(R.string.cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dia, @NonNull DialogAction which) {
                                PexesoActivity.getRunningInstance().mDummyTextRightPanel.setVisibility(View.GONE);


                            }
                        })
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                MaterialDialog.Builder b = new MaterialDialog.Builder(PexesoActivity.getRunningInstance())
                                        .title(R.string.new_message).backgroundColorRes(R.color.mdtp_light_gray)
                                        .widgetColorRes(R.color.mdtp_light_gray)
                                        .titleColorRes(R.color.white)
                                        .input(App.getStr(R.string.new_message), "", false, new MaterialDialog.InputCallback() {
                                            @Override
                                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                                String out = input.toString().trim();
                                                PexesoActivity.getRunningInstance().onUserMessageClick(out, mBill, matdit);



                                            }
                                        }).positiveText(R.string.ok)
                                        .negativeText(R.string.cancel)
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dia, @NonNull DialogAction which) {
                                                PexesoActivity.getRunningInstance().mDummyTextRightPanel.setVisibility(View.GONE);


                                            }
                                        });
                                b.show();
                            }
                        })
                        .show();
                return  false;
            }
        });

        // Read-only mode: the button bound to rejection is hidden and the other becomes an OK
        // button that only closes matdit.
        if (!mEditable) {
            accept.setVisibility(View.GONE);
            reject.setText(R.string.ok);

            reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each closing step has its own try, so a failure in one does not skip the
                    // others.
                    try {
                        matdit.setCancelable(true);
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                    try {
                        matdit.dismiss();
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                    try {
                        matdit.cancel();
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                }
            });
            // Removes the accept-and-message long press so that the read-only dialog cannot act on
            // the order.
            reject.setOnLongClickListener(null);
        }
        // Touching outside, back presses and button taps do not close the dialog by themselves;
        // closing is left to the listeners and to the activity.
        dia.customView(dialogView, false)
                .canceledOnTouchOutside(false)
                .autoDismiss(false)
                .cancelable(false);

        // Stored statically before it is returned, so that later clicks and activity callbacks
        // reach this dialog.
        matdit = dia.build();

        return matdit;
    }

}
