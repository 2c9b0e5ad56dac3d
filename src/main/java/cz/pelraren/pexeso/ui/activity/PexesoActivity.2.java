package cz.pelraren.pexeso.ui.activity;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.microsoft.appcenter.crashes.Crashes;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.cache.CacheCallbacks;
import cz.pelraren.pexeso.core.cache.MyCache;
import cz.pelraren.pexeso.core.client.NetworkingUtils;
import cz.pelraren.pexeso.core.client.qerko.WebSocketHandler;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.FireStoreHandler;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik_telefon;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.interfaces.DJAcceptOrderInterface;
import cz.pelraren.pexeso.core.print.PrinterType;
import cz.pelraren.pexeso.core.print.display.CustomDisplay;
import cz.pelraren.pexeso.core.print.display.CustomerDispleyUtils;
import cz.pelraren.pexeso.core.print.display.SecondDisplayManager;
import cz.pelraren.pexeso.core.print.service.BluetoothPrinterService;
import cz.pelraren.pexeso.core.print.service.T1.SunmiPrintHelper;
import cz.pelraren.pexeso.core.print.service.xPrinterBillService;
import cz.pelraren.pexeso.core.print.service.xPrinterOrderService;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.DJ;
import cz.pelraren.pexeso.core.utils.IntentUtils;
import cz.pelraren.pexeso.core.utils.exception.UnresolvedAppTypeException;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.core.utils.scale.SerialListener;
import cz.pelraren.pexeso.core.utils.scale.SerialService;
import cz.pelraren.pexeso.ui.activity.Customers.CustomersActivity;
import cz.pelraren.pexeso.ui.adapter.BillsAdapter;
import cz.pelraren.pexeso.ui.adapter.JAC.JACMessageAdapter;
import cz.pelraren.pexeso.ui.adapter.SubBillsAdapter;
import cz.pelraren.pexeso.ui.base.PexesoBaseFragment;
import cz.pelraren.pexeso.ui.base.action.Action;
import cz.pelraren.pexeso.ui.fragment.LoginFragment;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACAutorizationDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACOrderDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACPayDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.JAC.JACWaiterCallDialog;
import cz.pelraren.pexeso.ui.fragment.screen.OrdersFragment;
import cz.pelraren.pexeso.ui.view.dialog.CalculatorDialogHandler;
import cz.pelraren.shared.AppType;
import cz.pelraren.shared.Logger;
import cz.pelraren.shared.dialog.Dialog;
import cz.pelraren.shared.payment.globalpayment.PaymentTerminalGPTom;
import java.util.Calendar;

import javax.inject.Inject;
import net.posprinter.service.PosprinterService;

/**
 * Main screen activity. Static fields expose the current instance, its context and a few views, so
 * static helpers here can act on whichever instance last ran oldOnCreate().
 */
public class PexesoActivity extends Hilt_PexesoActivity
        implements
        CacheCallbacks.AppCacheEventListener,
        KeyEvent.Callback,
        APICallListener,
        DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener,
        BillsAdapter.OnItemClick,
        SubBillsAdapter.OnItemClick,
        JACAutorizationDialog.JACAutorization,
        JACWaiterCallDialog.JACWaiterCall,
        JACOrderDialog.JACOrder,
        JACPayDialog.JACPay,
        JACMessageAdapter.OnItemClick,
        DJAcceptOrderInterface,
        ServiceConnection,
        SerialListener{
    /**
     * Assigned in oldOnCreate() after the scale service is started, so code running earlier in
     * that method sees the value left by any previous instance.
     */
    public static Context context;
    private static PexesoActivity sInstance;
    public static FirebaseFirestore db = FirebaseFirestore.getInstance();
    protected Fragment mRightPaneFragment;
    private static boolean reservation = false;
    /**
     * calls, sDjButton and sDjIndicator start as null here, so they must be assigned before any of
     * the static helpers below touch them.
     */
    static ImageButton calls = null;
    private static View sDjButton= null;
    private static TextView sDjIndicator=null;
    CalculatorDialogHandler calculatorHandler;
    @Inject
    VatManagerWrapper vatManager;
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
                        context.startForegroundService(intent);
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
                default:
                    // Any other type, BASIC included, throws here unless the login branch was
                    // taken.
                    throw new UnresolvedAppTypeException();
            }
        }
        clearAddFragment((Fragment) rightFragment);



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
        // BASIC reaches this point only through the login branch, since the switch above throws
        // for it.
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
}
