package cz.pelraren.pexeso.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.cache.CacheCallbacks;
import cz.pelraren.pexeso.core.cache.MyCache;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.PayJACEntity;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.ComercialList;
import cz.pelraren.pexeso.core.client.storage.entity.PostConfirmEntity;
import cz.pelraren.pexeso.core.client.storage.request.JAC.PostConfrmRequest;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.JAC.GeneralJACEntity;
import cz.pelraren.pexeso.core.database.entity.JAC.JACCounterBuffer;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.interfaces.DJAcceptOrderInterface;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.core.utils.scale.SerialListener;
import cz.pelraren.pexeso.ui.adapter.BillsAdapter;
import cz.pelraren.pexeso.ui.adapter.JAC.JACMessageAdapter;
import cz.pelraren.pexeso.ui.adapter.SubBillsAdapter;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACAutorizationDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACOrderDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACPayDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACWaiterCallDialog;
import cz.pelraren.pexeso.ui.fragment.screen.OrdersFragment;
import cz.pelraren.pexeso.ui.fragment.screen.SectionFragment;
import cz.pelraren.shared.repo.vat.VatManager;
import dagger.hilt.android.AndroidEntryPoint;
import java.math.BigDecimal;
import java.util.List;

import javax.inject.Inject;

/**
 * Main activity, and listener for cache, API, picker, adapter and JAC dialog callbacks. The
 * methods shown handle accepted JAC payments, user messages and the shared progress dialog.
 */
@AndroidEntryPoint
public class PexesoActivity extends Hilt_PexesoActivity implements
        CacheCallbacks.AppCacheEventListener, KeyEvent.Callback, APICallListener, DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener, BillsAdapter.OnItemClick, SubBillsAdapter.OnItemClick,
        JACAutorizationDialog.JACAutorization, JACWaiterCallDialog.JACWaiterCall,
        JACOrderDialog.JACOrder, JACPayDialog.JACPay, JACMessageAdapter.OnItemClick,
        DJAcceptOrderInterface, ServiceConnection, SerialListener {

    private static ComercialList list;

    /**
     * Replaced with a new manager for every confirmation sent.
     */
    public static APICallManager mAPICallManager;
    private int idJacMessage;
    protected Fragment mRightPaneFragment;
    @Inject
    VatManagerWrapper vatManager;
    int paymentMethod;
    public MaterialDialog materialDialog;

    /**
     * The one progress dialog that makeProgress2, makeProgress3 and dismistakeProgress share; a
     * new one always closes the previous one first.
     */
    private static MaterialDialog matt;
    static ProgressDialog progress;

    /**
     * Read by the OK button of the makeProgress3 dialog; while false, that dialog cannot be closed
     * from its button.
     */
    public static boolean killProgres = false;
    public static TextView mDummyTextRightPanel;

    /**
     * Accepts a payment request, with the bill and items supplied by the dialog: adds any discount
     * and tip lines, pays the bill, queues a confirmation, then marks the message handled and
     * closes the dialog.
     */
    @Override
    public void onAcceptPayment(PayJACEntity payJAC, GeneralJACEntity o, MaterialDialog materialDialog, Bill b, List<BillItem> billItemList) {

        idJacMessage = o.getId();

        // Items for the discount and tips are appended to the caller's billItemList itself, so
        // after this call the caller's list includes them and BillingUtils.payJAC pays them with
        // the rest.
        List<BillItem> itemList = billItemList;
        if (b != null) {

            BigDecimal finalPayment = payJAC.getFinalPayment();
            BigDecimal tips = payJAC.getTips();
            BigDecimal sale = payJAC.getSale();

            // compareTo ignores scale, so a sale of 0.00 counts as zero and adds no item.
            if (sale.compareTo(BigDecimal.ZERO) != 0) {

                PriceListItem pli = null;
                // -3 means the discount item has not been created yet
                if (PrefUtils.getSaleID() == -3) {

                    pli = new PriceListItem();
                    pli.setNameOnScreen(App.getStr(R.string.discount));
                    pli.setNameOnBill(App.getStr(R.string.discount));
                    pli.setPrint(true);
                    pli.setDeleted(false);
                    pli.setMenu(false);
                    pli.setActive(true);
                    pli.setBox(false);
                    pli.setDiscountable(false);
                    pli.setEet(true);
                    // The discount is a negative item, so a positive sale amount lowers the bill
                    // total.
                    pli.setNegative(true);
                    pli.setGroupID(-4);
                    pli.setmDependPrice(true);
                    pli.setPrice(PriceListItem.PRICE_ON_REQUEST);

                    // Takes the first VAT whose rate compares equal to zero (0 and 0.00 both
                    // match); if no such rate exists, the item is created without a VAT id.
                    List<VAT> vatList = AppStorage.VATHandler.getAll();
                    for (VAT vat : vatList) {
                        if (vat.getVat().compareTo(BigDecimal.ZERO) == 0) {
                            pli.setVatID(vat.getId());
                            break;
                        }
                    }

                    AppStorage.PriceListItemHandler.create(pli);

                    // Storing the new id means later calls reuse this item rather than creating
                    // another.
                    PrefUtils.setSaleID(pli.getId());
                } else {
                    pli = AppStorage.PriceListItemHandler.getItem(PrefUtils.getSaleID());
                }

                if (pli != null) {
                    itemList.add(OrdersFragment.handleOrderFromJAC(pli, sale, b));
                }
            }

            if (tips.compareTo(BigDecimal.ZERO) != 0) {
                PriceListItem pli = null;

                // -3 means the tips item has not been created yet
                if (PrefUtils.getTipsID() == -3) {

                    pli = new PriceListItem();
                    pli.setNameOnScreen(App.getStr(R.string.tips));
                    pli.setNameOnBill(App.getStr(R.string.tips));
                    pli.setPrint(true);
                    pli.setDeleted(false);
                    pli.setMenu(false);
                    pli.setActive(true);
                    pli.setBox(false);
                    pli.setDiscountable(false);
                    pli.setEet(true);
                    pli.setNegative(false);
                    pli.setGroupID(-4);
                    pli.setmDependPrice(true);
                    pli.setPrice(PriceListItem.PRICE_ON_REQUEST);

                    List<VAT> vatList = AppStorage.VATHandler.getAll();
                    for (VAT vat : vatList) {
                        if (vat.getVat().compareTo(BigDecimal.ZERO) == 0) {
                            pli.setVatID(vat.getId());
                            break;
                        }
                    }

                    AppStorage.PriceListItemHandler.create(pli);

                    PrefUtils.setTipsID(pli.getId());
                } else {
                    pli = AppStorage.PriceListItemHandler.getItem(PrefUtils.getTipsID());
                    // An existing tips item that was saved as negative is switched back and saved,
                    // so a tip always adds to the bill; the existing discount item gets no such
                    // check.
                    if (pli != null && pli.isNegative()) {
                        pli.setNegative(false);
                        AppStorage.PriceListItemHandler.createOrUpdate(pli);
                    }
                }

                if (pli != null) {
                    itemList.add(OrdersFragment.handleOrderFromJAC(pli, tips, b));
                }
            }

            BillingUtils.payJAC(vatManager,
                    itemList,
                    b,
                    BillItem.PaymentMethod.recognize(paymentMethod),
                    null
            );

            PexesoBaseFragment rpf = (PexesoBaseFragment) mRightPaneFragment;
            Integer id = b.getBillID();
            // The left pane is redrawn only when the right pane is the orders screen showing this
            // same bill; otherwise the change appears when that bill is next opened.
            if (id != null && mRightPaneFragment instanceof OrdersFragment) {
                if (rpf.getActualBillId() == id) {
                    this.getLeftPaneFragment().renderBill(AppCache.BillHandler.getBill(id));
                }
            }
            // Only a payment method other than 79 queues and sends a positive confirmation; with
            // 79 the bill is still paid but nothing is sent for this message.
            if (paymentMethod != 79) {

                PostConfirmEntity postConfirmEntity = new PostConfirmEntity();
                postConfirmEntity.setProved(true);
                postConfirmEntity.setId(o.getId());

                Gson gson = new Gson();

                // The confirmation is stored with processed false before the request starts, so
                // the record exists even if the request never completes.
                JACCounterBuffer counterBuffer = new JACCounterBuffer();
                counterBuffer.setData(gson.toJson(postConfirmEntity));
                counterBuffer.setIdDb(o.getId());
                counterBuffer.setProcessed(false);

                AppStorage.JACResponseHandler.createOrUpdae(counterBuffer);
                mAPICallManager = new APICallManager();
                PostConfrmRequest confrmRequest = new PostConfrmRequest(counterBuffer.getData());
                mAPICallManager.executeTask(confrmRequest, getRunningInstance());

            }
        } else {
            // Without a bill the message is still answered, with proved false, and is then marked
            // handled like an accepted one.
            PostConfirmEntity postConfirmEntity = new PostConfirmEntity();
            postConfirmEntity.setProved(false);
            postConfirmEntity.setId(o.getId());

            Gson gson = new Gson();

            JACCounterBuffer counterBuffer = new JACCounterBuffer();
            counterBuffer.setData(gson.toJson(postConfirmEntity));
            counterBuffer.setIdDb(o.getId());
            counterBuffer.setProcessed(false);

            AppStorage.JACResponseHandler.createOrUpdae(counterBuffer);
            mAPICallManager = new APICallManager();
            // This request is built from the flag and id, not from the stored JSON, though both
            // carry the same values.
            PostConfrmRequest confrmRequest = new PostConfrmRequest(false, o.getId());
            mAPICallManager.executeTask(confrmRequest, getRunningInstance());
        }


        SectionFragment.redrawNewJac();
        SectionFragment.redrawNewJAC(b);

        // The message is marked handled only after payment and confirmation are started, and
        // before handleJAC runs.
        AppStorage.JACHandler.handled(o);
        handleJAC();
        // Each dialog call has its own try, so a failure in one still lets the others run.
        try {
            materialDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            materialDialog.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            materialDialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        SectionFragment.redrawNewJac();
    }

    @Override
    public void onAccept(PayJACEntity payJAC, GeneralJACEntity o, MaterialDialog materialDialog) {
        idJacMessage = o.getId();
        Bill b = AppStorage.BillHandler.getBillByGUID(payJAC.getGUID());
        if (b != null) {
            BigDecimal finalPayment = payJAC.getFinalPayment();
            BigDecimal tips = payJAC.getTips();
            BigDecimal sale = payJAC.getSale();

            if (sale.compareTo(BigDecimal.ZERO) != 0) {

                PriceListItem pli = null;
                // -3 means the discount item has not been created yet
                if (PrefUtils.getSaleID() == -3) {

                    pli = new PriceListItem();
                    pli.setNameOnScreen(App.getStr(R.string.discount));
                    pli.setNameOnBill(App.getStr(R.string.discount));
                    pli.setPrint(true);
                    pli.setDeleted(false);
                    pli.setMenu(false);
                    pli.setActive(true);
                    pli.setBox(false);
                    pli.setDiscountable(false);
                    pli.setEet(true);
                    pli.setNegative(true);
                    pli.setGroupID(-4);
                    pli.setmDependPrice(true);
                    pli.setPrice(PriceListItem.PRICE_ON_REQUEST);

                    List<VAT> vatList = AppStorage.VATHandler.getAll();
                    for (VAT vat : vatList) {
                        if (vat.getVat().compareTo(BigDecimal.ZERO) == 0) {
                            pli.setVatID(vat.getId());
                            break;
                        }
                    }

                    AppStorage.PriceListItemHandler.create(pli);

                    PrefUtils.setSaleID(pli.getId());
                } else {
                    pli = AppStorage.PriceListItemHandler.getItem(PrefUtils.getSaleID());
                }

                if (pli != null) {
                    // The returned item is not used here; BillingUtils.pay below works from the
                    // bill id alone.
                    OrdersFragment.handleOrderFromJAC(pli, sale, b);
                }
            }

            if (tips.compareTo(BigDecimal.ZERO) != 0) {
                PriceListItem pli = null;

                int idTips = PrefUtils.getTipsID();
                // -3 means the tips item has not been created yet
                if (PrefUtils.getTipsID() == -3) {

                    pli = new PriceListItem();
                    pli.setNameOnScreen(App.getStr(R.string.tips));
                    pli.setNameOnBill(App.getStr(R.string.tips));
                    pli.setPrint(true);
                    pli.setDeleted(false);
                    pli.setMenu(false);
                    pli.setActive(true);
                    pli.setBox(false);
                    pli.setDiscountable(false);
                    pli.setEet(true);
                    pli.setNegative(false);
                    pli.setGroupID(-4);
                    pli.setmDependPrice(true);
                    pli.setPrice(PriceListItem.PRICE_ON_REQUEST);

                    List<VAT> vatList = AppStorage.VATHandler.getAll();
                    for (VAT vat : vatList) {
                        if (vat.getVat().compareTo(BigDecimal.ZERO) == 0) {
                            pli.setVatID(vat.getId());
                            break;
                        }
                    }

                    AppStorage.PriceListItemHandler.create(pli);

                    PrefUtils.setTipsID(pli.getId());
                } else {
                    pli = AppStorage.PriceListItemHandler.getItem(PrefUtils.getTipsID());
                    if (pli != null && pli.isNegative()) {
                        pli.setNegative(false);
                        AppStorage.PriceListItemHandler.createOrUpdate(pli);
                    }
                }

                if (pli != null) {
                    OrdersFragment.handleOrderFromJAC(pli, tips, b);
                }
            }

            // is_payed_virtual is false and pay_method is the current paymentMethod field, which
            // the caller must have set before accepting.
            BillingUtils.pay(
                    new Action()
                            .addToBundle("is_payed_virtual", false)
                            .addToBundle("pay_method", paymentMethod),
                    getRunningInstance(),
                    vatManager,
                    b.getBillID()
            );

            PexesoBaseFragment rpf = (PexesoBaseFragment) mRightPaneFragment;
            Integer id = b.getBillID();
            if (id != null && mRightPaneFragment instanceof OrdersFragment) {
                if (rpf.getActualBillId() == id) {
                    this.getLeftPaneFragment().renderBill(AppCache.BillHandler.getBill(id));
                }
            }
            if (paymentMethod != 79) {

                PostConfirmEntity postConfirmEntity = new PostConfirmEntity();
                postConfirmEntity.setProved(true);
                postConfirmEntity.setId(o.getId());

                Gson gson = new Gson();

                JACCounterBuffer counterBuffer = new JACCounterBuffer();
                counterBuffer.setData(gson.toJson(postConfirmEntity));
                counterBuffer.setIdDb(o.getId());
                counterBuffer.setProcessed(false);

                AppStorage.JACResponseHandler.createOrUpdae(counterBuffer);
                mAPICallManager = new APICallManager();
                PostConfrmRequest confrmRequest = new PostConfrmRequest(counterBuffer.getData());
                mAPICallManager.executeTask(confrmRequest, getRunningInstance());

            }
        } else {
            PostConfirmEntity postConfirmEntity = new PostConfirmEntity();
            postConfirmEntity.setProved(false);
            postConfirmEntity.setId(o.getId());

            Gson gson = new Gson();

            JACCounterBuffer counterBuffer = new JACCounterBuffer();
            counterBuffer.setData(gson.toJson(postConfirmEntity));
            counterBuffer.setIdDb(o.getId());
            counterBuffer.setProcessed(false);

            AppStorage.JACResponseHandler.createOrUpdae(counterBuffer);
            mAPICallManager = new APICallManager();
            PostConfrmRequest confrmRequest = new PostConfrmRequest(false, o.getId());
            mAPICallManager.executeTask(confrmRequest, getRunningInstance());
        }

        SectionFragment.redrawNewJAC(b);
        AppStorage.JACHandler.handled(o);
        handleJAC();
        try {
            materialDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            materialDialog.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            materialDialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        SectionFragment.redrawNewJac();

    }

    @Override
    public void onUserMessageClick(String message, Bill bill, final MaterialDialog dialogMessage) {
        // mDummyTextRightPanel is static and must already be set, or this line throws before the
        // message is sent.
        mDummyTextRightPanel.setVisibility(View.GONE);
        BillingUtils.sendMessageJAC(
                bill,
                null,
                message
        );

        try {
            dialogMessage.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            dialogMessage.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dialogMessage.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            materialDialog.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            materialDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            materialDialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Payments that come from JAC do not end here; only a call with fromJac false finishes the
     * payment.
     */
    public void finishPayment(boolean fromJac) {

        if (!fromJac) finishPayment();

    }

    /**
     * Replaces any open progress dialog with a non-cancelable spinner. Runs on the UI thread;
     * inside it runOnUiThread runs at once, so the old dialog is closed before matt is reassigned.
     */
    public static void makeProgress2() {
        getRunningInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismistakeProgress();
                matt = new MaterialDialog.Builder(getRunningInstance())
                        .title(R.string.waiting_for_ministry)
                        .progress(true, 0)
                        .canceledOnTouchOutside(false)
                        .cancelable(false)
                        .autoDismiss(false)
                        .show();
            }
        });
    }

    /**
     * The OK button closes this dialog only once killProgres is true; until then it shows a wait
     * toast and the dialog stays open, because autoDismiss is off.
     */
    public static void makeProgress3(VatManager vatManager) {
        getRunningInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismistakeProgress();
                matt = new MaterialDialog.Builder(getRunningInstance())
                        .title(R.string.creating_db)
                        .progress(true, 0)
                        .canceledOnTouchOutside(false)
                        .cancelable(false)
                        .autoDismiss(false)
                        .positiveText("Ok")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                if (killProgres) {
                                    dialog.dismiss();
                                    dialog.cancel();
                                } else {
                                    matt = dialog;
                                    Toast.makeText(App.getContext(), R.string.wait, Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .dismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Storage and caches are rebuilt on dismissal only when the DONE
                                // flag is set; clearing the flag afterwards makes the rebuild run
                                // once per time the flag is set.
                                if (PrefUtils.isDONE()) {
                                    AppStorage.init(vatManager);
                                    AppCache.initAsync();
                                    MyCache.init();
                                    PrefUtils.setModulCustomersTrial();
                                    PrefUtils.setDONE(false);
                                }

                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Closes the current progress dialog on the UI thread. Any exception is swallowed, including
     * the case where no dialog has been shown yet and matt is null.
     */
    public static void dismistakeProgress() {
        getRunningInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    matt.dismiss();
                    matt.cancel();
                } catch (Exception ex) {

                }
            }
        });
    }

    /**
     * Safe to call from any thread; the toast is posted to the UI thread and uses the application
     * context.
     */
    public void toastMaker(final String message) {
        getRunningInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.getContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

}
