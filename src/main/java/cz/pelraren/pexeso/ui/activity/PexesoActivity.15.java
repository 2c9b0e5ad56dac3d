package cz.pelraren.pexeso.ui.activity;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.cache.CacheCallbacks;
import cz.pelraren.pexeso.core.client.rozvoz.GetNumberRequest;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.request.JAC.GetSomethingNewRequest;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.Enum.changeFragmentEnum;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.interfaces.DJAcceptOrderInterface;
import cz.pelraren.pexeso.core.print.PaymentTerminal.Varifone;
import cz.pelraren.pexeso.core.print.PaymentTerminal.VivaWallet.VivaWallet;
import cz.pelraren.pexeso.core.print.PaymentTerminal.VivaWalletTapOnPhone;
import cz.pelraren.pexeso.core.print.PaymentTerminal.sumup.SumUp;
import cz.pelraren.pexeso.core.print.PaymentTerminal.sumup.SumUpLoginListener;
import cz.pelraren.pexeso.core.print.service.BluetoothPrinterService;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.IntentUtils;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.mPOS.mPOSValuest;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.core.utils.scale.SerialListener;
import cz.pelraren.pexeso.ui.adapter.BillsAdapter;
import cz.pelraren.pexeso.ui.adapter.JAC.JACMessageAdapter;
import cz.pelraren.pexeso.ui.adapter.SubBillsAdapter;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.fragment.LeftPaneFragment;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACAutorizationDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACOrderDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACPayDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACWaiterCallDialog;
import cz.pelraren.pexeso.ui.fragment.screen.OrdersFragment;
import cz.pelraren.pexeso.ui.fragment.screen.PayFragment;
import cz.pelraren.pexeso.ui.fragment.screen.SectionFragment;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.shared.Logger;
import cz.pelraren.shared.dialog.Dialog;
import cz.pelraren.shared.payment.globalpayment.GPPaymentListener;
import cz.pelraren.shared.payment.globalpayment.PaymentErrorCodes;
import cz.pelraren.shared.payment.globalpayment.PaymentTerminalGPTom;
import java.math.BigDecimal;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class PexesoActivity extends AppCompatActivity implements CacheCallbacks.AppCacheEventListener, KeyEvent.Callback, APICallListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, BillsAdapter.OnItemClick, SubBillsAdapter.OnItemClick, JACAutorizationDialog.JACAutorization, JACWaiterCallDialog.JACWaiterCall, JACOrderDialog.JACOrder, JACPayDialog.JACPay, JACMessageAdapter.OnItemClick, DJAcceptOrderInterface, ServiceConnection, SerialListener {
    public static String TAG = "PexesoActivity";
    static ProgressDialog progress;
    /**
     * The static fields are shared by every instance of this activity and by the polling threads,
     * and they outlive any single instance.
     */
    private static PexesoActivity sInstance;
    public static Context context;
    public static int ID_bill;
    public static APICallManager mAPICallManager;
    private static Thread PXM;
    private static Thread JAC;
    private static PexesoButton billButton;
    public boolean isGroupOpen = false;
    public static Action action;
    @Inject
    VatManagerWrapper vatManager;
    int billId;
    PexesoBaseFragment fragment = null;
    protected Fragment mRightPaneFragment;
    private changeFragmentEnum mTypeChangeFragment = changeFragmentEnum.ADD;
    MaterialDialog paymentDialog;
    int billIDSendToPay;
    /**
     * State of the serial link. onSerialConnect sets True, and each error path calls disconnect.
     */
    private enum Connected {False, Pending, True}
    private Connected connected;

    /**
     * Completes a payment that the terminal or user has confirmed. The bill is settled through
     * BillingUtils.pay, then the screen is updated, and MC mode returns to the sections screen.
     */
    public void finnishPayment() {
        BillingUtils.pay(action, sInstance, vatManager);
        if (!isMC()) {
            showGooglePlayDialogIfNecessary();
        }

        if (isMC()) {
            showClearFragment(getSectionsFragment());
        }

        // With bill printing enabled, finishPayment is not called from here, so the screen reset
        // and split-payment prompt happen only when printing is off.
        if (PrefUtils.printingBills()) {
            // nothing
        } else {
            finishPayment();
        }
    }

    private static void PxmAsker() {
        // A new poller starts only when none exists or the previous one has died, so repeated
        // calls leave a single running thread.
        if (PXM == null || !PXM.isAlive()) {
            PXM = new Thread(new Runnable() {
                @Override
                public void run() {

                    while (true) {
                        try {
                            // The interrupt is only printed, so interrupting this thread never
                            // stops the loop. It keeps polling every 5000 ms, that is 5 seconds,
                            // for as long as the process lives.
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // This thread and the JAC thread both overwrite the same static
                        // mAPICallManager on every pass. Each pass gets a fresh manager, and the
                        // field holds whichever one was assigned last.
                        mAPICallManager = new APICallManager();
                        GetNumberRequest getNumberRequest = new GetNumberRequest(PrefUtils.getLicenceKey());
                        // Results arrive through the APICallListener callbacks of whichever
                        // activity getRunningInstance returns at that moment.
                        mAPICallManager.executeTask(getNumberRequest, getRunningInstance());
                    }
                }
            });
            PXM.start();
        }

    }



    private static void JACAsker() {
        if (JAC == null || !JAC.isAlive()) {
            JAC = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            // The preference is in seconds. A value of 30 sleeps 30000 ms, and 0
                            // polls again with no pause. A negative value makes Thread.sleep throw
                            // IllegalArgumentException, which ends the thread until JACAsker is
                            // called again.
                            Thread.sleep(PrefUtils.getJacInterval()*1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mAPICallManager = new APICallManager();
                        GetSomethingNewRequest getSomethingNewRequest = new GetSomethingNewRequest();
                        mAPICallManager.executeTask(getSomethingNewRequest, getRunningInstance());
                    }
                }
            });
            JAC.start();
        }

    }




    private void changeJacTable(Bill from, Bill to) {
        // The moved bill refers to its enclosing bill. That bill is adjusted and redrawn only when
        // it exists, while the target bill is always redrawn.
        Bill original_bill = AppStorage.BillHandler.getBill(from.getIdEnclosedBill());
        if (original_bill != null) {
            BillingUtils.changeTableJac(from, original_bill, to);
            SectionFragment.redrawNew(original_bill);
        }

        SectionFragment.redrawNew(to);
    }

    /**
     * This runs after every payment. In split mode with money still owing, it asks whether to
     * continue. Otherwise it resets the screen for gastro, personal or shop mode.
     */
    public void finishPayment(){
        getRunningInstance().isGroupOpen = false;
        dismistakeProgress();

        BigDecimal sumOfBill = BillingUtils.sumOfBill(billId);
        // compareTo is used instead of equals because BigDecimal.equals also compares scale, so a
        // remainder of 0.00 would not equal BigDecimal.ZERO. With a bill of 300 and 200 paid, the
        // remainder of 100 opens the "next payment" dialog. A remainder of 0 or 0.00 skips it.
        if (getLeftPaneFragment().isSplitMode() && sumOfBill.compareTo(BigDecimal.ZERO) != 0) {
            getRunningInstance().runOnUiThread(new Runnable() {
                public void run() {
                    new MaterialDialog.Builder(getRunningInstance())
                            .title(R.string.next_payment)
                            .content(R.string.continue_in_payment)
                            .autoDismiss(false)
                            .canceledOnTouchOutside(false)
                            .positiveText(R.string.yes)
                            .negativeText(R.string.no)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Leaves the current screen, re-renders the bill that is still
                                    // open and opens a new PayFragment for the remaining amount.
                                    onBackPressed();
                                    getLeftPaneFragment().renderBill(PexesoBaseFragment.getmActualBill());
                                    addFragment(new PayFragment(), PayFragment.TAG);

                                    dialog.dismiss();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    if (isGastro()) {
                                        mTypeChangeFragment = changeFragmentEnum.CLEARADD;
                                        clearAddFragment(getSectionsFragment());
                                        // The button is dropped so it is not reused after the
                                        // sections screen is rebuilt.
                                        billButton = null;
                                    }

                                    if (isPersonal() || isShop()) {
                                        if (PexesoBaseFragment.getmActualBill().isPersonal() && PrefUtils.isShop()) {  // reset personal ucet if needed
                                            // The personal bill is replaced by a new non-permanent
                                            // shop bill. It is tied to the last work shift and the
                                            // logged-in user, and ID_bill then points to it.
                                            Bill personal = new Bill.Builder()
                                                    .permanent(false)
                                                    .workShiftID(BillingUtils.getWorkShiftLast().getId())
                                                    .name(App.getStr(R.string.shop))
                                                    .sectionID(-12)
                                                    .build();
                                            personal.setPersonal(false);
                                            personal.setUserId(PrefUtils.getLoggedUser().getId());
                                            AppStorage.BillHandler.createOrUpdate(personal);
                                            ID_bill = personal.getBillID();
                                        }

                                        if (mRightPaneFragment instanceof OrdersFragment) {
                                            // runOnUiThread runs this immediately when already on
                                            // the UI thread, so the left pane is cleared before
                                            // OrdersFragment replaces the right pane.
                                            getRunningInstance().runOnUiThread(new Runnable() {
                                                public void run() {
                                                    ((OrdersFragment) mRightPaneFragment).getLeftPaneFragment().clearCurrentBill(false); // false => clear bill
                                                }
                                            });
                                        }
                                        clearAddFragment(new OrdersFragment());
                                    }

                                    if (!IntentUtils.idzakaznik.isEmpty() && IntentUtils.active && IntentUtils.pos != -1) {
                                        try {
                                            // The customer lists are parallel and indexed by pos,
                                            // so the same index is removed from each of them. The
                                            // flags are reset first, so the entry is no longer
                                            // active even if a removal throws and the exception is
                                            // swallowed.
                                            int pos = IntentUtils.pos;
                                            IntentUtils.active = false;
                                            IntentUtils.pos = -1;
                                            IntentUtils.idzakaznik.remove(pos);
                                            IntentUtils.zakaznik_name.remove(pos);
                                            IntentUtils.zakaznik_sale.remove(pos);
                                            IntentUtils.zakaznik_note.remove(pos);
                                            IntentUtils.zakaznik_adress.remove(pos);
                                            IntentUtils.zakaznik_phone.remove(pos);
                                        } catch (Exception e) {
                                        }
                                    }
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            });
        } else {
            if (isGastro()) {
                mTypeChangeFragment = changeFragmentEnum.CLEARADD;
                clearAddFragment(getSectionsFragment());
                billButton = null;
            }

            if (isPersonal() || isShop()) {
                if (PexesoBaseFragment.getmActualBill().isPersonal() && PrefUtils.isShop()) {  // reset personal ucet if needed
                    Bill personal = new Bill.Builder()
                            .permanent(false)
                            .workShiftID(BillingUtils.getWorkShiftLast().getId())
                            .name(App.getStr(R.string.shop))
                            .sectionID(-12)
                            .build();
                    personal.setPersonal(false);
                    personal.setUserId(PrefUtils.getLoggedUser().getId());
                    AppStorage.BillHandler.createOrUpdate(personal);
                    ID_bill = personal.getBillID();
                }

                if (mRightPaneFragment instanceof OrdersFragment) {
                    ((OrdersFragment) mRightPaneFragment).getLeftPaneFragment().clearCurrentBill(false); // false => clear bill
                }

                clearAddFragment(new OrdersFragment());
            }
        }

        // smazem ubrane bony po platbe
        LeftPaneFragment.setPaidWithTickets(new BigDecimal(0));
    }

    private void handlePaymentTerminalOff() {
        if (PrefUtils.isTerminalUsed()) {
            switch (PrefUtils.getTypePaymentTerminal()) {
                case "Ingenico":
                    break;
            }
        }
    }

    public void cancelPaymentDialog() {
        // The dialog is set to null after cancelling, so a second call does nothing.
        if (paymentDialog != null) {
            paymentDialog.cancel();
            paymentDialog = null;
        }
    }

    private void handlePayment(BigDecimal finalPrice) { // handle external payment
        // The case labels must match the stored terminal type exactly. Any other value, including
        // an unknown one, falls through to the Varifone terminal.
        switch (PrefUtils.getTypePaymentTerminal()) {
            case "Ingenico":
                // Card payment over this terminal needs Bluetooth. Without it the progress is
                // dismissed and the case exits before the confirmation dialog is shown.
                if (BluetoothPrinterService.isBt()) {
                    mPOSValuest.getsMPOS().payByCard(finalPrice, PrefUtils.getNumberLine(), String.valueOf(PrefUtils.getNumberLine()));
                } else {
                    Toast.makeText(App.getContext(), R.string.error_bluetooth_not_enabled, Toast.LENGTH_SHORT).show();
                    dismistakeProgress();
                    break;
                }

                // The dialog is kept in mPOSValuest so code outside this method can close it. It
                // cannot be cancelled by touch or back, so the cashier must answer it.
                mPOSValuest.dialogPayment = new MaterialDialog.Builder(getRunningInstance())
                        .progressIndeterminateStyle(false)
                        .progress(true, 0)
                        .title(R.string.payment_by_card)
                        .content(R.string.payment_by_card_contetn)
                        .canceledOnTouchOutside(false)
                        .cancelable(false)
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            }
                        })
                        .callback(new MaterialDialog.ButtonCallback() { // after payment => [ok]
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);

                                // Confirming marks the payment complete. The negative button only
                                // closes the dialog and leaves the bill unpaid.
                                finnishPayment();
                                dialog.cancel();
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);

                                dialog.cancel();
                            }
                        })
                        .show();


                break;
            case "Global Payment - GP Tom":
                PaymentTerminalGPTom
                        .getInstance(this)
                        .sendPrice(finalPrice, "cz.pelraren.pexeso", "com.globalpayments.atom", new GPPaymentListener() {
                            Dialog loadingDialog;

                            @Override
                            public void OnStartPayment() {
                                ((Activity) context)
                                        .runOnUiThread(() -> {
                                            loadingDialog = new Dialog((Activity) context);
                                            loadingDialog.ShowLoading(R.string.payment_terminal, R.string.payment_terminal);
                                        });
                            }

                            @Override
                            public void OnFailedPayment(PaymentErrorCodes code, @Nullable Integer errorCode, @Nullable String errorMessage, @Nullable Throwable throwable) {
                                // loadingDialog is created in a posted UI-thread task, so a
                                // failure or success can arrive while it is still null. The null
                                // check covers that case.
                                if (loadingDialog != null) loadingDialog.Hide();
                                switch (code) {
                                    case TRANSACTION_STATE_CANCELLED:
                                        ((Activity) context)
                                                .runOnUiThread(() -> {
                                                    Dialog dialog = new Dialog((Activity) context);
                                                    Logger.logE("Cancel state transaction - transaction was cancelled");
                                                    dialog.ShowOkButton("Warning", "Cancel transaction - transaction was cancelled");
                                                });

                                        break;
                                    case TRANSACTION_STATE_ERROR:
                                        ((Activity) context)
                                                .runOnUiThread(() -> {
                                                    Dialog dialog = new Dialog((Activity) context);
                                                    Logger.logE("Error state transaction - transaction processed uncorrected");
                                                    dialog.ShowOkButton("Error", "Error state transaction - transaction processed uncorrected");
                                                });

                                        break;
                                    case BASE_ERROR_SALE:
                                        ((Activity) context)
                                                .runOnUiThread(() -> {
                                                    // A local copy is needed because the lambda cannot
                                                    // reassign the errorMessage parameter. A text looked
                                                    // up from errorCode comes first, then the
                                                    // throwable's text, then the message passed in.
                                                    String errorMessageValue = errorMessage;
                                                    Dialog dialog = new Dialog((Activity) context);
                                                    if(errorCode != null){
                                                        errorMessageValue = (String) context.getText(PaymentTerminalGPTom.getInstance(context).getResIDByErrorCode(errorCode));
                                                    } else if(throwable != null){
                                                        errorMessageValue = throwable.toString();
                                                    }

                                                    Logger.logE("GP Tom - error code: " + errorCode + "error: " + errorMessageValue, (String) null);
                                                    dialog.ShowOkButton(String.valueOf(context.getText(R.string.unsuccessfull_payment)), errorMessageValue + " (" + errorCode + ")" + "\nError: " + errorMessageValue);
                                                });
                                        break;
                                    case INITIALIZATION_ERROR:
                                        new Dialog((Activity) context)
                                                .ShowError(throwable, R.string.gp_error_transaction_register);
                                        break;
                                }
                            }

                            @Override
                            public void OnSuccessfulPayment() {
                                if (loadingDialog != null) loadingDialog.Hide();
                                Toast.makeText(context, R.string.gp_successful_payment, Toast.LENGTH_LONG).show();
                                // Success settles the bill straight away with no confirmation
                                // dialog, unlike the other terminals.
                                finnishPayment();
                            }
                        });
                break;
            case "Viva Wallet: Tap On Phone":
                // Tap On Phone uses a shared instance, while the Viva Wallet terminal below gets a
                // new object on every payment.
                VivaWalletTapOnPhone paymentTerminal = VivaWalletTapOnPhone.getInstance();
                paymentTerminal.sendPrice(finalPrice, false);

                mPOSValuest.dialogPayment = new MaterialDialog.Builder(getRunningInstance())
                        .progressIndeterminateStyle(false)
                        .progress(true, 0)
                        .title(R.string.payment_by_card)
                        .content(R.string.payment_by_card_contetn)
                        .canceledOnTouchOutside(false)
                        .cancelable(false)
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            }
                        })
                        .callback(new MaterialDialog.ButtonCallback() { // after payment => [ok]
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);

                                finnishPayment();
                                dialog.cancel();
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);

                                dialog.cancel();
                            }
                        })
                        .show();
                break;

            case "Viva Wallet: Terminal":
                VivaWallet viva = new VivaWallet();
                viva.sendPrice(finalPrice, false);

                mPOSValuest.dialogPayment = new MaterialDialog.Builder(getRunningInstance())
                        .progressIndeterminateStyle(false)
                        .progress(true, 0)
                        .title(R.string.payment_by_card)
                        .content(R.string.pyment_contetn)
                        .negativeText(R.string.no)
                        .positiveText(R.string.yes)
                        .canceledOnTouchOutside(false)
                        .cancelable(false)
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            }
                        })
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);

                                finnishPayment();
                                dialog.cancel();
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);

                                dialog.cancel();
                            }
                        })
                        .show();
                break;
            case "SumUp":
                try {
                    SumUp
                            .getInstance(this)
                            .loginWhenNotLogged(new SumUpLoginListener() {
                                @Override
                                public void failed() {
                                    mPOSValuest.killDialog();
                                }

                                @Override
                                public void successful(Context context) {
                                    SumUp
                                            .getInstance(context)
                                            .sendPrice(finalPrice, false);
                                }
                            });
                } catch (Exception ex) {
                    Logger.logE("Error while login sumup", ex);
                }
                break;
            default:
                new Varifone().sendPrice(finalPrice, false);
                new MaterialDialog.Builder(getRunningInstance())
                        .title(R.string.pyment)
                        .content(R.string.pyment_contetn)
                        .canceledOnTouchOutside(false)
                        .cancelable(false)
                        .positiveText(R.string.yes)
                        .negativeText(R.string.no)
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            }
                        })
                        .callback(new MaterialDialog.ButtonCallback() { // after payment => [ok]
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);

                                finnishPayment();
                                dialog.cancel();
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);

                                dialog.cancel();
                            }
                        })
                        .show();
        }
    }

    /**
     * Clears the customer and the customer discount from the default bill and from the bill that
     * was sent to payment. The latter becomes the actual bill when it exists.
     */
    private void clearCustomerAccountID() {
        int billId = -1;

        if (fragment != null) {
            Bundle arguments = fragment.getArguments();
            if (arguments != null) {
                // The key is removed after reading, so a reused fragment does not repeat this for
                // the same bill.
                billId = arguments.getInt("bill_id", -1);
                if (arguments.containsKey("bill_id"))
                    arguments.remove("bill_id");
            }
        }

        if (billId == -1) { // fall back to the bill sent to payment
            billId = billIDSendToPay;
        }

        // -1 marks that no bill is pending payment.
        billIDSendToPay = -1;

        Bill bill = AppStorage.BillHandler.getDefaultBill();
        bill.setmCustomerID(0);
        bill.setCustomerDiscount(0);
        AppStorage.BillHandler.createOrUpdate(bill);
        PexesoBaseFragment.setmActualBill(bill);
        // When no stored bill matches billId, the default bill set above remains the actual bill.
        Bill saveBill = AppStorage.BillHandler.getBill(billId);
        if(saveBill != null){
            saveBill.setmCustomerID(0);
            saveBill.setCustomerDiscount(0);
            AppStorage.BillHandler.createOrUpdate(saveBill);
            PexesoBaseFragment.setmActualBill(saveBill);
        }
        IntentUtils.idzakaznik.clear();
    }

    @Override
    public void onSerialConnect() {
        status("connected");
        connected = PexesoActivity.Connected.True;
    }

    @Override
    public void onSerialConnectError(Exception e) {
        e.printStackTrace();
        status("connection failed: " + e.getMessage());
        disconnect();
    }

    @Override
    public void onSerialRead(byte[] data) {
        receive(data);
    }

    @Override
    public void onSerialIoError(Exception e) {
        status("connection lost: " + e.getMessage());
        disconnect();
    }

    private void connect(int baudRatePXM) {
        // The single-argument form passes null for the second argument.
        connect(baudRatePXM, null);
    }
}
