package cz.pelraren.pexeso.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.RemoteException;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.keenfin.sfcdialog.SimpleFileChooser;
import com.microsoft.appcenter.crashes.Crashes;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.CustomersEntity;
import cz.pelraren.pexeso.core.Entity.CustomersListEntity;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.cache.CacheCallbacks;
import cz.pelraren.pexeso.core.cache.MyCache;
import cz.pelraren.pexeso.core.client.NetworkingUtils;
import cz.pelraren.pexeso.core.client.mc.config.MCApiCalls;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.request.JAC.PostStopOrdersRequest;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.Enum.changeFragmentEnum;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.bill.Reservation;
import cz.pelraren.pexeso.core.database.entity.bill.Section;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.interfaces.DJAcceptOrderInterface;
import cz.pelraren.pexeso.core.print.Printer;
import cz.pelraren.pexeso.core.print.display.CustomerDispleyUtils;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.Customers.CustomersUtils;
import cz.pelraren.pexeso.core.utils.IntentUtils;
import cz.pelraren.pexeso.core.utils.Scanner.CameraScannerDevice;
import cz.pelraren.pexeso.core.utils.TestUtils;
import cz.pelraren.pexeso.core.utils.ToastManager;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.cyberDog.CyberDogSender;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.core.utils.preference.TypePrint;
import cz.pelraren.pexeso.core.utils.scale.SerialListener;
import cz.pelraren.pexeso.ui.activity.Customers.CustomersActivity;
import cz.pelraren.pexeso.ui.activity.analysis.ResravetionStatActivity;
import cz.pelraren.pexeso.ui.activity.analysis.StatsAllBillsInWorkShiftActivity;
import cz.pelraren.pexeso.ui.activity.analysis.TransactionsActivity;
import cz.pelraren.pexeso.ui.activity.analysis.personal.AnalysisActivity;
import cz.pelraren.pexeso.ui.activity.analysis.personal.AnalysisRevenuesActivity;
import cz.pelraren.pexeso.ui.activity.install.InstallActivity;
import cz.pelraren.pexeso.ui.activity.settings.SettingsOldActivity;
import cz.pelraren.pexeso.ui.activity.settings.SettingsPriceListActivity;
import cz.pelraren.pexeso.ui.adapter.BillsAdapter;
import cz.pelraren.pexeso.ui.adapter.JAC.JACMessageAdapter;
import cz.pelraren.pexeso.ui.adapter.SubBillsAdapter;
import cz.pelraren.pexeso.ui.adapter.spinner.WhispererAdapter;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.base.action.ActionFactory;
import cz.pelraren.pexeso.ui.fragment.LeftPaneFragment;
import cz.pelraren.pexeso.ui.fragment.LoginFragment;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACAutorizationDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACOrderDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACPayDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACWaiterCallDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.PrintedBillsDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.PrintedOrdersDialog;
import cz.pelraren.pexeso.ui.fragment.install.RasterChooserFragment;
import cz.pelraren.pexeso.ui.fragment.screen.AnalysisFragment;
import cz.pelraren.pexeso.ui.fragment.screen.BillFragment;
import cz.pelraren.pexeso.ui.fragment.screen.BillItemActionsFragment;
import cz.pelraren.pexeso.ui.fragment.screen.ConfirmPayFragment;
import cz.pelraren.pexeso.ui.fragment.screen.DjFragment;
import cz.pelraren.pexeso.ui.fragment.screen.EditBillFragment;
import cz.pelraren.pexeso.ui.fragment.screen.EditGroupFragment;
import cz.pelraren.pexeso.ui.fragment.screen.EditPriceListItemFragment;
import cz.pelraren.pexeso.ui.fragment.screen.EditUIComponents;
import cz.pelraren.pexeso.ui.fragment.screen.NewBillFragment;
import cz.pelraren.pexeso.ui.fragment.screen.NextFunctionsFragment;
import cz.pelraren.pexeso.ui.fragment.screen.NotesFragment;
import cz.pelraren.pexeso.ui.fragment.screen.OrdersFragment;
import cz.pelraren.pexeso.ui.fragment.screen.PayFragment;
import cz.pelraren.pexeso.ui.fragment.screen.SectionFragment;
import cz.pelraren.pexeso.ui.fragment.screen.TransferToBillFragment;
import cz.pelraren.pexeso.ui.fragment.settings.BackupPreferenceFragment;
import cz.pelraren.pexeso.ui.fragment.settings.CenterOfHelpFragment;
import cz.pelraren.pexeso.ui.fragment.settings.PremiumPreferenceFragment;
import cz.pelraren.pexeso.ui.fragment.settings.StatsPreferenceFragment;
import cz.pelraren.pexeso.ui.fragment.settings.StorageLocalFragment;
import cz.pelraren.pexeso.ui.listener.view.KeyboardButtonListener;
import cz.pelraren.pexeso.ui.threat.ExportThreat;
import cz.pelraren.pexeso.ui.utils.SoundPlayer;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;
import cz.pelraren.shared.AppType;
import cz.pelraren.shared.Logger;
import cz.pelraren.shared.main.license.LicenseDialogFragment;
import cz.pelraren.shared.main.secret.SecretFragment;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

import javax.inject.Inject;

/**
 * Hosts the left and right panes and turns each button's action type into a screen change, dialog
 * or device call. It also receives the JAC, payment, picker and serial callbacks.
 */
public class PexesoActivity extends Hilt_PexesoActivity implements CacheCallbacks.AppCacheEventListener, KeyEvent.Callback, APICallListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, BillsAdapter.OnItemClick, SubBillsAdapter.OnItemClick, JACAutorizationDialog.JACAutorization, JACWaiterCallDialog.JACWaiterCall, JACOrderDialog.JACOrder, JACPayDialog.JACPay, JACMessageAdapter.OnItemClick, DJAcceptOrderInterface, ServiceConnection, SerialListener {
    /**
     * The current bill id, shared through static fields with other screens. Cases 2, 35 and 77 set
     * it, and cases 6 and 35 read it.
     */
    public static int ID_bill;
    public static String TAG = "PexesoActivity";
    public static Action action;
    private static PexesoButton billButton, billButtons;
    public static Context context;
    public static boolean editUI = false;
    /**
     * Set from the last selected customer in case 60.
     */
    private static int idCustomer = -1;
    public static APICallManager mAPICallManager;
    public static PexesoButtonProperties mButtonPropeties;
    public static int mDay;
    public static TextView mDummyTextRightPanel;
    public static int mHour;
    public static LeftPaneFragment mLeftPaneFragment;
    public static int mMinute;
    public static int mMonth;
    private static String mName;
    private static View mRelativeLayoutRightPanel;
    public static int mYear;
    private static PexesoActivity sInstance;
    /**
     * Reloaded in case 65 and shared with the cache.
     */
    private static CustomersListEntity listCustomers = new CustomersListEntity();
    private static boolean swipe = false;
    /**
     * While true, every action except types 22, 33 and 73 is ignored.
     */
    private static boolean cancelButtonClicked = false;
    protected static CustomersUtils AddService = new CustomersUtils();

    /**
     * While true, table presses create or move reservations instead of opening bills.
     */
    private static boolean reservation = false;

    WhispererAdapter adapter;
    int billIDSendToPay;
    int billId;
    private Bill billd;
    public int billidPayment;
    MaterialDialog dialogik;
    AppCompatTextView get;
    protected Fragment mRightPaneFragment;
    public TextView mTxtSection;
    public TextView mTxtSection2;
    public MaterialDialog materialDialog;
    public PexesoBaseFragment sSelectionFragment;
    @Inject
    VatManagerWrapper vatManager;
    int visrtualBillId;

    public boolean isGroupOpen = false;
    public int isGroupOpenId = 0;
    boolean isSubGroupOpen = false;
    private boolean mAddOrChangeTable = false, mBillChange = false;

    public boolean canClick = true;

    int billIdPayments = -1;
    private changeFragmentEnum mTypeChangeFragment = changeFragmentEnum.ADD;
    private boolean isPaidVirtualBill = false;
    private boolean inSettings = false;
    public boolean personal = false;
    PexesoBaseFragment fragment = null;
    String EXPORT_FORCE_PATH;

    /**
     * Dispatches a pressed button's action to the matching screen change, dialog or device call.
     */
    public void processAction(PexesoButton pexesoButton) {
        pexesoButton.getStyle().toJSON();
        sSelectionFragment = new SectionFragment();
        if (mRightPaneFragment == null)
            mRightPaneFragment = (PexesoBaseFragment) getSupportFragmentManager().findFragmentById(R.id.rightPaneFragment);

        if (mLeftPaneFragment == null)
            mLeftPaneFragment = ((LeftPaneFragment) getSupportFragmentManager().findFragmentById(R.id.leftPaneFragment));

        // Types 22, 33 and 73 clear cancelButtonClicked, so the keyboard, home-screen and support
        // actions still run after a cancel. Every other type is ignored while the flag stays set.
        action = pexesoButton.getStyle().getAction();
        if (
                action.getType() == 22
                        || action.getType() == 33
                        || action.getType() == 73
        )
            cancelButtonClicked = false;

        // With cancelButtonClicked set, the whole dispatch is skipped and only adjustSearchBar
        // runs.
        if (!cancelButtonClicked) {
            mButtonPropeties = pexesoButton.getStyle();
            switch (action.getType()) {
                case 1:
                    if (PrefUtils.getAppType() == AppType.SHOP) {
                            try {
                                getRunningInstance().getLeftPaneFragment().setVisibilityNumberPad(true);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                    }
                    canClick = true;
                    if (!isSubGroupOpen)
                        isGroupOpen = false;
                    // Leaving a screen always returns the item list to its first page.
                    PrefUtils.setPaginationPage(1);
                    setClickButton();
                    hideKeyboard(PexesoActivity.this);

                    getRunningInstance().normalizeLeftPanelPadding(false);

                    editUI = false;
                    if ((mRightPaneFragment instanceof OrdersFragment) && isGastro()) {
                        try {
                            // When a group is open, leaving only closes the group, one step back,
                            // and ends here without confirming items.
                            if (OrdersFragment.groupId != -1) {
                                OrdersFragment.groupId = -1;
                                super.onBackPressed();
                                return;
                            }
                            try {
                                // If the current left pane fails, confirmItems is called on a new
                                // LeftPaneFragment instead.
                                getLeftPaneFragment().confirmItems();
                            } catch (Exception e) {
                                new LeftPaneFragment().confirmItems();
                            }

                            // In return mode the user must confirm leaving the table. autoDismiss
                            // is off, so each button closes the dialog itself.
                            if (PrefUtils.getItemsReturnActive()) {
                                new MaterialDialog.Builder(getRunningInstance())
                                        .title(R.string.return_dialog)
                                        .content(R.string.want_leave_talble)

                                        .autoDismiss(false)
                                        .canceledOnTouchOutside(false)
                                        .positiveText(R.string.yes)
                                        .negativeText(R.string.finnish_return)
                                        .callback(new MaterialDialog.ButtonCallback() {
                                            @Override
                                            public void onPositive(MaterialDialog dialog) {
                                                // Positive ends return mode, then either logs out or
                                                // goes back to sections.
                                                super.onPositive(dialog);
                                                PrefUtils.setItemsReturnActive(false);
                                                ToastManager.cancelAllToast();
                                                if (PrefUtils.isLogoutAfterConfirm()) {
                                                    PrefUtils.logout();
                                                    dialog.dismiss();
                                                    dialog.cancel();
                                                    progressDialog();
                                                } else {
                                                    clearAddFragment(new SectionFragment());
                                                    dialog.dismiss();
                                                    dialog.cancel();
                                                }
                                            }

                                            @Override
                                            public void onNegative(MaterialDialog dialog) {
                                                // The negative button only closes the dialog. Return
                                                // mode stays on.
                                                super.onNegative(dialog);
                                                dialog.dismiss();
                                                dialog.cancel();
                                            }
                                        })
                                        .show();
                                return;
                            } else if (PrefUtils.isLogoutAfterConfirm()) {
                                // Logout after confirm takes precedence over going back to
                                // sections.
                                PrefUtils.logout();
                                progressDialog();
                                return;
                            } else if (!isSubGroupOpen) {
                                clearAddFragment(new SectionFragment());
                                return;
                            } else {
                                // With a subgroup open, orders are reopened for the same bill. If
                                // billd is null, the exception is caught below and reported.
                                getTopPanel2FragmentView().setVisibility(View.GONE);
                                mTypeChangeFragment = changeFragmentEnum.ADD;

                                ID_bill = billd.getBillID();
                                fragment = new OrdersFragment();

                                setLeftPaneFragmentVisible(true);
                                isSubGroupOpen = false;
                            }
                        } catch (Exception e) {
                            Crashes.trackError(e);
                        }
                        Log.d("APP", "TEST");
                    }

                    // The search button goes back to its transfer or revenue form whenever this
                    // case gets past the gastro orders branch.
                    getLeftPaneFragment().renderSearchmButtonAsTransferOrRevenueButton();

                    if (mRightPaneFragment instanceof TransferToBillFragment) {

                        LeftPaneFragment.sIsInTransferMode = false;
                        LeftPaneFragment.sIsInJACTransferMode = false;
                        setMat(R.string.loading);
                        clearAddFragment(new SectionFragment());
                        return;
                    }

                    // These shortcuts apply only at the first back-stack level and not in MC mode.
                    if ((getSupportFragmentManager().getBackStackEntryCount() == 1) && !isMC()) {
                        if (isGastro())
                            setLeftPaneFragmentVisible(false);
                        if (mAddOrChangeTable) {
                            mAddOrChangeTable = false;
                            clearAddFragment(getSectionsFragment());
                            return;
                        }

                        if (mRightPaneFragment instanceof EditBillFragment) {
                            LeftPaneFragment.sIsInTransferMode = false;
                            LeftPaneFragment.sIsInJACTransferMode = false;
                            setMat(R.string.loading);
                            clearAddFragment(new SectionFragment());
                            return;
                        }
                    }

                    if (mRightPaneFragment instanceof NextFunctionsFragment) {
                        if (isPersonal() || isShop()) {
                            setLeftPaneFragmentVisible(true);
                            setMat(R.string.loading);
                            clearAddFragment(new OrdersFragment());
                            return;
                        } else if (isGastro()) {
                            setMat(R.string.loading);
                            clearAddFragment(getSectionsFragment());
                            return;
                        }
                    }

                    if (mRightPaneFragment instanceof ConfirmPayFragment) {
                        setLeftPaneFragmentVisible(true);
                    }
                    if ((mRightPaneFragment instanceof EditPriceListItemFragment)) {
                        setLeftPaneFragmentVisible(true);
                        onBackPressed();

                        return;
                    }
                    if ((mRightPaneFragment instanceof EditGroupFragment)) {
                        setLeftPaneFragmentVisible(true);
                        onBackPressed();

                        return;

                    }


                    // Before leaving orders, the section top bar and the park button are
                    // refreshed.
                    if (mRightPaneFragment instanceof OrdersFragment) {
                        new SectionFragment().setTopBar(SectionFragment.mActualPosition);
                        ((OrdersFragment) mRightPaneFragment).redrawParkButton();
                    }

                    // Leaving the payment screen restores the left panel: shop mode follows the
                    // hide-left-panel preference, and gastro uses its own long layout.
                    if (mRightPaneFragment instanceof PayFragment) {


                        setHelpCurrency(false);
                        if (isShop()) {
                            if (PrefUtils.getHideLeftPannel()) {
                                mLeftPaneFragment.shortLeftPanel();
                            } else {
                                mLeftPaneFragment.longLeftPanel();
                            }

                        } else {
                            mLeftPaneFragment.longLeftPanelGastro();
                        }
                        mLeftPaneFragment.showLeftPanelButtons();

                    }
                    // Case 1 always ends with a back step here and never reaches the fragment
                    // dispatch below.
                    inSettings = false;
                    onBackPressed();
                    return;

                case -2:
                    return;
                case 2:
                    // canClick is cleared by cases 8 and 9 and set again by cases 1, 12 and 27.
                    // Until then, bill buttons do nothing.
                    if (!canClick)
                        return;
                    setClickButton();
                    // In reservation mode, a table press records a reservation for that bill
                    // instead of opening it.
                    if (reservation) {
                        LeftPaneFragment.sIsInTransferMode = false;
                        LeftPaneFragment.sIsInJACTransferMode = false;
                        reservation = false;
                        ID_bill = action.getInt("bill_id");
                        Bill bill = AppCache.BillHandler.getBill(ID_bill);
                        Reservation r = new Reservation();
                        r.setBillID(ID_bill);
                        r.setPropertiesID(pexesoButton.getStyle().getId());
                        r.setTime(makeTwoDigit(mDay, mMonth, mYear, mHour, mMinute));
                        // A reservation whose time is not in the future is stored as past.
                        r.setPast(isFuture(mDay, mMonth, mYear, mHour, mMinute) ? false : true);
                        r.setName(mName);
                        // The table name is optional. If the bill is missing, the reservation is
                        // saved without one.
                        try {
                            r.setNameOfTable(bill.getName());
                        } catch (Exception e) {

                        }
                        AppStorage.ReservationHandler.createOrUpdateReservation(r);
                        clearAddFragment(new SectionFragment());
                        break;
                    }
                    setRightPanelTextLoading();
                    Logger.log("bill detail");
                    billButton = pexesoButton;
                    billButtons = pexesoButton;
                    // Lookup order is the cache by bill_id, then storage by the button's
                    // properties id and relative text, then storage by bill_id. A storage failure
                    // on the last step is only reported.
                    billd = AppCache.BillHandler.getBill(action.getInt("bill_id"));
                    if (billd == null) {

                        billd = AppStorage.BillHandler.getBillByPropertiesID(pexesoButton.getStyle().getId(), pexesoButton.getStyle().getRelativeText());
                        if (billd == null) {
                            try {
                                billd = AppStorage.BillHandler.getBill(action.getInt("bill_id"));
                            } catch (Exception e) {
                                Crashes.trackError(e);
                            }
                        }
                        // A bill found by a fallback lookup is written back into the button's
                        // action and stored properties, so the button points at that bill from now
                        // on.
                        if (billd != null) {

                            billButton.getStyle().setAction(
                                    ActionFactory.Account.billDetail(billd)
                            );
                            MyCache.ScreenConfigHandler.updateButtonProperties(
                                    billButton, billd);

                            PexesoBaseFragment.setmActualBill(billd);

                        }
                    }
                    if (billd != null) {


                        // A bill whose name equals the returns string switches return mode on.
                        // This is how the bill made in cases 58 and 66 re-enters return mode.
                        if (billd.getName().equals(App.getStr(R.string.returns)))
                            PrefUtils.setItemsReturnActive(true);
                    }


                    if (isGastro()) {
                        getLeftPaneFragment().setPexesoButtonConfigIdToDelete(action.getId());
                        List<Bill> subBills = null;
                        if (billd != null) {
                            subBills = MyCache.getSubBills(billd.getBillID());
                        }
                        // In gastro mode a bill with more than one sub-bill shows the sub-bill
                        // chooser and returns without opening orders.
                        if (subBills != null && subBills.size() > 1) {
                            SubBillsAdapter adapter = new SubBillsAdapter(subBills);
                            // The chooser cannot be cancelled by touch or back. Only its buttons
                            // close it.
                            dialogik =
                                    new MaterialDialog.Builder(getRunningInstance())
                                            .backgroundColorRes(R.color.mdtp_light_gray)
                                            .widgetColorRes(R.color.mdtp_light_gray)
                                            .titleColorRes(R.color.white)
                                            .title(R.string.choose_bill)
                                            .canceledOnTouchOutside(false)
                                            .cancelable(false)
                                            .adapter(adapter, new LinearLayoutManager(getRunningInstance()))
                                            .negativeText(R.string.cancel)
                                            .positiveText(R.string.send_message)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull final MaterialDialog dialog, @NonNull DialogAction which) {
                                                    JACMessageAdapter adapter = new JACMessageAdapter(AppStorage.JACMessageHandler.getMessageActiveTable(true), billd, dialog);
                                                    materialDialog = new MaterialDialog.Builder(getRunningInstance())
                                                            .title(R.string.choose_message)
                                                            .backgroundColorRes(R.color.mdtp_light_gray)
                                                            .widgetColorRes(R.color.mdtp_light_gray)
                                                            .titleColorRes(R.color.white)
                                                            .adapter(adapter, new LinearLayoutManager(getRunningInstance()))
                                                            .positiveText(R.string.new_message)
                                                            .negativeText(R.string.cancel)
                                                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                                @Override
                                                                public void onClick(@NonNull MaterialDialog messageDialog, @NonNull DialogAction which) {
                                                                    mDummyTextRightPanel.setVisibility(View.GONE);
                                                                }
                                                            })
                                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                                @Override
                                                                public void onClick(@NonNull MaterialDialog messageDialog, @NonNull DialogAction which) {
                                                                    new MaterialDialog.Builder(getRunningInstance())
                                                                            .title(R.string.new_message)
                                                                            .backgroundColorRes(R.color.mdtp_light_gray)
                                                                            .widgetColorRes(R.color.mdtp_light_gray)
                                                                            .titleColorRes(R.color.white)
                                                                            .input(App.getStr(R.string.new_message), "", false, new MaterialDialog.InputCallback() {
                                                                                @Override
                                                                                public void onInput(@NonNull MaterialDialog inputDialog, CharSequence input) {
                                                                                    // The message is trimmed and sent with the chooser
                                                                                    // dialog, which is passed along to
                                                                                    // onUserMessageClick.
                                                                                    onUserMessageClick(input.toString().trim(), billd, dialog);
                                                                                }
                                                                            })
                                                                            .positiveText(R.string.ok)
                                                                            .negativeText(R.string.cancel)
                                                                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                                                @Override
                                                                                public void onClick(@NonNull MaterialDialog inputDialog, @NonNull DialogAction which) {
                                                                                    mDummyTextRightPanel.setVisibility(View.GONE);
                                                                                }
                                                                            })
                                                                            .show();
                                                                }
                                                            })
                                                            .show();

                                                }
                                            })
                                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    mDummyTextRightPanel.setVisibility(View.GONE);
                                                    // Each close step has its own try, so a failure in
                                                    // one still lets the others run.
                                                    try {
                                                        dialog.dismiss();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        dialog.setCancelable(true);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        dialog.cancel();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                            })
                                            .show();
                            return;

                        }

                    }

                    // DJ accounts take no orders: the toast is shown and the right pane stays
                    // unchanged.
                    if (billd != null) {
                        if (billd.isDjAccount()) {
                            Toast.makeText(App.getContext(), R.string.no_orders_dj, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                    getTopPanel2FragmentView().setVisibility(View.GONE);
                    mTypeChangeFragment = changeFragmentEnum.ADD;
                    ID_bill = billd.getBillID();

                    fragment = new OrdersFragment();

                    setLeftPaneFragmentVisible(true);

                    if (isMC()) {
                        Bill bill = AppCache.BillHandler.getBill(action.getInt("bill_id"));
                        if (bill == null) {
                            Logger.log("Bill is null" + action);
                            return;
                        }

                        // An already locked bill only shows a warning. The bill is still locked
                        // and opened.
                        if (bill.isLocked()) {
                            Toast.makeText(this, R.string.error_this_bill_is_currently_in_use, Toast.LENGTH_LONG).show();
                        }
                        // The lock is set locally and in the cache first, then sent to the server
                        // without waiting.
                        bill.lock();
                        AppCache.BillHandler.update(bill);
                        MCApiCalls.lockBillAsync(bill.getBillID());

                        // The section screen remembers which bill this device locked.
                        if (mRightPaneFragment instanceof SectionFragment) {
                            ((SectionFragment) mRightPaneFragment).setCurrentlyLockedBillId(bill.getBillID());
                        }
                    }

                    break;

                case 3:
                    setClickButton();
                    mTypeChangeFragment = changeFragmentEnum.ADD;
                    fragment = new AnalysisFragment();
                    break;

                case 4:

                    if (mRightPaneFragment instanceof NotesFragment)
                        ((NotesFragment) mRightPaneFragment).addNote(action);
                    setClickButton();
                    return;


                case 5:
                    // Ignored while the UI is being edited.
                    if (editUI)
                        return;

                    isGroupOpen = true;
                    setRightPanelTextLoading();

                    setClickButton();
                    if (isGastro())
                        showSearchButton();

                    int categoryId = pexesoButton.getStyle().getAction().getInt("category_id");
                    Group group = null;

                    try {
                        group = AppCache.GroupHandler.getGroup(categoryId);
                    } catch (Exception e) {
                    }


                    // A top-level group (super group id -1) records its id. A subgroup sets
                    // isSubGroupOpen, which makes case 1 return to orders instead of sections. An
                    // unknown group clears that flag.
                    if (group != null) {
                        if (group.getSuperGroupID() == -1)
                            isGroupOpenId = categoryId;
                        else
                            isSubGroupOpen = true;
                    } else
                        isSubGroupOpen = false;


                    // The right pane must be a PexesoBaseFragment here. Its current bill id is
                    // passed on so the orders screen stays on the same bill.
                    PexesoBaseFragment mRightPaneFragmentt = (PexesoBaseFragment) mRightPaneFragment;
                    action.addToBundle("bill_id", mRightPaneFragmentt.getActualBillId());
                    mTypeChangeFragment = changeFragmentEnum.ADD;
                    fragment = new OrdersFragment();
                    break;

                case 6:
                    if (editUI)
                        return;


                    // The locked check uses the static ID_bill, the last bill opened through cases
                    // 2, 35 or 77.
                    Bill ble = AppStorage.BillHandler.getBill(ID_bill);
                    if (ble != null) {
                        if (ble.isLocked()) {
                            Toast.makeText(App.getContext(), R.string.bill_is_locked, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    SoundPlayer.makeSound();
                    setClickButton();

                    // Personal and shop modes fall back to the default bill when none is set.
                    if ((isPersonal() || isShop()) && PexesoBaseFragment.getmActualBill() == null)
                        PexesoBaseFragment.setmActualBill(AppStorage.BillHandler.getDefaultBill());

                    // When the action has no item id, the button's describing property id is used,
                    // or its favourite when that is -1.
                    if (action.getInt("item_id") <= 0) {

                        int billItemId = pexesoButton.getStyle().getDescribingPropertyId();
                        //Property or BillItem ID
                        if (billItemId == -1) {
                            billItemId = pexesoButton.getStyle().getFavourite();
                        }
                        action.addToBundle("item_id", billItemId);
                    }

                    // Items are added only on the orders screen. This case never changes the right
                    // pane.
                    if (mRightPaneFragment instanceof OrdersFragment) {
                        ((OrdersFragment) mRightPaneFragment).addBillItem(action);
                    }

                    return;

                case 7:
                    /* Automaticly close the group of items*/
                    isGroupOpen = false;
                    PrefUtils.setPaginationPage(1);
                    HideSearchBarForce();
                    /* */
                    getLeftPaneFragment();

                    // check if we are in transfer mode and avoid changing right fragment
                    if (LeftPaneFragment.sIsInTransferMode) {
                        // In either transfer mode the right pane must stay, so the menu does not
                        // open.
                        return;
                    }
                    getLeftPaneFragment();
                    // check if we are in JAC transfer mode and avoid changing right fragment
                    if (LeftPaneFragment.sIsInJACTransferMode) {
                        return;
                    }
                    setMat(R.string.loading);
                    setClickButton();

                    // if in transfer mode don't do anything
                    if (LeftPaneFragment.sIsInTransferMode) {
                        return;
                    }

                    // if in JAC transfer mode don't do anything
                    if (LeftPaneFragment.sIsInJACTransferMode) {
                        return;
                    }

                    mTypeChangeFragment = changeFragmentEnum.ADD;

                    fragment = new NextFunctionsFragment();
                    // Marks settings as open. Case 1 clears this again.
                    inSettings = true;

                    mTxtSection2.setVisibility(View.INVISIBLE);
                    mTxtSection.setVisibility(View.INVISIBLE);


                    // The functions screen uses the full right pane without padding.
                    getRunningInstance().getRightPaneFragmentView().invalidate();
                    getRunningInstance().getRightPaneFragmentView().setPadding(0, 0, 0, 0);
                    break;
                case 8:
                    // Blocks bill buttons until a later action allows clicks again.
                    canClick = false;

                    getLeftPaneFragment();
                    // if in transfer mode don't do anything
                    if (LeftPaneFragment.sIsInTransferMode) {
                        return;
                    }

                    getLeftPaneFragment();
                    // if in JAC transfer mode don't do anything
                    if (LeftPaneFragment.sIsInJACTransferMode) {
                        return;
                    }

                    setMat(R.string.loading);
                    setClickButton();

                    if (LeftPaneFragment.sIsInTransferMode) {
                        return;
                    }

                    if (LeftPaneFragment.sIsInJACTransferMode) {
                        return;
                    }

                    // A bundle with button_id_in_edit edits an existing bill. mBillChange tells
                    // case 27 to show the loading text when the edit is confirmed.
                    if (action.getBundle().containsKey("button_id_in_edit")) {
                        mBillChange = true;
                        mTypeChangeFragment = changeFragmentEnum.ADD;
                        fragment = new EditBillFragment();
                        break;
                    }

                    Logger.log("newBillFragment");

                    mTypeChangeFragment = changeFragmentEnum.ADD;

                    fragment = new NewBillFragment();
                    // The bundle is set here so the dispatch below does not replace it.
                    fragment.setArguments(action.getBundle());

                    break;
                case 9:
                    // Only on the section screen does this behave like case 8.
                    if (mRightPaneFragment instanceof SectionFragment) {
                        canClick = false;

                        getLeftPaneFragment();
                        // if in transfer mode don't do anything
                        if (LeftPaneFragment.sIsInTransferMode) {
                            return;
                        }

                        getLeftPaneFragment();
                        // if in JAC transfer mode don't do anything
                        if (LeftPaneFragment.sIsInJACTransferMode) {
                            return;
                        }

                        setMat(R.string.loading);
                        setClickButton();

                        if (LeftPaneFragment.sIsInTransferMode) {
                            return;
                        }

                        if (LeftPaneFragment.sIsInJACTransferMode) {
                            return;
                        }

                        if (action.getBundle().containsKey("button_id_in_edit")) {
                            mBillChange = true;
                            mTypeChangeFragment = changeFragmentEnum.ADD;
                            fragment = new EditBillFragment();
                            break;
                        }

                        Logger.log("newBillFragment");

                        mTypeChangeFragment = changeFragmentEnum.ADD;

                        fragment = new NewBillFragment();
                        fragment.setArguments(action.getBundle());
                    }

                    // Every path except the edit-bill break above continues here. A visible dialog
                    // stops here before the group editor is chosen.
                    setEdit(true);
                    setRightPanelTextLoading();
                    setClickButton();
                    if (isDialogVisible())
                        return;
                    mTypeChangeFragment = changeFragmentEnum.ADD;
                    fragment = new EditGroupFragment();
                    break;
                case 10:
                    return;
                case 11:
                    hideDialog();

                    return;
                case 12:
                    canClick = true;
                    editUI = false;
                    setClickButton();
                    if (mRightPaneFragment instanceof OrdersFragment)
                        ((OrdersFragment) mRightPaneFragment).removeButton(action.getInt("id_of_button", -1));
                    else if (mRightPaneFragment instanceof EditBillFragment)
                        ((EditBillFragment) mRightPaneFragment).removeBill();
                    else if (mRightPaneFragment instanceof NotesFragment)
                        ((NotesFragment) mRightPaneFragment).clearNotesView();
                    hideDialog();

                    return;
                case 15:
                    setEdit(true);
                    setRightPanelTextLoading();
                    setClickButton();
                    mTypeChangeFragment = changeFragmentEnum.ADD;
                    fragment = new EditPriceListItemFragment();
                    break;
                case 17:

                    // The menu cannot be closed during either transfer.
                    getLeftPaneFragment();
                    // check if we are in transfer mode and avoid close menu
                    if (LeftPaneFragment.sIsInTransferMode) {
                        return;
                    }

                    getLeftPaneFragment();
                    // check if we are in JAC transfer mode and avoid close menu
                    if (LeftPaneFragment.sIsInJACTransferMode) {
                        return;
                    }

                    ToastManager.cancelAllToast();
                    progressDialog();

                    return;
                case 18:

                    // On the MC login screen the cache state is refreshed before settings open.
                    if (isMC()) {
                        if (mRightPaneFragment instanceof LoginFragment)
                            CacheCallbacks.getActualCacheState();
                    }
                    Intent intent = new Intent(PexesoActivity.this, SettingsOldActivity.class);
                    if (action.containsKey("from_login_fragment")) {
                        intent.putExtra("from_login_fragment", 1);
                    }
                    // setting_stats picks the start screen: 1 stats, 2 price list (a new intent
                    // without the login extra), 3 local storage (paid only). Other values open
                    // plain settings.
                    if (action.containsKey("setting_stats")) {
                        int fragmentPosition = action.getBundle().getInt("setting_stats");

                        switch (fragmentPosition) {
                            case 1:
                                // This extra tells the settings activity which preference fragment
                                // to open first.
                                intent.putExtra(":android:show_fragment",
                                        StatsPreferenceFragment.class.getName());
                                break;
                            case 2:
                                intent = new Intent(PexesoActivity.this, SettingsPriceListActivity.class);
                                break;

                            case 3:
                                // Local storage needs the paid storage option.
                                if (!PrefUtils.getStorage()) {
                                    Toast.makeText(context, R.string.need_paid_version, Toast.LENGTH_LONG).show();
                                    return;
                                }
                                intent.putExtra(":android:show_fragment",
                                        StorageLocalFragment.class.getName());
                                break;

                        }
                    }
                    startActivity(intent);
                    return;
                case 19:

                    // An action without a toast text shows an empty toast.
                    Toast.makeText(this, action.getString("toast", ""), Toast.LENGTH_SHORT).show();
                    return;

                case 21:
                    setClickButton();
                    if (mRightPaneFragment instanceof OrdersFragment) {
                        this.fragment = new NotesFragment();
                        mTypeChangeFragment = changeFragmentEnum.ADD;
                    }

                    break;

                case 22:
                    setClickButton();
                    // A key goes to the right pane when it listens for keys. Otherwise the first
                    // visible LoginFragment becomes the right pane and receives it. A missing key
                    // is sent as -1.
                    if (mRightPaneFragment instanceof KeyboardButtonListener) {
                        ((KeyboardButtonListener) mRightPaneFragment).onKeyboardClicked(action.getInt("key", -1));
                    } else {
                        List<Fragment> fragments = getSupportFragmentManager().getFragments();
                        if (fragments != null) {
                            for (Fragment fragment : fragments) {
                                if (fragment instanceof LoginFragment && fragment.isVisible()) {
                                    mRightPaneFragment = (PexesoBaseFragment) fragment;
                                    if (mRightPaneFragment instanceof KeyboardButtonListener)
                                        ((KeyboardButtonListener) mRightPaneFragment).onKeyboardClicked(action.getInt("key", -1));
                                    break;
                                }
                            }
                        }
                    }
                    return;

                case 23:
                case 24:
                case 30:
                    setMat(R.string.loading);
                    setClickButton();

                    // The payment screen receives the split flag and the method, which is the
                    // action type itself (23, 24 or 30).
                    action.addToBundle("is_payed_virtual", getLeftPaneFragment().isSplitMode());

                    action.addToBundle("pay_method", action.getType());

                    if (action.getType() == 24) {
                        PayFragment.solvePaymentRecord(true);
                    }

                    mTypeChangeFragment = changeFragmentEnum.ADD;
                    fragment = new ConfirmPayFragment();
                    break;
                case 25:

                    // Split and discount presets are disabled at the airport.
                    if (PrefUtils.isAirport())
                        return;

                    setClickButton();
                    // After switching to split view, execution falls through to case 26 to redraw
                    // the payment screen.
                    mLeftPaneFragment.setSplitView();
                    // falls through to redraw the payment screen
                case 26:
                    if (PrefUtils.isAirport())
                        return;

                    setClickButton();

                    if (!(mRightPaneFragment instanceof PayFragment)) {
                        return;
                    }
                    ((PayFragment) mRightPaneFragment).redrawWithNewPrice();
                    return;

                case 27:
                    canClick = true;
                    setClickButton();
                    isGroupOpen = false;
                    PrefUtils.setPaginationPage(1);
                    hideKeyboard(PexesoActivity.this);
                    // Confirming on the transfer screen leaves both transfer modes and refreshes
                    // the cache before returning to sections.
                    if (mRightPaneFragment instanceof TransferToBillFragment) {
                        LeftPaneFragment.sIsInTransferMode = false;
                        LeftPaneFragment.sIsInJACTransferMode = false;
                        changeneCache();
                        setMat(R.string.loading);
                        clearAddFragment(new SectionFragment());
                        return;
                    }

                    editUI = false;
                    if (mRightPaneFragment instanceof EditPriceListItemFragment || mRightPaneFragment instanceof EditGroupFragment) {

                        getLeftPaneFragment().setVisible(true);
                        editUI = false;
                    }

                    // An applied UI edit returns to sections in gastro mode and to orders
                    // otherwise.
                    if (mRightPaneFragment instanceof EditUIComponents) {
                        ((EditUIComponents) mRightPaneFragment).editButton(action);
                        if (mBillChange) {
                            setMat(R.string.loading);

                            mBillChange = false;
                        }

                        if (isGastro()) {
                            getLeftPaneFragment().setVisible(false);

                            clearAddFragment(new SectionFragment());

                            return;
                        }
                        clearAddFragment(new OrdersFragment());

                        return;
                    } else if (mRightPaneFragment instanceof RasterChooserFragment) {

                        PexesoActivity.this.onBackPressed();

                        return;
                    }


                    if (mRightPaneFragment instanceof BillItemActionsFragment) {

                        LeftPaneFragment leftPaneTemp = getLeftPaneFragment();
                        // resolveAction returning -3 leaves the actual bill unchanged. Gastro mode
                        // never changes it here.
                        int billId = leftPaneTemp.resolveAction(action);
                        if (billId != -3 && !PrefUtils.isGastro()) {
                            PexesoBaseFragment.setmActualBill(AppStorage.BillHandler.getBill(billId));
                        }

                        onBackPressed();


                        return;

                    }

                    if (mRightPaneFragment instanceof NotesFragment) {
                        String note = ((NotesFragment) mRightPaneFragment).getNote();
                        int billItemId = ((NotesFragment) mRightPaneFragment).getBillItemId();

                        // A null or empty note is stored as an empty string.
                        if (!TextUtils.isEmpty(note)) {
                            getLeftPaneFragment().addNote(note, billItemId);
                        } else {
                            getLeftPaneFragment().addNote("", billItemId);
                        }

                        onBackPressed();


                        return;
                    }

                    if (mRightPaneFragment instanceof NewBillFragment) {
                        // nameEmpty() must return true for the bill to be created. false shows the
                        // empty-name error.
                        if (!((NewBillFragment) mRightPaneFragment).nameEmpty()) {
                            Toast.makeText(this, R.string.error_bill_name_is_empty, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // nameAllowed() returning false means the name is already in use.
                        if (!((NewBillFragment) mRightPaneFragment).nameAllowed()) {
                            Toast.makeText(this, R.string.error_bill_this_with_name_already_exists, Toast.LENGTH_LONG).show();
                            return;
                        }


                        setMat(R.string.loading);
                        mAddOrChangeTable = true;
                        // The bill name comes from the top bar text. It must be read before that
                        // field is hidden below.
                        action.addToBundle("number_of_bill", getTopBarEditText().getText().toString());
                        action.addToBundle("temp_account", NewBillFragment.isNewBillIsPermanent());
                        action.addToBundle("section_id", NewBillFragment.getCurrentSectionId());

                        getTopBarEditText().setVisibility(View.GONE);
                        // The new bill screen is popped before the bill button is added.
                        onBackPressed();

                        // The newCache preference selects which way the bill button is added.
                        if (!PrefUtils.newCache()) {
                            new BillFragment();
                            BillFragment.addNewBillButtonStat(action);
                        } else {
                            new BillFragment();
                            BillFragment.addNewBillButtonStatNew(action);
                        }

                        return;
                    }


                    // On the orders screen in return mode, confirming goes through the leave-table
                    // dialog. Otherwise items are confirmed straight away.
                    if ((mRightPaneFragment instanceof OrdersFragment) && PrefUtils.getItemsReturnActive()) {
                        new MaterialDialog.Builder(getRunningInstance())
                                .title(R.string.return_dialog)
                                .content(R.string.want_leave_talble)

                                .autoDismiss(false)
                                .canceledOnTouchOutside(false)
                                .positiveText(R.string.yes)
                                .negativeText(R.string.finnish_return)
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        super.onPositive(dialog);
                                        PrefUtils.setItemsReturnActive(false);
                                        ToastManager.cancelAllToast();

                                        try {
                                            getLeftPaneFragment().confirmItems();
                                        } catch (Exception e) {
                                            mLeftPaneFragment.confirmItems();
                                        }

                                        hideDialog();

                                        // After confirming, the print type switches back to
                                        // orders.
                                        PrefUtils.setPrintType(TypePrint.ORDERS);

                                        // Logout after confirm applies only in gastro mode.
                                        if (PrefUtils.isLogoutAfterConfirm() && isGastro()) {
                                            PrefUtils.logout();
                                            progressDialog();
                                            return;
                                        } else {

                                            // MC returns to sections without the loading text.
                                            // Gastro clears the stack to sections. Other modes
                                            // reload orders.
                                            if (isMC()) {
                                                getLeftPaneFragment().setVisible(false);
                                                showClearFragment(
                                                        getSectionsFragment()
                                                );
                                            } else if (isGastro()) {
                                                setMat(R.string.loading);
                                                getLeftPaneFragment().setVisible(false);
                                                mTypeChangeFragment = changeFragmentEnum.CLEARADD;
                                                clearAddFragment(getSectionsFragment());
                                            } else {
                                                setMat(R.string.loading);

                                                clearAddFragment(new OrdersFragment());
                                            }

                                        }

                                        dialog.dismiss();
                                        dialog.cancel();
                                    }

                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        // Negative keeps return mode and the current screen.
                                        super.onNegative(dialog);
                                        dialog.dismiss();
                                        dialog.cancel();
                                    }
                                })
                                .show();
                        return;
                    } else {
                        try {
                            getLeftPaneFragment().confirmItems();
                        } catch (Exception e) {
                            mLeftPaneFragment.confirmItems();
                        }
                        hideDialog();

                        PrefUtils.setPrintType(TypePrint.ORDERS);

                        if (PrefUtils.isLogoutAfterConfirm() && isGastro()) {
                            PrefUtils.logout();
                            progressDialog();
                        } else {

                            if (isGastro()) {
                                setMat(R.string.loading);
                                getLeftPaneFragment().setVisible(false);
                                mTypeChangeFragment = changeFragmentEnum.CLEARADD;
                                clearAddFragment(getSectionsFragment());
                            } else {
                                setMat(R.string.loading);
                                clearAddFragment(new OrdersFragment());
                            }

                        }
                        return;
                    }

                // billId is also stored as billIDSendToPay.
                case 28:// send to Pay
                    billId = action.getInt("bill_id");
                    billIDSendToPay = billId;
                    final Bill billdd = AppStorage.BillHandler.getBill(billId);


                    //send bill to email
                    if (PrefUtils.isSendBillToEmail()) {
                        // With send-to-email on, the whole payment runs only after a valid address
                        // is entered.
                        new MaterialDialog.Builder(context)
                                .positiveText(R.string.ok)
                                .neutralText(R.string.customer)
                                .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                                .title(R.string.email)
                                .input("Email", "", false,
                                        new MaterialDialog.InputCallback() {
                                            @Override
                                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                                // Input without both '@' and '.' is ignored, and no
                                                // payment is made.
                                                String mail =input.toString().trim();
                                                //Email Validation
                                                if (!mail.contains("@") || !mail.contains("."))
                                                    return;


                                                PrefUtils.setSendBillToEmailAddress(mail);

                                                Log.d("MPPP", PayFragment.mPaidPrice);
                                                // mPaidPrice is copied to mPaidPrice2 before the
                                                // payment runs.
                                                PayFragment.mPaidPrice2 = PayFragment.mPaidPrice;


                                                // A locked bill stops the payment here.
                                                if (billdd != null) {
                                                    if (billdd.isLocked()) {
                                                        Toast.makeText(App.getContext(), R.string.bill_is_locked, Toast.LENGTH_SHORT).show();
                                                        return;

                                                    }
                                                }
                                                if (PrefUtils.isCustumDisplay()) {
                                                    CustomerDispleyUtils display = new CustomerDispleyUtils();
                                                    display.resolveType().showWelcome();
                                                }
                                                setClickButton();


                                                PayFragment.setsOtherCurrencyHistoryForPrint();
                                                // Cash payments resolve the payment record first.
                                                if (BillItem.PaymentMethod.CASH.equals(BillItem.PaymentMethod.recognize(action.getInt("pay_method"))))
                                                    PayFragment.solvePaymentRecord(false);
                                                if (BillItem.PaymentMethod.CARD.equals(BillItem.PaymentMethod.recognize(action.getInt("pay_method")))
                                                        && PrefUtils.isTerminalUsed()) {
                                                    billIdPayments = PexesoBaseFragment.getmActualBill().getBillID();
                                                    BigDecimal billSum = BigDecimal.ZERO;
                                                    // In split mode the terminal amount and
                                                    // billidPayment come from the virtual bill.
                                                    // Otherwise they come from the actual bill.
                                                    if (action.getBoolean("is_payed_virtual")) {
                                                        int billId = action.getInt("virtual_bill_id");
                                                        billSum = BillingUtils.sumOfBill(billId);
                                                        billidPayment = billId;
                                                    } else {
                                                        billSum = BillingUtils.sumOfBill(billIdPayments);
                                                        billidPayment = billIdPayments;
                                                    }
                                                    // Only the part not yet covered by meal tickets goes
                                                    // to the terminal. For example, a bill sum of 250.00
                                                    // with 100.00 paid by tickets sends 150.00.
                                                    handlePayment(billSum.subtract(LeftPaneFragment.getPaidWithTickets()));
                                                } else if (BillItem.PaymentMethod.TICKET.equals(BillItem.PaymentMethod.recognize(action.getInt("pay_method")))) {
                                                    // Meal tickets open their own dialog instead of
                                                    // paying.
                                                    ShowMealTicketsDialog();
                                                } else {
                                                    // Other methods pay directly. MC then clears the
                                                    // stack to sections.
                                                    BillingUtils.pay(action, sInstance, vatManager);
                                                    if (!isMC())
                                                        showGooglePlayDialogIfNecessary();
                                                    if (isMC()) {
                                                        mTypeChangeFragment = changeFragmentEnum.CLEARADD;
                                                        fragment = getSectionsFragment();
                                                        showClearFragment(fragment);
                                                    }

                                                    // When bills are not printed, the payment is
                                                    // finished immediately.
                                                    if (!PrefUtils.printingBills())
                                                        finishPayment();
                                                }


                                            }


                                        }).show();

                    } else {
                        Log.d("MPPP", PayFragment.mPaidPrice);
                        PayFragment.mPaidPrice2 = PayFragment.mPaidPrice;


                        if (billdd != null) {
                            if (billdd.isLocked()) {
                                Toast.makeText(App.getContext(), R.string.bill_is_locked, Toast.LENGTH_SHORT).show();
                                return;

                            }
                        }
                        if (PrefUtils.isCustumDisplay()) {
                            CustomerDispleyUtils display = new CustomerDispleyUtils();
                            display.resolveType().showWelcome();
                        }
                        setClickButton();


                        PayFragment.setsOtherCurrencyHistoryForPrint();
                        if (BillItem.PaymentMethod.CASH.equals(BillItem.PaymentMethod.recognize(action.getInt("pay_method"))))
                            PayFragment.solvePaymentRecord(false);
                        if (BillItem.PaymentMethod.CARD.equals(BillItem.PaymentMethod.recognize(action.getInt("pay_method")))
                                && PrefUtils.isTerminalUsed()) {
                            billIdPayments = PexesoBaseFragment.getmActualBill().getBillID();
                            BigDecimal billSum = BigDecimal.ZERO;
                            if (action.getBoolean("is_payed_virtual")) {
                                int billId = action.getInt("virtual_bill_id");
                                billSum = BillingUtils.sumOfBill(billId);
                                billidPayment = billId;
                            } else {
                                billSum = BillingUtils.sumOfBill(billIdPayments);
                                billidPayment = billIdPayments;
                            }
                            handlePayment(billSum.subtract(LeftPaneFragment.getPaidWithTickets()));
                        } else if (BillItem.PaymentMethod.TICKET.equals(BillItem.PaymentMethod.recognize(action.getInt("pay_method")))) {
                            ShowMealTicketsDialog();
                        } else {
                            BillingUtils.pay(action, sInstance, vatManager);
                            if (!isMC())
                                showGooglePlayDialogIfNecessary();
                            if (isMC()) {
                                mTypeChangeFragment = changeFragmentEnum.CLEARADD;
                                fragment = getSectionsFragment();
                                showClearFragment(fragment);
                            }

                            if (!PrefUtils.printingBills())
                                finishPayment();
                        }
                    }
                    // This runs as soon as the branch above returns. In the e-mail path that is
                    // right after the input dialog is shown, before an address is entered. Ticket
                    // payments never clear the customer account here.
                    if (billdd != null) {
                        if (
                                billdd.isPaid() &&
                                        !BillItem.PaymentMethod.TICKET.equals(BillItem.PaymentMethod.recognize(action.getInt("pay_method")))
                                ) {
                            clearCustomerAccountID();
                        }
                    }
                    return;
                // Discount presets are disabled in split mode and work only on the payment screen.
                case 31:   // discount 1 zero position

                    if (getLeftPaneFragment().isSplitMode())
                        return;

                    setClickButton();
                    if (!(mRightPaneFragment instanceof PayFragment))
                        return;

                    // With item discount active, the selection is reset to 0 and focus moves to
                    // the discount field.
                    if (( (PayFragment)getRightPaneFragment() ).getDiscountItemButtonActive()){
                        ( (PayFragment)getRightPaneFragment() ).setSelectedDiscount(0);
                        ( (PayFragment) getRightPaneFragment() ).requestFocusDiscount=true;
                        getLeftPaneFragment().setDiscountItem(true);
                        return;

                    }

                    if (( (PayFragment)getRightPaneFragment() ).getDiscountButtonActive())
                        mLeftPaneFragment.discountForWholeBill();
                    return;
                case 32:       // discount

                    if (getLeftPaneFragment().isSplitMode())
                        return;

                    setClickButton();
                    if (!(mRightPaneFragment instanceof PayFragment))
                        return;

                    // Toggles item discount mode, then recalculates and redraws the price.
                    if ((( (PayFragment)getRightPaneFragment() ).getDiscountItemButtonActive())) {
                        ((PayFragment) getRightPaneFragment()).setDiscountItemButtonActive(false);
                        new PayFragment().setCorrectBillPrice();
                    } else {
                        ((PayFragment) getRightPaneFragment()).setDiscountItemButtonActive(true);
                        new PayFragment().setCorrectBillPrice();
                    }
                    ( (PayFragment) getRightPaneFragment() ).setCorrectBillPrice();
                    ( (PayFragment) getRightPaneFragment() ).redrawWithNewPrice();
                    return;
                case 33:
                    // Sends the device to the home screen. This activity stays in the stack.
                    Intent intention = new Intent(Intent.ACTION_MAIN);
                    intention.addCategory(Intent.CATEGORY_HOME);
                    intention.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intention);
                    return;
                case 34:
                    setClickButton();
                    // The item actions screen is not stacked on itself or on the payment screen.
                    if (!(mRightPaneFragment instanceof BillItemActionsFragment) && !(mRightPaneFragment instanceof PayFragment)) {
                        mTypeChangeFragment = changeFragmentEnum.ADD;
                        fragment = new BillItemActionsFragment();
                    }
                    break;
                case 35:
                    setClickButton();
                    if (reservation) {
                        ID_bill = action.getInt("bill_id_to_transfer");
                        Bill bb = AppCache.BillHandler.getBill(ID_bill);
                        // A target bill that is not permanent only gets this prompt. Positive
                        // keeps reservation and transfer mode on so another table can be picked.
                        // Negative leaves both modes.
                        if (!bb.isPermanent()) {
                            new MaterialDialog.Builder(this)
                                    .title(R.string.reservetion_not_pernament_title)
                                    .content(R.string.reservetion_not_pernament)
                                    .positiveText(R.string.ok)
                                    .negativeText(R.string.cancel)
                                    .callback(new MaterialDialog.ButtonCallback() {
                                        @Override
                                        public void onPositive(MaterialDialog dialog) {
                                            reservation = true;
                                            LeftPaneFragment.sIsInTransferMode = true;
                                            LeftPaneFragment.sIsInJACTransferMode = false;
                                            clearAddFragment(new SectionFragment());
                                            super.onPositive(dialog);
                                        }

                                        @Override
                                        public void onNegative(MaterialDialog dialog) {
                                            super.onNegative(dialog);
                                            reservation = false;
                                            LeftPaneFragment.sIsInTransferMode = false;
                                            LeftPaneFragment.sIsInJACTransferMode = false;
                                            clearAddFragment(new SectionFragment());
                                        }
                                    })
                                    .show();
                            return;
                        }
                        final List<Reservation> reservations3 = AppStorage.ReservationHandler.getReservationByBillIdActive(ID_bill);
                        if (reservations3 != null) {
                            if (!reservations3.isEmpty()) {
                                Reservation less = null;
                                for (Reservation res : reservations3
                                ) {
                                    // Only the first active reservation that isHourAround accepts
                                    // triggers the warning. The others are not checked.
                                    if (isHourAround(res.getTime())) {
                                        less = res;
                                        break;
                                    }
                                }
                                if (less != null) {
                                    // The stored time is split on ':' and fields 3 and 4 are shown
                                    // as hour:minute, matching the argument order given to
                                    // makeTwoDigit in case 2. The string needs at least five
                                    // fields.
                                    String[] timeReservation = less.getTime().split(":");
                                    String content = App.getStr(R.string.less_than_hour_par1) + " " + timeReservation[3] + ":" + timeReservation[4] + " " +
                                            App.getStr(R.string.less_than_hour_par2);

                                    // The neutral "other table" button has no handler. The dialog
                                    // just closes with reservation and transfer mode still on, so
                                    // the next table press is tried again.
                                    new MaterialDialog.Builder(this)
                                            .title(R.string.already_booked)
                                            .content(content)
                                            .positiveText(R.string.ok)
                                            .neutralText(R.string.other_table)
                                            .negativeText(R.string.cancel)
                                            .backgroundColor(App.getColors(R.color.bg_global))
                                            .titleColor(App.getColors(R.color.white))
                                            .contentColor(App.getColors(R.color.white))
                                            .callback(new MaterialDialog.ButtonCallback() {
                                                @Override
                                                public void onPositive(MaterialDialog dialog) {
                                                    makeReservation(pexesoButton);
                                                    super.onPositive(dialog);
                                                }

                                                @Override
                                                public void onNegative(MaterialDialog dialog) {
                                                    super.onNegative(dialog);
                                                    reservation = false;
                                                    LeftPaneFragment.sIsInTransferMode = false;
                                                    LeftPaneFragment.sIsInJACTransferMode = false;
                                                    clearAddFragment(new SectionFragment());
                                                }
                                            })
                                            .show();
                                    return;
                                }
                                makeReservation(pexesoButton);
                                return;
                            }
                            makeReservation(pexesoButton);
                            return;
                        }
                        makeReservation(pexesoButton);
                        return;
                    }


                    // In JAC transfer mode the JAC table moves from the current bill to the chosen
                    // one when both exist. The user then goes back to sections.
                    if (LeftPaneFragment.sIsInJACTransferMode) {
                        LeftPaneFragment.sIsInJACTransferMode = false;
                        LeftPaneFragment.sIsInTransferMode = false;
                        int idOfTransferBill = action.getInt("bill_id_to_transfer");
                        Bill destination = AppStorage.BillHandler.getBill(idOfTransferBill);
                        Bill source = AppStorage.BillHandler.getBill(ID_bill);
                        if (source != null && destination != null) {
                            changeJacTable(source, destination);
                        }
                        clearAddFragment(new SectionFragment());
                        setClickButton();
                        if (mRightPaneFragment instanceof TransferToBillFragment)
                            ((TransferToBillFragment) mRightPaneFragment).transferBillItem(action);
                        return;
                    }
                    setBillIdTo(action.getInt("bill_id_to_transfer"));
                    // Transferring a bill to itself is refused.
                    if (action.getInt("bill_id_to_transfer") == getRightPaneFragment().getActualBillId()) {
                        Toast.makeText(this, R.string.error_cannot_transfer_to_same_bill, Toast.LENGTH_LONG).show();
                        return;
                    }
                    mRelativeLayoutRightPanel.setBackgroundColor(App.getColors(R.color.bg_global));
                    mTypeChangeFragment = changeFragmentEnum.ADD;
                    fragment = new TransferToBillFragment();
                    // The source bill id is added so the transfer screen knows where items come
                    // from.
                    action.addToBundle("bill_id", getRightPaneFragment().getActualBillId());
                    break;
                case 36:
                    setClickButton();
                    if (mRightPaneFragment instanceof TransferToBillFragment)
                        ((TransferToBillFragment) mRightPaneFragment).transferBack();
                    return;
                case 37:
                    setClickButton();
                    if (mRightPaneFragment instanceof TransferToBillFragment)
                        ((TransferToBillFragment) mRightPaneFragment).transferWholeBill();
                    return;
                case 38:
                    setClickButton();
                    if (mRightPaneFragment instanceof TransferToBillFragment)
                        ((TransferToBillFragment) mRightPaneFragment).transferBillItem(action);
                    return;
                case 39:
                    setClickButton();
                    if (mRightPaneFragment instanceof NewBillFragment)
                        ((NewBillFragment) mRightPaneFragment).setPermanent();
                    return;
                case 40:
                    showEndShiftDialog();
                    return;
                case 41:
                    setClickButton();
                    PrefUtils.setFromSettings(true);
                    startActivity(new Intent(PexesoActivity.this, InstallActivity.class));
                    return;

                case 42:
                    setClickButton();
                    if (mRightPaneFragment instanceof NewBillFragment)
                        ((NewBillFragment) mRightPaneFragment).setBillSectionId(action);
                    return;

                case 43:
                    setClickButton();
                    getLeftPaneFragment().setHalfServingPrice(action);
                    return;

                case 44:
                    setClickButton();
                    if (mRightPaneFragment instanceof NewBillFragment)
                        ((NewBillFragment) mRightPaneFragment).openKeyBoard();
                    return;

                case 45:
                    setClickButton();

                    startActivity(new Intent(this, TransactionsActivity.class));
                    return;
                case 46:
                    setClickButton();

                    startActivity(new Intent(this, AnalysisActivity.class));
                    return;
                case 47:
                    setClickButton();

                    if (mRightPaneFragment instanceof EditUIComponents)
                        ((EditUIComponents) mRightPaneFragment).setSelectedSize(action);
                    return;
                case 48:
                    setClickButton();

                    if (mRightPaneFragment instanceof EditUIComponents)
                        ((EditUIComponents) mRightPaneFragment).setSelectedColor(action);
                    return;
                case 49:
                    setClickButton();

                    if (mRightPaneFragment instanceof EditUIComponents)
                        ((EditUIComponents) mRightPaneFragment).setImage(action);
                    return;
                case 50:
                    setClickButton();

                    PrintedBillsDialog printedBillsDialog = PrintedBillsDialog.newInstance();
                    printedBillsDialog.show(getSupportFragmentManager(), PrintedBillsDialog.TAG);
                    return;
                case 51:
                    setClickButton();

                    PrintedOrdersDialog printedordersDialog = PrintedOrdersDialog.newInstance();
                    printedordersDialog.show(getSupportFragmentManager(), PrintedOrdersDialog.TAG);
                    return;
                case 52:
                    setClickButton();

                    startActivity(new Intent(this, AnalysisRevenuesActivity.class));
                    return;

                case 53:
                    return;
                case 54:
                    // discount item

                    if (getLeftPaneFragment().isSplitMode())
                        return;

                    setClickButton();
                    if (!(mRightPaneFragment instanceof PayFragment))
                        return;
                    // discount_value is an integer. The same number serves as the item discount
                    // and, as a BigDecimal, as the discount for every item.
                    int valueDiscount = action.getInt("discount_value");
                    action.getInt("discount_index");


                    if (((PayFragment) getRightPaneFragment()).getDiscountItemButtonActive()) {
                        getLeftPaneFragment().setDiscountItem(true);
                        ((PayFragment) getRightPaneFragment()).setSelectedDiscount(valueDiscount);
                        ((PayFragment) getRightPaneFragment()).requestFocusDiscount = false;
                        ((PayFragment) getRightPaneFragment()).setCorrectBillPrice();

                        if ((getRightPaneFragment() instanceof PayFragment))
                            ((PayFragment) getRightPaneFragment()).redrawWithNewPrice();
                    } else if (((PayFragment) getRightPaneFragment()).getDiscountButtonActive()) {
                        // Whole-bill mode writes the discount into every item. A failed list
                        // refresh is ignored.
                        getLeftPaneFragment().setDiscountToAllBillItem(new BigDecimal(valueDiscount));
                        try {
                            getLeftPaneFragment().getAdapter().notifyDataSetChanged();
                        } catch (Exception e) {

                        }
                        ((PayFragment) getRightPaneFragment()).setCorrectBillPrice();


                    }
                    // The final redraw is posted to the UI thread.
                    if ((getRightPaneFragment() instanceof PayFragment))
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((PayFragment) getRightPaneFragment()).redrawWithNewPrice();
                            }
                        });

                    return;

                case 55: //discount for whole bill


                    if (getLeftPaneFragment().isSplitMode())
                        return;

                    setClickButton();
                    if (!(mRightPaneFragment instanceof PayFragment))
                        return;


                    // Turning the whole-bill discount off resets every item discount to 0.
                    if ((( (PayFragment)getRightPaneFragment() ).getDiscountButtonActive())){
                        ((PayFragment) getRightPaneFragment()).setDiscountButtonActive(false);
                        getLeftPaneFragment().setDiscountToAllBillItem(new BigDecimal(0));
                        if ((getRightPaneFragment() instanceof PayFragment)) {
                            ((PayFragment) getRightPaneFragment()).setCorrectBillPrice();
                            ((PayFragment) getRightPaneFragment()).redrawWithNewPrice();
                        }
                    }
                    else {
                        ((PayFragment) getRightPaneFragment()).setDiscountButtonActive(true);
                        new PayFragment().setCorrectBillPrice();
                    }

                    if ((getRightPaneFragment() instanceof PayFragment))
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((PayFragment) getRightPaneFragment()).redrawWithNewPrice();
                            }
                        });
                    return;
                case 56:
                    setClickButton();
                    if (getRunningInstance().getRightPaneFragment() instanceof OrdersFragment)
                        ((OrdersFragment) getRunningInstance().getRightPaneFragment()).parkBill();
                    return;
                case 57: //Search
                    getLeftPaneFragment().showSearchKeyboard();
                    return;
                case 58:
                case 66:
                    if (PrefUtils.getAppType() == AppType.GASTRO) {
                        // Gastro toggles return mode. Turning it off just returns. Turning it on
                        // also creates the returns bill.
                        if (PrefUtils.getItemsReturnActive()) {
                            PrefUtils.setItemsReturnActive(false);
                            return;
                        }
                        PrefUtils.setItemsReturnActive(true);

                        mAddOrChangeTable = true;
                        List<Section> sections = AppCache.SectionHandler.getAll();
                        // The bill is named with the returns string. Opening it in case 2 later
                        // turns return mode back on through the name check there.
                        action.addToBundle("number_of_bill", App.getStr(R.string.returns));
                        action.addToBundle("temp_account", false);
                        // sections.get(0) requires at least one section to exist. The returns bill
                        // is put in the first one.
                        action.addToBundle("section_id", sections.get(0).getId());
                        getTopBarEditText().setVisibility(View.GONE);
                        onBackPressed();
                        new BillFragment();
                        BillFragment.addNewBillButtonStatNew(action);
                        return;
                    } else if (PrefUtils.getAppType() == AppType.SHOP) {
                        if (PrefUtils.getItemsReturnActive()) {
                            PrefUtils.setItemsReturnActive(false);
                        } else {
                            PrefUtils.setItemsReturnActive(true);

                        }
                        clearAddFragment(new OrdersFragment());
                        return;
                    }
                    return;
                case 59:
                    setClickButton();

                    // The right pane must be the payment screen here, because it is cast without a
                    // check.
                    setHelpCurrency(true);
                    ((PayFragment) getRightPaneFragment()).setHelpCurrenyButtonActive(true);
                    Toast.makeText(App.getContext(), R.string.switch_to_help_currency_true, Toast.LENGTH_SHORT).show();
                    return;
                case 60:
                    // Without a selected customer this falls through to case 29 and opens the
                    // payment screen.
                    if(!IntentUtils.idzakaznik.isEmpty()  &&  IntentUtils.zakaznik_name != null)
                    {
                        // The left pane is made visible right away and again through a posted
                        // runnable.
                        getRunningInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getLeftPaneFragment().setVisible(true);
                            }
                        });
                        getLeftPaneFragment().setVisible(true);
                        mAddOrChangeTable = true;
                        // The last customer id and the name at the same index are used, so
                        // IntentUtils.zakaznik_name must be at least as long as idzakaznik.
                        idCustomer = IntentUtils.idzakaznik.get(IntentUtils.idzakaznik.size() - 1);
                        action.addToBundle("number_of_bill", IntentUtils.zakaznik_name.get(IntentUtils.idzakaznik.size() - 1));
                        // The customer bill is created with temp_account false in the first
                        // section. This requires at least one section.
                        action.addToBundle("temp_account", false);
                        List<Section> sections = AppCache.SectionHandler.getAll();
                        action.addToBundle("section_id", sections.get(0).getId());
                        BillFragment.addNewBillButtonStatNew(action);
                        return;
                    }
                    // without a selected customer, falls through to the payment screen
                case 29:
                    setRightPanelTextLoading();
                    PrefUtils.setPrintType(TypePrint.BILL);
                    setClickButton();
                    // The change type is set to ADD only from the section or orders screen.
                    // Otherwise the previous type is used.
                    if (mRightPaneFragment instanceof SectionFragment || mRightPaneFragment instanceof OrdersFragment)
                        mTypeChangeFragment = changeFragmentEnum.ADD;
                    fragment = new PayFragment();
                    break;
                case 61:

                    // The unlimited module opens customers directly, after resetting the main
                    // screen for the app type.
                    if (PrefUtils.getModulUnlimited()) {
                        if (isPersonal() || isShop())
                            setLeftPaneFragmentVisible(true);
                        if (isGastro())
                            clearAddFragment(getSectionsFragment());
                        else
                            clearAddFragment(new OrdersFragment());

                        startActivity(new Intent(getRunningInstance(), CustomersActivity.class));
                    } else {
                        // Below two recorded visits, customers open freely and a visit is
                        // recorded. From then on the trial rules apply.
                        if (PrefUtils.getNumberOfVisitsCustomers() >= 2) {
                            // The trial notice is shown once. Confirming it sets the limited flag
                            // and opens customers.
                            if (!PrefUtils.getLimitedCustomers()) {
                                new MaterialDialog.Builder(getRunningInstance())
                                        .title(R.string.trial_version)
                                        .content(R.string.customers_trial)
                                        .positiveText(R.string.undersand)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                if (isPersonal() || isShop())
                                                    setLeftPaneFragmentVisible(true);
                                                if (isGastro())
                                                    clearAddFragment(getSectionsFragment());
                                                else
                                                    clearAddFragment(new OrdersFragment());

                                                PrefUtils.setLimitedCustomers();
                                                startActivity(new Intent(getRunningInstance(), CustomersActivity.class));
                                            }
                                        })
                                        .show();
                            } else {
                                // After the notice, customers open only while the trial is active.
                                // Otherwise the expired dialog points to the premium settings.
                                if (PrefUtils.isCustomersInTrial()) {

                                    if (isPersonal() || isShop())
                                        setLeftPaneFragmentVisible(true);
                                    if (isGastro())
                                        clearAddFragment(getSectionsFragment());
                                    else
                                        clearAddFragment(new OrdersFragment());

                                    startActivity(new Intent(getRunningInstance(), CustomersActivity.class));
                                } else {
                                    new MaterialDialog.Builder(getRunningInstance())
                                            .title(R.string.trial_expirade)
                                            .content(R.string.buy_or_cancel)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    Intent intent = new Intent(PexesoActivity.getRunningInstance(), SettingsOldActivity.class);
                                                    intent.putExtra(":android:show_fragment",
                                                            PremiumPreferenceFragment.class.getName());
                                                    startActivity(intent);
                                                }
                                            })
                                            .show();
                                }
                            }
                        } else {
                            PrefUtils.setNumberOfVisitsCustomers();


                            if (isPersonal() || isShop())
                                setLeftPaneFragmentVisible(true);
                            if (isGastro())
                                clearAddFragment(getSectionsFragment());
                            else
                                clearAddFragment(new OrdersFragment());

                            startActivity(new Intent(getRunningInstance(), CustomersActivity.class));
                        }
                    }
                    return;
                case 62:
                    // Clears the swipe flag before toggling the left panel.
                    swipe = false;
                    setLeftPaneFragmentVisibleUnvisiblePanel();
                    return;

                case 63:
                    setClickButton();
                    // The margin is printed for the bill in the action, then the left pane is
                    // hidden and the user goes back.
                    Printer.margin(action.getInt("bill_id"));
                    setLeftPaneFragmentVisible(false);
                    onBackPressed();
                    return;
                case 64:
                    startReservationWizzard();
                    return;
                case 65:
                    try {

                        // The shared static list is emptied before every reload. A RemoteException
                        // below leaves it empty.
                        listCustomers.getEntityList().clear();
                    } catch (Exception e) {
                    }
                    try {
                        try {
                            List<String> customers = AddService.getCustomers();

                            // getCustomers returns a flat list in groups of four: name, phone,
                            // customer id, card. Eight strings give two customers. A size that is
                            // not a multiple of four throws on the last group. The outer catch
                            // swallows that, keeping the customers added so far and skipping the
                            // search bar and hint.
                            for (int i = 0; i < customers.size(); i += 4) {
                                CustomersEntity customer = new CustomersEntity();
                                customer.setName(customers.get(i));
                                customer.setPhone(customers.get(i + 1));
                                customer.setCustomersId(customers.get(i + 2));
                                customer.setKarta(customers.get(i + 3));
                                listCustomers.getEntityList().add(customer);
                            }
                        } catch (RemoteException ignored) {

                        }

                        if (null != listCustomers && !listCustomers.getEntityList().isEmpty()) {
                            AppCache.setCustomersEntities(listCustomers.getEntityList());
                            showSearchBarForCustomers(listCustomers.getEntityList());
                        }
                        // The hint is shown even when no customers were loaded.
                        ToastManager.addToast(getRunningInstance(), "", App.getStr(R.string.select_customer_hint), R.drawable.long_click, 5, true);

                        if (PrefUtils.isUseCameraDeviceScanner()) {
                            CameraScannerDevice device = new CameraScannerDevice();
                            // The camera scan is started with request code 11.
                            device.openCameraAndScan(this, 11);
                        }


                    } catch (Exception e) {

                    }
                    return;

                case 67:
                    // billId, visrtualBillId and isPaidVirtualBill are fields. The dialog
                    // callbacks read them when they finish, so they hold the values stored by the
                    // latest action that set them.
                    billId = action.getInt("bill_id");
                    visrtualBillId = action.getInt("virtual_bill_id");
                    isPaidVirtualBill = action.getBoolean("is_payed_virtual");
                    final int method = action.getInt("pay_method");
                    // airport payments ask for the tax type and, when duty free, for the flight details
                    if (PrefUtils.isAirport() && !isPaidVirtualBill) {
                        new MaterialDialog.Builder(getRunningInstance())
                                .title(R.string.tax_type)
                                .positiveText(R.string.duty_free)
                                .neutralText(R.string.duty_pay)
                                .negativeText(R.string.cancel)
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        super.onPositive(dialog);
                                        new MaterialDialog.Builder(getRunningInstance())
                                                .title(R.string.fly_number)
                                                .positiveText(R.string.ok)
                                                .inputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)
                                                .input("", "", false, new MaterialDialog.InputCallback() {
                                                    @Override
                                                    public void onInput(@NonNull MaterialDialog numberDialog, CharSequence flyNumber) {
                                                        new MaterialDialog.Builder(getRunningInstance())
                                                                .title(R.string.fly_destination)
                                                                .positiveText(R.string.ok)
                                                                .inputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)
                                                                .input("", "", false, new MaterialDialog.InputCallback() {
                                                                    @Override
                                                                    public void onInput(@NonNull MaterialDialog destinationDialog, CharSequence destination) {
                                                                        makeReport(flyNumber.toString().trim(), destination.toString().trim(), method);
                                                                        // The flight number and destination are trimmed and
                                                                        // reported before the final payment is re-dispatched
                                                                        // through processAction.
                                                                        processAction(ActionFactory.BillAction.finalPay(billId,
                                                                                visrtualBillId, method, getLeftPaneFragment().isSplitMode()));
                                                                    }
                                                                })
                                                                .show();
                                                    }
                                                })
                                                .show();
                                    }

                                    @Override
                                    public void onNeutral(MaterialDialog dialog) {
                                        super.onNeutral(dialog);
                                        // Duty-paid sales report without flight data.
                                        makeReport(null, null, method);
                                        processAction(ActionFactory.BillAction.finalPay(billId,
                                                visrtualBillId, method, getLeftPaneFragment().isSplitMode()));
                                    }
                                })
                                .show();
                        return;
                    }
                    processAction(ActionFactory.BillAction.finalPay(billId, visrtualBillId, method,
                            getLeftPaneFragment().isSplitMode()));
                    return;

                case 68:

                    LicenseDialogFragment.Companion.show(
                            getSupportFragmentManager(),
                            PrefUtils.getAppType().name(),
                            "2.3.23"
                    );

                    return;
                case 69:


                    // isAtleastOneItem() returning true blocks storno with the no-items error.
                    if (getLeftPaneFragment().isAtleastOneItem()) {
                        Toast.makeText(App.getContext(), App.getStr(R.string.error_no_items_to_pay), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    new MaterialDialog.Builder(getRunningInstance())
                            .title(R.string.storno)
                            .content(R.string.storno_content)
                            .positiveText(R.string.storno)
                            .negativeText(R.string.cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Storno applies to the actual bill. The user then returns to
                                    // orders in shop mode and to sections otherwise.
                                    getLeftPaneFragment().resolvedStornoBill(PexesoBaseFragment.getmActualBill().getBillID());
                                    PexesoBaseFragment f;
                                    if (PrefUtils.isShop())
                                        f = new OrdersFragment();
                                    else
                                        f = new SectionFragment();
                                    clearAddFragment(f);
                                }
                            })
                            .show();
                    return;

                case 70:


                    reservation = false;
                    LeftPaneFragment.sIsInTransferMode = false;
                    clearAddFragment(new SectionFragment());
                    return;

                case 71:
                    setClickButton();
                    if (mRightPaneFragment instanceof TransferToBillFragment)
                        ((TransferToBillFragment) mRightPaneFragment).transferBillItemBack(action);
                    return;
                case 72:
                    setClickButton();

                    setHelpCurrency(false);
                    ((PayFragment) getRightPaneFragment()).setHelpCurrenyButtonActive(false);
                    Toast.makeText(App.getContext(), R.string.switch_to_help_currency_false, Toast.LENGTH_SHORT).show();
                    return;
                case 73:
                    // Any failure building the support dialog or finding button2 in its custom
                    // view is swallowed. The dialog may already be on screen by then.
                    try {
                        new MaterialDialog.Builder(getRunningInstance())
                                .title(R.string.want_support)
                                .positiveText(R.string.phone2)
                                .customView(R.layout.dialog_help, true)
                                .negativeText(R.string.email)
                                .neutralText(R.string.forgot_password)
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        super.onPositive(dialog);
                                        // ACTION_DIAL only opens the dialer with the number filled
                                        // in. The call is not placed.
                                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +
                                                App.getStr(R.string.support_call)));

                                        try {
                                            getRunningInstance().startActivity(callIntent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        super.onNegative(dialog);
                                        Intent email = new Intent(Intent.ACTION_SEND);
                                        email.setType("text/plain");
                                        email.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.support_mail)});
                                        email.putExtra(Intent.EXTRA_SUBJECT, "Dotaz");
                                        try {
                                            getRunningInstance().startActivity(Intent.createChooser(email, "Send Email"));
                                        } catch (Exception e) {
                                        }
                                    }

                                    @Override
                                    public void onNeutral(MaterialDialog dialog) {
                                        super.onNeutral(dialog);
                                        new MaterialDialog.Builder(getRunningInstance())
                                                .title(R.string.name_of_user)
                                                .positiveText(R.string.send)
                                                .input(null, null, false, new MaterialDialog.InputCallback() {
                                                    @Override
                                                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                                        LoginFragment.setGreatUser(true);
                                                        CenterOfHelpFragment.setsType("Heslo");
                                                        CenterOfHelpFragment.setsDescription(input.toString() + ": zapoměl jsem heslo");
                                                        SettingsOldActivity.setService(true);
                                                        // The current export destination is saved in
                                                        // CenterOfHelpFragment.backup before it is switched
                                                        // to CLOUD. The offline return below comes after the
                                                        // switch.
                                                        CenterOfHelpFragment.backup = PrefUtils.getExportDestination();
                                                        PrefUtils.setExportDestination(BackupPreferenceFragment.ExportDestination.CLOUD);

                                                        // Offline, no request is sent.
                                                        if (NetworkingUtils.isOffline()) {
                                                            Toast.makeText(App.getContext(), R.string.error_cannot_perform_action_offline, Toast.LENGTH_LONG).show();
                                                            return;
                                                        }
                                                        PrefUtils.setTypeOfLastexport();
                                                        makeProgress();

                                                        // The help request goes out through the export
                                                        // thread. The type and description set above
                                                        // describe it.
                                                        new ExportThreat().start();
                                                    }
                                                })
                                                .show();
                                    }
                                }).show().findViewById(R.id.button2).setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String appText = getString(R.string.pouzivate_verzi_zdarma);
                                        if (PrefUtils.isUsingPaidLicense())
                                            appText = getString(R.string.pouzivate_placenou_verzi_pexeso);


                                        // The BASIC app type overrides both the free and the paid
                                        // text.
                                        if (PrefUtils.getAppType().equals(AppType.BASIC))
                                            appText = "\nPoužíváte aplikaci PEXESO Kalkulačka\n" +
                                                    "\n" +
                                                    "Pokladna PEXESO Kalkulačka je ZDARMA";
                                        // Shows the HWID, the licence key and the version text
                                        // chosen above.
                                        new MaterialDialog.Builder(getRunningInstance())
                                                .title(R.string.licence_details)
                                                .content("HWID: " + PrefUtils.getFakeHwid() + "\n"
                                                        + getString(R.string.licence_word) + ": " + PrefUtils.getLicenceKey()
                                                        + "\n"
                                                        + appText
                                                )
                                                .positiveText(R.string.ok)
                                                .neutralText(R.string.export_backup)
                                                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                        SimpleFileChooser chooser = new SimpleFileChooser();
                                                        chooser.setOnChosenListener(new SimpleFileChooser.SimpleFileChooserListener() {
                                                            @Override
                                                            public void onFileChosen(File mFile) {
                                                                // Picking a file is refused. Only a folder is
                                                                // accepted.
                                                                Toast.makeText(context, getString(R.string.musite_vybrat_slozku), Toast.LENGTH_LONG).show();
                                                            }

                                                            @Override
                                                            public void onDirectoryChosen(File mFolder) {
                                                                // The chosen folder is stored in EXPORT_FORCE_PATH
                                                                // before Export2 starts.
                                                                EXPORT_FORCE_PATH = mFolder.getAbsolutePath();
                                                                makeProgress();
                                                                new Export2().start();
                                                            }

                                                            @Override
                                                            public void onCancel() {

                                                            }
                                                        });

                                                        chooser.show(getFragmentManager(), "SimpleFileChooserDialog");
                                                    }
                                                })
                                                .build().show();
                                    }
                                }
                        );
                    } catch (Exception e) {
                    }
                    return;

                case 74:
                    return;

                case 76:
                    BillingUtils.Predtisk(action, sInstance, vatManager);
                    return;

                case 77:
                    setRightPanelTextLoading();
                    User user = PrefUtils.getLoggedUser();

                    if (null != user) {
                        // The personal bill is looked up by the user's id used as a bill id.
                        Bill din = AppStorage.BillHandler.getBill(user.getId());
                        if (din == null) {
                            // With no work shift found, the new bill gets work shift id 0.
                            int wID = 0;

                            try {
                                wID = AppStorage.WorkShiftHandler.getLast().getId();
                            } catch (Exception e) {
                            }

                            // The personal bill is not permanent, uses section -12, and is tied to
                            // the logged user.
                            Bill b = new Bill.Builder()
                                    .permanent(false)
                                    .workShiftID(wID)
                                    .name(user.getName())
                                    .sectionID(-12)
                                    .build();
                            b.setPersonal(true);
                            b.setUserId(user.getId());
                            AppStorage.BillHandler.createOrUpdate(b);
                            din = b;
                        }
                        billButton = pexesoButton;
                        billButtons = pexesoButton;

                        setLeftPaneFragmentVisible(true);
                        getTopPanel2FragmentView().setVisibility(View.GONE);
                        mTypeChangeFragment = changeFragmentEnum.ADD;
                        ID_bill = din.getBillID();
                        //hide left > table
                        if (isGastro())
                            getLeftPaneFragment().setPexesoButtonConfigIdToDelete(-33);


                        personal = true;
                        fragment = new OrdersFragment();
                    }
                    break;

                case 88:
                    // The calculator opens and execution falls through to the stop-orders dialog.
                    showCalculatorDialog();
                    // falls through to the stop orders dialog
                case 81:
                    new MaterialDialog.Builder(getRunningInstance())
                            .title(R.string.jac_stop_orders)
                            .inputType(InputType.TYPE_CLASS_NUMBER)
                            .positiveText(R.string.stop_for_time)
                            .neutralText(R.string.stop)
                            .negativeText(R.string.start)
                            .input(App.getStr(R.string.in_minute), "", false,
                                    new MaterialDialog.InputCallback() {
                                        @Override
                                        public void onInput(MaterialDialog dialog, CharSequence inputText) {
                                            String input = inputText.toString().trim();
                                            int stopTime;
                                            try {
                                                // Minutes must parse as an integer. Otherwise the
                                                // toast is shown and no request is sent.
                                                stopTime = Integer.parseInt(input);
                                            } catch (NumberFormatException ex) {
                                                Toast.makeText(App.getContext(), R.string.not_number, Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            // Requests are sent only while online. Each creates a
                                            // new APICallManager with this activity as listener.
                                            if(NetworkingUtils.isOnline()) {
                                                mAPICallManager = new APICallManager();
                                                PostStopOrdersRequest request = new PostStopOrdersRequest(true, stopTime);
                                                mAPICallManager.executeTask(request, getRunningInstance());
                                            }
                                            else
                                                Toast.makeText(App.getContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
                                        }
                                    })
                            .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    if(NetworkingUtils.isOnline()) {
                                        mAPICallManager = new APICallManager();
                                        // Neutral stops orders with no time limit (-1).
                                        PostStopOrdersRequest request = new PostStopOrdersRequest(true, -1);
                                        mAPICallManager.executeTask(request, getRunningInstance());
                                    }
                                    else
                                        Toast.makeText(App.getContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    if(NetworkingUtils.isOnline()) {
                                        mAPICallManager = new APICallManager();
                                        // Negative starts orders again.
                                        PostStopOrdersRequest request = new PostStopOrdersRequest(false,  -1);
                                        mAPICallManager.executeTask(request, getRunningInstance());
                                    }
                                    else
                                        Toast.makeText(App.getContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
                                }
                            }).show();
                    return;

                case 78:
                    return;

                case 82:

                    DjFragment.demodata();
                    return;
                case 83:
                    CyberDogSender.callWineState();
                    Toast.makeText(context, R.string.wine_status_toast, Toast.LENGTH_SHORT).show();
                    return;

                case 85:
                    startActivity(new Intent(this, ResravetionStatActivity.class));
                    return;

                case 87:
                    Intent i = new Intent(getApplicationContext(), StatsAllBillsInWorkShiftActivity.class);
                    // Requires a last work shift and a logged-in user, because both are used
                    // without a null check.
                    i.putExtra("workShiftID", AppStorage.WorkShiftHandler.getLast().getId());
                    i.putExtra("user", PrefUtils.getLoggedUser().getId());

                    startActivity(i);
                    return;

                case 86:
                    return;

                case 89:
                    new AlertDialog.Builder(this)
                            .setTitle("Automatické testování")
                            .setPositiveButton("Start", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    // Only Start does anything. The other buttons just close the
                                    // dialog.
                                    TestUtils.getInstance().runOrderTest(1);
                                }
                            })
                            .setNeutralButton("Record", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {

                                }
                            })
                            .setNegativeButton("Ukončit", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {

                                }
                            })
                            .create()
                            .show();
                    return;

                case 90:
                    // The fragment is placed in the right pane container.
                    SecretFragment.Companion.newInstance(getSupportFragmentManager(), R.id.rightPaneFragment);
                    return;

                // Unknown types go to the dispatch below with whatever fragment is already set.
                default:
                    break;

            }

            // show the fragment chosen by the action
            if (fragment != null) {
                // fragment is a field and is not cleared at the start of processAction, so a case
                // that breaks without assigning one dispatches the fragment left from an earlier
                // call. The bundle is attached only when the fragment has no arguments yet, so
                // NewBillFragment keeps the bundle it was given in cases 8 and 9.
                if (fragment.getArguments() == null)
                    fragment.setArguments(action.getBundle());
                try {
                    // mTypeChangeFragment decides how the fragment is shown. ADD, and any value
                    // not listed, goes to addFragment tagged with the class's simple name. NOTHING
                    // leaves the screen as it is. Any exception thrown by the transaction is
                    // swallowed here.
                    switch (mTypeChangeFragment) {
                        case SWITCH:
                            switchFragment(fragment);
                            break;
                        case REPLACE:
                            replaceFragment(fragment);
                            break;
                        case CLEARADD:
                            clearAddFragment(fragment);
                            break;
                        case NOTHING:
                            break;
                        default:
                            addFragment(fragment, fragment.getClass().getSimpleName());
                            break;
                    }
                } catch (Exception e) {
                }
            } else {
                // Only reached while no fragment has been set yet in this activity's life, because
                // the field keeps the last one.
                Logger.logE(TAG, "Action " + action.getType() + " unrecognized!");
            }
        }
        // Runs after every path that reaches the end, including calls skipped by
        // cancelButtonClicked. Cases that return early never get here.
        adjustSearchBar();
    }
}
