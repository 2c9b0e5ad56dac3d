package cz.pelraren.pexeso.ui.activity;

import android.accounts.Account;
import android.animation.Animator;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDeviceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.CustomersEntity;
import cz.pelraren.pexeso.core.Entity.CustomersListEntity;
import cz.pelraren.pexeso.core.cache.CacheCallbacks;
import cz.pelraren.pexeso.core.client.NetworkingUtils;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.ComercialList;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.CheckAfterRegistrationRequest;
import cz.pelraren.pexeso.core.client.websocketListener;
import cz.pelraren.pexeso.core.database.Enum.changeFragmentEnum;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.interfaces.DJAcceptOrderInterface;
import cz.pelraren.pexeso.core.print.service.xPrinterBillService;
import cz.pelraren.pexeso.core.print.service.xPrinterOrderService;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.Customers.CustomersUtils;
import cz.pelraren.pexeso.core.utils.MobileWaiterUtils.NewConnection;
import cz.pelraren.pexeso.core.utils.cyberDog.CyberDogSender;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.core.utils.scale.ScaleDriver;
import cz.pelraren.pexeso.core.utils.scale.SerialListener;
import cz.pelraren.pexeso.core.utils.scale.SerialService;
import cz.pelraren.pexeso.ui.adapter.BillsAdapter;
import cz.pelraren.pexeso.ui.adapter.JAC.JACMessageAdapter;
import cz.pelraren.pexeso.ui.adapter.SubBillsAdapter;
import cz.pelraren.pexeso.ui.adapter.spinner.WhispererAdapter;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;
import cz.pelraren.pexeso.ui.base.PexesoDialogBaseFragment;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.fragment.LeftPaneFragment;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACAutorizationDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACOrderDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACPayDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACWaiterCallDialog;
import cz.pelraren.pexeso.ui.fragment.screen.OrdersFragment;
import cz.pelraren.pexeso.ui.view.button.PexesoButton;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;
import cz.pelraren.pexeso.ui.view.dialog.CalculatorDialogHandler;
import cz.pelraren.shared.Logger;
import cz.pelraren.shared.repo.Preferences;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import net.posprinter.posprinterface.IMyBinder;

@AndroidEntryPoint
@SuppressWarnings("ALL")
public class PexesoActivity extends Hilt_PexesoActivity implements CacheCallbacks.AppCacheEventListener,
        KeyEvent.Callback, APICallListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,
        BillsAdapter.OnItemClick, SubBillsAdapter.OnItemClick, JACAutorizationDialog.JACAutorization,
        JACWaiterCallDialog.JACWaiterCall, JACOrderDialog.JACOrder, JACPayDialog.JACPay, JACMessageAdapter.OnItemClick,
        DJAcceptOrderInterface, ServiceConnection, SerialListener {

    /**
     * Link state for the serial scale. It starts at False in the constructor.
     */
    private enum Connected {
        False,
        Pending,
        True
    }

    public static TextView mDummyTextRightPanel;
    public static APICallManager mAPICallManager;
    public static Context context;
    private static TextView mDummyText;
    /**
     * Resolved when the class is first loaded, so the default Firebase app must already be
     * initialised by then, or class loading fails.
     */
    public static FirebaseFirestore db = FirebaseFirestore.getInstance();
    public static final int SEARCH2_SCANNED_REQUEST_CODE = 11;
    Bill billJac;
    private static final int SEARCH_SCANNED_REQUEST_CODE = 55;
    private static final int AUTHORIZATION_CODE = 1993;
    static ProgressDialog progress;
    public static MaterialDialog autorizaceDialog = null;
    public static boolean runJac = false;
    public static int ID_bill;
    static ImageButton calls = null;
    private static boolean code;
    static boolean djISShow = false;
    public static final int DELAYTIME_FOR_SHOW_REVOKE_LEFT_PANE_SETTING = 2000;
    public TextView mTxtInput2;
    public TextView mTxtSection2;
    public TextView mTxtNameOfAccount2;
    public ViewGroup mTopBar2;
    public static LeftPaneFragment mLeftPaneFragment;
    public TextView mTxtInput;
    public TextView mTxtSection;
    public TextView mTxtNameOfAccount;
    public NewConnection mWebServer;

    public PexesoBaseFragment sSelectionFragment;

    public ViewGroup mTopBar;
    public static PexesoButtonProperties mButtonPropeties;
    public static Action action;
    List<PriceListItem> items;

    private static MaterialDialog.Builder matDialog;
    private static MaterialDialog matt;
    private static RelativeLayout mDummy;
    public MaterialDialog materialDialog;
    public boolean canClick = true;
    Account currentAccount = null;
    public int isGroupOpenId = 0;
    protected View mDialogView;
    boolean isSubGroupOpen = false;
    int billIDSendToPay;
    private Disposable licenseExpirationDisposable = null;
    private Disposable licenseOfflineDisposable = null;
    private MaterialDialog offlineDialog = null;
    private MaterialDialog trialEndDialog = null;
    @Inject
    Preferences preferences;
    protected View mBlankArea;
    protected PexesoDialogBaseFragment mDialogFragment;
    protected Fragment mRightPaneFragment;
    private static final int COLLECT_PAYMENT_REQUEST = 13132;
    public ScaleDriver scaleDriver = null;
    public static int sShiftId = 0;
    public static String TAG = "PexesoActivity";
    public static View arrow;
    public static ImageView arrowImage;
    private static boolean sReloadRequired = false;
    private static boolean sChangeColorSchemaRequired = false;
    private static boolean sRasterChanged = false;
    private static PexesoButtonProperties billButtonProperties;
    private static LinearLayout tutorial;
    private static ImageView image1;
    private static TextView text1;
    private static TextView text2;
    private static PexesoButton billButton;
    private static PexesoButton billButtons;
    private static String mName;

    /**
     * The receiver matches by this exact action string, so any permission request must use the
     * same action to be seen.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private static Thread JAC;
    private static final String LICENSE_EXPIRED_URL = "https://shop.vendor.example/licence";
    private static Thread PXM;
    private static BigDecimal givenSum;
    private static int idCustomer = -1;
    private static List<String> itemsForCustomers;
    private static EditText mNameEdit;
    private static View mRelativeLayoutRightPanel;
    private static View mRelativeLayoutTopBar;
    private static View mRelativeLayoutTopBar2;
    private static View mRelativeLayoutleftPaneFragment;
    private static AutoCompleteTextView mSearchBar;
    private static AutoCompleteTextView mSearchBar2;
    private static MaterialDialog mat;
    private static PexesoActivity sInstance;
    private static TextView scannerTextView;
    private static boolean reservation = false;
    private static Thread thread = null;
    private static View sDjButton = null;
    private static TextView sDjIndicator = null;
    public static BigDecimal mBillPrice = BigDecimal.ZERO;
    static ListenerRegistration vydejListener = null;

    public static boolean isHelpCurrency() {
        return helpCurrency;
    }

    public static void setHelpCurrency(boolean helpCurrency) {
        PexesoActivity.helpCurrency = helpCurrency;
    }

    private static boolean helpCurrency = false;
    public static boolean editUI = false;
    private static CustomersListEntity listCustomers = new CustomersListEntity();

    public static Bill getPoyntBill() {
        return poyntBill;
    }

    public static void setPoyntBill(Bill poyntBill) {
        PexesoActivity.poyntBill = poyntBill;
    }

    private static Bill poyntBill = null;

    private static List<BillItem> poyntAmount;

    private static BigDecimal poyntTotalPrintPrice;

    WhispererAdapter adapter;
    private static boolean swipe = false;
    private static boolean licenceProfed = false;
    public static boolean isFromSettings = false;
    public static int mDay;
    public static int mMonth;
    public static int mYear;
    public static int mHour;
    public static int mMinute;
    private static PendingIntent mPermissionIntent;
    private static boolean cancelButtonClicked = false;
    public static boolean edit = false;

    /**
     * Not a plain getter. Every call builds a new APICallManager and overwrites the static field,
     * so whoever held the previous instance keeps a different one.
     */
    public static APICallManager getmAPICallManager() {
        mAPICallManager = new APICallManager();
        return mAPICallManager;
    }

    protected static CustomersUtils AddService = new CustomersUtils();
    private static int billIdFrom = 0;
    private static int billIdTo = 0;

    private static boolean returnBoolean = false;

    public static boolean isReturnBoolean() {
        return returnBoolean;
    }

    public static void setReturnBoolean(boolean returnBoolean) {
        PexesoActivity.returnBoolean = returnBoolean;
    }

    public static ComercialList getList() {
        return list;
    }

    public static void setList(ComercialList list) {
        PexesoActivity.list = list;
    }

    private static ComercialList list;

    public static boolean isEdit() {
        return edit;
    }

    public static void setEdit(boolean edit) {
        PexesoActivity.edit = edit;
    }

    public static int getBillIdFrom() {
        return billIdFrom;
    }

    public static void setBillIdFrom(int billIdFrom) {
        PexesoActivity.billIdFrom = billIdFrom;
    }

    public static int getBillIdTo() {
        return billIdTo;
    }

    public static void setBillIdTo(int billIdTo) {
        PexesoActivity.billIdTo = billIdTo;
    }

    private static int dialogRateCounter = 0;
    private static boolean mBound = false;

    public static Action getAction() {
        return action;
    }

    public static void setAction(Action action) {
        PexesoActivity.action = action;
    }

    public static LinearLayout getTutorial() {
        return tutorial;
    }

    public static void setTutorial(LinearLayout tutorial) {
        PexesoActivity.tutorial = tutorial;
    }


    public static TextView getText1() {
        return text1;
    }

    public static void setText1(TextView text1) {
        PexesoActivity.text1 = text1;
    }

    public static ImageView getImage1() {
        return image1;
    }

    public static void setImage1(ImageView image1) {
        PexesoActivity.image1 = image1;
    }

    public static TextView getText2() {
        return text2;
    }

    public static void setText2(TextView text2) {
        PexesoActivity.text2 = text2;
    }

    public static int getID_bill() {
        return ID_bill;
    }

    public static void setID_bill(int ID_bill) {
        PexesoActivity.ID_bill = ID_bill;
    }

    public static PexesoButtonProperties getBillButtonProperties() {
        return billButtonProperties;
    }

    public static void setBillButtonProperties(PexesoButtonProperties billButtonProperties) {
        PexesoActivity.billButtonProperties = billButtonProperties;
    }

    /**
     * Despite the name, this returns nothing. It hides the overlay and the right-panel text;
     * mDummyText is left as it is.
     */
    public static void getMat() {
        if (mDummy != null) {
            mDummy.setVisibility(View.GONE);
        }
        if (mDummyTextRightPanel != null) {
            mDummyTextRightPanel.setVisibility(View.GONE);
        }
    }

    public static boolean isLicenceProfed() {
        return licenceProfed;
    }

    public static void setLicenceProfed(boolean licenceProfed) {
        PexesoActivity.licenceProfed = licenceProfed;
    }


    /**
     * Reads and writes billButtons. The separate billButton field is not touched by this pair.
     */
    public static PexesoButton getBillButton() {
        return billButtons;
    }

    public static void setBillButton(PexesoButton billButton) {
        PexesoActivity.billButtons = billButton;
    }

    private static final int RC_SIGN_IN = 123;

    public boolean isGroupOpen = false;

    /**
     * In shop mode the text and the background both take mdtp_done_disabled_dark. Otherwise it is
     * white text on bg_global.
     */
    public static void setRightPanelTextLoading() {
        if (mDummyTextRightPanel != null) {
            mDummyTextRightPanel.setTextColor(App.getColors(R.color.global_white));
            mDummyTextRightPanel.setBackgroundColor(App.getColors(R.color.bg_global));
            if (PrefUtils.isShop()) {
                mDummyTextRightPanel.setTextColor(App.getColors(R.color.mdtp_done_disabled_dark));
                mDummyTextRightPanel.setBackgroundColor(App.getColors(R.color.mdtp_done_disabled_dark));
            }
            mDummyTextRightPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the overlay with the given string resource. In shop mode the background is replaced
     * with the shop colour after the default is set.
     */
    public static void setMat(int stringId) {
        if (mDummy != null) {
            mDummy.setBackgroundColor(App.getColors(R.color.bg_global));
            if (PrefUtils.isShop()) {
                mDummy.setBackgroundColor(App.getColors(R.color.mdtp_done_disabled_dark));
            }
            mDummy.setVisibility(View.VISIBLE);
        }
        if (mDummyText != null) {
            mDummyText.setTextColor(App.getColors(R.color.global_white));
            if (PrefUtils.isShop()) {
                mDummyText.setTextColor(App.getColors(R.color.global_white));
            }
            mDummyText.setText(App.getStr(stringId));
        }
    }

    // Periodically sends the collected robot-hand orders and starts a new batch
    private static Thread roborukaThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // Runs for the life of the process. Each pass waits the interval from
            // PrefUtils.getTImeRobohendTogether(), then sends one call per key in the robot-hand
            // map. An interrupt only cuts that wait short, and the loop keeps running.
            while (true) {
                try {
                    // The interval value is passed to Thread.sleep, which takes milliseconds.
                    Thread.sleep(PrefUtils.getTImeRobohendTogether());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Each key is sent together with its own value from the map. An empty map sends
                // nothing but still gets replaced.
                for (Integer key : OrdersFragment.getRobotuka().keySet()) {
                    CyberDogSender.callCarToRoboHand(key, OrdersFragment.getRobotuka().get(key));
                }
                // Swaps in a fresh empty map instead of clearing the old one, so the next batch
                // starts from nothing.
                OrdersFragment.setRobotuka(new HashMap<>());
            }
        }
    });


    private static FragmentManager fmm;
    public static boolean killProgres = false;
    public static Boolean appendW = false;

    /**
     * Takes no argument and only ever clears the flag.
     */
    public static void setCancelButtonClicked() {
        cancelButtonClicked = false;
    }

    /**
     * Returns the list held by the one shared static CustomersListEntity, so every caller sees the
     * same entries.
     */
    public static List<CustomersEntity> getListCustomers() {
        PexesoActivity.listCustomers.getEntityList();
        return listCustomers.getEntityList();
    }

    /**
     * Locale.setDefault changes the default for the whole process. updateConfiguration touches
     * only this activity's resources, so text already inflated keeps its old language until it is
     * loaded again.
     */
    public static void setLocale(Activity activity, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);

        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private SerialService service;

    String accessToken;
    int billId;
    private Bill billd;
    public int billidPayment;
    private TextView bizInfo;
    CalculatorDialogHandler calculatorHandler;
    private Button chargeBtn;
    AppCompatButton ctyri;
    AppCompatImageButton del;
    AppCompatButton devet;
    private View dialogView;
    MaterialDialog dialogik;
    AppCompatButton dva;
    AppCompatTextView get;
    private int idJacMessage;
    AppCompatButton jedna;
    private ViewGroup mBanner;
    private EditText mTopBarEditText;
    private Animator mZoomAnimationForDialog;
    AppCompatButton nula;
    AppCompatButton osm;
    int paymentMethod;
    AppCompatButton pet;
    AppCompatTextView ret;
    AppCompatButton sedm;
    AppCompatButton sest;
    AppCompatTextView sum2;
    AppCompatButton tecka;
    AppCompatButton tri;
    private UsbSerialPort usbSerialPort;
    @Inject
    VatManagerWrapper vatManager;
    int visrtualBillId;
    private websocketListener websocketIPOS;
    boolean showLeftPanelConfirmationDialog = false;
    private boolean direct = true;
    private boolean mAddOrChangeTable = false;
    private boolean mBillChange = false;
    int billIdPayments = -1;
    public String userName = null;
    private changeFragmentEnum mTypeChangeFragment = changeFragmentEnum.ADD;
    /**
     * The labels are resolved once, when the activity instance is constructed. A later setLocale
     * call does not change them.
     */
    private String[] mOptions = {App.getContext().getResources().getString(R.string.statistics_workshift_table_summary),
            App.getContext().getResources().getString(R.string.statistics_workshift_total),
            App.getContext().getResources().getString(R.string.statistics_workshift_cash),
            App.getContext().getResources().getString(R.string.statistics_workshift_card),
            App.getContext().getResources().getString(R.string.paid_with_meal_ticket),
            App.getContext().getResources().getString(R.string.statistics_workshift_cancelled),
            App.getContext().getResources().getString(R.string.statistics_workshift_discount)};
    private boolean isPaidVirtualBill = false;
    private boolean inSettings = false;
    public boolean fromSettings = false;
    /**
     * Both printer services share the one binder from this connection. initXprinterDevice runs
     * only after both fields have been set.
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            xPrinterBillService.binder = xPrinterOrderService.binder = (IMyBinder) binder;
            Log.e("binder", "connected");
            initXprinterDevice();
        }

        // A disconnect only logs, and both printer services keep the binder they were last given.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("disbinder", "disconnected");
        }
    };
    public boolean personal = false;
    PexesoBaseFragment fragment = null;
    private int mProgressStatus = 0;
    /**
     * Created with no Looper argument during construction, so it posts to the thread that built
     * the activity.
     */
    private Handler mHandler = new Handler();
    File dirStats = null;
    File dirEET = null;
    private int widht_panel;
    Map<Integer, Long> MIL;
    String EXPORT_FORCE_PATH;
    private final BroadcastReceiver mUsbReceiver;
    MaterialDialog paymentDialog;
    public UsbDeviceConnection usbConnection;
    String currentWeight;
    private Connected connected;
    private boolean initialStart;
    private boolean hexEnabled;
    private boolean pendingNewline;
    private String newline;

    /**
     * Sets the starting state of the serial link: not connected, first start pending, hex display
     * on, no newline owed, and "\r\n" as the line ending.
     */
    public PexesoActivity() {
        App.isHandheld();
        widht_panel = 250;
        MIL = new HashMap<>();
        EXPORT_FORCE_PATH = "";
        // Only ACTION_USB_PERMISSION intents are handled, and a refused permission is only logged.
        // A granted permission does nothing further in this receiver.
        mUsbReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ACTION_USB_PERMISSION.equals(intent.getAction())) {
                    // Locks on the receiver object itself, not on the activity.
                    synchronized (this) {
                        UsbAccessory accessory = (UsbAccessory) intent.getParcelableExtra("accessory");
                        if (!intent.getBooleanExtra("permission", false)) {
                            Logger.log(PexesoActivity.TAG, "permission denied for accessory " + accessory);
                        }
                    }
                }
            }
        };
        paymentDialog = null;
        usbConnection = null;
        currentWeight = "";
        connected = Connected.False;
        initialStart = true;
        hexEnabled = true;
        pendingNewline = false;
        newline = "\r\n";
    }

    /**
     * Creates the manager only when none exists yet, unlike getmAPICallManager, which always
     * replaces it. The check is sent only while online. Offline, this call does nothing, and the
     * result of an online call comes back through this activity's APICallListener methods.
     */
    void checkAfterRegistration() {
        if (mAPICallManager == null) {
            mAPICallManager = new APICallManager();
        }
        if (NetworkingUtils.isOnline()) {
            CheckAfterRegistrationRequest checkAfterRegistrationRequest = new CheckAfterRegistrationRequest(PrefUtils.getLicenceKey(), PrefUtils.getFakeHwid());
            mAPICallManager.executeTask(checkAfterRegistrationRequest, this);
        }
    }

    /**
     * The content view is set before oldOnCreate runs, so the views of fragment_base_layout
     * already exist for it. The license streams are subscribed last, after the UI they drive is in
     * place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG + " lifecycle", "-- onCreate(" + savedInstanceState + ") --");

        // Activity content layout
        setContentView(R.layout.fragment_base_layout);

        oldOnCreate();
        // Reset to -1 after oldOnCreate, so any value it left behind is overwritten.
        billIDSendToPay = -1;

        // distinctUntilChanged lets only changed (expired, trial) pairs through, and observeOn
        // moves the dialog work onto the main thread. When the license is not expired, neither
        // dialog call runs and the trial dialog stays as it was.
        licenseExpirationDisposable = preferences.getObserveLicenseExpiration()
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> {
                    boolean expired = pair.component1();
                    Boolean trial = pair.component2();
                    if (expired) {
                        if (trial) showTrialEndDialog();
                        else hideTrialEndDialog();
                    }
                });
        // Each distinct offline value toggles the offline dialog: true shows it, false hides it.
        // Repeated identical values are dropped before they reach the UI.
        licenseOfflineDisposable = preferences.getObserveLicenseOffline()
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(offline -> {
                    Logger.log(TAG, "offline = " + offline);
                    if (offline) showOfflineDialog();
                    else hideOfflineDialog();
                });
    }

}
