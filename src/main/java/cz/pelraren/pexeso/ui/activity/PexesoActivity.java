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
import cz.pelraren.pexeso.ui.base.PexesoBaseActivity;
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
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.widget.Toast;
import com.afollestad.materialdialogs.DialogAction;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.FirebaseApp;
import com.microsoft.appcenter.crashes.Crashes;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.cache.MyCache;
import cz.pelraren.pexeso.core.client.qerko.WebSocketHandler;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.FireStoreHandler;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_telefon;
import cz.pelraren.pexeso.core.print.PrinterType;
import cz.pelraren.pexeso.core.print.display.CustomDisplay;
import cz.pelraren.pexeso.core.print.display.CustomerDispleyUtils;
import cz.pelraren.pexeso.core.print.display.SecondDisplayManager;
import cz.pelraren.pexeso.core.print.service.BluetoothPrinterService;
import cz.pelraren.pexeso.core.print.service.T1.SunmiPrintHelper;
import cz.pelraren.pexeso.core.utils.DJ;
import cz.pelraren.pexeso.core.utils.IntentUtils;
import cz.pelraren.pexeso.core.utils.exception.UnresolvedAppTypeException;
import cz.pelraren.pexeso.ui.activity.Customers.CustomersActivity;
import cz.pelraren.pexeso.ui.fragment.LoginFragment;
import cz.pelraren.shared.AppType;
import cz.pelraren.shared.dialog.Dialog;
import cz.pelraren.shared.payment.globalpayment.PaymentTerminalGPTom;
import java.util.Calendar;
import net.posprinter.service.PosprinterService;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import cz.pelraren.pexeso.core.client.mc.config.MCApiCalls;
import cz.pelraren.pexeso.core.configuration.PexesoLicenceRestrictionsUtils;
import cz.pelraren.pexeso.core.utils.Scanner.BarcodeScanner;
import cz.pelraren.pexeso.core.utils.Scanner.CameraScannerDevice;
import cz.pelraren.pexeso.ui.fragment.screen.ConfirmPayFragment;
import cz.pelraren.pexeso.ui.fragment.screen.PayFragment;
import cz.pelraren.pexeso.ui.fragment.screen.SectionFragment;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonFactory;
import cz.pelraren.pexeso.ui.view.color.ColorPalette;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;
import java.util.Currency;
import android.net.Uri;
import android.os.RemoteException;
import androidx.appcompat.app.AppCompatActivity;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_karta;
import cz.pelraren.pexeso.core.utils.ToastManager;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.ui.adapter.CustomerWhispererAdapter;
import java.util.ArrayList;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.keenfin.sfcdialog.SimpleFileChooser;
import cz.pelraren.pexeso.core.client.storage.request.JAC.PostStopOrdersRequest;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.bill.Reservation;
import cz.pelraren.pexeso.core.database.entity.bill.Section;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.print.Printer;
import cz.pelraren.pexeso.core.utils.TestUtils;
import cz.pelraren.pexeso.core.utils.preference.TypePrint;
import cz.pelraren.pexeso.ui.activity.analysis.ResravetionStatActivity;
import cz.pelraren.pexeso.ui.activity.analysis.StatsAllBillsInWorkShiftActivity;
import cz.pelraren.pexeso.ui.activity.analysis.TransactionsActivity;
import cz.pelraren.pexeso.ui.activity.analysis.personal.AnalysisActivity;
import cz.pelraren.pexeso.ui.activity.analysis.personal.AnalysisRevenuesActivity;
import cz.pelraren.pexeso.ui.activity.install.InstallActivity;
import cz.pelraren.pexeso.ui.activity.settings.SettingsOldActivity;
import cz.pelraren.pexeso.ui.activity.settings.SettingsPriceListActivity;
import cz.pelraren.pexeso.ui.base.action.ActionFactory;
import cz.pelraren.pexeso.ui.fragment.dialog.PrintedBillsDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.PrintedOrdersDialog;
import cz.pelraren.pexeso.ui.fragment.install.RasterChooserFragment;
import cz.pelraren.pexeso.ui.fragment.screen.AnalysisFragment;
import cz.pelraren.pexeso.ui.fragment.screen.BillFragment;
import cz.pelraren.pexeso.ui.fragment.screen.BillItemActionsFragment;
import cz.pelraren.pexeso.ui.fragment.screen.DjFragment;
import cz.pelraren.pexeso.ui.fragment.screen.EditBillFragment;
import cz.pelraren.pexeso.ui.fragment.screen.EditGroupFragment;
import cz.pelraren.pexeso.ui.fragment.screen.EditPriceListItemFragment;
import cz.pelraren.pexeso.ui.fragment.screen.EditUIComponents;
import cz.pelraren.pexeso.ui.fragment.screen.NewBillFragment;
import cz.pelraren.pexeso.ui.fragment.screen.NextFunctionsFragment;
import cz.pelraren.pexeso.ui.fragment.screen.NotesFragment;
import cz.pelraren.pexeso.ui.fragment.screen.TransferToBillFragment;
import cz.pelraren.pexeso.ui.fragment.settings.BackupPreferenceFragment;
import cz.pelraren.pexeso.ui.fragment.settings.CenterOfHelpFragment;
import cz.pelraren.pexeso.ui.fragment.settings.PremiumPreferenceFragment;
import cz.pelraren.pexeso.ui.fragment.settings.StatsPreferenceFragment;
import cz.pelraren.pexeso.ui.fragment.settings.StorageLocalFragment;
import cz.pelraren.pexeso.ui.listener.view.KeyboardButtonListener;
import cz.pelraren.pexeso.ui.threat.ExportThreat;
import cz.pelraren.pexeso.ui.utils.SoundPlayer;
import cz.pelraren.shared.main.license.LicenseDialogFragment;
import cz.pelraren.shared.main.secret.SecretFragment;
import android.util.DisplayMetrics;
import cz.pelraren.pexeso.core.Entity.PragueAirport.Header;
import cz.pelraren.pexeso.core.Entity.PragueAirport.Payment;
import cz.pelraren.pexeso.core.Entity.PragueAirport.Sale;
import cz.pelraren.pexeso.core.Entity.ShiftCloseStats;
import cz.pelraren.pexeso.core.backup.ExportUtils;
import cz.pelraren.pexeso.core.database.entity.storage.StorageItem;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.utils.transaction.TransactionUtils;
import java.util.Date;
import android.content.ActivityNotFoundException;
import android.os.Environment;
import cz.pelraren.pexeso.core.Entity.ScreenEntity;
import cz.pelraren.pexeso.core.client.FTP.FTPUpload;
import cz.pelraren.pexeso.core.database.Service;
import cz.pelraren.pexeso.core.database.entity.Stats.BillItemOlD;
import cz.pelraren.pexeso.core.database.entity.Stats.Stats;
import cz.pelraren.pexeso.core.database.entity.user.WorkShift;
import cz.pelraren.pexeso.core.utils.File.CSVUtils;
import cz.pelraren.pexeso.core.utils.mPOS.mPOSValuest;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import cz.pelraren.pexeso.core.Entity.TurnoverGroupsStats;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.PostEmailRequest;
import cz.pelraren.pexeso.core.database.ShiftCloseStatsEntity;
import cz.pelraren.pexeso.core.database.entity.Stats.OtherCurrencyHistory;
import java.math.RoundingMode;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.view.animation.DecelerateInterpolator;
import androidx.fragment.app.FragmentTransaction;
import cz.pelraren.pexeso.core.cache.CacheEvent;
import cz.pelraren.pexeso.core.configuration.layout.DeviceConfig;
import cz.pelraren.pexeso.ui.base.BaseActivity;
import cz.pelraren.pexeso.core.client.rozvoz.GetNumberRequest;
import cz.pelraren.pexeso.core.client.storage.APICallTask;
import cz.pelraren.pexeso.core.client.storage.ResponseStatus;
import cz.pelraren.pexeso.core.client.storage.entity.DJ.Addition;
import cz.pelraren.pexeso.core.client.storage.entity.DJ.DJOrder;
import cz.pelraren.pexeso.core.client.storage.entity.DJ.DJOrderList;
import cz.pelraren.pexeso.core.client.storage.entity.DJ.Item;
import cz.pelraren.pexeso.core.client.storage.entity.DJ.Order;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.GetGenListEntity;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.PostExportEntity;
import cz.pelraren.pexeso.core.client.storage.request.DJ.GETNewsRequest;
import cz.pelraren.pexeso.core.client.storage.request.DJ.GETSolvedRequest;
import cz.pelraren.pexeso.core.client.storage.request.DJ.PUTOrderTrackingRequest;
import cz.pelraren.pexeso.core.client.storage.request.JAC.GetSomethingNewRequest;
import cz.pelraren.pexeso.core.client.storage.request.JAC.POSAdditionalActionRequest;
import cz.pelraren.pexeso.core.client.storage.request.JAC.PostConfrmRequest;
import cz.pelraren.pexeso.core.client.storage.request.JAC.PostConnectionRequest;
import cz.pelraren.pexeso.core.client.storage.request.JAC.PostOrderFromCounterJacRequest;
import cz.pelraren.pexeso.core.client.storage.request.JAC.PostPayFromCounterJacRequest;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.CdkeyRequest;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.LicenceRequest;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.PerformAfterRegistrationRequest;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.PostZadostLicenceRequest;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.RecommendRequest;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.database.entity.JAC.GeneralJACEntity;
import cz.pelraren.pexeso.core.database.entity.JAC.JACCounterBuffer;
import cz.pelraren.pexeso.ui.fragment.dialog.DjAcceptOrderDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.AutorizationEntity;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.OrderJACEntity;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.PayJACEntity;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.PayProgresentity;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.WaiterCallEntity;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.CheckAfterRegistrationResponse;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.PerformAfterRegistrationResponse;
import cz.pelraren.pexeso.core.client.storage.entity.PostConfirmEntity;
import cz.pelraren.pexeso.core.utils.NotificationUtils.NotificationUtils;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import cz.pelraren.pexeso.core.client.install.LicenceResponse;
import cz.pelraren.pexeso.core.client.qerko.utils.QerkoOrderBufferManager;
import cz.pelraren.pexeso.core.client.rozvoz.GetNumberResponse;
import cz.pelraren.pexeso.core.client.rozvoz.NumberData;
import cz.pelraren.pexeso.core.client.storage.entity.JAC.PostConnectionEntity;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.EmailEntity;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.GeneralEntity;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.RecommendEntity;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.cdKeyEntity;
import cz.pelraren.pexeso.core.print.PaymentTerminal.VivaWalletTapOnPhone;
import cz.pelraren.pexeso.core.print.PaymentTerminal.mPop;
import cz.pelraren.pexeso.core.print.PaymentTerminal.sumup.SumUp;
import cz.pelraren.pexeso.core.utils.FirestoreUtils;
import cz.pelraren.pexeso.core.utils.Utils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import cz.pelraren.pexeso.core.print.PaymentTerminal.sumup.SumUpPaymentListener;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.QerkoData;
import cz.pelraren.shared.repo.vat.VatManager;
import androidx.annotation.Nullable;
import cz.pelraren.pexeso.core.print.PaymentTerminal.Varifone;
import cz.pelraren.pexeso.core.print.PaymentTerminal.VivaWallet.VivaWallet;
import cz.pelraren.pexeso.core.print.PaymentTerminal.sumup.SumUpLoginListener;
import cz.pelraren.shared.payment.globalpayment.GPPaymentListener;
import cz.pelraren.shared.payment.globalpayment.PaymentErrorCodes;
import android.hardware.usb.UsbManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import cz.pelraren.pexeso.core.backup.ExportFile;
import cz.pelraren.pexeso.core.utils.scale.SerialSocket;
import cz.pelraren.pexeso.core.utils.scale.TextUtil;

@AndroidEntryPoint(PexesoBaseActivity.class)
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
    /**
     * Startup sequence. The order matters: static context and sInstance are set midway, and the
     * static views are used only after init().
     */
    private void oldOnCreate() {

        // bindXprinterService() repeats this check, so calling it directly is also harmless.
        if(PrefUtils.getPrinterTypeBills().equals(PrinterType.XPRINTER) || PrefUtils.getPrinterTypeOrders().equals(PrinterType.XPRINTER)){
            bindXprinterService();
        }

        // Any failure here is only logged, so startup continues on devices where this printer
        // service cannot be set up.
        try{
            SunmiPrintHelper.getInstance().initSunmiPrinterService(this);
            SunmiPrintHelper.getInstance().initPrinter();
        }catch (Exception e){
            e.printStackTrace();
        }

        if(PrefUtils.getTypePaymentTerminal().equals("Global Payment - GP Tom")){
            // A false result means the bind did not start; the error dialog names the package that
            // was tried.
            if(!PaymentTerminalGPTom.getInstance(this).bindService2("com.globalpayments.atom")) {
                new Dialog(this).ShowOkButton(getString(R.string.error), getString(R.string.gp_failed_bindservice,"com.globalpayments.atom"));
            } else {
                Toast.makeText(this, R.string.gp_successful_bindservice,Toast.LENGTH_SHORT).show();
            }
        }

        // Runs only when bill printing is on. The order printer's Bluetooth case is also gated by
        // printingBills().
        if(PrefUtils.printingBills() && (PrefUtils.getPrinterTypeBills().equals(PrinterType.BLUETOOTH) || (PrefUtils.getPrinterTypeBills().equals(PrinterType.XPRINTER) && PrefUtils.isBillXprinterBluetooth()) || (PrefUtils.getPrinterTypeOrders().equals(PrinterType.XPRINTER) && PrefUtils.isOrderXprinterBluetooth()))) {
            BluetoothPrinterService.initAndroid12Permissions(this, 2455);
        }

        // Safe mode skips the registration check, the provider update and the scale service here,
        // and the customer display, storage init, JAC and delivery polling below.
        if (!PrefUtils.isSafeMode()) {
            if (!PrefUtils.isAfterRegistrationChecked()){
                if (NetworkingUtils.isOnline()){
                    checkAfterRegistration();
                }
            }
            try {
                // Updates the platform security provider through Google Play services. Both
                // failures are only logged, so startup continues with the existing provider.
                ProviderInstaller.installIfNeeded(this);
            } catch (GooglePlayServicesRepairableException e) {
                // Indicates that Google Play services is out of date, disabled, etc.
                e.printStackTrace();

            } catch (GooglePlayServicesNotAvailableException e) {
                // Indicates a non-recoverable error; the ProviderInstaller is not able
                // to install an up-to-date Provider security patches

                e.printStackTrace();
            }
            if(PrefUtils.isUseScale()){
                try{
                    Intent intent = new Intent(this, SerialService.class);
                    // From Android 8.0 a service started this way must call startForeground
                    // promptly or the system stops it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(intent);
                    } else {
                        startService(intent);
                    }
                    // This activity is the ServiceConnection, so connect and disconnect callbacks
                    // for the scale service arrive here.
                    this.bindService(new Intent(this, SerialService.class), this, Context.BIND_AUTO_CREATE);
                } catch (Exception e){
                    Crashes.trackError(e);
                }
            }
        }
        context = this;
        if (PrefUtils.isUseHdmiCustomerDisplay()){
            SecondDisplayManager.getInstance().initSecondDisplay(this);
        }
        initConnection();
        // The cache is not initialised on the first database run.
        if(!PrefUtils.isFirstRunDb()) {
            MyCache.init();
        }
        sInstance = this;
        if (PrefUtils.isDJUsed()){
            DJ.asyAsker();
        }
        if (PrefUtils.isTerminalUsed()){
            AppStorage.Mpos.deleteOldTrans();
        }
        if (PrefUtils.isQerkoUsed()){
            WebSocketHandler.createWebSocketClient(vatManager);
        }

        if (!PrefUtils.isSafeMode()) {

            if (PrefUtils.isCustumDisplay()) {
                CustomerDispleyUtils displayUtils = new CustomerDispleyUtils();
                CustomDisplay disp = displayUtils.resolveType();
                try {
                    disp.showWelcome();
                } catch (Exception e) {
                    Toast.makeText(context, R.string.cant_connect_customer_display,Toast.LENGTH_LONG).show();
                }
            }
            // Both this and the BASIC check below can hold, in which case AppStorage.init runs
            // twice.
            if(!PrefUtils.isCalculatorMirated()){
                AppStorage.init(vatManager);
            }

            if(PrefUtils.getAppType() == AppType.BASIC) {
                AppStorage.init(vatManager);
            }
            if(PrefUtils.isJacUsed()){
                JACAsker();
            }
            if(PrefUtils.isDeliveryThisDevice()){
                PxmAsker();
            }
        }
        // Must come before the lines below, which dereference the static views that start out
        // null.
        init();
        // Shows the count of active rentals as text; three active rentals show "3".
        setsDjIndicator(String.valueOf(AppStorage.DJHandler.getAllActive().size()));
        if (PrefUtils.isDJUsed()){
            djButtonVisibilitysVisibility(true); }
        calls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleTheCall();
            }
        });
        PexesoBaseFragment rightFragment;
        Intent myIntent = getIntent();
        boolean chooserRightFragment = myIntent.getBooleanExtra("CHOOSER", false);
        // The login screen is shown when no user is logged in, when customers are not used, or
        // when the intent carries CHOOSER=true.
        if (PrefUtils.getLoggedUser() == null || !PrefUtils.getCustomersUsed() || chooserRightFragment) {
            rightFragment = new LoginFragment();
        } else {
            switch (PrefUtils.getAppType()) {
                case PERSONAL:
                case SHOP:
                    rightFragment = new OrdersFragment();
                    break;
                case GASTRO:
                case MC:
                    try {
                        Logger.log("user sections: ", PrefUtils.getLoggedUser().toString());
                    }catch (Exception e){}
                    setLeftPaneFragmentVisible(true);
                    getRunningInstance().getTopPanelFragmentView().setVisibility(View.VISIBLE);
                    getRunningInstance().getLeftPanelFragmentView().setVisibility(View.VISIBLE);
                    processAction(
                            new Action(60));
                    // GASTRO and MC return here. Everything below is skipped for them, so no
                    // permission request is made, Firestore listeners are not started and
                    // calculatorHandler stays null.
                    return; // Don't do anything else here
                case BASIC:
                    // The calculator-mode register has its own screen, opened at the end, once its
                    // Firestore listeners are started.
                    rightFragment = null;
                    break;
                default:
                    // Any other type throws here unless the login branch was taken.
                    throw new UnresolvedAppTypeException();
            }
        }
        if (rightFragment != null) {
            clearAddFragment((Fragment) rightFragment);
        }



        // Runtime permission checks exist only from Android 6.0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PrefUtils.getModulCustomers() || PrefUtils.getModulCustomersTrial()) {
                if (PrefUtils.getCustomersUsed()) {
                    if(checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissionsForApp();
                    }
                }
            }
        }
        if (PrefUtils.isFireStore()) {
            try {
                if(PrefUtils.getAppType().equals(AppType.BASIC)){
                    CalculatorFirestoreHandler.startListeners();
                }
                else{
                    FireStoreHandler.startListeners();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        calculatorHandler = new CalculatorDialogHandler(this);
        if (rightFragment == null) {
            startActivity(new Intent(this, CalculatorActivity.class));
            finish();
        }
    }
    private void bindXprinterService() {
        if(PrefUtils.getPrinterTypeOrders().equals(PrinterType.XPRINTER) || PrefUtils.getPrinterTypeBills().equals(PrinterType.XPRINTER)){
            Intent intent = new Intent(this, PosprinterService.class);
            bindService(intent, conn, this.BIND_AUTO_CREATE);   //bindService
        }
    }

    /**
     * Only the bill printer's init is guarded, so an exception from the order printer propagates
     * to the caller.
     */
    private void initXprinterDevice() {
        if(PrefUtils.getPrinterTypeOrders().equals(PrinterType.XPRINTER)){
            xPrinterOrderService.initPrinter(this);
        }
        if(PrefUtils.getPrinterTypeBills().equals(PrinterType.XPRINTER)){
            try{
                xPrinterBillService.initPrinter(this);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    void requestPermissionsForApp(){
        // Kept so the method can be called from anywhere without its own version check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS},1);
    }
    /**
     * Re-creates the instance only if db has been set to null; this relies on the static context
     * having been assigned.
     */
    public static FirebaseFirestore getDB() {
        if (db == null) {
            FirebaseApp.initializeApp(context);
            db = FirebaseFirestore.getInstance();
        }
        return db;
    }
    public static void callsVisibility(boolean visible) {
        if(visible){
            calls.setVisibility(View.VISIBLE);
        } else {
            calls.setVisibility(View.GONE);
        }
    }

    public static void djButtonVisibilitysVisibility(boolean visible) {
        if(visible){
            sDjButton.setVisibility(View.VISIBLE);
        } else {
            sDjButton.setVisibility(View.GONE);
        }
    }
    /**
     * Posted to the UI thread, so it can be called from any thread once an instance is running.
     */
    public static void setsDjIndicator(String numberOfActiveRentals) {
        getRunningInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sDjIndicator.setText(numberOfActiveRentals);
            }
        });

    }

    /**
     * IntentUtils.calls is used as a stack, newest call first. With ["111", "222"], "222" is
     * handled and ["111"] remains, so the button stays visible.
     */
    private void handleTheCall() {
        if (!IntentUtils.calls.isEmpty()) {
            String numberCall = IntentUtils.calls.get(IntentUtils.calls.size() - 1);
            IntentUtils.calls.remove(IntentUtils.calls.size() - 1);
            if(IntentUtils.calls.isEmpty()) {
                callsVisibility(false);
            }
            // Only digits are kept for the lookup: "+1 (555) 010" becomes "1555010".
            Zakaznik_telefon zakaznikTelefon = AppStorage.getZakaznikTelefonByPhoneFirst(numberCall.replaceAll("\\D+",""));
            if (zakaznikTelefon != null) {
                Zakaznik zakaznik = AppStorage.getZakaznik(zakaznikTelefon.getZakaznik_id());
                if (zakaznik!=null){
                    makeDialogForService(zakaznik);
                }else {
                    makeDialogForService(numberCall);
                }
            }  else {
                makeDialogForService(numberCall);
            }
        } else {
            // Pressing the button with no queued call just hides it.
            callsVisibility(false);
        }
    }
    private void makeDialogForService(final Zakaznik zakaznikCall) {
        getRunningInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new MaterialDialog.Builder(getRunningInstance())
                        .title(R.string.customer_calling)
                        .content(zakaznikCall.getJmeno() + " " + zakaznikCall.getPrijmeni())
                        .positiveText(R.string.move_to_customer)
                        .negativeText(R.string.cancel)
                        .neutralText(R.string.create_table)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            Intent myIntent = new Intent(getRunningInstance(), CustomersActivity.class);
                                            myIntent.putExtra("incoming_phone", zakaznikCall.getId());
                                            getRunningInstance().startActivity(myIntent);
                                        }
                        })
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Creates an open bill in section 1 named after the customer. Only
                                // GASTRO does this; other types get a toast.
                                if(PrefUtils.getAppType() == AppType.GASTRO) {
                                    Bill bill = new Bill.Builder()
                                            .name(zakaznikCall.getJmeno() + " " + zakaznikCall.getPrijmeni())
                                            .sectionID(1)
                                            .appType(AppType.GASTRO)
                                            .customerID(zakaznikCall.getId())
                                            .build();
                                    AppStorage.BillHandler.createOrUpdate(bill);
                                    ((PexesoBaseFragment) PexesoActivity.this.getSupportFragmentManager().findFragmentById(R.id.rightPaneFragment)).redraw();
                                } else {
                                    try{
                                        Toast.makeText(getRunningInstance(), "Tato funkce je dostupná pouze pro režim gastro", Toast.LENGTH_LONG).show();
                                    } catch (Exception e){
                                        ;
                                    }
                                }
                            }
                        })
                        .show();
            }
        });

    }
    private static void makeDialogForService(final String numberCall) {
        getRunningInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new MaterialDialog.Builder(getRunningInstance())
                        .title(R.string.customer_calling)
                        .content(numberCall)
                        .positiveText(R.string.create_customer)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // The number is passed both through this static field and the
                                // intent extra.
                                CustomersActivity.numberCallRozvoz = numberCall;
                                Intent myIntent = new Intent(getRunningInstance(), CustomersActivity.class);
                                myIntent.putExtra("incoming_phone_new", numberCall);
                                getRunningInstance().startActivity(myIntent);
                            }
                        })
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                            }
                        })
                        .show();
            }
        });
    }
    /**
     * Pages are 1-based. With 20 items per page on page 2 and 45 items, 40 < 45, so page 3 opens;
     * with 40 items it stays put. Assumes the right pane is an OrdersFragment.
     */
    void nextPagination(){
        int totalItems = AppCache.PriceListItemHandler.getAll().size();
        int page = PrefUtils.getPaginationPage();

        if((PrefUtils.getPaginationItemCount()*page)<totalItems) {
            Log.d("OK","OK");
            ((OrdersFragment)mRightPaneFragment).getHierarchyOfButtons().removeAll();
            PrefUtils.setPaginationPage(++page);
            ((OrdersFragment)mRightPaneFragment).renderPexesoScreen();
        }
    }
    void backPagination(){
        int page = PrefUtils.getPaginationPage();
        // Never goes below page 1.
        if(page>1) {
            ((OrdersFragment)mRightPaneFragment).getHierarchyOfButtons().removeAll();
            PrefUtils.setPaginationPage(--page);
            ((OrdersFragment)mRightPaneFragment).renderPexesoScreen();
        }
    }
    private void PickDate() {
        final Calendar calendar = Calendar.getInstance();
        // Opens on today's date; the month comes from Calendar and is zero-based.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.setThemeDark(false);
        datePickerDialog.vibrate(false);
        // Keeps the picker open when the activity is paused.
        datePickerDialog.dismissOnPause(false);
        // Cleared each time the picker opens.
        reservation = false;
        datePickerDialog.setAccentColor(Color.parseColor("#261CA8"));
        datePickerDialog.showYearPickerFirst(false);
        datePickerDialog.show(getSupportFragmentManager(), "DatePicker");
    }

    /**
     * Binds views and listeners. The search bars, the scanner view, the arrow and the second top
     * bar start hidden and are shown later on demand.
     */
    protected void init() {
        sDjButton = findViewById(R.id.dj_indicator);
        sDjButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent serviceIntent = new Intent(PexesoActivity.getRunningInstance(), DjActivity.class);
                PexesoActivity.getRunningInstance().startActivity(serviceIntent);
            }
        });
        sDjIndicator = (TextView) findViewById(R.id.indicator);
        calls = (ImageButton) findViewById(R.id.fab_callButton);
        tutorial = (LinearLayout) findViewById(R.id.tutorial);
        text1 = (TextView) findViewById(R.id.text1_tutorial);
        image1 = (ImageView) findViewById(R.id.image1_tutorial);
        text2 = (TextView) findViewById(R.id.text2_tutorial);

        mDummyTextRightPanel = findViewById(R.id.text_loading);
        mDummyText = findViewById(R.id.text_logout);
        mDummy = findViewById(R.id.dummyView);
        mRelativeLayoutleftPaneFragment = findViewById(R.id.relativeLayoutleftPaneFragment);
        mRelativeLayoutTopBar = findViewById(R.id.topBarRelative);
        mDialogView = findViewById(R.id.dialogPaneFragment);
        mBlankArea = findViewById(R.id.blankArea);

        mRelativeLayoutRightPanel = findViewById(R.id.rightPaneFrameLayout);
        mRelativeLayoutTopBar2 = findViewById(R.id.topBar2Relative);
        mLeftPaneFragment = (LeftPaneFragment) getSupportFragmentManager().findFragmentById(R.id.leftPaneFragment);

        mTopBar = findViewById(R.id.topBar);
        mTopBarEditText = findViewById(R.id.edit_text_top_bar);
        Coordinator.resizeToRasterSize(mTopBarEditText);
        mTxtNameOfAccount = findViewById(R.id.txtLoggedUserName);
        Coordinator.resizeToRasterSize(mTxtNameOfAccount);
        scannerTextView = findViewById(R.id.scannerTextView);
        scannerTextView.setVisibility(View.GONE);
        mTxtSection = findViewById(R.id.txtSection);

        Coordinator.resizeToRasterSize(mTxtSection);
        mTxtInput = findViewById(R.id.txtInsert);
        Coordinator.resizeToRasterSize(mTxtInput);

        mTopBar2 = findViewById(R.id.topBar2);
        mTxtNameOfAccount2 = findViewById(R.id.txtLoggedUserName2);
        Coordinator.resizeToRasterSize(mTxtNameOfAccount2);
        mTxtSection2 = findViewById(R.id.txtSection2);
        Coordinator.resizeToRasterSize(mTxtSection2);
        mTxtInput2 = findViewById(R.id.txtInsert2);
        Coordinator.resizeToRasterSize(mTxtInput2);

        mSearchBar = (AutoCompleteTextView) findViewById(R.id.search_autocomplete);
        mSearchBar.setVisibility(View.GONE);
        mSearchBar2 = (AutoCompleteTextView) findViewById(R.id.search_autocomplete2);
        mSearchBar2.setVisibility(View.GONE);
        arrow = findViewById(R.id.show_hide_panel);
        arrowImage = (ImageView) findViewById(R.id.arrow_image);
        if (PrefUtils.isShop()) {
            arrowImage.setColorFilter(R.color.white, PorterDuff.Mode.MULTIPLY);
        }
        setArrowVisibility(false);

        Coordinator.resizeToRasterSize(mSearchBar);
        mBanner = findViewById(R.id.banner);

        // Every init restarts pagination at the first page.
        PrefUtils.setPaginationPage(1);
        findViewById(R.id.paginationBack).setOnClickListener((w) -> {
            backPagination();
        });

        findViewById(R.id.paginationNext).setOnClickListener((w) -> {
            nextPagination();
        });
        // The account name field doubles as the bill date display in personal mode, so tapping it
        // opens the date picker only there.
        findViewById(R.id.txtLoggedUserName).setOnClickListener((w) -> {
            if (isPersonal()) {
                PickDate();
            }
        });

        // A touch listener fires for each event of a gesture. The swipe flag lets only the first
        // event while it is false toggle the left panel.
        arrow.setOnTouchListener((view, motionEvent) -> {
            if (!swipe) {
                processAction(PexesoButtonFactory.LeftPanelVisibilityButton(App.getContext(), new Point(4, 0), new Point(4, 4)));
                swipe = true;
            }
            // Returning false leaves the touch unconsumed, so the view still gets it.
            return false;
        });
        Coordinator.resizeToRasterSize(mBanner.findViewById(R.id.text_banner));
        // Restores the banner state saved by setBannerVisible. The full version then forces it
        // off, and that also stores false.
        setBannerVisible(PrefUtils.isBannerVisible());
        if (PexesoLicenceRestrictionsUtils.isFullVersion()) {
            setBannerVisible(false);
        }

        findViewById(R.id.bannerCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBannerVisible(false);
            }
        });

        // Runs after every fragment push or pop. It resets defaults and reloads the left pane
        // before reading which fragment is now on the right.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                setDefaultValues();
                mLeftPaneFragment.onLoadRightPanel();
                mRightPaneFragment = getSupportFragmentManager().findFragmentById(R.id.rightPaneFragment);

                if (PexesoActivity.this.isPersonal()) {
                    // Payment and payment confirmation screens hide the left pane header in both
                    // modes. The two branches give the same result.
                    boolean isSelectedFragmentWithHiddenHeader = mRightPaneFragment instanceof PayFragment
                            || mRightPaneFragment instanceof ConfirmPayFragment;

                    if (isSelectedFragmentWithHiddenHeader) {
                        mLeftPaneFragment.setHeaderVisible(false);
                    } else {
                        mLeftPaneFragment.setHeaderVisible(true);
                    }

                } else {
                    boolean isSelectedFragmentWithHiddenHeader = mRightPaneFragment instanceof PayFragment
                            || mRightPaneFragment instanceof ConfirmPayFragment;
                    mLeftPaneFragment.setHeaderVisible(!isSelectedFragmentWithHiddenHeader);
                }
                // In MC mode, returning to the section screen releases the bill it holds locked.
                // The id is read before unlocking, and the cache is updated at once instead of
                // waiting for the async call.
                if (PexesoActivity.this.isMC() && mRightPaneFragment instanceof SectionFragment) {
                    int previouslyLockedBillId = ((SectionFragment) mRightPaneFragment).getCurrentlyLockedBillId();
                    MCApiCalls.unlockBillAsync(previouslyLockedBillId);
                    AppCache.BillHandler.updateBillLock(previouslyLockedBillId, false);
                    setLeftPaneFragmentVisible(false);
                }

            }
        });
        findViewById(R.id.baseOfScreen).setBackgroundResource(R.color.bg_global);
        findViewById(R.id.topLine).setBackgroundResource(android.R.color.white);

        if (PrefUtils.isShop()) {
            findViewById(R.id.baseOfScreen).setBackgroundResource(R.color.mdtp_light_gray);
            findViewById(R.id.topLine).setBackgroundResource(R.color.mdtp_light_gray);
            text1.setTextColor(App.getColors(R.color.white));
            text2.setTextColor(App.getColors(R.color.white));
            image1.setColorFilter(R.color.white);
            try {
                mRelativeLayoutleftPaneFragment.setBackgroundResource(App.getColors(R.color.mdtp_dark_gray));
            } catch (Exception e) {
            }
        }

        setTopBar2Visible(false);

    }

    /**
     * The search bar is shown only when global search is on and the left pane is visible.
     * Otherwise it is hidden.
     */
    public void adjustSearchBar() {
        if (PrefUtils.isGlobalSearch() && getLeftPaneFragment().isViewVisible()) {
            showSearchBar();
        } else {
            HideSearchBar();
        }
    }
    protected void fakeOnCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
    }

    /**
     * Also stores the state, so the next init restores it.
     */
    public void setBannerVisible(boolean isVisible) {
        mBanner.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        PrefUtils.setBannerVisible(isVisible);
    }

    public void setArrowVisibility(boolean isVisible) {
        if (isVisible) {
            arrow.setVisibility(View.VISIBLE);
        } else {
            arrow.setVisibility(View.GONE);
        }
    }

    public ImageView getArrowImage() {
        return arrowImage;
    }

    public static int getIdCustomers() {
        return idCustomer;
    }

    public static void setIdCustomers() {
        idCustomer = -1;
    }

    public static void setIdCustomers(int id) {
        idCustomer = id;
    }


    public void setTopBar(String loggedUser) {
        mTxtNameOfAccount.setTextColor(App.getColors(R.color.white));
        mTxtSection.setTextColor(App.getColors(R.color.white));
        mTxtNameOfAccount2.setTextColor(App.getColors(R.color.white));
        mTxtSection2.setTextColor(App.getColors(R.color.white));
        if (PrefUtils.isShop()) {
            mTxtNameOfAccount.setTextColor(App.getColors(R.color.white));
            mTxtSection.setTextColor(App.getColors(R.color.white));
            mTxtNameOfAccount2.setTextColor(App.getColors(R.color.white));
            mTxtSection2.setTextColor(App.getColors(R.color.white));
        }
        mTxtNameOfAccount.setText(loggedUser);
        mTxtNameOfAccount2.setText(loggedUser);
    }

    public void setTopBar(String loggedUser, String pageTitleName, String pageInfo) {
        mTxtNameOfAccount.setTextColor(App.getColors(R.color.white));
        mTxtSection.setTextColor(App.getColors(R.color.white));
        mTxtNameOfAccount2.setTextColor(App.getColors(R.color.white));
        mTxtSection2.setTextColor(App.getColors(R.color.white));
        if (PrefUtils.isShop()) {
            mTxtNameOfAccount.setTextColor(App.getColors(R.color.white));
            mTxtSection.setTextColor(App.getColors(R.color.white));
            mTxtNameOfAccount2.setTextColor(App.getColors(R.color.white));
            mTxtSection2.setTextColor(App.getColors(R.color.white));
        }
        mTxtNameOfAccount.setText(loggedUser);
        mTxtSection.setText(pageTitleName);
        mTxtNameOfAccount2.setText(loggedUser);
        mTxtSection2.setText(pageTitleName);

        if(PrefUtils.isGastro()){
            mTxtNameOfAccount.setVisibility(View.GONE);
            mTxtNameOfAccount2.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the input type label and then the rest of the top bar. Any exception is swallowed,
     * which skips the remaining updates without notice.
     */
    public void setTopBar(String loggedUser, String pageTitleName, String pageInfo, String pageInputType) {
        try {
            mTxtInput.setVisibility(View.VISIBLE);
            mTxtInput2.setVisibility(View.VISIBLE);
            mTxtInput.setTextColor(App.getColors(R.color.white));
            mTxtInput2.setTextColor(App.getColors(R.color.white));
            if (PrefUtils.isShop()) {
                mTxtInput.setTextColor(App.getColors(R.color.white));
                mTxtInput2.setTextColor(App.getColors(R.color.white));
            }
            mTxtInput2.setText(pageInputType);
            mTxtInput.setText(pageInputType);
            setTopBar(loggedUser, pageTitleName, pageInfo);
        } catch (Exception e) {
        }
    }

    /**
     * Writes the date into the account name fields. In personal mode it is also saved to
     * preferences.
     */
    public void setTopBarDate(String billDate) {
        mTxtNameOfAccount.setText(billDate);
        mTxtNameOfAccount2.setText(billDate);

        if (isPersonal()) {
            PrefUtils.setBillDate(billDate);
        }
        resolverTopBarColor();
    }

    /**
     * Returns the account name text, which holds the bill date after setTopBarDate.
     */
    public String getTopBar() {
        return mTxtNameOfAccount.getText().toString();
    }

    public void setTopBar2Visible(boolean isVisible) {
        // The first bar becomes INVISIBLE rather than GONE, so it keeps its layout space under the
        // second bar.
        mTopBar.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
        mTopBar2.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Key codes go to a decoder chosen by the current right screen. The orders screen with a
     * barcode scanner is checked first, then the pay screen with customers, then login. Every path
     * still calls super, so normal key handling continues.
     */
    @Override
    public boolean onKeyUp(int i, KeyEvent keyEvent) {
        if (PrefUtils.isBarCodeScanner() && mRightPaneFragment instanceof OrdersFragment) {
            BarcodeScanner.decodeASCII(i);
            return super.onKeyUp(i, keyEvent);
        } else {
            if (PrefUtils.getCustomersUsed() && mRightPaneFragment instanceof PayFragment) {
                BarcodeScanner.decodeASCIICustomers(i, keyEvent, false);
                return super.onKeyUp(i, keyEvent);
            } else if (mRightPaneFragment instanceof LoginFragment) {
                BarcodeScanner.decodeASCIICustomers(i, true);
                return super.onKeyUp(i, keyEvent);
            }
        }
        return super.onKeyUp(i, keyEvent);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        return super.onKeyDown(i, keyEvent);
    }

    /**
     * INVISIBLE keeps the bar's space, so getMeasuredHeightOfTopBar still reports its height.
     */
    public void setTopBarVisible(boolean isVisible) {
        mTopBar.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * GONE removes both bars from the layout, and the measured height then reads as 0.
     */
    public void setTopBarsGone() {
        mTopBar.setVisibility(View.GONE);
        mTopBar2.setVisibility(View.GONE);
    }

    public int getMeasuredHeightOfTopBar() {
        // INVISIBLE views still take part in layout, so only GONE gives 0.
        return (mTopBar.getVisibility() == View.VISIBLE || mTopBar.getVisibility() == View.INVISIBLE) ? mTopBar.getMeasuredHeight() : 0;
    }

    /**
     * The search bar replaces the section title in the first top bar.
     */
    public void showSearchBar() {
        mTxtSection.setVisibility(View.GONE);
        mSearchBar.setVisibility(View.VISIBLE);
        mSearchBar.requestFocus();
        // Suggestions appear only once at least 3 characters are typed.
        mSearchBar.setThreshold(3);
        mSearchBar.setTextColor(Color.WHITE);
        if (PrefUtils.isShop()) {
            mSearchBar.setTextColor(App.getColors(R.color.white));
        }

        if(PrefUtils.isUseCameraDeviceScanner()) {
            scannerTextView.setVisibility(View.VISIBLE);
        }

        scannerTextView.setOnClickListener((view) -> {
            CameraScannerDevice cameraScannerDevice = new CameraScannerDevice();
            cameraScannerDevice.openCameraAndScan(this, 55);
        });

        mSearchBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A chosen suggestion is wrapped in an item button with auto coordinates, so it
                // runs through the same processAction path as a tapped item.
                PriceListItem item = (PriceListItem) parent.getItemAtPosition(position);
                PexesoButton button = PexesoButtonFactory.newItemButton(App.getContext(),
                        ColorPalette.GROUP_TURQUOISE,
                        -1,
                        Coordinator.AUTO_COORDS,
                        PexesoButton.getButtonSizeNormal(),
                        item);
                // Clears the text and hides the keyboard before the item is processed.
                mSearchBar.setText("");
                InputMethodManager imm = (InputMethodManager) App.getContext().getSystemService(App.getContext().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchBar.getWindowToken(), 0);
                processAction(button);
            }
        });

        List<PriceListItem> items = AppCache.PriceListItemHandler.getAllItems();
        if (isGroupOpen) {
            items = AppCache.PriceListItemHandler.getItemByGrouId(AppStorage.GroupHandler.getGroup(action.getInt("category_id")));
        }

        // The currency comes from the country part of this locale. For example, language "cs" with
        // country "CZ" gives CZK, whose symbol in that locale is "Kč". A country with no ISO 4217
        // currency makes Currency.getInstance throw.
        Locale desiredCurrencyFormat = new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry());
        // The adapter is built on the first call only. Later calls reuse it and just refresh it.
        if (adapter == null) {
            adapter = new WhispererAdapter(getApplicationContext(), items, Currency.getInstance(desiredCurrencyFormat).getSymbol(desiredCurrencyFormat));
        }
        mSearchBar.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void showSearchBarForCustomers(final List<CustomersEntity> list) {
        // Set up only while the bar is hidden, so repeated calls do not stack listeners or swap
        // the adapter. While the bar is visible the passed list is ignored.
        if (mSearchBar2.getVisibility() != View.VISIBLE) {
            mSearchBar2.setVisibility(View.VISIBLE);
            mSearchBar2.requestFocus();
            // Suggestions appear only after three typed characters.
            mSearchBar2.setThreshold(3);
            mSearchBar2.setTextColor(Color.WHITE);
            if (PrefUtils.isShop()) {
                mSearchBar2.setTextColor(App.getColors(R.color.white));
            }
            mSearchBar2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CustomersEntity selectedCustomer = (CustomersEntity) parent.getItemAtPosition(position);
                    try {
                        List<String> subBarCode = AddService.getCustomerById(selectedCustomer.getCustomersId());
                        // A first element of "nullik" means no customer was found, and nothing is
                        // added. Otherwise elements 0 to 6 feed, in order, idzakaznik,
                        // zakaznik_name, zakaznik_note, zakaznik_sale, zakaznik_adress,
                        // zakaznik_phone and zakaznik_card.
                        if (!subBarCode.get(0).equals("nullik")) {
                            IntentUtils.idzakaznik.add(Integer.parseInt(subBarCode.get(0)));
                            IntentUtils.zakaznik_name.add(subBarCode.get(1));
                            IntentUtils.zakaznik_note.add(subBarCode.get(2));
                            IntentUtils.zakaznik_sale.add(subBarCode.get(3));
                            IntentUtils.zakaznik_adress.add(subBarCode.get(4));
                            IntentUtils.zakaznik_phone.add(subBarCode.get(5));
                            IntentUtils.zakaznik_card.add(subBarCode.get(6));
                            // Point pos at the entry just added, so with two customers already
                            // listed the new one gets index 2 and becomes the active one. The
                            // seven IntentUtils lists are parallel and must grow together.
                            IntentUtils.pos = IntentUtils.idzakaznik.size() - 1;
                            IntentUtils.active = true;
                            ToastManager.addToast(getRunningInstance(), "",
                                    subBarCode.get(1) + " " + App.getStr(R.string.have_been_add), -1, 5, true);
                        }

                    } catch (RemoteException e) {
                        // A RemoteException from the lookup adds no customer and opens an external
                        // view instead. The bar is still cleared and hidden below.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.pelraren.pexeso.customers")));

                    }

                    // Zero the price first so that a failed or empty recount never leaves the
                    // previous customer's total.
                    mBillPrice = BigDecimal.ZERO;
                    List<Zakaznik_karta> customerCard = AppStorage.getZakaznikCard(selectedCustomer.getKarta());
                    if (customerCard != null) {
                        if (customerCard.size() > 0) {
                            // If the card lookup returns any rows, every bill item's discount is
                            // reset to zero.
                            getRunningInstance().getLeftPaneFragment().setDiscountToAllBillItem(new BigDecimal(0));
                        }
                    }
                    getRunningInstance().getLeftPaneFragment().getAdapter().notifyDataSetChanged();
                    // post queues the recount behind the list view's pending work from
                    // notifyDataSetChanged, so the adapter's items are the updated ones.
                    getRunningInstance().getLeftPaneFragment().getListView().post(new Runnable() {
                        @Override
                        public void run() {
                            List<BillItem> billItems = getRunningInstance().getLeftPaneFragment().getAdapter().getBillItems();
                            if (billItems != null) {
                                if (!billItems.isEmpty()) {
                                    // The total is taken from the bill of the first item. A null
                                    // or empty item list leaves mBillPrice at the zero set above.
                                    mBillPrice = BillingUtils.sumOfBill2(billItems.get(0).getBillID());
                                }

                            }
                            // A right pane that is not a PayFragment makes the cast fail, and the
                            // redraw is silently skipped.
                            try {
                                ((PayFragment) getRunningInstance().getRightPaneFragment()).redrawWithNewPriceCust();
                            } catch (Exception e) {

                            }
                        }
                    });
                    // Clear the text, drop the keyboard and hide the bar whatever the lookup's
                    // outcome.
                    mSearchBar2.setText("");
                    InputMethodManager imm = ((InputMethodManager) App.getContext().getSystemService(App.getContext().INPUT_METHOD_SERVICE));
                    imm.hideSoftInputFromWindow(mSearchBar2.getWindowToken(), 0);
                    mSearchBar2.setVisibility(View.GONE);
                }

            });

            CustomerWhispererAdapter adapter = new CustomerWhispererAdapter(getApplicationContext(), list);
            mSearchBar2.setAdapter(adapter);

            mSearchBar2.onWindowFocusChanged(true);

        }
    }

    /**
     * Adds the customer for a scanned card code to the customer lists and refreshes the bill
     * price. The raw code is shown before it is trimmed. If trimming fails, as with null, the code
     * is passed on untrimmed.
     */
    public static void setCustomer(String code) {
        List<String> subBarCode = new ArrayList<>();
        try {

            Toast.makeText(App.getContext(), code, Toast.LENGTH_LONG).show();
            code = code.trim();
        } catch (Exception e) {

        }
        try {
            // A null or empty result, the "nullik" marker and any exception, a non-numeric id
            // included, all end in the same card_not_valid toast.
            subBarCode = AddService.getCustomersByCard(code);
            if (subBarCode != null) {
                if (!subBarCode.isEmpty()) {
                    if (!subBarCode.get(0).equals("nullik")) {
                        IntentUtils.idzakaznik.add(Integer.parseInt(subBarCode.get(0)));
                        IntentUtils.zakaznik_name.add(subBarCode.get(1));
                        IntentUtils.zakaznik_note.add(subBarCode.get(2));
                        IntentUtils.zakaznik_sale.add(subBarCode.get(3));
                        IntentUtils.zakaznik_adress.add(subBarCode.get(4));
                        IntentUtils.zakaznik_phone.add(subBarCode.get(5));
                        IntentUtils.zakaznik_card.add(subBarCode.get(6));
                        IntentUtils.pos = IntentUtils.idzakaznik.size() - 1;
                        IntentUtils.active = true;
                        ToastManager.addToast(getRunningInstance(), "",
                                subBarCode.get(1) + " " + App.getStr(R.string.have_been_add), -1, 5, true);

                        mBillPrice = BigDecimal.ZERO;
                        getRunningInstance().getLeftPaneFragment().getAdapter().notifyDataSetChanged();
                        // Posted to the list view, so the sum is taken after the rows were redrawn
                        // with the customer's discount.
                        getRunningInstance().getLeftPaneFragment().getListView().post(new Runnable() {
                            @Override
                            public void run() {

                                List<BillItem> billItems = getRunningInstance().getLeftPaneFragment().getAdapter().getBillItems();
                                if (billItems != null) {
                                    if (!billItems.isEmpty()) {
                                        mBillPrice = BillingUtils.sumOfBill2(billItems.get(0).getBillID());
                                    }
                                }
                                try {
                                    ((PayFragment) getRunningInstance().getRightPaneFragment()).redrawWithNewPriceCust();
                                } catch (Exception e) {

                                }

                            }
                        });

                    } else {
                        Toast.makeText(App.getContext(), App.getContext().getString(R.string.card_not_valid), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(App.getContext(), App.getContext().getString(R.string.card_not_valid), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(App.getContext(), App.getContext().getString(R.string.card_not_valid), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Logger.logE(e);
            Toast.makeText(App.getContext(), App.getContext().getString(R.string.card_not_valid), Toast.LENGTH_SHORT).show();

        }

    }

    public void showSearchButton() {
        getLeftPaneFragment().renderTransferOrRevenueButtonAsSearchmButton();
    }

    /**
     * Same steps as HideSearchBar, but without the global-search guard, so the bar is always
     * hidden.
     */
    public void HideSearchBarForce() {
        try {
            if (mSearchBar.getVisibility() == View.VISIBLE) {
                try {
                    // A failure to restore the top bar text is ignored so the bar is still hidden.
                    setTopBarDate(PrefUtils.getLoggedUser().getName());
                } catch (Exception e) {
                }
                mTxtSection.setVisibility(View.VISIBLE);
                mSearchBar.setVisibility(View.GONE);
                mSearchBar.clearListSelection();
                mSearchBar.setText("");
                InputMethodManager imm = ((InputMethodManager) App.getContext().getSystemService(App.getContext().INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(mSearchBar.getWindowToken(), 0);

            }
        } catch (Exception pex) {

        }
        // The scanner view is hidden even when the bar was already hidden or hiding it threw.
        if (scannerTextView != null)
            scannerTextView.setVisibility(View.GONE);
    }


    public void HideSearchBar() {

        // With global search on and a group open, the bar stays up in every app type except
        // GASTRO.
        if(PrefUtils.isGlobalSearch() && isGroupOpen && PrefUtils.getAppType() != AppType.GASTRO){
            return;
        }

        try {
            if (mSearchBar.getVisibility() == View.VISIBLE) {
                try {
                    setTopBarDate(PrefUtils.getLoggedUser().getName());
                } catch (Exception e) {
                }
                mTxtSection.setVisibility(View.VISIBLE);
                mSearchBar.setVisibility(View.GONE);
                mSearchBar.clearListSelection();
                mSearchBar.setText("");
                InputMethodManager imm = ((InputMethodManager) App.getContext().getSystemService(App.getContext().INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(mSearchBar.getWindowToken(), 0);

            }
        } catch (Exception pex) {

        }
        if (scannerTextView != null)
            scannerTextView.setVisibility(View.GONE);
    }

    /**
     * If the action cannot be set on this button's style, it is run through a new button with
     * default properties instead.
     */
    public void processAction(final Action action, final PexesoButton button) {
        try {
            button.getStyle().setAction(action);
        } catch (Exception e) {
            processAction(action);
            return;
        }
        processAction(button);
    }

    public void processAction(final Action action) {
        PexesoButton pexesoButton = new PexesoButton(App.getContext(), new PexesoButtonProperties());
        pexesoButton.getStyle().setAction(action);
        processAction(pexesoButton);
    }

    public void processAction(final Action action, final PexesoButtonProperties bt) {
        PexesoButton pexesoButton = new PexesoButton(App.getContext(), bt);
        pexesoButton.getStyle().setAction(action);
        // Kept in a static field, so the last properties passed here outlive this call and are
        // shared across instances.
        billButtonProperties = bt;
        processAction(pexesoButton);
    }

    public static PexesoButtonProperties getmButtonPropeties() {
        return mButtonPropeties;
    }


    public static void hideNavigationButtons() {
        getRunningInstance().getWindow().getDecorView();
    }

    public boolean getPersonal() {
        try {
            return personal;
        } catch (Exception e) {
            return false;
        }
    }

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
                    showCalculatorDialog();
                    return;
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

    /**
     * Screen diagonal in inches from pixel size and density, e.g. 1920x1200 px at density 2.0
     * gives 320 dpi, 6.0 x 3.75 in, so about 7.08 in.
     */
    double screenInches() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double dpi = dm.density * 160.0F;
        double x = Math.pow(dm.widthPixels / dpi, 2);
        double y = Math.pow(dm.heightPixels / dpi, 2);
        return Math.sqrt(x + y);
    }





    public void showCalculatorDialog() {
       calculatorHandler.showCalculatorDialog(vatManager);
    }


    private void showEndShiftDialog() {

        new MaterialDialog.Builder(this)
                .title(R.string.end_shift)
                .content(R.string.shift_end_content)
                .positiveText(R.string.ok)
                .negativeText(R.string.no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        endShitButton();
                    }
                }).show();
    }

    private void endShitButton() {
        User loggedUser = PrefUtils.getLoggedUser();
        // A null logged user skips the permission check and may end the shift; only a logged user
        // without permission 4 is stopped.
        if (loggedUser != null && !loggedUser.getPerm(4)) {
            Toast.makeText(App.getContext(), R.string.dont_have_perm_for_this, Toast.LENGTH_SHORT).show();
            return;
        }
        AppStorage.BillItemOldHandler.moveStats(true);
        setClickButton();

        // The Z report is printed only for fiscal mode with the BOWA type.
        if (PrefUtils.isFiskal()) {
            if (PrefUtils.getFiskalType().equals("BOWA")) {
                BluetoothPrinterService bowaPrinter = new BluetoothPrinterService();
                bowaPrinter.printReport('Z');


            }
        }

        if (PrefUtils.getBackUpShiftEnd()) {
            Thread thread = new export();
            thread.start();
        }

        checkStorage();

        // Only the negative button ends the shift; choosing yes just closes the dialog and leaves
        // the shift open.
        if (isNotEveryReservationDoneTillNow()) {
            new MaterialDialog.Builder(PexesoActivity.context).title(R.string.you_have_some_reservation).content(R.string.you_have_some_reservation_content)
                    .positiveText(R.string.yes)
                    .negativeText(R.string.no)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            endShift();
                        }
                    })
                    .show();
        } else {

            endShift();
        }
    }



    // Logs the header, sale lines and payment of the current bill for the airport export.
    private void makeReport(String flight, String code, int kind) {
        billId = action.getInt("bill_id");
        visrtualBillId = action.getInt("virtual_bill_id");
        Header head = new Header();
        // Tax type DP is used only when both flight and code are null; if just one is null, DF is
        // used and the null is stored.
        if (flight == null && code == null) {
            head.setTAX_TYPE("DP");

        } else {
            head.setTAX_TYPE("DF");

            head.setFLIGHT_NUM(flight);
            head.setFLIGHT_DESTIN(code);
        }
        BillItem.PaymentMethod method = BillItem.PaymentMethod.recognize(kind);

        Bill bill = AppCache.BillHandler.getBill(billId);
        // The header amount comes from the currency-less sum, while the payment below uses
        // sumOfBill; both are negated in return mode.
        BigDecimal sum = BillingUtils.sumOfBillCurrencyLess(bill.getBillID());
        if (PrefUtils.getItemsReturnActive()) {
            sum = sum.negate();
        }

        // Card amounts keep their full scale; other methods round with the secondary-currency
        // settings when a help currency is active, else the main ones.
        if (method != BillItem.PaymentMethod.CARD) {
            if (isHelpCurrency()) {
                sum = sum.setScale(PrefUtils.getRoundingDigitsSec(), PrefUtils.getRoundingModeSec());
            } else {
                sum = sum.setScale(PrefUtils.getRoundingDigits(), PrefUtils.getRoundingMode());
            }
        }

        head.setSALE_AMT_CZK(sum);
        head.setTRANS_DATE(new Date());
        head.setTRANS_NO(String.valueOf(PrefUtils.getNumberLine()));
        App.logToFileAirport(head.getSum());
        // A null item list still logs the header and payment, just with no sale lines.
        List<BillItem> items = AppCache.BillItemHandler.allNotPaidItemsByBill(billId);
        if (items != null) {
            for (BillItem item : items) {
                Sale sale = new Sale();
                sale.setTRANS_NO(head.getTRANS_NO());
                sale.setPROD_CODE(String.valueOf(item.getPriceListItemID()));
                PriceListItem priceItem = item.getPriceListItem();
                sale.setPROD_DESC(priceItem.getNameOnBill());
                // An item whose group lookup throws gets the fixed fallback category instead.
                try {
                    sale.setPROD_CATEG(priceItem.getGroup().getName());
                } catch (Exception e) {
                    sale.setPROD_CATEG("Bez skupiny");
                }
                VAT tax = AppStorage.VATHandler.getVAT(priceItem.getVatID());
                if (priceItem.isPriceOnDemand()) {
                    sale.setPROD_PRICE(item.getPriceOnDemand(), tax);
                } else {
                    sale.setPROD_PRICE(priceItem.getPrice(), tax);
                }
                // A failed tax conversion only leaves PROD_TAX unset; the sale line is still
                // logged.
                try {
                    sale.setPROD_TAX(BillingUtils.convertPercentAirport(tax.getVat()));
                } catch (Exception t) {
                    t.printStackTrace();
                }
                sale.setPROD_QTY(item.getAmount());
                sale.setPROD_DISCOUNT(item.getDiscount());
                App.logToFileAirport(sale.getSum());
            }
        }

        Payment payment = new Payment();

        sum = BillingUtils.sumOfBill(bill.getBillID());
        if (PrefUtils.getItemsReturnActive()) {
            sum = sum.negate();
        }

        if (method != BillItem.PaymentMethod.CARD) {
            if (isHelpCurrency()) {
                sum = sum.setScale(PrefUtils.getRoundingDigitsSec(), PrefUtils.getRoundingModeSec());
            } else {
                sum = sum.setScale(PrefUtils.getRoundingDigits(), PrefUtils.getRoundingMode());
            }
        }

        payment.setTRANS_NO(head.getTRANS_NO());
        payment.setPAY_AMOUNT(BillingUtils.convertAir(sum,isHelpCurrency()));
        // The currency code comes from a language and country locale; Currency.getInstance throws
        // IllegalArgumentException when the locale has no supported country.
        Locale locale;
        if (isHelpCurrency()) {
            locale = new Locale(PrefUtils.getOtherCurrencyLanguage(), PrefUtils.getOtherCountry());
        } else {
            locale = new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry());

        }
        payment.setPAY_CURRENCY( Currency.getInstance(locale).getCurrencyCode());
        // The rate is 1 for the main currency, the configured rate for the help currency.
        payment.setPAY_EXCH_RATE(isHelpCurrency() ? PrefUtils.getOtherCurrencyRate() : BigDecimal.ONE);
        payment.setPAY_TYPE(method.toString());
        App.logToFileAirport(payment.getSum());
    }


    /**
     * Same rule as PayFragment.payWithMealTickets, for ConfirmPayFragment, which has no sum button
     * to redraw: true when the tickets cover PayFragment's price.
     */
    private boolean mealTicketsCoverBill(BigDecimal billAmount) {
        LeftPaneFragment.setPaidWithTickets(billAmount);
        BigDecimal rest = PayFragment.getPrice().subtract(billAmount);
        if (PrefUtils.getItemsReturnActive()) {
            rest = rest.negate();
        }
        return rest.compareTo(BigDecimal.ZERO) <= 0;
    }

    void ShowMealTicketsDialog() {


        // autoDismiss is off, so the dialog stays open until the ticket button dismisses it after
        // a valid amount is read.
        final MaterialDialog d = new MaterialDialog.Builder(this)
                .customView(R.layout.dialog_calculator_meal_tickets, false)
                .inputType(InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .autoDismiss(false)
                .cancelable(true)
                .canceledOnTouchOutside(false)
                .show();
        jedna = (AppCompatButton) d.findViewById(R.id.cal_1);
        dva = (AppCompatButton) d.findViewById(R.id.cal_2);
        tri = (AppCompatButton) d.findViewById(R.id.cal_3);
        ctyri = (AppCompatButton) d.findViewById(R.id.cal_4);
        pet = (AppCompatButton) d.findViewById(R.id.cal_5);
        sest = (AppCompatButton) d.findViewById(R.id.cal_6);
        sedm = (AppCompatButton) d.findViewById(R.id.cal_7);
        osm = (AppCompatButton) d.findViewById(R.id.cal_8);
        devet = (AppCompatButton) d.findViewById(R.id.cal_9);
        nula = (AppCompatButton) d.findViewById(R.id.cal_0);
        tecka = (AppCompatButton) d.findViewById(R.id.cal_tecka_tecka);
        del = (AppCompatImageButton) d.findViewById(R.id.cal_del);
        sum2 = (AppCompatTextView) d.findViewById(R.id.price_to_pay);
        get = (AppCompatTextView) d.findViewById(R.id.price_given);
        setNumberPad();



        d.findViewById(R.id.ticket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // An empty or malformed amount throws NumberFormatException before dismissal,
                    // so the dialog stays open and the bill is untouched.
                    BigDecimal billAmount = new BigDecimal(sum2.getText().toString().trim());
                    Log.d("Calculator", "paidByTicket " + billAmount);


                    try {
                        d.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    billId = action.getInt("bill_id");
                    Bill bill = AppStorage.BillHandler.getBill(billId);

                    // The confirmed amount is saved to the bill before payment is attempted.
                    bill.setConfirmedMoney(billAmount);

                    AppStorage.BillHandler.update(bill);

                    boolean isPayFrag = mRightPaneFragment instanceof PayFragment
                            || mRightPaneFragment instanceof ConfirmPayFragment;


                    // Payment runs only from a pay screen and only when payWithMealTickets accepts
                    // the amount.
                    if (isPayFrag && (mRightPaneFragment instanceof PayFragment
                            ? ((PayFragment) mRightPaneFragment).payWithMealTickets(billAmount)
                            : mealTicketsCoverBill(billAmount))) {

                        BillingUtils.pay(action, sInstance, vatManager);

                        // With bill printing on, finishPayment is not called here.
                        if (!PrefUtils.printingBills()) finishPayment();
                    }

                    // The customer account is cleared whenever the amount parsed, whether or not
                    // payment happened.
                    clearCustomerAccountID();

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void setNewReturn(BigDecimal price) {
        calculatorHandler.customPriceItem=price;
    }





    /**
     * Appends the key to the shown amount and re-reads it as the custom price; a text that does
     * not parse, such as "1.2.", keeps the previous price.
     */
    private void addNumber2(String num) {
        String text = sum2.getText().toString().trim();
        sum2.setText(text+num);
        try {
            setNewReturn(new BigDecimal(sum2.getText().toString().trim()));
        }
        catch (Exception e) {

        }


    }

    // Calculator style swaps the top and bottom rows of the keypad.
    private void setNumberPad() {
        // Calculator style relabels buttons: top row becomes 7-8-9 and bottom 1-2-3, the middle
        // row is the same in both.
        if (PrefUtils.isCalculatorStyle()) {
            jedna.setText("7");
            dva.setText("8");
            tri.setText("9");
            ctyri.setText("4");
            pet.setText("5");
            sest.setText("6");
            sedm.setText("1");
            osm.setText("2");
            devet.setText("3");
        }
        jedna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The digit is chosen from the preference at click time, so it matches the label
                // only while the preference is unchanged since the pad was set up.
                String sign = PrefUtils.isCalculatorStyle() ? "7" : "1";
                addNumber2(sign);
            }
        });
        dva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String sign = PrefUtils.isCalculatorStyle() ? "8" : "2";
                addNumber2(sign);

            }
        });
        tri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String sign = PrefUtils.isCalculatorStyle() ? "9" : "3";
                addNumber2(sign);

            }
        });
        ctyri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sign = PrefUtils.isCalculatorStyle() ? "4" : "4";
                addNumber2(sign);
            }
        });
        pet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sign = PrefUtils.isCalculatorStyle() ? "5" : "5";
                addNumber2(sign);

            }
        });
        sest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String sign = PrefUtils.isCalculatorStyle() ? "6" : "6";
                addNumber2(sign);

            }
        });
        sedm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String sign = PrefUtils.isCalculatorStyle() ? "1" : "7";
                addNumber2(sign);

            }
        });
        osm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String sign = PrefUtils.isCalculatorStyle() ? "2" : "8";
                addNumber2(sign);

            }
        });
        devet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String sign = PrefUtils.isCalculatorStyle() ? "3" : "9";
                addNumber2(sign);

            }
        });
        tecka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNumber2(".");
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = sum2.getText().toString().trim();
                // Empty text is skipped so substring never gets a negative end index.
                if (text != null && !TextUtils.isEmpty(text)) {
                    try {

                        text = text.substring(0, text.length() - 1);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sum2.setText(text);
                }
            }
        });
        nula.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNumber2("0");
            }
        });
    }

    // Collects storage items at or below their minimum that were not yet reminded.
    private void checkStorage() {
        List<StorageItem> italist = AppStorage.StorageItemsHandler.getAll();
        List<StorageItem> sendList = new ArrayList<>();
        if (italist == null) return;
        for (StorageItem item : italist) {
            // Equal to the minimum counts as low (compareTo <= 0); each collected item is flagged
            // as reminded so it is not collected again while flagged.
            if (item.getRemindIt() && item.getAmount().compareTo(item.getMinAmount()) <= 0 && !item.isRemined()) {
                item.setRemined(true);
                sendList.add(item);
            }
        }
        // No reminder is sent when nothing is low.
        if (!sendList.isEmpty()) {
            makeReminder(sendList);
        }
    }

    /**
     * Builds one <br>...</br> line per item and sends it through the running activity instance.
     */
    public static void makeReminder(List<StorageItem> sendList) {
        StringBuilder text = new StringBuilder();
        for (StorageItem item : sendList) {

            text.append("<br>");
            text.append(App.getStr(R.string.reminder1) + " " + item.getName() + " " + App.getStr(R.string.reminder2) + " " + item.getMinAmount().toString() + " " + item.getUnit());
            text.append("</br>");
        }
        PexesoActivity pa = PexesoActivity.getRunningInstance();
        pa.sendStorageReminder(
                App.getStr(R.string.pexeso_storage_report),
                App.getStr(R.string.storage_reminder_email_subject), text.toString());
    }



    private ShiftCloseStats makeStats() {
        ShiftCloseStats sts = new ShiftCloseStats();

        int shiftId = BillingUtils.getWorkShiftLast().getId();

        TransactionUtils.newStats stats = TransactionUtils.getSumForShiftByMethod(shiftId);
        int billsCount = TransactionUtils.getBillCount(shiftId);

        BigDecimal helpToJacProvoz = BigDecimal.ZERO;
        BigDecimal helpToPayInvoice = BigDecimal.ZERO;

        // Card and ticket sums enter the total below even when those payment methods are not
        // listed.
        BigDecimal helpToPayCash = stats.cash;
        BigDecimal helpToPayCard = stats.card;
        BigDecimal helpToPayTicket = stats.ticket;


        // Invoice and online sums stay zero unless their modules are enabled, so they add nothing
        // to the total.
        if (PrefUtils.isModulFakturace()) {
            helpToPayInvoice = stats.faktura;
        }
        if (PrefUtils.isJacUsed()) {
            helpToJacProvoz = TransactionUtils.getSumForShiftByMethod(shiftId, BillItem.PaymentMethod.ONLINE.toString());
        }
        BigDecimal vratkyHelp = TransactionUtils.getSumForShiftReturn(shiftId);

        BigDecimal otherCurr = TransactionUtils.getSumForShiftOtherCurrency(shiftId);

        BigDecimal discount = TransactionUtils.getSumForShiftDiscount(shiftId);
        // Cancelled bills are summed by the payment method name "Storno".
        BigDecimal cancelled = TransactionUtils.getSumForShiftByMethod(shiftId, "Storno");

        sts.setWorkShift(AppStorage.WorkShiftHandler.getWorkShift(shiftId));
        sts.setWorkShiftTotal(helpToPayCash.add(helpToPayCard).add(helpToPayTicket).add(helpToPayInvoice).add(helpToJacProvoz));

        if (PrefUtils.isModulFakturace())
            sts.addMethod(BillItem.PaymentMethod.FAKTURA, helpToPayInvoice);
        sts.addMethod(BillItem.PaymentMethod.CASH, helpToPayCash);
        if (PrefUtils.isPlatbaKartou()) {
            sts.addMethod(BillItem.PaymentMethod.CARD, helpToPayCard);
        }
        if (PrefUtils.isPlatbaStravenkami()) {
            sts.addMethod(BillItem.PaymentMethod.TICKET, helpToPayTicket);
        }
        if (PrefUtils.isJacUsed()) {
            sts.addMethod(BillItem.PaymentMethod.ONLINE, helpToJacProvoz);
        }
        sts.setmHelpCurrecy(otherCurr);
        sts.setBillCount(billsCount);
        sts.setCancelled(cancelled);
        sts.setmVratka(vratkyHelp);
        sts.setDiscount(discount);
        // Help-currency sum is divided by its rate at the secondary rounding, e.g. 500 / 25 at 2
        // digits gives 20.00; a zero rate throws ArithmeticException.
        sts.setmHelpCurrecy(TransactionUtils.getSumForShiftOtherCurrency(shiftId)
                .divide(PrefUtils.getOtherCurrencyRate(), PrefUtils.getRoundingDigitsSec(), PrefUtils.getRoundingModeSec()));
        if (PrefUtils.getVatPayer()) {
            sts.setVatRates(TransactionUtils.getVatRatesInWorkShiftStat(shiftId));
        }
        return sts;
    }

    /**
     * Sums are computed for both bill ids, but the cache is updated only for bills found in it.
     */
    private void changeneCache() {
        Bill billFrom = AppCache.BillHandler.getBill(billIdFrom);
        Bill billTo = AppCache.BillHandler.getBill(billIdTo);
        BigDecimal sum1 = BigDecimal.ZERO;
        // These locals shadow the sum2 text view field inside this method.
        BigDecimal sum2 = BigDecimal.ZERO;
        sum1 = BillingUtils.sumOfBill(billIdFrom);
        sum2 = BillingUtils.sumOfBill(billIdTo);
        if (billFrom != null) {
            changeCache(billFrom, sum1);

        }


        if (billTo != null) {
            changeCache(billTo, sum2);
        }



    }

    public void resolverTopBarColor() {
        int color = App.getWhiteColor();
        mTxtNameOfAccount.setTextColor(color);
        mTxtSection.setTextColor(color);
        mTxtNameOfAccount2.setTextColor(color);
        mTxtSection2.setTextColor(color);
        mTxtInput.setTextColor(color);
        mTxtInput2.setTextColor(color);
        mTopBarEditText.setTextColor(color);
    }

    private void changeCache(Bill bill, BigDecimal mPaymentTotal) {
        // Looks up the cached screen under the section id plus 10000. If no such screen is cached,
        // nothing changes.
        ScreenEntity findedScreen = MyCache.ScreenConfigHandler.getScreenn(bill.getSectionID() + 10000);
        if(findedScreen != null){
            List<PexesoButton> pexesoButtons = new ArrayList<>();
            for (PexesoButton b : findedScreen.getButtonList()) {
                // Only buttons whose describing property id equals the bill id get the new total
                // as their description; the whole list is written back under the same key.
                if(b.getStyle().getDescribingPropertyId() == bill.getBillID()){
                    b.getStyle().setDescription(BillingUtils.convert(mPaymentTotal));
                }
                pexesoButtons.add(b);
            }
            MyCache.ScreenConfigHandler.updateScreen(bill.getSectionID() + 10000, pexesoButtons);
        }
    }

    private void makeReservation(PexesoButton b) {
        // Both flags are cleared before the bill is looked up, so the wizard and transfer mode are
        // left even if the rest of this throws.
        reservation = false;
        LeftPaneFragment.sIsInTransferMode = false;
        int billId = ID_bill;
        Bill reservationBill = AppCache.BillHandler.getBill(billId);
        Reservation reservation = new Reservation();
        reservation.setBillID(billId);
        reservation.setPropertiesID(reservationBill.getButtonPropertiesId());
        String time = makeTwoDigit(this.mDay, this.mMonth, this.mYear, this.mHour, this.mMinute);
        reservation.setTime(time);
        // Past is the inverse of isFuture, which reads the static picker fields, so they must hold
        // the chosen date and time when this runs.
        reservation.setPast(!isFuture(this.mDay, this.mMonth, this.mYear, this.mHour, this.mMinute));
        reservation.setName(this.mName);
        reservation.setNameOfTable(reservationBill.getName());
        AppStorage.ReservationHandler.createOrUpdateReservation(reservation);

        // The cached reservation is dropped only after the stored copy is written.
        AppCache.ReservationHandler.dropReservation();
        clearAddFragment(new SectionFragment());
    }

    private boolean isFuture(int day, int month, int year, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        int mDayCal = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is 0-based, so the +1 makes this compare a 1-based month; callers must
        // pass January as 1.
        int mMonthCal = cal.get(Calendar.MONTH) + 1;
        int mYearCal = cal.get(Calendar.YEAR);
        int mHourCal = cal.get(Calendar.HOUR_OF_DAY);
        int mMinuteCal = cal.get(Calendar.MINUTE);

        if (year < mYearCal) {
            return false;
        }
        if (mYearCal == year && month < mMonthCal) {
            return false;
        }
        if (mYearCal == year && mMonthCal == month && day < mDayCal) {
            return false;
        }
        // A time equal to the current minute falls through to true, so a reservation made for
        // "now" is stored as not past.
        if (mYearCal == year && mMonthCal == month && mDayCal == day) {
            if (hour < mHourCal) {
                return false;
            }
            if (mHourCal == hour) {
                if (minute < mMinuteCal) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isHourAround(String s) {
        String[] split = s.split(":");

        // Expects the "year:month:day:hour:minute" layout built by makeTwoDigit; fewer than five
        // parts or a non-numeric part throws instead of returning false.
        int dDay = Integer.parseInt(split[2]);
        int dMonth = Integer.parseInt(split[1]);
        int dYear = Integer.parseInt(split[0]);
        int dHour = Integer.parseInt(split[3]);
        int dMinute = Integer.parseInt(split[4]);

        if (mYear != dYear) {
            return false;
        }

        if (mMonth != dMonth) {
            return false;
        }

        if (mDay != dDay) {
            return false;
        }

        // Minutes are ignored and the hour gap counts both ways, so a stored hour of 18 matches a
        // picked 17, 18 or 19, but never anything on another day.
        if (dYear == mYear && dMonth == mMonth && dDay == mDay) {
            int diff = mHour - dHour;
            if (Math.abs(diff) <= 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Arguments run day, month, year, but the output leads with the year. Only hour and minute get
     * a leading zero: day 3, month 5, hour 9, minute 7 gives "<year>:5:3:09:07". Month and day
     * stay unpadded, so these strings do not sort chronologically as text.
     */
    public static String makeTwoDigit(int mDay, int mMonth, int mYear, int mHour, int mMinute) {
        StringBuilder sb = new StringBuilder();

        sb.append(mYear).append(":").append(mMonth).append(":").append(mDay).append(":");

        if (mHour < 10) {
            sb.append(0);
        }
        sb.append(mHour).append(":");

        if (mMinute < 10) {
            sb.append(0);
        }
        sb.append(mMinute);

        return sb.toString();
    }
    /**
     * Any exception from getting the instance or cloning is discarded, so a failed call does
     * nothing.
     */
    public static void cloneButtonProperties() {
        try {
            getRunningInstance().CloneButtonProperties();
        } catch (Exception e) {

        }
    }
    public void startReservationWizzard() {
        setClickButton();
        Calendar cal = Calendar.getInstance();

        // The picker is fed Calendar's 0-based month, and the flag set below marks this pick as
        // part of the reservation flow; makeReservation clears it again.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setThemeDark(false);
        datePickerDialog.vibrate(false);
        // Keeps the picker open when the activity is paused.
        datePickerDialog.dismissOnPause(false);
        reservation = true;
        datePickerDialog.setAccentColor(Color.parseColor("#261CA8"));
        datePickerDialog.showYearPickerFirst(false);
        datePickerDialog.show(getSupportFragmentManager(), "DatePicker");
    }

    private void showGooglePlayDialogIfNecessary() {
        // The counter is static, so it counts calls across activity instances in the same process;
        // the dialog appears on the 10th call and the count then starts over.
        dialogRateCounter++;
        if (!PrefUtils.isRatedOnGP() && dialogRateCounter >= 10) {
            dialogRateCounter = 0;
            new AlertDialog.Builder(PexesoActivity.this)
                    .setTitle(R.string.rate_title)
                    .setMessage(R.string.rate_content)
                    .setPositiveButton(R.string.rate_positive_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            // Without an app that handles the market scheme, the store page opens
                            // in the browser instead.
                            try {
                                startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                            }
                            // Both the positive and the negative button set the rated flag, so the
                            // dialog never shows again; the neutral button leaves it unset, so it
                            // returns after another 10 calls.
                            PrefUtils.setRatedOnGP(true);
                        }
                    })
                    .setNeutralButton(R.string.rate_neutral_button, null)
                    .setNegativeButton(R.string.rate_negative_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            PrefUtils.setRatedOnGP(true);
                            if(PrefUtils.getAppLanguage().equals("cs_CZ")) {
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor-site.example/feedback-android_cz.php"));
                                    startActivity(i);
                            }
                            else {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor-site.example/feedback-android_en.php"));
                                startActivity(i);
                            }
                        }
                    })
                    .create()
                    .show();
        }
    }

    private void endShift() {
        // JAC is stopped and its zero rows deleted before anything else, whether or not the shift
        // can actually end.
        runJac = false;
        Service.deleteJacZeroDB();

        Logger.log("LOGOUT", "1");

        // This export runs before the paid-bills check, so it happens even when closing is
        // refused.
        if (PrefUtils.isAirport()) {
            makeExportForAirport();
        }

        Logger.log("LOGOUT", "2");

        // With every bill paid the shift always closes. With open bills it closes only when forced
        // or when not in gastro mode; otherwise a toast is shown and the shift stays open.
        if (BillingUtils.everyBillIsPaidInCurrentWorkShift2()) {

            if(PrefUtils.isCyberDogUsed()) {
                makeCYDExport(BillingUtils.getWorkShiftLast());
            }

            Logger.log("LOGOUT", "3");

            if (PrefUtils.isPritTurnover()) {

                ShiftCloseStats shiftCloseStats = new ShiftCloseStats();
                shiftCloseStats = makeStats();


                // Stats print only when a bills printer type is set and bill printing is enabled.
                if (!(PrefUtils.getPrinterTypeBills() == null || !PrefUtils.printingBills())) {
                    Printer.printShiftStats(shiftCloseStats);
                } else {
                    Toast.makeText(App.getContext(), R.string.error_no_printer_chosen, Toast.LENGTH_SHORT).show();
                }
            }
            Logger.log("LOGOUT", "4");

            if (PrefUtils.getSendEmailStat()) {
                Logger.log("LOGOUT", "5");
                WorkShift shift = null;
                try {
                    shift = AppStorage.WorkShiftHandler.getLast();
                } catch (Exception ignored) {

                }
                if (shift != null) {
                    // Set before the thread starts, so the value is visible to printShift on the
                    // new thread.
                    sShiftId = shift.getId();
                   Logger.log("LOGOUT", "6");
                    Thread printShift = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            printShift();
                            Logger.log("LOGOUT", "7");
                        }
                    });
                    printShift.start();
                } else {
                    Toast.makeText(App.getContext(), R.string.no_shift_running, Toast.LENGTH_SHORT).show();
                }
            }
            Logger.log("LOGOUT", "8");

            if(PrefUtils.isTerminalUsed()){
               // Only the terminal type named in the case triggers balancing; any other value does
               // nothing.
               switch (PrefUtils.getTypePaymentTerminal()){
                   case "Ingenico":
                       mPOSValuest.getsMPOS().ballancing();
                       break;
               }
            }
            Logger.log("LOGOUT", "9");
            if(PrefUtils.isModulFakturace()){
                String csv = CSVUtils.handleCustomersToCSV(AppStorage.getZakaznikList());
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddhhmm");
                WorkShift lastShift = AppStorage.WorkShiftHandler.getLast();
                File sdCard = Environment.getExternalStorageDirectory();
                File dir = new File (sdCard.getPath() + "/zakazniciExport");
                if (!dir.exists()) {
                    try{
                        dir.mkdir();
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }

                String name = simpleDateFormat.format(new Date())+".csv";
                File f = new File(dir, name);
                try {
                    if (!f.exists()) {
                        boolean created = f.createNewFile();
                        if (!created) {
                            App.logToFile("Soubor nebyl vytvořen");
                        }
                    }
                    OutputStream os = new FileOutputStream(f);
                    byte[] data = csv.getBytes("UTF-8");
                    os.write(data);
                    os.close();

                    FTPUpload ftpUpload = new FTPUpload();
                    ftpUpload.upload(PrefUtils.getFtpServerF(), PrefUtils.getFtpUserF(), PrefUtils.getFtpPasswordF(), name, f,  "/pokladna/");
                }catch (Exception e){
                    Logger.logE(e);
                }
                    // Runs after the try block, so it happens even when writing or uploading the
                    // CSV threw.
                    AppStorage.deleteAllItem();
            }

            Logger.log("LOGOUT", "10");

            // Closed only after the steps above, which look up the last work shift.
            AppStorage.WorkShiftHandler.endShift();

            processAction(new Action(17));
            Logger.log("LOGOUT", "11");
        } else {
            if (PrefUtils.getForceEndShift() || !isGastro()) {
                if(PrefUtils.isCyberDogUsed()) {
                    makeCYDExport(BillingUtils.getWorkShiftLast());
                }
                if (PrefUtils.isPritTurnover()) {
                    ShiftCloseStats shiftCloseStats = new ShiftCloseStats();
                    shiftCloseStats = makeStats();
                    if (!(PrefUtils.getPrinterTypeBills() == null || !PrefUtils.printingBills())) {
                        Printer.printShiftStats(shiftCloseStats);
                    } else {
                        Toast.makeText(App.getContext(), R.string.error_no_printer_chosen, Toast.LENGTH_SHORT).show();
                    }
                }
                if (PrefUtils.getSendEmailStat()) {
                    WorkShift shift = null;
                    try {
                        shift = AppStorage.WorkShiftHandler.getLast();
                    } catch (Exception ignored) {

                    }
                    if (shift != null) {
                        sShiftId = shift.getId();
                        // runOnUiThread runs the Runnable at once when already on the UI thread,
                        // otherwise it posts it; either way printShift runs on its own thread.
                        getRunningInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Thread printShift = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        printShift();
                                    }
                                });
                                printShift.start();
                            }
                        });

                    } else {
                        Toast.makeText(App.getContext(), R.string.no_shift_running, Toast.LENGTH_SHORT).show();
                    }
                }
                if(PrefUtils.isTerminalUsed()){
                    switch (PrefUtils.getTypePaymentTerminal()){
                        case "Ingenico":
                            mPOSValuest.getsMPOS().ballancing();
                            break;
                    }
                }
                if(PrefUtils.isModulFakturace()){
                    String csv = CSVUtils.handleCustomersToCSV(AppStorage.getZakaznikList());
                    File sdCard = Environment.getExternalStorageDirectory();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddhhmm");
                    File dir = new File (sdCard.getPath() + "/zakazniciExport");
                    if (!dir.exists()) {
                        try{
                            dir.mkdir();
                        } catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    String name = simpleDateFormat.format(new Date())+".csv";
                    File f = new File(dir, name);
                    try {
                        if (!f.exists()) {
                            boolean created = f.createNewFile();
                            if (!created) {
                                App.logToFile("Soubor nebyl vytvořen");
                            }
                        }
                        OutputStream os = new FileOutputStream(f);
                        byte[] data = csv.getBytes("UTF-8");
                        os.write(data);
                        os.close();
                        FTPUpload ftpUpload = new FTPUpload();
                        ftpUpload.upload(PrefUtils.getFtpServerF(), PrefUtils.getFtpUserF(), PrefUtils.getFtpPasswordF(), name, f,  "/pokladna/");
                    }catch (Exception e){
                        Logger.logE(e);
                    }
                    AppStorage.deleteAllItem();
                }
                AppStorage.WorkShiftHandler.endShift();
                processAction(new Action(17));
            } else {
                Toast.makeText(this, R.string.error_cannot_end_shift, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sums one stats record. Items with an on-demand price above zero use amount × price (2 × 50 =
     * 100), scaled by BillingUtils.getDiscount when the discount is above zero. If the
     * multiplication throws, the price alone is added. All other items use
     * TransactionUtils.getSumOfItem. A null list gives zero.
     */
    private BigDecimal getTotal(Stats stats){
        List<BillItemOlD> items = AppStorage.BillItemOldHandler.getBillItemsByStatsId(stats.getId());
        BigDecimal bigDecimal = BigDecimal.ZERO;
        HashMap<String, BillItemOlD> hashMap = new HashMap<String, BillItemOlD>();
        if(items != null){
            for (BillItemOlD billItem : items) {
                if (billItem.getPriceOnDemand().compareTo(BigDecimal.ZERO) > 0) {
                    if(billItem.getDiscount().compareTo(BigDecimal.ZERO) > 0){
                        BigDecimal total = billItem.getAmount().multiply(billItem.getPriceOnDemand());
                        total = total.multiply(BillingUtils.getDiscount(billItem.getDiscount()));
                        bigDecimal = bigDecimal.add(total);
                    }else {
                        try {
                            bigDecimal = bigDecimal.add(billItem.getPriceOnDemand().multiply(billItem.getAmount()));
                        } catch (Exception ignored) {
                            bigDecimal = bigDecimal.add(billItem.getPriceOnDemand());
                        }
                    }
                } else {
                    bigDecimal = bigDecimal.add(TransactionUtils.getSumOfItem(billItem));
                }
            }
        }
        return bigDecimal;
    }

    public void makeCYDExport(WorkShift workShift){
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
        // "###.00" always prints two decimals and no leading zero: 5 becomes "5.00" and 0.5
        // becomes ".50". The separator comes from the default locale and may be a comma; every
        // value is quoted, so the CSV columns still line up.
        DecimalFormat decimalFormat = new DecimalFormat("###.00");
        StringBuilder csv = new StringBuilder();
        List<Stats> mList = new ArrayList<>();
        // A null shift exports every stats record instead of only that shift's records.
        if(workShift != null) {
            mList.addAll(AppStorage.StatsHandler.getStatByWorkShift(workShift.getId()));
        }else {
            mList.addAll(AppStorage.StatsHandler.getALL());
        }
        // The list is reversed before writing, so rows come out in the opposite order to the one
        // the handler returns.
        Collections.reverse(mList);
        // With no stats the CSV stays empty and not even the header is written, but the file is
        // still created and uploaded.
        if(!mList.isEmpty()){
                csv.append("\"").append("ČAS").append("\"").append(",")
                        .append("\"").append("SUMA").append("\"").append(",")
                        .append("\"").append("ZPŮSOB PLATBY").append("\"").append(",")
                        .append("\"").append("JEDNOTLIVE PLATBY").append("\"").append("\r\n");

                // Each record yields one summary row with an empty fourth column, followed by one
                // row per item that fills only the fourth column with that item's amount, computed
                // the same way as in getTotal.
                for(Stats stats : mList) {
                        csv.append("\"").append(sdf.format(stats.getTime())).append("\"").append(",")
                                .append("\"").append(decimalFormat.format(getTotal(stats))).append("\"").append(",")
                                .append("\"").append(stats.getPayment()).append("\"").append(",")
                                .append("\"").append("\"").append("\r\n");
                        List<BillItemOlD> items = AppStorage.BillItemOldHandler.getBillItemsByStatsId(stats.getId());
                        if(items != null){
                            HashMap<String, BillItemOlD> hashMap = new HashMap<String, BillItemOlD>();
                            for (BillItemOlD billItem : items) {
                                BigDecimal bigDecimal;
                                if (billItem.getPriceOnDemand().compareTo(BigDecimal.ZERO) > 0) {
                                    if(billItem.getDiscount().compareTo(BigDecimal.ZERO) > 0){
                                        BigDecimal total = billItem.getAmount().multiply(billItem.getPriceOnDemand());
                                        total = total.multiply(BillingUtils.getDiscount(billItem.getDiscount()));
                                        bigDecimal = total;
                                    }else {
                                        try {
                                            bigDecimal = billItem.getPriceOnDemand().multiply(billItem.getAmount());
                                        } catch (Exception ignored) {
                                            bigDecimal = billItem.getPriceOnDemand();
                                        }
                                    }
                                } else {
                                    bigDecimal = TransactionUtils.getSumOfItem(billItem);
                                }
                                csv.append("\"").append("\"").append(",")
                                        .append("\"").append("\"").append(",")
                                        .append("\"").append("\"").append(",")
                                        .append("\"").append(decimalFormat.format(bigDecimal)).append("\"").append("\r\n");
                            }
                        }
                }
        }

        try {
            // The name includes seconds, so repeated exports within the same second share one file
            // and FileOutputStream overwrites it.
            dirStats = new File(PrefUtils.getExternalStorage(), "exportstats" + "_" + sdf.format(new Date()) + ".csv");
            if (!dirStats.exists()) {
                boolean created = dirStats.createNewFile();
                if (!created) {
                    // If the file cannot be created, the method returns and nothing is uploaded.
                    return;
                }
            }
            OutputStream os = new FileOutputStream(dirStats);
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            os.write(csv.toString().getBytes());
            os.close();

        } catch (Exception e) {
            // A write failure only shows a toast; the upload thread below still starts.
            Toast.makeText(App.getContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }
        // Each upload has its own try block, so a failure in the first does not skip the second.
        // The thread reads the dirStats and dirEET fields when it runs, not when it is created.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FTPUpload ftpUpload = new FTPUpload();
                    ftpUpload.upload(PrefUtils.getFtpServerF(), PrefUtils.getFtpUserF(), PrefUtils.getFtpPasswordF(),dirStats.getName(), dirStats,  "/");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    FTPUpload ftpUpload = new FTPUpload();
                    ftpUpload.upload(PrefUtils.getFtpServerF(), PrefUtils.getFtpUserF(), PrefUtils.getFtpPasswordF(),dirEET.getName(), dirEET,  "/");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();



    }

    private void makeExportForAirport() {
        // The FTP upload runs off the main thread, because network I/O is not allowed there.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                Date currentDate = new Date();
                // The remote name has the form <yyyyMMdd>_<partner code>_<epoch millis>.
                // "_<airport id>" is appended only when that id is non-empty. The millis keep
                // names from two uploads on the same day distinct.
                String serverFileName = sdf.format(currentDate) + "_" + PrefUtils.getPartnerCode()
                        + "_" + currentDate.getTime() + (!PrefUtils.getIndentifikaciAirport().isEmpty() ? "_" + PrefUtils.getIndentifikaciAirport() : "");
                try {
                    switch (PrefUtils.getFtpType()) {
                        case "FTPS":
                            new FTPUpload().uloadFile(PrefUtils.getFtpServer(), PrefUtils.getFtpUser(), PrefUtils.getFtpPassword(), serverFileName,
                                    new File(Environment.getExternalStorageDirectory().getPath() + "/" + "export_airport.csv"));
                            break;
                        default:
                            new FTPUpload().uloadFile(PrefUtils.getFtpServer(), PrefUtils.getFtpUser(), PrefUtils.getFtpPassword(), serverFileName,
                                    new File(Environment.getExternalStorageDirectory().getPath() + "/" + "export_airport.csv"));
                    }


                    // The local CSV is deleted only after the upload call returns without an
                    // exception. On failure, control jumps to the catch and the file is kept for a
                    // later attempt.
                    File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + "export_airport.csv");
                    try {
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // This code runs on a worker thread, so the toast is posted to the UI thread.
                    getRunningInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(App.getContext(), R.string.success_ftp, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    Logger.logE("Ftp", e);
                    getRunningInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(App.getContext(), R.string.fail_ftp, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        t.start();
    }

    private void printShift() {
        // When offline, nothing is sent and the last-send timestamp keeps its previous value.
        if (NetworkingUtils.isOnline()) {
            mAPICallManager = new APICallManager();

            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            String email = sdf.format(new Date());
            PostEmailRequest request = new PostEmailRequest("info@sender.example", getString(R.string.shift_report), PrefUtils.getSendEmailStatEmail(), email, getBodyOfMail());
            mAPICallManager.executeTask(request, this);
            // The timestamp is stored as soon as the request is handed to executeTask. Nothing
            // here waits for the request's result.
            PrefUtils.setLastEmailSend(email);
        }
    }

    public void sendStorageReminder(String subject, String emailAddress, String mailBody) {
        if (NetworkingUtils.isOnline()) {
            mAPICallManager = new APICallManager();

            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            String email = sdf.format(new Date());
            PostEmailRequest request = new PostEmailRequest("info@sender.example", subject, PrefUtils.getStorageReminderEmail(), emailAddress, mailBody);
            mAPICallManager.executeTask(request, this);
            PrefUtils.setLastEmailSend(email);
        }
    }


    private void setClickButton() {
        // The user record is read, modified and written back on a background thread.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                User user = PrefUtils.getLoggedUser();
                if (user != null) {
                    long lastClick = user.getLastClick();
                    long newClick = System.currentTimeMillis();

                    long avarageClick = user.getAvarageTime();

                    long currentTime = newClick - lastClick;
                    // The running average is updated only when the gap since the last click is at
                    // most 4000 ms. It halves toward each new gap: an average of 2000 and a gap of
                    // 1000 give 1500. Longer gaps leave the average alone, but the click time and
                    // click count below are still updated.
                    if (currentTime <= 4000)
                        user.setAvarageTime((avarageClick + currentTime) / 2);
                    user.setLastClick(newClick);
                    user.setClicks(user.getClicks() + 1);
                    // Clicks, last click time and average are persisted together in one update.
                    AppCache.UserHandler.update(user);
                }
            }
        });
        t.start();
    }

    /*
     * Wraps the text in a centred table cell
     */
    String htmlCell(String text) {
        StringBuilder builder = new StringBuilder();
        builder.append("<td align=").append("\"center\"").append('>').append(text).append("</td>");
        return builder.toString();
    }

    private String getBodyOfMail() {

        int shiftId = 0;
        try {
            shiftId = sShiftId;
        } catch (Exception e) {
            WorkShift shift = AppStorage.WorkShiftHandler.getLast();
            if (shift != null) {
                shiftId = shift.getId();
            } else {
                return getString(R.string.no_shift_running);
            }
        }


        ShiftCloseStatsEntity stats = new ShiftCloseStatsEntity();
        // The VAT rates must be on stats before any getItem call. Positions past mOptions are
        // resolved from stats.getVatRates().
        stats.setVatRates(TransactionUtils.getVatRatesInWorkShiftStat(shiftId));
        StringBuilder builder = new StringBuilder();
        builder.append("<h1>");
        builder.append(getString(R.string.shift_report));
        builder.append("</h1>");

        // The invoicing summary table is added only when the invoicing module is enabled. The
        // invoice header and body cells further down use the same check, so they appear together.
        if (PrefUtils.isModulFakturace()) {

            BigDecimal paidOther = BigDecimal.ZERO;
            BigDecimal paid = BigDecimal.ZERO;
            BigDecimal witOutVat = BigDecimal.ZERO;
            BigDecimal vat = BigDecimal.ZERO;
            BigDecimal totalPrice = BigDecimal.ZERO;
            BigDecimal totalRevenue = BigDecimal.ZERO;

            BigDecimal tempPaid = BigDecimal.ZERO;
            BigDecimal tempPaidOther = BigDecimal.ZERO;

            List<OtherCurrencyHistory> list = AppStorage.PaidDictionary.getAll();
            if (list != null) {
                for (OtherCurrencyHistory val : list) {
                    // Manual entries go only into the temp totals and skip the paid, accepted and
                    // returned sums below. They are added back after the loop, tempPaid to the
                    // primary revenue and tempPaidOther to the secondary one.
                    if (val.isManual()) {
                        if (val.isOtherCurrency()) {
                            tempPaidOther = tempPaidOther.add(val.getPaidOther());
                        } else {
                            tempPaid = tempPaid.add(val.getPaid());
                        }
                        continue;
                    }

                    if (val.isOtherCurrency()) {
                        try {
                            paidOther = paidOther.add(val.getPaidOther());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            paid = paid.add(val.getPaid());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (val.isOtherCurrency()) {
                        // A zero accepted amount means the paid amount is counted. Otherwise the
                        // accepted amount is counted. compareTo is used so that 0 and 0.00 both
                        // count as zero.
                        if (val.getAccepted().compareTo(BigDecimal.ZERO) == 0) {
                            try {
                                witOutVat = witOutVat.add(val.getPaidOther());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                witOutVat = witOutVat.add(val.getAccepted());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (val.getAccepted().compareTo(BigDecimal.ZERO) == 0) {
                            try {
                                vat = vat.add(val.getPaid());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                vat = vat.add(val.getAccepted());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    try {
                        // Each returned amount is rounded with the configured digits and mode
                        // before summing. With 2 digits and HALF_UP, 12.345 adds 12.35.
                        totalPrice = totalPrice.add(val.getReturned().setScale(PrefUtils.getRoundingDigits(), PrefUtils.getRoundingMode()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Primary revenue is accepted-or-paid minus returned, plus manual payments. For
                // example, 1000 - 150 + 50 = 900.
                totalRevenue = vat.subtract(totalPrice).add(tempPaid);
                witOutVat = witOutVat.add(tempPaidOther);

            }

            builder.append("<table>");
            builder.append("<tbody>");
            builder.append("<tr>");
            builder.append("<td>");
            builder.append(App.getStr(R.string.in_counter_in_primary));
            builder.append("</td>");
            builder.append("<td>");
            builder.append(BillingUtils.convert3(totalRevenue, false));
            builder.append("</td>");
            builder.append("</tr>");

            builder.append("<tr>");
            builder.append("<td>");
            builder.append(App.getStr(R.string.in_counter_in_secondary));
            builder.append("</td>");
            builder.append("<td>");
            builder.append(BillingUtils.convert3(witOutVat, true));
            builder.append("</td>");
            builder.append("</tr>");

            builder.append("<tr>");
            builder.append("<td>");
            builder.append(App.getStr(R.string.return_ss));
            builder.append("</td>");
            builder.append("<td>");
            builder.append(BillingUtils.convert(totalPrice));
            builder.append("</td>");
            builder.append("</tr>");
            builder.append("</tbody>");
            builder.append("</table>");


        }

        builder.append("<table style=\"margin: 0px;\" ><tbody>");
        // Hlavicka
        builder.append("<tr style=\"width: 100%;\" >");
        builder.append("<td align=\"center\">");
        builder.append(getItem(1, stats));
        builder.append("</td>");
        builder.append(htmlCell(String.valueOf(getItem(2, stats))));
        builder.append(htmlCell(String.valueOf(getItem(3, stats))));
        builder.append(htmlCell(getString(R.string.ticket)));
        builder.append(htmlCell("ONLINE"));
        builder.append(htmlCell(String.valueOf(getItem(5, stats))));
        builder.append(htmlCell(String.valueOf(getItem(6, stats))));

        if (PrefUtils.isModulFakturace())
            builder.append(htmlCell(getString(R.string.invoice)));

        builder.append(htmlCell(getString(R.string.other_currency)));

        builder.append("</tr>");

        // Telo
        builder.append("<tr style=\"width: 100%;\" >");
        builder.append("<td align=\"center\">");
        TransactionUtils.newStats newStats = TransactionUtils.getSumForShiftByMethod2(shiftId, null);

        BigDecimal allStats = TransactionUtils.getSumForShiftNew(shiftId);
        builder.append(BillingUtils.convert(allStats));
        builder.append("</td>");

        builder.append(htmlCell(BillingUtils.convert(newStats.cash)));
        builder.append(htmlCell(BillingUtils.convert(newStats.card)));
        builder.append(htmlCell(BillingUtils.convert(newStats.ticket)));
        builder.append(htmlCell(BillingUtils.convert(newStats.online)));
        builder.append(htmlCell(BillingUtils.convert(newStats.storno)));


        // This cell stays open. When invoicing is on, it is closed here and the invoice cell is
        // opened. The single closing tag below then ends whichever cell is open, so both paths
        // emit balanced cells.
        builder.append("<td align=\"center\">");
        builder.append(BillingUtils.convert(TransactionUtils.getSumForShiftDiscount(shiftId)));

        if (PrefUtils.isModulFakturace()) {
            builder.append("</td>");
            builder.append("<td align=\"center\">");
            builder.append(BillingUtils.convert(newStats.faktura));
        }
        builder.append("</td>");

        builder.append("<td align=\"center\">");

        try {
            BigDecimal all2 = TransactionUtils.getSumForShiftByCurrency(shiftId, true);
            // The other-currency sum is converted at the configured rate to 2 decimals with
            // HALF_UP: 2500 at rate 25 gives 100.00. A zero or missing rate makes divide throw.
            // The catch then prints only the unconverted sum.
            BigDecimal eur = all2.divide(PrefUtils.getOtherCurrencyRate(), 2, RoundingMode.HALF_UP);
            builder.append(BillingUtils.convert3(eur, true) + " (" + BillingUtils.convert(all2) + ")");
        } catch (Exception e) {
            BigDecimal all2 = TransactionUtils.getSumForShiftByCurrency(shiftId, true);
            builder.append(BillingUtils.convert(all2));
        }
        builder.append("</td>");
        builder.append("</tr>");
        builder.append("</tbody>");
        builder.append("</table>");

        // The VAT breakdown table is built only for VAT payers, and the per-group VAT tables below
        // follow the same rule.
        if (PrefUtils.getVatPayer()) {
            builder.append("<h3 style=\"color: #5e9ca0;\"><br />" + App.getStr(R.string.rozpad_dph) + "</h3>");
            builder.append("<table style=\"margin: 0px;\" ><tbody>");
            // Hlavicka
            builder.append("<tr style=\"width: 100%;\" >");
            builder.append("<td align=\"center\">");
            builder.append(App.getStr(R.string.vat_line));
            builder.append("</td>");
            builder.append("<td align=\"center\">");
            builder.append(App.getStr(R.string.utrzeno));
            builder.append("</td>");
            builder.append("<td align=\"center\">");
            builder.append(App.getStr(R.string.vat));
            builder.append("</td>");
            builder.append("<td align=\"center\">");
            builder.append(App.getStr(R.string.vat_base));
            builder.append("</td>");
            builder.append("</tr>");

            Map<BigDecimal, TransactionUtils.WorkShiftVatRates> rates = TransactionUtils.getVatRatesInWorkShiftStat(shiftId);
            stats.setVatRates(rates);

            // Keys and values are copied from the same unmodified map, so index i pairs each rate
            // with its own sums. The base is price minus VAT: 121 - 21 = 100.
            List<TransactionUtils.WorkShiftVatRates> shiftRatesVal = new ArrayList<>(rates.values());
            List<BigDecimal> shiftRatesKey = new ArrayList<>(rates.keySet());

            for (int i = 0; i < shiftRatesVal.size(); i++) {
                builder.append("<tr style=\"width: 100%;\" >");
                builder.append("<td align=\"center\">");
                builder.append(BillingUtils.convertPercent(shiftRatesKey.get(i)));
                builder.append("</td>");
                builder.append("<td align=\"center\">");
                builder.append(BillingUtils.convert(shiftRatesVal.get(i).getPriceSum()));
                builder.append("</td>");
                builder.append("<td align=\"center\">");
                builder.append(BillingUtils.convert(shiftRatesVal.get(i).getVatSum()));
                builder.append("</td>");
                builder.append("<td align=\"center\">");
                builder.append(BillingUtils.convert(shiftRatesVal.get(i).getPriceSum().subtract(shiftRatesVal.get(i).getVatSum())));
                builder.append("</td>");
                builder.append("</tr>");
            }
            builder.append("</tbody>");
            builder.append("</table>");
        }

        boolean useTurnOverGroups = false;
        try {
            // Any failure while reading turnover groups is treated as having no groups, and the
            // section is left out.
            useTurnOverGroups = !AppStorage.GroupTurnoverHandler.getAll().isEmpty();
        } catch (Exception e) {
        }

        if (useTurnOverGroups) {
            builder.append("<h3 style=\"color: #5e9ca0;\"><br />");
            builder.append(App.getStr(R.string.turnover_group));
            builder.append("</h3>");

            Map<Integer, List<TurnoverGroupsStats>> turnoverGroups = TransactionUtils.makeGroupturnOverStatsByWorkshift(shiftId, null);
            List<Integer> keys = new ArrayList<>(turnoverGroups.keySet());
            // Groups are listed in the key order of the map returned for this shift.
            for (int i = 0; i < keys.size(); i++) {
                String groupName;
                try {
                    // Groups that cannot be loaded, or whose name is null, are skipped without
                    // output.
                    groupName = AppStorage.GroupTurnoverHandler.getById(keys.get(i)).getName();
                } catch (Exception e) {
                    continue;
                }
                if (groupName == null)
                    continue;
                builder.append("<br>");
                builder.append("<span style=\"color: #5e9ca0;\">" + groupName + "</span>");
                builder.append("<br>");
                // The first entry of a group's list supplies the figure shown on the group's
                // summary line.
                builder.append("<span style=\"color: #5e9ca0;\">" + getItem(1, stats) + "   " + BillingUtils.convert(turnoverGroups.get(keys.get(i)).get(0).getNumber()) + "</span>");
                builder.append("<br>");

                if (PrefUtils.getVatPayer()) {
                    builder.append("<table style=\"margin: 0px;\" ><tbody>");
                    // Hlavicka
                    builder.append("<tr style=\"width: 100%;\" >");
                    builder.append("<td align=\"center\">");
                    builder.append(App.getStr(R.string.vat_line));
                    builder.append("</td>");
                    builder.append("<td align=\"center\">");
                    builder.append(App.getStr(R.string.utrzeno));
                    builder.append("</td>");
                    builder.append("<td align=\"center\">");
                    builder.append(App.getStr(R.string.vat));
                    builder.append("</td>");
                    builder.append("<td align=\"center\">");
                    builder.append(App.getStr(R.string.vat_base));
                    builder.append("</td>");
                    for (int j = 0; j < turnoverGroups.get(keys.get(i)).size(); j++) {

                        TurnoverGroupsStats turnOverStatsItem = turnoverGroups.get(keys.get(i)).get(j);

                        // Entries whose name equals the localized total_price string are left out
                        // of the per-rate table.
                        if (App.getStr(R.string.total_price).equals(turnOverStatsItem.getName()))
                            continue;

                        String itemName = turnOverStatsItem.getName();
                        try {
                            // A name that parses as an integer marks a VAT-rate entry. It gets a
                            // "%" suffix, closes the current row and starts a new one. Its amount
                            // is the sum of the next two entries: a "21" followed by 100 and 21
                            // prints 121. Any numeric entry must therefore be followed by at least
                            // two more, or get(j + 2) throws IndexOutOfBoundsException.
                            Integer.parseInt(itemName);
                            itemName = itemName + "%" + "  ";
                        } catch (NumberFormatException e) {
                        }
                        // This equality is how the loop tells numeric from non-numeric names,
                        // since only a numeric name was changed above. A non-numeric entry adds
                        // one more cell to the row that is currently open.
                        if (itemName.equals(turnOverStatsItem.getName())) {
                            builder.append("<td align=\"center\">");
                            builder.append(BillingUtils.convert(turnOverStatsItem.getNumber()));
                            builder.append("</td>");
                        } else {
                            builder.append("</tr>");
                            builder.append("<tr style=\"width: 100%;\" >");
                            builder.append("<td align=\"center\">");
                            builder.append(itemName);
                            builder.append("</td>");
                            builder.append("<td align=\"center\">");
                            builder.append(BillingUtils.convert(turnoverGroups.get(keys.get(i)).get(j + 1).getNumber().add(turnoverGroups.get(keys.get(i)).get(j + 2).getNumber())));
                            builder.append("</td>");
                        }
                    }
                    builder.append("</tr>");
                    builder.append("</tbody>");
                    builder.append("</table>");
                }
            }
        }


        return builder.toString();
    }

    public Object getItem(int position, ShiftCloseStatsEntity stats) {
        // Positions below mOptions.length return that array element. Higher positions index into
        // the VAT-rate entry set in its iteration order. A position past the last rate returns
        // null.
        if (mOptions.length <= position) {
            int x = position - mOptions.length;
            int c = 0;
            for (Map.Entry<BigDecimal, TransactionUtils.WorkShiftVatRates> entry : stats.getVatRates().entrySet()) {
                if (c == x) {
                    return entry;
                }
                c++;
            }
            return null;
        } else
            return mOptions[position];
    }

    /**
     * Returns the email of the first user with the OWNER role in list order, or null when there is
     * none.
     */
    private String getOwnerEmail() {
        Collection<User> users = AppCache.UserHandler.getAll();
        for (User user : users) {
            if (user.getRole() == User.UserRole.OWNER) {
                return user.getEmail();
            }
        }
        return null;
    }

    private void setDefaultValues() {
        // Only the first input is cleared; mTxtInput2 keeps its text.
        mTxtInput.setText("");
    }

    /**
     * Both inputs always receive the same text, while getTextToInput reads only the first.
     */
    public void setTextToInput(String text) {
        mTxtInput.setText(text);
        mTxtInput2.setText(text);
    }

    public String getTextToInput() {
        return mTxtInput.getText().toString();
    }

	private void zoomAnimation(final View startView,
							   final boolean canCancelByTappingOutside) {
		// A new zoom cancels any running one. Its cancel listener nulls the field before it is
		// reassigned below.
		if (this.mZoomAnimationForDialog != null) {
			this.mZoomAnimationForDialog.cancel();
		}
		this.mBlankArea.setAlpha(0.f);
		this.mBlankArea.setVisibility(View.VISIBLE);
		this.mDialogView.setVisibility(View.VISIBLE);
		this.mDialogView.setAlpha(0.f);
		// The pivot sits at the top-left corner so that scaling lines up with the X/Y animators,
		// which move the top-left corner from startBounds to finalBounds.
		this.mDialogView.setPivotX(0.f);
		this.mDialogView.setPivotY(0.f);

		final Point targetSize = Coordinator.convertCoordsToPx(
				this.mDialogFragment.getSizeOfDialog());
		// The frame is 6 px larger than the requested size, and the -3 offsets below keep it
		// centred. A 400x200 request gives a 406x206 view.
		final Point normalizedSize = new Point((int) (targetSize.x + 6), (int
				) (targetSize.y + 6));
		this.mDialogView.setLayoutParams(new RelativeLayout.LayoutParams(normalizedSize.x,
				normalizedSize.y));

		Point center = Coordinator.i().getCenter();
		center = Coordinator.convertCoordsToPx(center);

		this.mDialogView.setX(center.x - (targetSize.x / 2) - 3);
		// Place the dialog above the middle at center.y / 1.5. If that puts the top above the
		// screen, centre it vertically instead. With center.y = 300 and a height of 500, 200 - 250
		// - 3 = -53, so 300 - 250 - 3 = 47 is used.
		int y = (int) (center.y / 1.5) - (targetSize.y / 2) - 3;
		if (y < 0) {
			y = center.y - (targetSize.y / 2) - 3;
		}
		this.mDialogView.setY(y);

		final float startScale;
		final Rect startBounds = new Rect(0, 0, startView.getWidth(),
				startView.getHeight());
		final Rect finalBounds = new Rect(0, 0, normalizedSize.x, normalizedSize.y);
		final float startWidth;
		final float startHeight;
		startBounds.offset((int) startView.getX(), (int) startView.getY());
		finalBounds.offset((int) this.mDialogView.getX(), (int) this.mDialogView.getY());
		// Keep the dialog's aspect ratio in the start bounds by widening or heightening them
		// around the source view. For a 100x100 source and a 400x200 dialog, 2.0 > 1.0, so
		// startScale = 0.5, startWidth = 200, and each side grows by 50.
		if ((float) finalBounds.width() / finalBounds.height() >
				(float) startBounds.width() / startBounds.height()) {

			startScale = (float) startBounds.height() / finalBounds.height();
			startWidth = startScale * finalBounds.width();
			final float deltaWidth = (startWidth - startBounds.width()) / 2;
			startBounds.left -= deltaWidth;
			startBounds.right += deltaWidth;
		} else {
			startScale = (float) startBounds.width() / finalBounds.width();
			startHeight = startScale * finalBounds.height();
			final float deltaHeight = (startHeight - startBounds.height()) / 2;
			startBounds.top -= deltaHeight;
			startBounds.bottom += deltaHeight;
		}
		AnimatorSet set = new AnimatorSet();
		final ObjectAnimator animatorX = ObjectAnimator.ofFloat(this.mDialogView, View.X,
				startBounds.left, finalBounds.left);
		final ObjectAnimator animatorY = ObjectAnimator.ofFloat(this.mDialogView, View.Y, startBounds.top,
				finalBounds.top);
		final ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(this.mBlankArea, View.ALPHA, 0f, 0.5f);
		final ObjectAnimator alphaAnimation2 = ObjectAnimator.ofFloat(this.mDialogView, View.ALPHA, 0f, 1f);
		final ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this.mDialogView,
				View.SCALE_X, startScale, 1f);
		final ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this.mDialogView,
				View.SCALE_Y, startScale, 1f);
		set.play(animatorX).with(animatorY).with(alphaAnimation).with(alphaAnimation2).with(scaleXAnim).with(scaleYAnim);
		set.setDuration(150);
		set.setInterpolator(new DecelerateInterpolator());
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				PexesoActivity.this.mZoomAnimationForDialog = null;
				mDialogView.setVisibility(View.VISIBLE);
				mDialogView.setAlpha(1);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				PexesoActivity.this.mZoomAnimationForDialog = null;
			}
		});
		set.start();
		this.mZoomAnimationForDialog = set;

		// If outside taps may not dismiss the dialog, they show a toast asking the user to confirm
		// instead.
		if (canCancelByTappingOutside) {
			this.mBlankArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideDialog();
				}
			});
		} else {
			this.mBlankArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(PexesoActivity.this, R.string.must_confirm, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}


	public void hideDialog() {
		// Once the dialog is hidden, calling this again is a no-op. While fading out it is still
		// VISIBLE, because GONE is only set when the fade ends or is cancelled.
		if (mDialogView.getVisibility() != View.VISIBLE) {
			return;
		}
		// Cancelling runs the zoom's onAnimationCancel, which clears the field before the fade-out
		// set replaces it.
		if (mZoomAnimationForDialog != null) {
			mZoomAnimationForDialog.cancel();
		}
		mBlankArea.setOnClickListener(null);
		AnimatorSet set = new AnimatorSet();
		final ObjectAnimator animatorAlpha1 = ObjectAnimator.ofFloat(mDialogView, View.ALPHA, 1f, 0f);
		final ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(mBlankArea, View.ALPHA, 0.5f, 0.0f);
		set.play(animatorAlpha1).with(animatorAlpha);
		set.setDuration(150);
		set.setInterpolator(new DecelerateInterpolator());
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mDialogView.setVisibility(View.GONE);
				mZoomAnimationForDialog = null;
				mBlankArea.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				mDialogView.setVisibility(View.GONE);
				mZoomAnimationForDialog = null;
				mBlankArea.setVisibility(View.GONE);
			}
		});
		set.start();
		// This calls the superclass handler directly, so this class's onBackPressed, which itself
		// calls hideDialog, is not re-entered.
		super.onBackPressed();
		mZoomAnimationForDialog = set;
	}

	/**
	 * This overload does not update mRightPaneFragment, and it swallows any failure.
	 */
	public void clearAddFragment(Fragment fragment) {
		try {
			super.clearAddFragment(fragment, R.id.rightPaneFragment);
		} catch (Exception e) {

		}
	}

	/**
	 * The right pane is recorded before the transaction, so it is updated even if the transaction
	 * fails and the error is only logged.
	 */
	public void clearAddFragment(PexesoBaseFragment fragment) {
		try {
			this.mRightPaneFragment = fragment;
			super.clearAddFragment(fragment, R.id.rightPaneFragment);
		} catch (Exception e) {
			Logger.logE("Error while clearAddFragment", e);
		}
	}

	public void addClearFragment(PexesoBaseFragment fragment) {
		this.mRightPaneFragment = fragment;
		super.addClearFragment(fragment, R.id.rightPaneFragment);
	}

	public void replaceFragment(Fragment fragment) {
		this.mRightPaneFragment = fragment;
		super.replaceFragment(fragment, fragment.getClass().getSimpleName(), R.id.rightPaneFragment);
	}

	public void setSwipe() {
		swipe = false;
	}

	@Override
	public void switchFragment(Fragment fragment) {
		this.mRightPaneFragment = fragment;
		super.switchFragment(fragment);
	}

	public PexesoBaseFragment getSectionsFragment() {
		if (this.sSelectionFragment == null) {
			this.sSelectionFragment = new SectionFragment();
		}
		return sSelectionFragment;
	}

	public void addFragment(Fragment fragment, String tag) {
		try {
			// A fragment that is already added is detached and reattached so its view is rebuilt.
			// The right pane reference is not changed in that case.
			if (fragment.isAdded()) {
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();

				fragmentTransaction.detach(fragment);
				fragmentTransaction.attach(fragment);

				fragmentTransaction.commit();
			} else {
				this.mRightPaneFragment = fragment;
				super.addFragment(fragment, tag, R.id.rightPaneFragment);
			}
		} catch (Exception e) {

		}
	}

	public void setRightPaneFragment(PexesoBaseFragment fragment) {
		this.mRightPaneFragment = fragment;
	}

	/**
	 * The result is cached in a static field, so the fragment manager is only asked while the
	 * field is null.
	 */
	public LeftPaneFragment getLeftPaneFragment() {
		if (mLeftPaneFragment == null) {
			mLeftPaneFragment = (LeftPaneFragment) getSupportFragmentManager().findFragmentById(
					R.id.leftPaneFragment);
		}
		return mLeftPaneFragment;
	}

	public void runLeftPanelConfirmationDialog() {


		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {

				if (PrefUtils.getLeftPanelSize() != PrefUtils.getLeftPanelSizeBackup()) {
					new MaterialDialog.Builder(PexesoActivity.getRunningInstance())
							.title(R.string.left_panel_size)
							.content(R.string.left_panel_size_question)
							.positiveText(R.string.answer_yes)
							.negativeText(R.string.to_return)
							.onPositive(new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(MaterialDialog dialog, DialogAction which) {
									PrefUtils.setLeftPanelSizeBackup(PrefUtils.getLeftPanelSize());
								}

							})
							.onNegative(new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(MaterialDialog dialog, DialogAction which) {

									PrefUtils.setLeftPanelSize(PrefUtils.getLeftPanelSizeBackup());
									BaseActivity.startPexesoActivity(PexesoActivity.getRunningInstance());
									finish();

								}

							})
							.show();
				}

			}

		};
		// The check runs 2 s later and only asks when the size differs from its backup. "Yes"
		// keeps the new size as the backup. "Return" restores the backup and restarts the
		// activity.
		handler.postDelayed(runnable, 2000);

		// The flag is cleared as soon as the check is scheduled, not when it is answered, so each
		// arming of the flag schedules at most one check.
		showLeftPanelConfirmationDialog = false;
	}

	public void setLeftPaneFragmentVisibleUnvisiblePanel() {
		if (showLeftPanelConfirmationDialog) {
			runLeftPanelConfirmationDialog();
		}
		getLeftPaneFragment().visibleUnvisiblePanel();
	}

	public void setLeftPaneFragmentVisible(boolean visible) {
		if (showLeftPanelConfirmationDialog && visible) {

			runLeftPanelConfirmationDialog();
			if (!getLeftPaneFragment().isVisible()) {
				getLeftPaneFragment().setVisible(visible);
			}


		} else {
			getLeftPaneFragment().setVisible(visible);
		}
	}

	/**
	 * Whatever is stored as the right pane must be a PexesoBaseFragment, or this cast throws.
	 */
	public PexesoBaseFragment getRightPaneFragment() {
		if (mRightPaneFragment == null) {
			mRightPaneFragment = (PexesoBaseFragment) getSupportFragmentManager().findFragmentById(R.id.rightPaneFragment);
		}
		return (PexesoBaseFragment) mRightPaneFragment;
	}

	public View getRightPaneFragmentView() {
		return mRelativeLayoutRightPanel;
	}

	public View getLeftPanelFragmentView() {
		if (mRelativeLayoutleftPaneFragment == null)
			mRelativeLayoutleftPaneFragment = getLeftPaneFragment().getView();

		return mRelativeLayoutleftPaneFragment;

	}

	public View getTopPanel2FragmentView() {
		return mRelativeLayoutTopBar2;
	}

	public View getTopPanelFragmentView() {
		return mRelativeLayoutTopBar;
	}

	/**
	 * Order matters here. An open dialog is closed first, then transfer mode is left, and only
	 * then is the screen in the right pane examined. The click and edit flags are reset on every
	 * back press.
	 */
	@Override
	public void onBackPressed() {
		canClick = true;
		editUI = false;
		ToastManager.cancelAllToast();

		if (isDialogVisible()) {
			hideDialog();
			return;
		}

		if (LeftPaneFragment.sIsInTransferMode) {
			LeftPaneFragment.sIsInTransferMode = false;

			getLeftPaneFragment().setVisible(false);

			clearAddFragment(getSectionsFragment());
			return;
		}

		// This shows the left pane but does not return, so the default back handling still runs.
		if (mRightPaneFragment instanceof EditGroupFragment)
			getLeftPaneFragment().setVisible(true);

		if (mRightPaneFragment instanceof NextFunctionsFragment) {
			if (PrefUtils.isGastro())
				((PexesoActivity) getRunningInstance()).addClearFragment(new SectionFragment());
			else
				((PexesoActivity) getRunningInstance()).addClearFragment(new OrdersFragment());
			return;
		}

		if (mRightPaneFragment instanceof OrdersFragment && isGastro()) {
			processAction(ActionFactory.UI.back());
			return;
		}

		// This applies only to the shop with the left panel on the left. Back returns the left
		// panel to the top-level group, or to group -1 when no top group exists, and then falls
		// through to the default back handling.
		if (mRightPaneFragment instanceof OrdersFragment) {
			if (isShop() && PrefUtils.isLeftPanelLeft()) {
				//Just for shops - back always returns to the top level group
				if (isShop()) {
					Group group = AppStorage.GroupHandler.getTopGroup(OrdersFragment.getSuperGroup());
					if (group == null) {
						getLeftPaneFragment().initPanelButtons(
								AppStorage.GroupHandler.getGroup(-1),
								OrdersFragment.getParkButton());

					} else {
						OrdersFragment.setSuperGroup(group);
						getLeftPaneFragment().initPanelButtons(
								group,
								OrdersFragment.getParkButton());
					}
				}

			}
		}

		super.onBackPressed();
	}

	/**
	 * Any failure while reading the view, such as a null mDialogView, is reported as no dialog
	 * visible.
	 */
	public boolean isDialogVisible() {
		try {
			if (mDialogView.getVisibility() == View.VISIBLE) {
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}

	public EditText getTopBarEditText() {
		return mTopBarEditText;
	}

	public static boolean isRasterChanged() {
		return sRasterChanged;
	}

	/**
	 * Setting true also marks a reload as required. Setting false leaves that request pending.
	 */
	public static void setRasterChanged(boolean rasterChanged) {
		if (rasterChanged)
			sReloadRequired = true;

		PexesoActivity.sRasterChanged = rasterChanged;
	}


	public void hideTopBars() {
		mTopBar.setVisibility(View.GONE);
		mTopBar2.setVisibility(View.GONE);
	}

	public static PexesoActivity getRunningInstance() {
		return sInstance;
	}

	/**
	 * With clearPadding the right pane padding is removed for every app type. Otherwise the left
	 * padding is only applied for SHOP.
	 */
	public void normalizeLeftPanelPadding(boolean clearPadding)

	{
		if (clearPadding) {

			getRightPaneFragmentView()
					.setPadding(0, 0, 0, 0);

			getRightPaneFragmentView().invalidate();
		} else {
			// The base width is widht_panel dp, or 75% of it on phones. A stored left panel size
			// other than 250 dp overrides it. A stored 300 dp becomes 300 dp in pixels, and half
			// of that is applied as padding.
			int padding = (int) Coordinator.i().convertDpToPixel2(
					(float) (DeviceConfig.isTablet() ? this.widht_panel : (this.widht_panel * 0.75)));
			if (DeviceConfig.isTablet()) {
				if (PrefUtils.getLeftPanelSize() != 250) {
					int clear = PrefUtils.getLeftPanelSize();
					clear = Coordinator.i().convertDpToPixel2(clear);
					padding = clear;
				}
			} else {
				if (PrefUtils.getLeftPanelSize() != 250) {
					int clear = PrefUtils.getLeftPanelSize();
					clear = Coordinator.i().convertDpToPixel2(clear);
					padding = clear;
				}
			}

			if (PrefUtils.getAppType() == AppType.SHOP)

				PexesoActivity.getRunningInstance().getRightPaneFragmentView()
						.setPadding(padding / 2, 0, 0, 0);
		}


	}

	@Override
	public void onCacheEvent(final CacheEvent e) {
		// Cache events may arrive off the UI thread, so the view work is posted with
		// runOnUiThread.
		switch (e) {
			case BILL_CREATED:
				if (mRightPaneFragment instanceof SectionFragment) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							BillFragment fragment = ((SectionFragment) mRightPaneFragment).getBillsFragment();
							// For BILL_CREATED the data is a PexesoButton whose action carries
							// "bill_id". The button is added only when that bill belongs to the
							// section being shown.
							int sectionID = AppCache.BillHandler.getBill(((PexesoButton) e.getData()).getStyle()
									.getAction().getInt("bill_id")).getSectionID();
							if (fragment.getSectionId() == sectionID) {
								PexesoButton ppb = (PexesoButton) e.getData();
								// Add only if the button is not attached to a parent yet
								if (ppb.getParent() == null) {
									fragment.add(ppb);
								}
							}
							fragment.redraw();
						}
					});
				}
				break;
			case BILL_CHANGED:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PexesoBaseFragment fragment = ((PexesoBaseFragment) mRightPaneFragment);
						Integer billId = (Integer) e.getData();


						// For BILL_CHANGED the data is the bill id. A null id is ignored. The left
						// pane is re-rendered only if the orders screen shows that same bill.
						if (null != billId && mRightPaneFragment instanceof OrdersFragment)
							if (fragment.getActualBillId() == billId)
								getLeftPaneFragment().renderBill(AppCache.BillHandler.getBill(billId));

					}
				});


				break;

			default:
				break;
		}
	}

	public static void setReloadRequired() {
		sReloadRequired = true;
	}


	// Restarts Wi-Fi every two minutes; interruptions do not stop the loop.
	private void AsyWifiChanger() {

			final Thread tWifi = new Thread(new Runnable() {


				@Override
				public void run() {


					// This initial wait comes before the loop's own wait, so the first off/on
					// cycle happens after 240 s.
					try {
						Thread.sleep(120000);
					} catch (InterruptedException e) {

					}
					while (true) {
						try {

							Thread.sleep(120000);
							toggleWiFi(false);
							toggleWiFi(true);

						} catch (InterruptedException e) {
						}

					}


				}});


			tWifi.start();
	}

	/**
	 * false disables Wi-Fi and true enables it. AsyWifiChanger calls this with false and then true
	 * to cycle the connection.
	 */
	public void toggleWiFi(boolean status) {
		WifiManager wifiManager = null;

		try {
			wifiManager = (WifiManager) App.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (status) {


			wifiManager.setWifiEnabled(true);
		} else {


			wifiManager.setWifiEnabled(false);
		}
	}

    @Override
    public void onAPICallRespond(APICallTask task, ResponseStatus status, Response<?> response) {
        // Dispatch compares exact request classes, so a subclass of a request type matches no
        // branch.
        if (task.getRequest().getClass().equals(PerformAfterRegistrationRequest.class)) {
            handlePerformAfterRegistrationResponse((Response) response, task, status);
        }
        if (task.getRequest().getClass().equals(CheckAfterRegistrationRequest.class)) {
            handleCheckAfterRegistrationResponse((Response) response, task, status);
        }
        if (task.getRequest().getClass().equals(GetNumberRequest.class)) {
            handleGetNumberResponse((Response) response, task, status);
        }
        if (task.getRequest().getClass().equals(PostConnectionRequest.class)) {
            handleConnectionResponse((Response) response, task, status);
        }
        if (task.getRequest().getClass().equals(GetSomethingNewRequest.class)) {
            handleSomethingNewResponse((Response<GetGenListEntity>) response, task, status);
        }
        if (task.getRequest().getClass().equals(GETNewsRequest.class)) {
            handleDJRequest((Response<DJOrderList>) response, task, status);
        }
        // The three counter-originated JAC request types share one confirmation handler.
        if (task.getRequest().getClass().equals(PostOrderFromCounterJacRequest.class)) {
            handleConfirmResponse((Response<PostExportEntity>) response, task, status);
        }
        if (task.getRequest().getClass().equals(POSAdditionalActionRequest.class)) {
            handleConfirmResponse((Response<PostExportEntity>) response, task, status);
        }
        if (task.getRequest().getClass().equals(PostPayFromCounterJacRequest.class)) {
            handleConfirmResponse((Response<PostExportEntity>) response, task, status);
        }
        if (task.getRequest().getClass().equals(PostConfrmRequest.class)) {
            handleConfirmRespResponse((Response<PostExportEntity>) response, task, status);
        }
        if (task.getRequest().getClass().equals(PostEmailRequest.class)) {
            handleEmailResponse((Response) response, task, status);
        }
        if (task.getRequest().getClass().equals(RecommendRequest.class)) {
            handleRecommendResponse((Response) response, task, status);
        }
        if (task.getRequest().getClass().equals(LicenceRequest.class)) {
            handleLicenceResponse((Response) response, task, status);
        }
        if (task.getRequest().getClass().equals(PostZadostLicenceRequest.class)) {
            handleZadostOLicenciResponse((Response) response, task, status);
        }
        if (task.getRequest().getClass().equals(CdkeyRequest.class)) {
            handleCDkeyResponse((Response) response, task, status);
        }

        // Every response, matched or not, finishes its task and may start the DJ dialog watcher.
        mAPICallManager.finishTask(task);
        checkRunningDJ();
    }

    private void checkRunningDJ() {
        // The static flag keeps a single watcher per process. It stays set while a watcher thread
        // runs or a DJ dialog is showing, and only showDJOrder clears it, once the cache is empty.
        if (djISShow) {
            return;
        } else {
            djISShow = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop polls every two seconds until the right pane is a SectionFragment. An
                // interrupt is only printed, and polling continues.
                while (!(mRightPaneFragment instanceof SectionFragment)) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Dialogs must be shown on the UI thread, so the watcher posts back instead of
                // calling showDJOrder directly.
                getRunningInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDJOrder();
                    }
                });

            }
        }).start();
    }

    private void showDJOrder() {
        // Only the first cached order is shown. Accept and reject remove it and call this again,
        // so queued orders appear one after another. If the first entry is null, nothing is shown
        // and the flag stays set.
        List<DJOrder> dj = MyCache.getListDJ();
        if (dj != null && !dj.isEmpty()) {
            if (dj.get(0) != null) {
                DjAcceptOrderDialog.newInstance(dj.get(0), getRunningInstance()).show(getRunningInstance().getFragmentManager(), DjAcceptOrderDialog.TAG);
            }
        } else {
            djISShow = false;
        }
    }


    @Override
    public void onAcceptOrder(MaterialDialog dialog, DJOrder order) {
        handleDJOrder(order);
        // The order leaves the cache before showDJOrder runs, so the next call offers the
        // following order.
        MyCache.deleteFromDJList(order.getOrderId());
        // The ACCEPTED status is sent only when online. Otherwise the acceptance is recorded only
        // locally.
        if (NetworkingUtils.isOnline()) {
            //Handling order acceptance
            mAPICallManager = new APICallManager();
            PUTOrderTrackingRequest request = new PUTOrderTrackingRequest(order.getOrderId(), "ACCEPTED", null);
            mAPICallManager.executeTask(request, getRunningInstance());
        }

        // Each dialog step has its own try so that a failure in one does not skip the others.
        // Cancelable is set first so that the close calls are not blocked.
        try {
            dialog.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        showDJOrder();
    }


    @Override
    public void onRejecttOrder(MaterialDialog dialog, DJOrder order, String selecteItem) {
        // Rejection creates no local bills. It drops the order from the cache and reports CANCELED
        // with the selected reason when online.
        MyCache.deleteFromDJList(order.getOrderId());
        if (NetworkingUtils.isOnline()) {
            //Handling order refusal
            mAPICallManager = new APICallManager();
            PUTOrderTrackingRequest request = new PUTOrderTrackingRequest(order.getOrderId(), "CANCELED", selecteItem);
            mAPICallManager.executeTask(request, getRunningInstance());
        }

        try {
            dialog.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        showDJOrder();
    }

    private void handleDJRequest(Response<DJOrderList> response, APICallTask task, ResponseStatus status) {
        try {
            if (task.getRequest().getClass().equals(GETNewsRequest.class)) {
                DJOrderList djorders = response.getResponseObject();
                if (djorders != null) {
                    // Each received order is queued in the cache for showDJOrder. A null data list
                    // throws and ends up in the logged catch.
                    for (DJOrder order : djorders.getData()) {
                        MyCache.putIntoDJList(order);
                    }
                }

            }
        } catch (Exception e) {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
        }
    }

    public void handleDJOrder(DJOrder orderEntity) {
        cz.pelraren.pexeso.core.database.entity.Damejidlo.DJOrder order = new cz.pelraren.pexeso.core.database.entity.Damejidlo.DJOrder();
        // An order already stored under this ID creates no new bills. Only the solved request is
        // sent.
        if (!AppStorage.DJHandler.getByOrderId(orderEntity.getOrderId()).isEmpty()) {
            mAPICallManager = new APICallManager();
            String orderIDcall = orderEntity.getOrderId();
            GETSolvedRequest request = new GETSolvedRequest(orderIDcall);
            mAPICallManager.executeTask(request, this);
            return;
        }

        order.setPlaceId(orderEntity.getRestaurantId());
        order.setOrderId(orderEntity.getOrderId());
        order.setTakeaway(orderEntity.getTakeaway());
        order.setDeliveryTime(orderEntity.getDeliveryTime());
        order.setDeliveryOnTime(orderEntity.isDeliveryOnTime());
        order.setName(orderEntity.getCustomer().getName());
        order.setDeliveryAddress(orderEntity.getCustomer().getDeliveryAddress());
        order.setPhoneNumber(orderEntity.getCustomer().getPhoneNumber());
        if (orderEntity.getOrders() != null)
            for (int i = 0; i < orderEntity.getOrders().size(); i++) {
                BigDecimal sumCellBill = BigDecimal.ZERO;
                Order sub = orderEntity.getOrders().get(i);
                Bill bill = new Bill();
                bill.setDjAccount(true);
                bill.setName(sub.getName());
                bill.setIdDJ(sub.getOrderId());
                bill.setConfirmedMoney(BigDecimal.ZERO);
                bill.setDateCreated(new Date());
                if (sub.getAlreadyPaid()) {
                    //If you have already paid the order, update date_closed.
                    bill.setDateClosed(new Date());
                } else {
                    //Not paid, date_closed = new Date(0)
                    bill.setDateClosed(new Date(0));
                }
                bill.setParked(false);
                bill.setPermanent(false);
                bill.setPrint(true);
                bill.setNote(sub.getNote());
                bill.setAppType(PrefUtils.getAppType());


                // The bill is saved before its items so that getBillID() is populated. The items
                // and the comma-separated bill list both depend on that ID.
                AppStorage.BillHandler.createOrUpdate(bill);
                StringBuilder billId;
                if (i == 0) {
                    billId = new StringBuilder().append(bill.getBillID());
                } else {
                    billId = new StringBuilder().append(",").append(bill.getBillID());
                }
                // Bill IDs accumulate comma-separated in creation order, for example "12,13" for
                // two sub-orders.
                order.setBillsId((order.getBillsId() == null ? "" : order.getBillsId()) + billId.toString());
                List<BillItem> newbillItems = new ArrayList<>();
                List<BillItem> billItems = new ArrayList<BillItem>();
                if (sub.getItems() != null)
                    for (Item item : sub.getItems()) {
                        try {
                            BillItem billItem = new BillItem();
                            billItem.setBillID(bill.getBillID());
                            // The external ID must parse as an integer price-list item ID. If it
                            // does not, the exception is caught below and the item is dropped
                            // without a trace.
                            billItem.setPriceListItemID(Integer.parseInt(item.getExternalId()));
                            User loggedUser = PrefUtils.getLoggedUser();
                            if (loggedUser != null)
                                billItem.setUserID(loggedUser.getId());

                            VAT vat = AppStorage.VATHandler.getVAT(billItem.getPriceListItem().getVatID());
                            BigDecimal vatValue;
                            if (vat == null) {
                                vatValue = BigDecimal.ZERO;
                            } else {
                                vatValue = vat.getVat();
                            }
                            billItem.setCurrentVAT(vatValue);
                            int count = item.getCount();
                            billItem.setAmount(new BigDecimal(count));
                            // Items whose price-list ID equals the surcharge, tip or delivery ID
                            // from preferences keep the received amount as both current price and
                            // price on demand. Their amount is not multiplied by the count.
                            if (Integer.parseInt(item.getExternalId()) == PrefUtils.getDoplatek() || Integer.parseInt(item.getExternalId()) == PrefUtils.getSpropitne() || Integer.parseInt(item.getExternalId()) == PrefUtils.getDoprava())
                            {
                                int bigDecimal = item.getPrice().getAmount();
                                BigDecimal price = new BigDecimal(bigDecimal);
                                billItem.setCurrentPrice(price);
                                int bigDecimal2 = item.getPrice().getAmount();
                                BigDecimal priceOnDemand = new BigDecimal(bigDecimal2);
                                billItem.setPriceOnDemand(priceOnDemand);
                            } else {
                                int bigDecimal1 = item.getPrice().getAmount();
                                BigDecimal priceNew = new BigDecimal(bigDecimal1);
                                BigDecimal priceBase = billItem.getPriceListItem().getPrice();
                                BigDecimal discount = BigDecimal.ZERO;
                                if (priceNew.compareTo(priceBase) != 0) {
                                    // The stored discount is the received unit price as a
                                    // percentage of the price-list price, rounded to two decimals
                                    // before scaling. For example, 90 against 100 gives 0.90 × 100
                                    // = 90.00. A zero list price throws here, and the catch below
                                    // skips the whole item.
                                    discount = priceNew.divide(priceBase, 2, RoundingMode.HALF_UP).multiply(new BigDecimal("100"));
                                }
                                billItem.setDiscount(discount);
                                // Current price is the line total: unit price times count. For
                                // example, 90 × 2 gives 180. This total is what goes into the bill
                                // sum.
                                BigDecimal realPrice = priceNew.multiply(billItem.getAmount());
                                billItem.setCurrentPrice(realPrice);
                            }
                            billItem.setIsSpace(false);
                            billItem.setPaymentMethod(BillItem.PaymentMethod.recognizeDJ(sub.getPaymentMethod()));
                            billItem.setCancelled(false);
                            billItem.setConfirmed(true);
                            billItem.setPrint(true);

                            if (billItem.getmTime() == null || billItem.getmTime().equals("")) {
                                String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
                                billItem.setmTime(time);
                            }
                            sumCellBill = sumCellBill.add(billItem.getCurrentPrice());
                            AppCache.BillItemHandler.create(billItem);
                            StringBuilder additionsNamesBuilder = new StringBuilder();
                            if (item.getAdditions() != null) {
                                for (Addition addition : item.getAdditions()) {
                                    BillItem additionItem = new BillItem();
                                    additionItem.setBillID(bill.getBillID());
                                    additionItem.setPriceListItemID(Integer.parseInt(addition.getExternalId()));
                                    if (loggedUser != null)
                                        additionItem.setUserID(loggedUser.getId());
                                    VAT vatM = AppStorage.VATHandler.getVAT(additionItem.getPriceListItem().getVatID());
                                    BigDecimal vatValueM;
                                    if (vatM == null) {
                                        vatValueM = BigDecimal.ZERO;
                                    } else {
                                        vatValueM = vatM.getVat();
                                    }
                                    additionItem.setCurrentVAT(vatValueM);
                                    int countA = addition.getCount();
                                    additionItem.setAmount(new BigDecimal(countA));
                                    int bigDecimalA = addition.getPrice().getAmount();
                                    BigDecimal priceNewA = new BigDecimal(bigDecimalA);
                                    BigDecimal priceBaseA = additionItem.getPriceListItem().getPrice();
                                    BigDecimal discountA = BigDecimal.ZERO;
                                    if (priceNewA.compareTo(priceBaseA) != 0) {
                                        discountA = priceNewA.divide(priceBaseA, 2, RoundingMode.HALF_UP).multiply(new BigDecimal("100"));
                                    }
                                    additionItem.setDiscount(discountA);
                                    additionItem.setIsSpace(false);
                                    additionItem.setPaymentMethod(BillItem.PaymentMethod.recognizeDJ(sub.getPaymentMethod()));
                                    BigDecimal realPriceA = priceNewA.multiply(additionItem.getAmount());
                                    additionItem.setCurrentPrice(realPriceA);
                                    additionItem.setCancelled(false);
                                    additionItem.setConfirmed(true);

                                    if (additionItem.getmTime() == null || additionItem.getmTime().equals("")) {
                                        String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
                                        additionItem.setmTime(time);
                                    }
                                    additionItem.setPrint(false);
                                    // Addition names are appended with no separator. The result
                                    // becomes the parent item's note.
                                    additionsNamesBuilder.append(additionItem.getPriceListItem().getNameOnScreen());
                                    sumCellBill = sumCellBill.add(additionItem.getCurrentPrice());

                                    AppCache.BillItemHandler.create(additionItem);
                                    // Additions go to billItems for the storage update but not to
                                    // newbillItems, so separateItemsDJ only sees main items.
                                    billItems.add(additionItem);
                                }
                            }
                            billItem.setNote(additionsNamesBuilder.toString());
                            // The main item was created before its additions were known, so it is
                            // updated here to store the note.
                            AppCache.BillItemHandler.updateSyn(billItem);

                            newbillItems.add(billItem);

                            billItems.add(billItem);
                        } catch (Exception e) {
                        }
                    }
                // The bill is saved a second time so that confirmedMoney holds the sum of all item
                // and addition totals built above.
                bill.setConfirmedMoney(sumCellBill);
                AppStorage.BillHandler.createOrUpdate(bill);
                BillingUtils.separateItemsDJ(newbillItems);
                for (BillItem billItem : billItems) {
                    // Every item and addition is passed to handleStorage with its own amount.
                    OrdersFragment.handleStorage(billItem, false, billItem.getAmount());
                }

            }

        AppStorage.DJHandler.createOrUpdate(order);
        // The indicator shows the number of active DJ orders after this one has been saved.
        int actfreace = AppStorage.DJHandler.getAllActive().size();
        setsDjIndicator(String.valueOf(actfreace));

        mAPICallManager = new APICallManager();
        String orderIDcall = orderEntity.getOrderId();
        GETSolvedRequest request = new GETSolvedRequest(orderIDcall);
        mAPICallManager.executeTask(request, this);
    }

    private void handleConfirmRespResponse(Response<PostExportEntity> response, APICallTask task, ResponseStatus status) {
        if (response.isError()) {
            // A 401 triggers a JAC token request. The unconfirmed entry stays buffered.
            if (status.getStatusCode() == 401) {
                getTokenJAC();
            }
            status.getStatusCode();
        } else {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage());
            PostExportEntity positionChtEntity = response.getResponseObject();
            // Only a proved confirmation deletes the buffered entry, which then triggers sending
            // the next one. The buffer therefore drains one entry per round trip.
            if (positionChtEntity.isProved()) {
                AppStorage.JACResponseHandler.deleteByJacId(positionChtEntity.getId());
                //pokud je něco v bufferu, tak se to pošle
                checkRespons();
            }
        }
    }

    private void handleConfirmResponse(Response<PostExportEntity> response, APICallTask task, ResponseStatus status) {
        if (response.isError()) {
            if (status.getStatusCode() == 401) {
                getTokenJAC();
            }
            status.getStatusCode();
        } else {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage());
            PostExportEntity positionChtEntity = response.getResponseObject();
            // A proved confirmation removes the corresponding JAC record.
            if (positionChtEntity.isProved()) {
                AppStorage.JACHandler.deletedCon(positionChtEntity.getId());
            }
        }
    }

    //kontrola jeslti jsou ve frontě požadavky z JACu
    private void checkRespons() {
        // Only the first buffered entry is sent. The next one goes out when this one is confirmed
        // in handleConfirmRespResponse.
        JACCounterBuffer list = AppStorage.JACResponseHandler.getFirstNote();
        if (list != null)
            if (NetworkingUtils.isOnline()) {
                mAPICallManager = new APICallManager();
                PostConfrmRequest request = new PostConfrmRequest(list.getData());
                mAPICallManager.executeTask(request, getRunningInstance());
            }
    }

    private void handleSomethingNewResponse(Response<GetGenListEntity> response, APICallTask task, ResponseStatus status) {
        if (response.isError()) {
            if (status.getStatusCode() == 401) {
                getTokenJAC();
            }
        } else {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage());
            if (task.getRequest().getClass().equals(GetSomethingNewRequest.class)) {
                GetGenListEntity getGenListEntity = response.getResponseObject();
                List<GeneralJACEntity> newJACEntities = getGenListEntity.getData();
                for (GeneralJACEntity jac : newJACEntities) {
                    // Entities already handled are skipped, so a repeated poll does not store them
                    // again.
                    if (!AppStorage.JACHandler.isAlreadyHandle(jac.getId())) {
                        AppStorage.JACHandler.createOrUpdae(jac);
                    }
                }
                handleJACFromApi();


            }
        }

    }

    private void handleJACFromApi() {
        // While runJac is set, new entities are only stored, and handleJAC is not called.
        if (runJac) {
            return;
        } else {
            handleJAC();
        }
    }

    /**
     * Processes at most one pending JAC message per pass. It runs only with a logged-in user and
     * while the right pane is a SectionFragment. Branches that finish a message on the spot mark
     * it handled and call handleJAC again to take the next one. Branches that open a dialog, or
     * that hand the order to onAccept, return without recursing.
     */
    public void handleJAC() {
        if (PrefUtils.getLoggedUser() != null) {
            runJac = true;
            GeneralJACEntity jacEntity = AppStorage.JACHandler.getMeOneHandle();
            // The JAC history is refreshed on every call, even when no message is pending.
            if (mRightPaneFragment instanceof NextFunctionsFragment) {
                ((NextFunctionsFragment) mRightPaneFragment).setJacHistory();
            }
            // If there is no pending message, or the right pane is not a SectionFragment, runJac
            // is cleared. Any message stays in storage untouched until a later call.
            if (jacEntity != null && mRightPaneFragment instanceof SectionFragment) {
                    // Authorization, unauthorization and payProgress get no sound here. The
                    // authorization branch plays the sound itself, and only when it shows a
                    // dialog.
                    if (!jacEntity.getType().equals("authorization")
                            && !jacEntity.getType().equals("unauthorization")
                            && !jacEntity.getType().equals("payProgress")
                    ) {
                        makeSoundJAC();
                    }
                    switch (jacEntity.getType()) {
                        case "pay": {
                            final PayJACEntity payEntity;
                            Gson gson = new Gson();
                            // A malformed pay detail ends processing without marking the message
                            // handled or confirming it, so it is still pending on the next call.
                            try {
                                payEntity = gson.fromJson(jacEntity.getDetail(), PayJACEntity.class);
                            } catch (JsonSyntaxException e) {
                                runJac = false;
                                return;
                            }
                            // Payment types map to method ids: "card" gives 23, "cash" gives 24,
                            // and anything else gives 79.
                            switch (payEntity.getPaymentType()) {
                                case "card":
                                    paymentMethod = 23;
                                    break;
                                case "cash":
                                    paymentMethod = 24;
                                    break;
                                default:
                                    paymentMethod = 79;
                                    break;
                            }
                            // The GUID names a sub bill. The dialog needs both that sub bill and
                            // its enclosing bill, which is looked up by getIdEnclosedBill.
                            Bill jacBill = AppStorage.BillHandler.getBillByGUID(payEntity.getGUID());
                            Bill billToPay = null;
                            if (jacBill != null) {
                                billToPay = AppStorage.BillHandler.getBill(jacBill.getIdEnclosedBill());
                            }
                            if (billToPay != null) {
                                    JACPayDialog.newInstance(jacEntity, payEntity, billToPay, jacBill).show(getSupportFragmentManager(), JACPayDialog.TAG);
                            } else {
                                // No enclosing bill was found for the GUID, so the payment is
                                // rejected with proved=false. As in every confirmation below, the
                                // response is written to JACCounterBuffer with processed=false
                                // under the message id before the request is sent.
                                AppStorage.JACHandler.handled(jacEntity);
                                PostConfirmEntity postConfirmEntity = new PostConfirmEntity();
                                postConfirmEntity.setProved(false);
                                postConfirmEntity.setId(jacEntity.getId());

                                Gson gson2 = new Gson();

                                JACCounterBuffer jacCounterBuffer = new JACCounterBuffer();
                                jacCounterBuffer.setData(gson2.toJson(postConfirmEntity));
                                jacCounterBuffer.setIdDb(jacEntity.getId());
                                jacCounterBuffer.setProcessed(false);
                                AppStorage.JACResponseHandler.createOrUpdae(jacCounterBuffer);
                                mAPICallManager = new APICallManager();
                                PostConfrmRequest request = new PostConfrmRequest(false, jacEntity.getId());
                                mAPICallManager.executeTask(request, getRunningInstance());
                                // Each synchronously handled message adds one level of recursion,
                                // so a run of such messages deepens the call stack by one frame
                                // per message.
                                handleJAC();
                            }
                            break;
                        }
                        // The lookup result on the next line is not used.
                        case "order": {
                            final OrderJACEntity orderEntity = new Gson().fromJson(jacEntity.getDetail(), OrderJACEntity.class);
                            String title;
                            AppStorage.BillHandler.getByJacId(orderEntity.getTable());

                            // Delivery orders skip the bill lookup and the dialog entirely and go
                            // straight to onAccept without a dialog.
                            if (orderEntity.isDeliver()) {
                                onAccept(null, false, orderEntity, jacEntity, null);
                                return;
                            }

                            // Look the bill up by its JAC table id, then by the GUID of its enclosing bill
                            Bill tmpBill = AppStorage.BillHandler.getByJacId(orderEntity.getTable());
                            // If the table id gives no bill, the GUID is tried. It names a sub
                            // bill, and its enclosing bill is taken.
                            if (tmpBill == null) {
                                Bill guidBill = AppStorage.BillHandler.getBillByGUID(orderEntity.getGUID());
                                if (guidBill != null) {
                                    tmpBill = AppStorage.BillHandler.getBill(guidBill.getIdEnclosedBill());
                                }
                            }

                            if (tmpBill != null) {
                                // A toTable of -1 means the order has no target table. Otherwise
                                // the target table's name is appended when that bill exists.
                                if (orderEntity.getToTable() == -1) {
                                    title = App.getStr(R.string.order_from) + " " + tmpBill.getName();
                                } else {
                                    Bill billBasic = AppStorage.BillHandler.getByJacId(orderEntity.getToTable());
                                    if (billBasic != null) {
                                        title = App.getStr(R.string.order_from) + " " + tmpBill.getName() + " " + App.getStr(R.string.to_table) + " " + billBasic.getName();
                                    }
                                }
                            }

                            // With CyberDog in use, orders are accepted without asking, after the
                            // bill lookup.
                            if (PrefUtils.isCyberDogUsed()) {
                                onAccept(null, false, orderEntity, jacEntity, null);
                                return;
                            }
                            // tmpBill may still be null here. The dialog receives whatever the
                            // lookups found.
                            JACOrderDialog dialog = new JACOrderDialog().newInstance(false, null, jacEntity, orderEntity, tmpBill);
                            dialog.show(getSupportFragmentManager(), JACOrderDialog.TAG);
                            break;
                        }
                        case "waiterCall": {
                            final WaiterCallEntity waiterEntity = new Gson().fromJson(jacEntity.getDetail(), WaiterCallEntity.class);
                            // The runnable below reads the billJac field when it executes, not
                            // when it is posted. Any reassignment of billJac in between changes
                            // the bill shown in the dialog.
                            billJac = AppStorage.BillHandler.getByJacId(waiterEntity.getTable());
                            if (billJac != null) {
                                NotificationUtils.notificationMaker(App.getStr(R.string.atantion), App.getStr(R.string.attention) + " " + billJac.getName(), null);

                                getRunningInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        JACWaiterCallDialog.newInstance(jacEntity, waiterEntity, billJac).show(getSupportFragmentManager(), JACWaiterCallDialog.TAG);
                                    }
                                });
                            } else {
                                // A waiter call from an unknown table is still confirmed with
                                // proved=true, unlike an unmatched payment, which is answered with
                                // proved=false.
                                PostConfirmEntity postConfirmEntity = new PostConfirmEntity();
                                postConfirmEntity.setProved(true);
                                postConfirmEntity.setId(jacEntity.getId());

                                Gson gson = new Gson();

                                JACCounterBuffer jacCounterBuffer = new JACCounterBuffer();
                                jacCounterBuffer.setData(gson.toJson(postConfirmEntity));
                                jacCounterBuffer.setIdDb(jacEntity.getId());
                                jacCounterBuffer.setProcessed(false);
                                AppStorage.JACResponseHandler.createOrUpdae(jacCounterBuffer);
                                mAPICallManager = new APICallManager();
                                PostConfrmRequest request = new PostConfrmRequest(postConfirmEntity);
                                mAPICallManager.executeTask(request, getRunningInstance());
                                AppStorage.JACHandler.handled(jacEntity);
                                handleJAC();
                            }
                            break;
                        }
                        case "cartCall": {
                            final WaiterCallEntity cartEntity = new Gson().fromJson(jacEntity.getDetail(), WaiterCallEntity.class);
                            // A cart call is always confirmed with proved=true, whether or not a
                            // bill matches its GUID. The car is called only when one does.
                            billJac = AppStorage.BillHandler.getBillByGUID(cartEntity.getGUID());
                            PostConfirmEntity postConfirmEntity = new PostConfirmEntity();
                            postConfirmEntity.setProved(true);
                            postConfirmEntity.setId(jacEntity.getId());

                            Gson gson = new Gson();

                            JACCounterBuffer jacCounterBuffer = new JACCounterBuffer();
                            jacCounterBuffer.setData(gson.toJson(postConfirmEntity));
                            jacCounterBuffer.setIdDb(jacEntity.getId());
                            jacCounterBuffer.setProcessed(false);
                            AppStorage.JACResponseHandler.createOrUpdae(jacCounterBuffer);
                            mAPICallManager = new APICallManager();
                            PostConfrmRequest request = new PostConfrmRequest(postConfirmEntity);
                            mAPICallManager.executeTask(request, getRunningInstance());
                            AppStorage.JACHandler.handled(jacEntity);
                            // This recursion runs before the car call below, so every later queued
                            // message is processed before this message's car call is made.
                            handleJAC();
                            // Call the car at most once every ten minutes per bill
                            if(billJac != null){
                                if(MIL.containsKey(billJac.getIdEnclosedBill())){
                                    long timeStampMap = MIL.get(billJac.getIdEnclosedBill());
                                    Date d = new Date();
                                    // The window is 1000 * 60 * 10 = 600000 ms, or ten minutes.
                                    // The timestamp is refreshed only when the car is actually
                                    // called, so the window counts from the last call and not from
                                    // the last request. The key is the enclosing bill id, so all
                                    // sub bills under one table share the same window.
                                    if(d.getTime() - timeStampMap > (1000 * 60 * 10)){
                                        MIL.put(billJac.getIdEnclosedBill(), new Date().getTime());
                                        CyberDogSender.callCarForTrash(billJac);
                                    }
                                } else {
                                    MIL.put(billJac.getIdEnclosedBill(), new Date().getTime());
                                    CyberDogSender.callCarForTrash(billJac);
                                }
                            }
                            break;
                        }
                        case "authorization": {
                            final AutorizationEntity authEntity2;
                            authEntity2 = new Gson().fromJson(jacEntity.getDetail(), AutorizationEntity.class);
                            // A GUID that already belongs to a bill means the guest is already on
                            // a bill, so the authorization is rejected with proved=false.
                            // Otherwise the dialog gets the bill found by table id, which may be
                            // null.
                            Bill bill = AppStorage.BillHandler.getBillByGUID(authEntity2.getGUID());
                            Bill billA = AppStorage.BillHandler.getByJacId(authEntity2.getTable());
                            if (bill != null) {
                                PostConfirmEntity response = new PostConfirmEntity();
                                response.setProved(false);
                                response.setId(jacEntity.getId());

                                Gson file = new Gson();

                                JACCounterBuffer jacCounterBufferReq = new JACCounterBuffer();
                                jacCounterBufferReq.setData(file.toJson(response));
                                jacCounterBufferReq.setIdDb(jacEntity.getId());
                                jacCounterBufferReq.setProcessed(false);
                                AppStorage.JACResponseHandler.createOrUpdae(jacCounterBufferReq);
                                mAPICallManager = new APICallManager();
                                PostConfrmRequest req = new PostConfrmRequest(response);
                                mAPICallManager.executeTask(req, getRunningInstance());

                                AppStorage.JACHandler.handled(jacEntity);
                                handleJAC();
                            } else {
                                // Sound is played here because the generic sound above skips
                                // authorization messages.
                                makeSoundJAC();

                                getRunningInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        JACAutorizationDialog.newInstance(jacEntity, authEntity2, billA).show(getSupportFragmentManager(), JACAutorizationDialog.TAG);
                                    }
                                });
                            }
                            break;
                        }
                        case "unauthorization": {
                                final AutorizationEntity authEntity;
                                authEntity = new Gson().fromJson(jacEntity.getDetail(), AutorizationEntity.class);
                                Bill billToClose = AppStorage.BillHandler.getBillByGUID(authEntity.getGUID());
                                if(billToClose != null){
                                    // Open bills carry a closed date of the epoch, as set in
                                    // handleCustomerToTable. Stamping the current date here closes
                                    // the bill.
                                    billToClose.setDateClosed(new Date());
                                    AppStorage.BillHandler.update(billToClose);
                                    MyCache.reloadBill(billToClose.getIdEnclosedBill());
                                    // Show notification
                                    NotificationUtils.notificationMaker(App.getStr(R.string.unauthorization), App.getStr(R.string.unauthorization_body) + " " + billToClose.getName(), null);
                                    PostConfirmEntity postConfirmEntity2 = new PostConfirmEntity();
                                    postConfirmEntity2.setProved(true);
                                    postConfirmEntity2.setId(jacEntity.getId());

                                    Gson gson2 = new Gson();

                                    JACCounterBuffer jacCounterBuffer2 = new JACCounterBuffer();
                                    jacCounterBuffer2.setData(gson2.toJson(postConfirmEntity2));
                                    jacCounterBuffer2.setIdDb(jacEntity.getId());
                                    jacCounterBuffer2.setProcessed(false);
                                    AppStorage.JACResponseHandler.createOrUpdae(jacCounterBuffer2);
                                    mAPICallManager = new APICallManager();
                                    PostConfrmRequest request2 = new PostConfrmRequest(postConfirmEntity2);
                                    mAPICallManager.executeTask(request2, getRunningInstance());
                                    Toast.makeText(App.getContext(), R.string.client_unautorizate, Toast.LENGTH_SHORT).show();
                                    SectionFragment.redrawNew(billToClose.getIdEnclosedBill());
                                } else {
                                    // There is no bill
                                    PostConfirmEntity postConfirmEntity = new PostConfirmEntity();
                                    postConfirmEntity.setProved(false);
                                    postConfirmEntity.setId(jacEntity.getId());

                                    Gson gson = new Gson();

                                    JACCounterBuffer jacCounterBuffer = new JACCounterBuffer();
                                    jacCounterBuffer.setData(gson.toJson(postConfirmEntity));
                                    jacCounterBuffer.setIdDb(jacEntity.getId());
                                    jacCounterBuffer.setProcessed(false);
                                    AppStorage.JACResponseHandler.createOrUpdae(jacCounterBuffer);
                                    mAPICallManager = new APICallManager();
                                    PostConfrmRequest request = new PostConfrmRequest(postConfirmEntity);
                                    mAPICallManager.executeTask(request, getRunningInstance());
                                }
                            // This runs in both branches, so an unauthorization is always
                            // consumed, whether or not its bill exists.
                            AppStorage.JACHandler.handled(jacEntity);
                            handleJAC();
                            break;
                        }
                        // No sound is played for progress updates, and the confirmation is always
                        // sent with proved=true.
                        case "payProgress": {
                            // Any failure while parsing or reloading is swallowed. The message is
                            // still confirmed with proved=true and marked handled below.
                            try {
                                PayProgresentity payProgresentity = new Gson().fromJson(jacEntity.getDetail(), PayProgresentity.class);
                                Bill billPock = AppStorage.BillHandler.getByJacId(payProgresentity.getTable());
                                AppStorage.BillHandler.getSubBillsUnlocked(payProgresentity.getGUID(), payProgresentity.isLock());
                                if(billPock != null){
                                    MyCache.reloadBill(billPock.getBillID());
                                } else {
                                    // With no bill for the table id, the table value itself is
                                    // passed to the cache reload.
                                    MyCache.reloadBill(payProgresentity.getTable());
                                }
                            } catch (Exception e){

                            }


                            PostConfirmEntity postConfirmEntity = new PostConfirmEntity();
                            postConfirmEntity.setProved(true);
                            postConfirmEntity.setId(jacEntity.getId());

                            Gson gson = new Gson();

                            JACCounterBuffer jacCounterBufferReq = new JACCounterBuffer();
                            jacCounterBufferReq.setData(gson.toJson(postConfirmEntity));
                            jacCounterBufferReq.setIdDb(jacEntity.getId());
                            jacCounterBufferReq.setProcessed(false);
                            AppStorage.JACResponseHandler.createOrUpdae(jacCounterBufferReq);
                            mAPICallManager = new APICallManager();
                            PostConfrmRequest req = new PostConfrmRequest(true, jacEntity.getId());
                            mAPICallManager.executeTask(req, getRunningInstance());

                            AppStorage.JACHandler.handled(jacEntity);
                            handleJAC();
                        break;
                        }
                    }
            } else {
                runJac = false;
            }
        }
    }
    /**
     * Offers all permanent bills in a dialog. When the list is null, nothing is shown.
     */
    private void billChooser(final AutorizationEntity authEntity, final GeneralJACEntity jacEntity) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getRunningInstance());
        List<Bill> bills = AppStorage.BillHandler.allPernamentBills();
        if (bills != null) {
            BillsAdapter adapter = new BillsAdapter(bills, authEntity, jacEntity, builder);
            builder.title(R.string.choose_table).adapter(adapter, new LinearLayoutManager(getRunningInstance()));
            dialogik = builder.build();
            dialogik.show();
        }
    }

    /**
     * Sends a JAC confirmation that also carries a table number. Here id is both the message id
     * and the key of the buffered response.
     */
    public void apiAutorization(boolean b, int id, int table){
        PostConfirmEntity postConfirmEntity = new PostConfirmEntity();
        postConfirmEntity.setProved(b);
        postConfirmEntity.setId(id);
        postConfirmEntity.setTable(table);
        Gson gson = new Gson();

        JACCounterBuffer jacCounterBuffer = new JACCounterBuffer();
        jacCounterBuffer.setData(gson.toJson(postConfirmEntity));
        jacCounterBuffer.setIdDb(id);
        jacCounterBuffer.setProcessed(false);
        AppStorage.JACResponseHandler.createOrUpdae(jacCounterBuffer);
        mAPICallManager = new APICallManager();
        PostConfrmRequest request = new PostConfrmRequest(postConfirmEntity);
        mAPICallManager.executeTask(request, getRunningInstance());
    }

    /**
     * Creates an open sub bill named "firstname lastName" under the enclosing bill enclosedId. It
     * then confirms the JAC authorization jacGUID with the enclosing bill's terminal JAC id as the
     * table.
     */
    public void handleCustomerToTable(String firstname, String lastName, int enclosedId, int jacGUID, String jacGuidUser, String guidBill){
        Bill localBill = new Bill();
        localBill.setConfirmedMoney(BigDecimal.ZERO);
        // The epoch closed date marks the bill as open. Unauthorization closes it by stamping the
        // current date.
        localBill.setDateClosed(new Date(0));
        localBill.setDateCreated(new Date());
        localBill.setGuidJacUser(String.valueOf(jacGuidUser));
        localBill.setIdEnclosedBill(enclosedId);
        localBill.setParked(false);
        localBill.setPermanent(false);
        localBill.setPrint(true);
        localBill.setUrl(guidBill);
        localBill.setAppType(AppType.GASTRO);
        localBill.setName(firstname + " " + lastName);
        Bill bill = AppStorage.BillHandler.getBill(enclosedId);
        // The cast throws ClassCastException if the right pane is not a PexesoBaseFragment.
        PexesoBaseFragment rightPane = (PexesoBaseFragment) mRightPaneFragment;
        Integer enclosedBillId = enclosedId;

        if(enclosedBillId != null){
            // The left pane is re-rendered only when the Orders screen is showing this enclosing
            // bill. This happens before the new sub bill is stored.
            if(mRightPaneFragment instanceof OrdersFragment && rightPane.getActualBillId() == enclosedBillId.intValue()){
                getLeftPaneFragment().renderBill(AppCache.BillHandler.getBill(enclosedBillId));
            }
        }
        AppStorage.BillHandler.create(localBill);
        apiAutorization(true, jacGUID, bill.getIdOfThisTerminalForJAC());
        MyCache.reloadSubBills();
        SectionFragment.redrawNew(enclosedId);

    }

    /**
     * Splits on single spaces and uses only the first two words. For example, "A B C" gives first
     * name "A" and last name "B", and "C" is dropped. Fewer than two words throws, and the catch
     * reopens the name dialog, so the request is sent only for a two-word name.
     */
    void performAfterRegistration(String userName){
        // Reuses the shared manager if one exists, creating it only when it is still null.
        if(mAPICallManager == null){
            mAPICallManager = new APICallManager();
        }
        try {
            String firstName = userName.split(" ")[0];
            String lastName = userName.split(" ")[1];
            PerformAfterRegistrationRequest performAfterRegistrationRequest = new PerformAfterRegistrationRequest(PrefUtils.getLicenceKey(),PrefUtils.getFakeHwid(), firstName, lastName );
            mAPICallManager.executeTask(performAfterRegistrationRequest, getRunningInstance());
        }catch (Exception e){
            showAfterRegistrationDialog();
        }
    }

    /**
     * The dialog cannot be cancelled or dismissed by touching outside, so OK is the only way out.
     */
    void showAfterRegistrationDialog(){
        new MaterialDialog.Builder(this)
                .title(R.string.after_registration_title)
                .customView(R.layout.dialog_after_registration, false)
                .canceledOnTouchOutside(false)
                .cancelable(false)
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        EditText editText = (EditText) dialog.findViewById(R.id.editTextTextPersonName);
                        String text = editText.getText().toString();
                        boolean isValid = false;
                        try {
                            // split returns at least one element for any text, so this check
                            // passes. The two-word rule is enforced in performAfterRegistration,
                            // which reopens this dialog on failure.
                            if (text.split(" ").length > 0) {
                                isValid = true;
                            }
                        } catch (Exception e){
                        }

                        if(isValid){
                            performAfterRegistration(text);
                            // The request is asynchronous. Its result arrives in
                            // handlePerformAfterRegistrationResponse.
                            dialog.dismiss();
                        } else {
                            showAfterRegistrationDialog();
                        }
                    }
                })
                .build().show();
    }

    /**
     * An error response leaves the stored flag unchanged. Otherwise the flag is set true only when
     * the result equals "ok", and false for any other result.
     */
    private void handlePerformAfterRegistrationResponse(Response<PerformAfterRegistrationResponse> response, APICallTask task, ResponseStatus status) {
        if (response.isError()) {
            // Načítání dat se nezdařilo z důvodu chyby.
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
        } else {
            // Načítání dat proběhlo v pořádku.
            if(response.getResponseObject().getResult().equals("ok")){
                PrefUtils.setAfterRegistrationChecked(true);
            } else {
                PrefUtils.setAfterRegistrationChecked( false);
            }
        }
    }

    /**
     * An error response leaves the stored flag unchanged. A completed value of false asks for the
     * name again. A value of true or null marks the check as done.
     */
    private void handleCheckAfterRegistrationResponse(Response<CheckAfterRegistrationResponse> response, APICallTask task, ResponseStatus status) {
        if (response.isError()) {
            // Načítání dat se nezdařilo z důvodu chyby.
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
        } else {
            // Načítání dat proběhlo v pořádku.
            if(response.getResponseObject().getCompleted() != null){
                if(response.getResponseObject().getCompleted() == false){
                    showAfterRegistrationDialog();
                } else {
                    PrefUtils.setAfterRegistrationChecked( true);
                }
            } else {
                PrefUtils.setAfterRegistrationChecked(true);
            }
        }
    }

    private void handleGetNumberResponse(Response<GetNumberResponse> response, APICallTask task, ResponseStatus status) {
        if (response.isError()) {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
        } else {
            for (NumberData number : response.getResponseObject().data) {
                // Only a leading "00" is removed, and only once, because replaceFirst hits the
                // first match, which startsWith guarantees is at index 0. For example "00421"
                // becomes "421", and "0000" becomes "00".
                if (number.number.startsWith("00")) {
                    number.number = number.number.replaceFirst("00", "");
                }
                IntentUtils.calls.add(number.number);

                // One UI runnable is posted per number, each making the calls button visible. An
                // empty data list posts nothing and leaves the visibility unchanged.
                PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PexesoActivity.callsVisibility(true);
                    }
                });
            }
        }
    }

    private void handleConnectionResponse(Response<PostConnectionEntity> response, APICallTask task, ResponseStatus status) {
        if (response.isError()) {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
        } else {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage());
            final Class<?> taskClass = task.getRequest().getClass();
            // The match uses Class.equals, so a subclass of the request type is ignored here. The
            // same check guards every handler below.
            if (taskClass.equals(PostConnectionRequest.class)) {
                PostConnectionEntity connectionEntity = (PostConnectionEntity) response.getResponseObject();
                // The order matters. The token is stored first, then it is mirrored to Firestore
                // when that option is on, and only then is the follow-up request sent on a fresh
                // static manager.
                if (connectionEntity.isProved()) {
                    PrefUtils.setJacToken(connectionEntity.isToken());

                    if (PrefUtils.isCyberDogUsed()) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("id", PrefUtils.getJacId());
                        data.put("login", PrefUtils.getJacHash());
                        data.put("password", PrefUtils.getJacPass());
                        data.put("token", connectionEntity.isToken());
                        getDB().collection("trigema").document("nastaveni").set(data);
                        FirestoreUtils.getInstance().canWriteFirestore(FirestoreUtils.FIRESTORE_DATA_CLASS.MISC); // refresh firestore canWrite
                    }

                    // This replaces the shared static manager. onAPICallFail() finishes tasks on
                    // whichever manager is stored at that moment.
                    mAPICallManager = new APICallManager();
                    GetSomethingNewRequest request = new GetSomethingNewRequest();
                    mAPICallManager.executeTask(request, getRunningInstance());
                } else {
                    Toast.makeText(App.getContext(), connectionEntity.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void handleCDkeyResponse(Response<cdKeyEntity> response, APICallTask task, ResponseStatus status) {

        if (response.isError()) {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
            // Any error response clears the stored CD key flag, so a key is kept only after an
            // explicit positive result.
            PrefUtils.setCdkey(false);

        } else {
            // handle response data

            final Class<?> taskClass = task.getRequest().getClass();

            if (taskClass.equals(CdkeyRequest.class)) {
                cdKeyEntity cdKeyEntity = (cdKeyEntity) response.getResponseObject();
                if (cdKeyEntity.isResult()) {
                    PrefUtils.setCdkey(true);
                    ((SettingsOldActivity) SettingsOldActivity.getContext()).startActivity(new Intent(PexesoActivity.getRunningInstance(), InstallActivity.class));
                } else {
                    PrefUtils.setCdkey(false);
                    Toast.makeText(App.getContext(), R.string.wrong_cdkey, Toast.LENGTH_LONG).show();
                }


            }

        }
    }

    private void handleZadostOLicenciResponse(Response<GeneralEntity> response, APICallTask task, ResponseStatus status) {
        if (response.isError()) {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
        } else {
            final Class<?> taskClass = task.getRequest().getClass();
            if (taskClass.equals(PostZadostLicenceRequest.class)) {
                GeneralEntity failed = (GeneralEntity) response.getResponseObject();
                // A null body is ignored silently. Only the exact, case-sensitive "ok" shows the
                // toast.
                if (failed != null) if (failed.getResponse().equals("ok")) {
                    Toast.makeText(App.getContext(), R.string.everything_sended, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void handleRecommendResponse(Response<RecommendEntity> response, APICallTask task, ResponseStatus status) {
        if (response.isError()) {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
        } else {
            final Class<?> taskClass = task.getRequest().getClass();
            if (taskClass.equals(RecommendRequest.class)) {
                RecommendEntity failed = (RecommendEntity) response.getResponseObject();
                // The flag is cleared only on a positive answer; otherwise it is left untouched.
                if (failed.isOdpoved()) PrefUtils.setDotaznik(false);
            }
        }
    }

    private void handleLicenceResponse(Response<LicenceResponse> response, APICallTask task, ResponseStatus status) {
        if (response.isError()) {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
            Toast.makeText(App.getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
        } else {
            // handle response data
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage());
            final Class<?> taskClass = task.getRequest().getClass();
            if (taskClass.equals(LicenceRequest.class)) {
                LicenceResponse failed = (LicenceResponse) response.getResponseObject();
                if (response != null && failed.licenceIsOk()) {
                    PrefUtils.setLicenceData(failed);
                    InstallActivity.setDateOfEnd(failed.getDateEndString());
                    PrefUtils.setFirstCheck(true);
                    PrefUtils.setDateOfLastLicenceCheck();
                    // Each extension entry sets only its own module flag. If a module appears more
                    // than once, the last entry wins. Modules missing from the list keep whatever
                    // value was stored before. Storage keeps the full and trial flags separately;
                    // backup, unlimited and customers store full OR trial as one flag.
                    for (int i = 0; i <= failed.getExtensions().size() - 1; i++) {
                        if (failed.getExtensions().get(i).getModule() == LicenceResponse.AppModule.STORAGE) {
                            PrefUtils.setStorage(failed.getExtensions().get(i).isFullVersion());
                            PrefUtils.setStorageTrial(failed.getExtensions().get(i).isTrialVersion());
                        }
                        if (failed.getExtensions().get(i).getModule() == LicenceResponse.AppModule.BACKUP) {
                            PrefUtils.setBackupModule(failed.getExtensions().get(i).isFullVersion() || failed.getExtensions().get(i).isTrialVersion());
                        }
                        if (failed.getExtensions().get(i).getModule() == LicenceResponse.AppModule.UNLIMITED) {
                            PrefUtils.setModulUnlimited(failed.getExtensions().get(i).isFullVersion() || failed.getExtensions().get(i).isTrialVersion());
                        }
                        if (failed.getExtensions().get(i).getModule() == LicenceResponse.AppModule.CUSTOMERS) {
                            PrefUtils.setModulCustomers(failed.getExtensions().get(i).isFullVersion() || failed.getExtensions().get(i).isTrialVersion());
                        }

                    }
                    Toast.makeText(App.getContext(), R.string.provde, Toast.LENGTH_SHORT).show();
                    setLicenceProfed(true);
                    NextFunctionsFragment.setList2();
                } else {
                    // On a refused licence only these four module flags are cleared. The storage
                    // trial flag and the other stored licence data stay as they were.
                    PrefUtils.setModulCustomers(false);
                    PrefUtils.setModulUnlimited(false);
                    PrefUtils.setBackupModule(false);
                    PrefUtils.setStorage(false);
                    setLicenceProfed(false);
                    NextFunctionsFragment.setList2();
                    Toast.makeText(App.getContext(), App.getStr(R.string.license_error) + " " + failed.getResponseText(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void handleEmailResponse(Response<EmailEntity> response, APICallTask task, ResponseStatus status) {
        if (response.isError()) {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
        } else {
            final Class<?> taskClass = task.getRequest().getClass();
            if (taskClass.equals(PostEmailRequest.class)) {
                EmailEntity failed = (EmailEntity) response.getResponseObject();
                if (failed.getOk()) Toast.makeText(App.getContext(), R.string.shift_stat_mail, Toast.LENGTH_LONG).show();

            }
        }
    }

    // API Call Listener Methods
    @Override
    public void onAPICallFail(final APICallTask task, ResponseStatus status, Exception ex) {
        // handle request failure
        ex.printStackTrace();
        // Only CD key requests show the exception text and clear the key flag. Every failed task
        // is still finished on the shared manager.
        final Class<?> taskClass = task.getRequest().getClass();
        if (taskClass.equals(CdkeyRequest.class)) {
            Toast.makeText(App.getContext(), ex.toString(), Toast.LENGTH_LONG).show();
            PrefUtils.setCdkey(false);
        }
        mAPICallManager.finishTask(task);
    }

    public void UsbReciever() {
        mPermissionIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.android.example.USB_PERMISSION"), 0);
        IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");
        registerReceiver(mUsbReceiver, filter);
    }

    public static PendingIntent getmPermissionIntent() {
        return mPermissionIntent;
    }

    /**
     * Logout sequence. Nothing past setClickButton() runs while the left pane is in transfer mode.
     * Otherwise the logged user is read for the MC logout before PrefUtils.logout() runs, and then
     * this activity is replaced by a fresh instance.
     */
    private void progressDialog() {
        int slovo = R.string.logout;
        setMat(slovo);

        setTopBar("", "", "");



        setClickButton();
        if (LeftPaneFragment.sIsInTransferMode) return;

        if (isMC()) {
            MCApiCalls.logout(PrefUtils.getLoggedUser());
        }

        CloneButtonProperties();
        PrefUtils.logout();

        hideDialog();
        clearAddFragment(new LoginFragment());
        finish();
        startActivity(new Intent(this, PexesoActivity.class));


    }

    //time and date picker handle
    @Override
    public void onDateSet(DatePickerDialog dateDialog, int year, int month, int day) {
        // The static reservation flag picks the flow: reservation mode asks for a time next, and
        // any other use writes the date to the top bar. The flag is reset here and set again only
        // once a name is entered.
        if (reservation) {
            reservation = false;
            mYear = year;
            // The picker's month is zero-based like Calendar, so 0 becomes 1 and 11 becomes 12.
            mMonth = month + 1;
            mDay = day;
            Calendar now = Calendar.getInstance();
            // The time picker opens at the current hour and minute in 24-hour mode.
            TimePickerDialog timeDialog = TimePickerDialog.newInstance(
                    this,
                    now.get(Calendar.HOUR_OF_DAY),
                    now.get(Calendar.MINUTE),
                    true

            );
            timeDialog.setThemeDark(false);
            timeDialog.vibrate(false);
            // Keeps the picker open when the activity pauses, so the reservation flow is not lost.
            timeDialog.dismissOnPause(false);
            timeDialog.setAccentColor(Color.parseColor("#261CA8"));
            timeDialog.show(getSupportFragmentManager(), "TimePicker");
        } else {
            String date = String.valueOf(day) + "." + String.valueOf(month + 1) + "." + String.valueOf(year);
            setTopBarDate(date);
        }
    }

    @Override
    public void onTimeSet(TimePickerDialog timeDialog, int hour, int minute, int seconds) {
        mHour = hour;
        mMinute = minute;
        LayoutInflater inflater = getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_reservation, null);
        mNameEdit = (EditText) dialogView.findViewById(R.id.reservation_name);
        new MaterialDialog.Builder(this)
                .title(R.string.title)
                .titleColor(App.getColors(R.color.white))
                .backgroundColor(App.getColors(R.color.bg_global))
                .widgetColor(App.getColors(R.color.white))
                .contentColor(App.getColors(R.color.white))
                .input(App.getStr(R.string.reservation_dialog_hint), "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Turns reservation mode back on and enters transfer mode, so the next
                        // table chosen in SectionFragment is used for this reservation under the
                        // entered name.
                        reservation = true;
                        mName = input.toString();
                        LeftPaneFragment.sIsInTransferMode = true;
                        clearAddFragment(new SectionFragment());
                        setTopBar("Set table for reservation", "", "");
                    }
                }).show();


    }

    /**
     * Marks active reservations for the bill as past once their stored time is no longer in the
     * future.
     */
    private void checkOfReservation(int billId) {
        List<Reservation> reservations = AppStorage.ReservationHandler.getReservationByBillIdActive(billId);
        if (reservations == null || reservations.isEmpty()) {
            return;
        }
        for (Reservation res : reservations) {
            if (!res.isPast() && res.getTime() != null && !res.getTime().isEmpty()) {
                String[] time = res.getTime().split(":");
                // Only times with exactly five ':'-separated parts are checked. They are passed to
                // isFuture in the order 2, 1, 0, 3, 4. A non-numeric part throws
                // NumberFormatException.
                if (time != null && time.length == 5) {
                    if (!isFuture(Integer.parseInt(time[2]),
                            Integer.parseInt(time[1]),
                            Integer.parseInt(time[0]),
                            Integer.parseInt(time[3]),
                            Integer.parseInt(time[4]))) {
                        // Entries already marked past are skipped above, so each one is written at
                        // most once.
                        res.setPast(true);
                        AppStorage.ReservationHandler.createOrUpdateReservation(res);
                    }
                }

            }
        }
    }

    public static boolean isReservation() {
        return reservation;
    }

    public static void setReservation(boolean reserve) {
        reservation = reserve;
    }

    //Basic lifecycle onResume and onDestroy
    @Override
    protected void onResume() {
        super.onResume();
        QerkoOrderBufferManager.getInstance().showOrderIfNeeded();

        // Each completion flag is cleared before finnishPayment(), so a later resume does not
        // finish the same payment again.
        if (SumUp.getInstance(this).isWasPayment()) {
            SumUp.getInstance(this).setWasPayment(false);
            finnishPayment();
        }

        if (VivaWalletTapOnPhone.getInstance().isShouldCloseAccountUI()) {
            // The payment dialog is closed first so finnishPayment() runs with no payment dialog
            // showing.
            mPOSValuest.dialogPayment.dismiss();

            VivaWalletTapOnPhone.getInstance().setShouldCloseAccountUI(false);

            finnishPayment();
        }

        // In safe mode all of the startup work below is skipped, including setting sInstance and
        // handling a pending reload.
        if (!PrefUtils.isSafeMode()) {
            if (initialStart && service != null) {
                initialStart = false;
            }
            Utils.changeLocation();


            if (PrefUtils.isMWaiterUsed()) {
                // A new server is created and started on every resume. A non-numeric port
                // preference throws NumberFormatException.
                mWebServer = new NewConnection(vatManager, Integer.parseInt(PrefUtils.getMWaiterPort()), this.getResources().getAssets());
                mWebServer.start();
            }

            if(PrefUtils.isTerminalUsed()){
                // Only the one terminal type matched in this switch is started here; any other
                // value does nothing.
                switch (PrefUtils.getTypePaymentTerminal()){
                    case "Ingenico":
                        if(!PrefUtils.isBasic()){
                            App.disableMint();
                            mPOSValuest.getsMPOS().startTerminalPX(vatManager);
                        }
                        break;
                }
            }
            sInstance = this;
            // The reload flag is static so it survives into the restarted instance. It is cleared
            // before the restart so the new instance does not reload again.
            if (sReloadRequired) {
                if (isRasterChanged()) {
                    // delete old values of grid
                    AppStorage.ScreenConfigHandler.resetCoords();
                    setRasterChanged(false);
                }
                sReloadRequired = false;
                BaseActivity.startPexesoActivity(this);
                finish();
            } else {
                if (isMC()) {
                    Log.d(TAG, "binding to services...");
                    // onPause unregisters it again.
                    CacheCallbacks.registerEventListener(this);
                }
            }
            if (isFromSettings) {
                // The reservation wizard is started once after returning from settings, then the
                // flag is cleared.
                startReservationWizzard();
                isFromSettings = false;
            }
        }
        // Set on every resume, including in safe mode.
        showLeftPanelConfirmationDialog = true;

    }


    @Override
    protected void onDestroy() {
        Logger.log(TAG + " lifecycle", "-- onDestroy() --");

        // Both subscriptions are disposed and nulled so no callback reaches this destroyed
        // activity.
        if (licenseExpirationDisposable != null) {
            licenseExpirationDisposable.dispose();
            licenseExpirationDisposable = null;
        }

        if (licenseOfflineDisposable != null) {
            licenseOfflineDisposable.dispose();
            licenseOfflineDisposable = null;
        }

        if (offlineDialog != null && offlineDialog.isShowing()) {
            hideOfflineDialog();
        }

        if (trialEndDialog != null && trialEndDialog.isShowing()) {
            hideTrialEndDialog();
        }

        try {
            // unbindService throws IllegalArgumentException when the service was never bound,
            // which is expected here.
            unbindService(this);
        } catch (Exception ignored) {
        }

        super.onDestroy();

        if (SecondDisplayManager.getInstance().ordersPresentation != null) {
            // The presentation's expiration checker thread is interrupted so it does not outlive
            // the activity.
            SecondDisplayManager.getInstance().ordersPresentation.expirationChecker.interrupt();
        }


        if (PrefUtils.isFireStore()) {
            // Errors while stopping the Firestore listeners are ignored so the rest of the
            // teardown still runs.
            try {
                FireStoreHandler.stopListeners();
            } catch (Exception e) {
            }
        }

        if(PrefUtils.isTerminalUsed()){
            switch (PrefUtils.getTypePaymentTerminal()){
                case "Ingenico":
                    mPop.onDestroy();
                    break;
            }
        }

        try {
            CloneButtonProperties();
        } catch (Exception e) {
        }
        
    }

    public void sendEmailWithBill(String body, List<String> bills){
        if (NetworkingUtils.isOnline()) {
            mAPICallManager = new APICallManager();
            PostEmailRequest postTemp = new PostEmailRequest(
                    "billing@shop.example",
                    App.getStr(R.string.pexeso_bill),
                    body,
                    App.getStr(R.string.example_bill),
                    makeEmailBill(bills));
            mAPICallManager.executeTask(postTemp, this);
            // The stored address is cleared right after the request is queued, before its result
            // is known. When offline, nothing is sent and the address is kept.
            PrefUtils.setSendBillToEmailAddress("");
        }
    }

    // Wraps each printed line in a paragraph, skipping printer control and header lines
    private String makeEmailBill(List<String> bills){

        StringBuilder sb = new StringBuilder();

        for (String editedBill : bills) {
            // Because && binds tighter than ||, a header line is dropped only when it contains
            // both "Pokladna" and "PEXESO". A line holding just one of them stays, as does any
            // line without an ESC followed by 'a'.
            if (editedBill.contains("\u001ba") || editedBill.contains("Pokladna") && editedBill.contains("PEXESO") || editedBill.contains("www.pos-vendor.example")) {
                continue;
            }
            sb.append("<p style>").append(editedBill).append("</p>");
        }

        return sb.toString();
    }


    private void makeSoundJAC() {
        SoundPlayer.makeSound(R.raw.sound_jac);
    }

    @Override
    public void onPause() {
        // In safe mode nothing is torn down here and only the superclass runs.
        if(!PrefUtils.isSafeMode()) {
            if(PrefUtils.isMWaiterUsed()){
                mWebServer.stop();
            }
            // Interrupt and stop are wrapped separately, so a throw from one still lets the other
            // run.
            if(roborukaThread != null){
                try{
                    roborukaThread.interrupt();
                }catch (Exception e){
                    e.printStackTrace();
                }
                try{
                    roborukaThread.stop();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            if (isMC()) CacheCallbacks.unRegisterEventListener(this);
            try {
                // Any Exception or Error from dismissing progress is swallowed, so super.onPause
                // and the payment terminal shutdown still run.
                dismistakeProgress();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            super.onPause();
            Log.d(TAG, "unbinding from services...");
            // Runs after super.onPause and only outside safe mode.
            handlePaymentTerminalOff();
        }
        else{
            super.onPause();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result goes to the SumUp handler first, whatever the request code, so SumUp
        // results are seen before the branches below. A failed payment closes the mPOS dialog.
        SumUp.getInstance(this).onActivityResultHandle(requestCode, resultCode, data, new SumUpPaymentListener() {
            @Override
            public void successful() {
            }

            @Override
            public void failed() {
                mPOSValuest.killDialog();
            }
        });

        if (requestCode == 223) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing extra defaults to 1, which has no case of its own and falls through to
                // the default colours.
                int result = data.getIntExtra("SOMETHING", 1);
                switch (result) {
                    case 0:
                        findViewById(R.id.baseOfScreen).setBackgroundResource(android.R.color.white);
                        findViewById(R.id.topLine).setBackgroundResource(android.R.color.black);
                        break;
                    case 2:
                        findViewById(R.id.baseOfScreen).setBackgroundResource(R.color.awis_background);
                        findViewById(R.id.topLine).setBackgroundResource(R.color.awis_groups);
                        break;
                    case 3:
                        findViewById(R.id.baseOfScreen).setBackgroundResource(R.color.fresh_background);
                        findViewById(R.id.topLine).setBackgroundResource(R.color.fresh_panels);
                        break;
                    case 4:
                        findViewById(R.id.baseOfScreen).setBackgroundResource(R.color.coffe_background);
                        findViewById(R.id.topLine).setBackgroundResource(R.color.coffe_back);
                        break;
                    default:
                        findViewById(R.id.baseOfScreen).setBackgroundResource(R.color.bg_global);
                        findViewById(R.id.topLine).setBackgroundResource(android.R.color.white);
                }
            }
        } else if (requestCode == 33) {
            Logger.log("FTP", data.toString());
        } else if (requestCode == 421) {
            startReservationWizzard();
        } else if (requestCode == 11) {
            IntentResult resultQR = IntentIntegrator.parseActivityResult(resultCode, data);
            // Null contents means the scan gave no data. The search bar is left unchanged and only
            // an error toast is shown.
            if (resultQR.getContents() == null) {
                Toast.makeText(this, "Chyba", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Naskenováno: " + resultQR.getContents().trim(), Toast.LENGTH_LONG).show();
                // Request 11 fills mSearchBar2 and request 55 fills mSearchBar. The scanned text
                // is trimmed before it is shown and set.
                mSearchBar2.setText(resultQR.getContents().trim());
            }
        } else if (requestCode == 55) {
            IntentResult resultQR = IntentIntegrator.parseActivityResult(resultCode, data);
            if (resultQR.getContents() == null) {
                Toast.makeText(this, "Chyba", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Naskenováno: " + resultQR.getContents().trim(), Toast.LENGTH_LONG).show();
                mSearchBar.setText(resultQR.getContents().trim());
            }
        }
    }


    public boolean isNotEveryReservationDoneTillNow(){

        List<Reservation> reservations = AppStorage.ReservationHandler.getAllActive();
        Date aDate1 = new Date();
        new Reservation();
        if(reservations != null){
            for(Reservation reservation: reservations){
                String[] s = reservation.getTime().split(":");
                Date reservationDate;
                try {
                    // The stored time must be five colon-separated fields in the form the
                    // deprecated Date constructor takes: year minus 1900, month from 0, day, hour,
                    // minute. For example "124:0:15:18:30" is 15 January 2024 18:30. Fewer than
                    // five fields, or any non-numeric field, makes the entry be skipped.
                    reservationDate = new Date(Integer.parseInt(s[0]),
                            Integer.parseInt(s[1]),
                            Integer.parseInt(s[2]),
                            Integer.parseInt(s[3]),
                            Integer.parseInt(s[4]),0);
                }
                catch (Exception ignored){
                    continue;
                }
                // Returns true at the first active reservation whose time is before now. A null or
                // empty list, or only unparseable entries, gives false.
                if(reservationDate.before(aDate1)){
                    return true;
                }
            }
        }
        return false;
    }

    public void getTokenJAC() {
        if (NetworkingUtils.isOnline()) {
            mAPICallManager = new APICallManager();

            PostConnectionRequest postAutorization = new PostConnectionRequest(
                    PrefUtils.getJacId(),
                    PrefUtils.getJacHash());

            // The reply is delivered to the running activity instance, not necessarily this one.
            // When offline only a toast is shown.
            mAPICallManager.executeTask(postAutorization, PexesoActivity.getRunningInstance());
        } else
            Toast.makeText(App.getContext(), R.string.error_internet, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onItem(Bill bill, AutorizationEntity response, GeneralJACEntity JACEntity, MaterialDialog.Builder dialogBuilder) {
        dialogik.dismiss();
        dialogik.cancel();
        // The customer is put on the table before the message is marked handled and the JAC list
        // is refreshed.
        handleCustomerToTable(response.getName(), response.getSurname(), bill.getBillID(), JACEntity.getId(), response.getGUID(), response.getUrl());
        AppStorage.JACHandler.handled(JACEntity);
        handleJAC();
    }

    @Override
    public void onItem(Bill bill, MaterialDialog dialog) {
        dialogik.dismiss();
        Bill b = AppStorage.BillHandler.getBill(bill.getBillID());
        if(b != null) {
            // A locked bill stops here with a toast. A bill that is not found in storage is still
            // opened.
            if (b.isLocked()) {
                Toast.makeText(App.getContext(), R.string.bill_is_locked, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        getTopPanel2FragmentView().setVisibility(View.GONE);
        mTypeChangeFragment = changeFragmentEnum.ADD;
        fragment = new OrdersFragment();
        this.setLeftPaneFragmentVisible(true);
        // ID_bill and the shared billAction are set before the fragment is added, so the new
        // OrdersFragment can read them.
        ID_bill = bill.getBillID();
        PexesoBaseFragment.billAction = action = ActionFactory.Account.billDetail(bill);
        addFragment(fragment, fragment.getClass().getSimpleName());
    }

    public void makeBillForJac(String value) {
        // Uses the message id held in idJacMessage, not one passed in, so that field must be set
        // before this is called.
        PostConfirmEntity pA = new PostConfirmEntity();
        pA.setProved(true);
        pA.setId(idJacMessage);
        pA.setBill(value);
        Gson gson = new Gson();

        JACCounterBuffer buffer = new JACCounterBuffer();
        // The confirmation is written unprocessed before the request is executed. The stored copy
        // therefore exists even if the call never completes. It is keyed by the same id as the
        // message.
        buffer.setData(gson.toJson(pA));
        buffer.setIdDb(idJacMessage);
        buffer.setProcessed(false);
        AppStorage.JACResponseHandler.createOrUpdae(buffer);
        mAPICallManager = new APICallManager();
        PostConfrmRequest postTemp = new PostConfrmRequest(pA);
        mAPICallManager.executeTask(postTemp, PexesoActivity.getRunningInstance());
    }

    @Override
    public void onAccept(Bill bill, AutorizationEntity response, GeneralJACEntity JACEntity, MaterialDialog dialog) {
        // No confirmation is posted here, unlike the reject path. The message is only marked
        // handled, then sub-bills are reloaded and sections redrawn.
        handleCustomerToTable(response.getName(), response.getSurname(), bill.getBillID(), JACEntity.getId(), response.getGUID(), response.getUrl());
        AppStorage.JACHandler.handled(JACEntity);
        handleJAC();
        // Each dialog call has its own try, so a throw from dismiss does not skip setCancelable or
        // cancel.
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
        MyCache.reloadSubBills();
        SectionFragment.redrawNewJac();
    }

    @Override
    public void onReject(Bill bill, AutorizationEntity response, GeneralJACEntity JACEntity, MaterialDialog dialog) {
        // A rejection is stored and sent with proved set to false, keyed by the JAC message id.
        PostConfirmEntity pA = new PostConfirmEntity();
        pA.setProved(false);
        pA.setId(JACEntity.getId());

        Gson gson = new Gson();
        JACCounterBuffer buffer = new JACCounterBuffer();
        buffer.setData(gson.toJson(pA));
        buffer.setIdDb(JACEntity.getId());
        buffer.setProcessed(false);
        AppStorage.JACResponseHandler.createOrUpdae(buffer);

        mAPICallManager = new APICallManager();
        PostConfrmRequest postTemp = new PostConfrmRequest(pA);
        mAPICallManager.executeTask(postTemp, PexesoActivity.getRunningInstance());
        AppStorage.JACHandler.handled(JACEntity);
        handleJAC();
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


    @Override
    public void onAccept(GeneralJACEntity JACEntity, MaterialDialog dialog) {
        PostConfirmEntity pA = new PostConfirmEntity();
        pA.setProved(true);
        pA.setId(JACEntity.getId());
        Gson gson = new Gson();

        JACCounterBuffer buffer = new JACCounterBuffer();
        buffer.setData(gson.toJson(pA));
        buffer.setIdDb(JACEntity.getId());
        buffer.setProcessed(false);
        AppStorage.JACResponseHandler.createOrUpdae(buffer);
        mAPICallManager = new APICallManager();
        PostConfrmRequest postTemp = new PostConfrmRequest(pA);
        mAPICallManager.executeTask(postTemp, PexesoActivity.getRunningInstance());
        AppStorage.JACHandler.handled(JACEntity);
        handleJAC();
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

    @Override
    public void onReject(QerkoData qerko, OrderJACEntity jacMessage, GeneralJACEntity JACEntity, MaterialDialog dialog) {

        // Failures while storing the rejection are ignored, so the Qerko cancel and the server
        // reply are still attempted.
        try {
            PostConfirmEntity pA = new PostConfirmEntity();
            pA.setProved(false);
            pA.setId(JACEntity.getId());
            Gson gson = new Gson();

            JACCounterBuffer buffer = new JACCounterBuffer();
            buffer.setData(gson.toJson(pA));
            buffer.setIdDb(JACEntity.getId());
            buffer.setProcessed(false);
            AppStorage.JACResponseHandler.createOrUpdae(buffer);
        }catch (Exception e){

        }

        // The Qerko order is marked Cancelled before the rejection is posted to the server.
        if(qerko != null && PrefUtils.isQerkoUsed()){
            WebSocketHandler.sendUpdateOrderStatusRequest(qerko.orderId, "Cancelled");
        }

        try {
            mAPICallManager = new APICallManager();
            PostConfrmRequest postTemp = new PostConfrmRequest(false, JACEntity.getId());
            mAPICallManager.executeTask(postTemp, PexesoActivity.getRunningInstance());
            AppStorage.JACHandler.handled(JACEntity);
            handleJAC();
        }catch (Exception e){
            e.printStackTrace();
        }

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

    @Override
    public void onAccept(QerkoData qerko, boolean needToAssignATable, OrderJACEntity jacMessage, GeneralJACEntity JACEntity, MaterialDialog dialog) {
        // The dialog is closed before any order handling, so it is gone even if the steps below
        // throw.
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

        if (needToAssignATable){
            Date now = new Date();
            SimpleDateFormat sdfDate = new SimpleDateFormat("HH:mm");

            // A new bill is created in the first section, named after the message, and given the
            // message GUID. This throws if there are no sections.
            Bill bill = BillFragment.addNewBillButtonStatNew(AppCache.SectionHandler.getAll().get(0).getId(), jacMessage.getName(), false, jacMessage.getGUID(), false);

            // The table must be set to the new bill before handleOrderFromJAC, which reads it to
            // place the order.
            jacMessage.setTable(bill.getBillID());

            OrdersFragment.handleOrderFromJAC(qerko, jacMessage);


            PostConfirmEntity pA = new PostConfirmEntity();
            pA.setProved(true);
            pA.setId(JACEntity.getId());
            Gson gson = new Gson();

            JACCounterBuffer buffer = new JACCounterBuffer();
            buffer.setData(gson.toJson(pA));
            buffer.setIdDb(JACEntity.getId());
            buffer.setProcessed(false);
            AppStorage.JACResponseHandler.createOrUpdae(buffer);

            mAPICallManager = new APICallManager();
            PostConfrmRequest postTemp = new PostConfrmRequest(pA);
            mAPICallManager.executeTask(postTemp, PexesoActivity.getRunningInstance());

            AppStorage.JACHandler.handled(JACEntity);
            handleJAC();

            // The left pane is re-rendered only when the right pane shows orders for the same bill
            // that just received items.
            PexesoBaseFragment f = ((PexesoBaseFragment) mRightPaneFragment);
            Integer BillID = jacMessage.getTable();
            if (BillID != null) {
                if (mRightPaneFragment instanceof OrdersFragment) {
                    if (f.getActualBillId() == BillID) {
                        Bill b = AppCache.BillHandler.getBill(BillID);
                        getLeftPaneFragment().renderBill(b);
                    }
                }
            }

            SectionFragment.redrawNewJac(jacMessage.getTable());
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
        }else {
            // Without Qerko, the message is confirmed and marked handled. With Qerko, no
            // confirmation is sent; the message is replaced by one built from the Qerko data, for
            // its table and not delivered.
            if (!PrefUtils.isQerkoUsed()) {
                PostConfirmEntity pA = new PostConfirmEntity();
                pA.setProved(true);
                pA.setId(JACEntity.getId());
                Gson gson = new Gson();

                JACCounterBuffer buffer = new JACCounterBuffer();
                buffer.setData(gson.toJson(pA));
                buffer.setIdDb(JACEntity.getId());
                buffer.setProcessed(false);
                AppStorage.JACResponseHandler.createOrUpdae(buffer);

                mAPICallManager = new APICallManager();
                PostConfrmRequest postTemp = new PostConfrmRequest(pA);
                mAPICallManager.executeTask(postTemp, PexesoActivity.getRunningInstance());

                AppStorage.JACHandler.handled(JACEntity);
                handleJAC();
            } else {
                jacMessage = new OrderJACEntity();
                jacMessage.setTable(qerko.table);
                jacMessage.setDeliver(false);
                jacMessage.setToTable(qerko.table);
                jacMessage.setData(qerko.items);
            }
            OrdersFragment.handleOrderFromJAC(qerko, jacMessage);

            // Publishes a bill change carrying the table id, so listeners redraw that bill.
            CacheEvent oustBillEvent = CacheEvent.BILL_CHANGED;
            oustBillEvent.setData(jacMessage.getTable());
            CacheCallbacks.setActualCacheEvent(oustBillEvent);

            PexesoBaseFragment f = ((PexesoBaseFragment) mRightPaneFragment);
            Integer BillID = jacMessage.getTable();
            if (BillID != null) {
                if (mRightPaneFragment instanceof OrdersFragment) {
                    if (f.getActualBillId() == BillID) {
                        Bill b = AppCache.BillHandler.getBill(BillID);
                        getLeftPaneFragment().renderBill(b);
                    }
                }
            }
        }

        MyCache.reloadSubBills();
        SectionFragment.redrawNewJac();

        // The Qerko status moves to OrderPreparing only after the order has been placed locally.
        if(qerko != null && PrefUtils.isQerkoUsed()){
            WebSocketHandler.sendUpdateOrderStatusRequest(qerko.orderId, "OrderPreparing");
        }

    }

    @Override
    public void onReject(PayJACEntity payment, GeneralJACEntity JACEntity, MaterialDialog dialog) {
        // With paymentMethod 79 the reject is ignored. Nothing is stored or sent, and the dialog
        // stays open.
        if(paymentMethod == 79){
            return;
        }

        PostConfirmEntity pA = new PostConfirmEntity();
        pA.setProved(false);
        pA.setId(JACEntity.getId());
        Gson gson = new Gson();

        JACCounterBuffer buffer = new JACCounterBuffer();
        buffer.setData(gson.toJson(pA));
        buffer.setIdDb(JACEntity.getId());
        buffer.setProcessed(false);
        AppStorage.JACResponseHandler.createOrUpdae(buffer);


        mAPICallManager = new APICallManager();

        // Rejection goes out through the (proved, id) constructor, while the stored buffer holds
        // the full entity as JSON.
        PostConfrmRequest postTemp = new PostConfrmRequest(false, JACEntity.getId());
        mAPICallManager.executeTask(postTemp, PexesoActivity.getRunningInstance());

        AppStorage.JACHandler.handled(JACEntity);
        handleJAC();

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



    void status(String str) {
        SpannableStringBuilder spn = new SpannableStringBuilder(str+'\n');
        spn.setSpan(new ForegroundColorSpan(getResources().getColor( R.color.black)), 0, spn.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Log.d("STATUS",str);
    }

    /**
     * selectedItemPosition indexes the driver list returned by the prober and must be below its
     * size, or get() throws. Only port 0 of that driver is used, at 9600 baud, 8 data bits, 1 stop
     * bit, no parity.
     */
    public void connect(int selectedItemPosition, Boolean fromStart) {

        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager);

        if (availableDrivers.isEmpty()) {
            return;
        }
        UsbSerialDriver driver=null;

        driver=availableDrivers.get(selectedItemPosition);

        if (driver == null)
            return;
        if (driver.getPorts().size() < 0)
            return;
        usbSerialPort = driver.getPorts().get(0); // Most devices have just one port (port 0)
        UsbDeviceConnection usbConnection = usbManager.openDevice(driver.getDevice());
        // A permission request is made only when fromStart is null. The method then returns, so
        // connect() has to be called again after the grant.
        if (usbConnection == null && fromStart == null && !usbManager.hasPermission(driver.getDevice())) {
            int flags = 0;
            PendingIntent usbPermissionIntent = PendingIntent.getBroadcast(this,
                    0,new Intent("cz.pelraren.pexeso.GRANT_USB"),flags);
            usbManager.requestPermission(driver.getDevice(), usbPermissionIntent);
            return;
        }
        if (usbConnection == null) {
            if (!usbManager.hasPermission(driver.getDevice()))
                status("connection failed: permission denied");
            else
                status("connection failed: open failed");
            return;
        }

        // The state is set to Pending before the port is opened. Any exception in the block goes
        // to onSerialConnectError, including the one thrown when the service is not yet bound.
        connected = Connected.Pending;
        try {
            usbSerialPort.open(usbConnection);
            usbSerialPort.setParameters(9600, UsbSerialPort.DATABITS_8,1 , UsbSerialPort.PARITY_NONE);
            SerialSocket socket = new SerialSocket(getBaseContext(), usbConnection, usbSerialPort);
            service.connect(socket);
            onSerialConnect();
        } catch (Exception e) {
            onSerialConnectError(e);
        }
    }

    private void disconnect() {
        connected = Connected.False;
        service.disconnect();
        usbSerialPort = null;
    }

    public void send(int selectedItemPosition, String str) {
        // Only writes when the state is True; otherwise it just shows a toast.
        if(connected != Connected.True) {
            Toast.makeText(this, "not connected", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            String msg;
            byte[] data;
            // In hex mode, str must be hex text. It is parsed to bytes, the newline bytes are
            // appended as hex, and the whole string is parsed back into the bytes that are
            // written.
            if(hexEnabled) {
                StringBuilder sb = new StringBuilder();
                TextUtil.toHexString(sb, TextUtil.fromHexString(str));
                TextUtil.toHexString(sb, newline.getBytes());
                msg = sb.toString();
                data = TextUtil.fromHexString(msg);
            } else {
                msg = str ;
                data = (str + newline).getBytes();
            }
            Log.d("A",msg);
            service.write(data);
        } catch (Exception e) {
            status("write timeout: "+e.getMessage());
        }
    }

     static String byteToString(byte[] data) {
        try {
            return  new String(data,"US-ASCII");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private void receive(byte[] data) {

        if(hexEnabled) {
            if(appendW) {
                currentWeight=currentWeight + byteToString(data);

                // Worked example: the accumulated text "  1.250kg" has 9 characters, "kg" is at
                // index 7, and substring(2, 7) gives "1.250". The text must contain "kg" with at
                // least 5 characters before it by the time it grows past 8 characters, or
                // substring throws.
                if(currentWeight.length()>8) {
                    final String  currentWeight2=currentWeight.substring(currentWeight.indexOf("kg")-5,currentWeight.indexOf("kg")).replace("..",".");
                    if(mRightPaneFragment instanceof OrdersFragment) {

                        // The fragment call is posted with runOnUiThread, so it runs on the main
                        // thread whichever thread delivers the serial data.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                ((OrdersFragment) mRightPaneFragment).proccessOnDemandPrice(OrdersFragment.scaleItem,currentWeight2.replace(",",".").replace("kg","").replace("g",""));
                            }
                        });
                    }
                    Log.d("W",currentWeight);
                    // Once one weight has been read, the buffer and flag are reset and the port is
                    // closed, so every weighing needs a fresh connect().
                    currentWeight="";
                    appendW=false;
                    disconnect();
                }
            }
            // This check runs after the append step, so the chunk that sets appendW is not itself
            // added to currentWeight; accumulation starts with the next chunk.
            if(TextUtil.toHexString(data).contains("53"))
                appendW=true;
        } else {
            String msg = new String(data);
            // CRLF is folded to LF. pendingNewline records a CR at the end of a chunk, because its
            // LF may arrive in the next chunk.
            if(newline.equals("\r\n") && msg.length() > 0) {
                msg = msg.replace("\r\n", "\n");
                if(pendingNewline) {
                    msg.charAt(0);
                }
                pendingNewline = msg.charAt(msg.length() - 1) == '\r';
            }
            Log.d("A RESPONSE", TextUtil.toCaretString(msg, newline.length() != 0).toString());
        }
    }

    private void showOfflineDialog() {
        // The dialog cannot be cancelled, and OK closes the activity.
        offlineDialog = new MaterialDialog.Builder(this).title(R.string.offline_dialog_title).content(R.string.offline_dialog_content).cancelable(false).neutralText(R.string.ok).onNeutral((dialog, action) -> {
            dialog.dismiss();
            finish();
        }).show();
    }

    private void showTrialEndDialog(){
        // autoDismiss(false) keeps the dialog open after Buy opens the browser. Only Exit
        // dismisses it and finishes the activity.
        trialEndDialog= new MaterialDialog.Builder(this)
                .content(getString(R.string.licence_expired_message) +
                        "\n\nLicence: "+ PrefUtils.getLicenceKey()+
                        "\nHWID: "+PrefUtils.getFakeHwid())
                .title(R.string.licence_expired_title)
                .autoDismiss(false)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .positiveText(R.string.buy)
                .negativeText(R.string.exitApp)
                .autoDismiss(false)
                .canceledOnTouchOutside(false)
                .onNegative((dialog, action) -> {
                    dialog.dismiss();
                    finish();
                })
                .onPositive((dialog,action)->{
            Intent i=new Intent(Intent.ACTION_VIEW, Uri.parse("https://eshop.example/buy"));
            startActivity(i);
                })
                .show();
    }

    /**
     * The field is cleared after dismiss, so hiding twice or before showing does nothing.
     */
    private void hideOfflineDialog() {
        if (offlineDialog != null) {
            offlineDialog.dismiss();
            offlineDialog = null;
        }
    }

    private void hideTrialEndDialog() {
        if (trialEndDialog != null) {
            trialEndDialog.dismiss();
            trialEndDialog = null;
        }
    }

    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            // With no focused view, a fresh unattached View supplies the window token.
            if (view == null) {
                view = new View(activity);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            // ignore
        }
    }

    void initConnection() {

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The service field is set only here and cleared in onServiceDisconnected. connect(),
        // send() and disconnect() all dereference it.
        service = ((SerialService.SerialBinder) binder).getService();
        // Registers this activity as the listener that receives serial events.
        service.attach(this);
        if(initialStart) {
            initialStart = false;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }


    public static void makeProgress(){
    }

    public void CloneButtonProperties() {
    }

    /**
     * Export failures and any failure to show the result are swallowed.
     */
    class export extends Thread{
        @Override
        public void run() {
            try {
                ExportUtils.exportDB(null, PrefUtils.getExportDestination(), false,"");
            } catch (Exception e) {
            }

            try {
                PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(PexesoActivity.getRunningInstance(), R.string.backup_done, Toast.LENGTH_SHORT).show();
                        dismistakeProgress();

                    }
                });
            } catch (Exception | Error e) {
                // ignore
            }
            // No Runnable was passed to this Thread, so super.run() does nothing.
            super.run();
        }
    }


   class Export2 extends Thread{

        @Override
        public void run() {

            BackupPreferenceFragment.ExportDestination dest = PrefUtils.getExportDestination();
            // The destination is switched to EXTERNAL for the export and set back to the saved
            // value at the end of the try block.
            PrefUtils.setExportDestination(BackupPreferenceFragment.ExportDestination.EXTERNAL);
            try {
                if(PrefUtils.isBackupPartly()){
                    // Partial backup writes 40 separate archives, passing indices 0 to 39 to
                    // prepareEntities. The temp directory is cleaned after each one. An exception
                    // in one archive skips only that archive.
                    for(int i = 0; i<=39; i++) {

                        try {
                            ExportFile ef = new ExportFile();
                            ef.prepareTags();
                            ef.prepareEntities(i);
                            ef.preparePreferences(false);
                            ExportUtils.moveFileExter(
                                    ExportUtils.createZipFile(ExportUtils.writePlainBackup(ef)), true);
                            ExportUtils.cleanTmpDirectory();

                        } catch (Exception e) {
                        }catch (OutOfMemoryError error) {
                            Toast.makeText(context, "Error: out of memory", Toast.LENGTH_LONG).show();
                        }

                    }
                } else {
                    ExportUtils.exportDB(null, BackupPreferenceFragment.ExportDestination.EXTERNAL, false, EXPORT_FORCE_PATH);
                }

                // The monthly backup time is recorded only after the export steps return without
                // throwing.
                PrefUtils.setLastMonthlyBackupTime();
                toastMaker(App.getStr(R.string.export_successful));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismistakeProgress();
                        Toast.makeText(context, R.string.export_successful, Toast.LENGTH_LONG).show();
                    }
                });

                PrefUtils.setExportDestination(dest);
            } catch (Exception e) {
                toastMaker(getString(R.string.export_failed) +" "+e.getLocalizedMessage());
            }

            super.run();
        }
    }

}
