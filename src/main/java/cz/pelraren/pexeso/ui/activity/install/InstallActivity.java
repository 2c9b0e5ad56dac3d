/*
 * Runs the app's entry activity. On resume it applies one-time data repairs, each guarded by a
 * preference flag, and acts on intent extras: message payloads, customer hand-offs, backup export
 * or import, and preference export. On create it watches the license-expiration stream. It either
 * opens InstallStepperActivity or runs oldOnCreate, which sets process-wide statics and hands off
 * to startPexesoActivityInstal. licenceVerified chooses between the trial-end dialog and that same
 * hand-off, after more flag-guarded migrations. Licence checks go through a static APICallManager
 * whose non-null value marks a request in flight; both API callbacks clear it.
 */
package cz.pelraren.pexeso.ui.activity.install;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.backup.ExportUtils;
import cz.pelraren.pexeso.core.backup.ExportedPreferences;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.client.NetworkingUtils;
import cz.pelraren.pexeso.core.client.install.LicenceResponse;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.APICallTask;
import cz.pelraren.pexeso.core.client.storage.ResponseStatus;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.Comercial;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.ComercialList;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.GetComercial;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.LicenceRequest;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Stats.Stats;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.database.entity.bill.PriceListItem;
import cz.pelraren.pexeso.core.database.entity.user.WorkShift;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.firebase.MyFirebaseMessagingService;
import cz.pelraren.pexeso.core.print.PaymentTerminal.sumup.SumUp;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.service.MultiService;
import cz.pelraren.pexeso.core.utils.IntentUtils;
import cz.pelraren.pexeso.core.utils.Utils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.base.BaseActivity;
import cz.pelraren.pexeso.ui.fragment.install.AppTypeFragment;
import cz.pelraren.pexeso.ui.fragment.install.LicenceKeyFragment;
import cz.pelraren.pexeso.ui.fragment.screen.SectionFragment;
import cz.pelraren.pexeso.ui.fragment.settings.BackupPreferenceFragment;
import cz.pelraren.pexeso.ui.view.ImageDownloader.ImageLoader;
import cz.pelraren.pexeso.ui.view.button.PexesoButtonProperties;
import cz.pelraren.shared.Logger;
import cz.pelraren.shared.repo.Preferences;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * Receives the app-type choice, licence-verification and API-callback events. Shares static state
 * (contect, TV, BASE_BUTTON_ID, mAPICallManager) across instances, so values set by one instance
 * are seen by the next.
 */
@AndroidEntryPoint(BaseActivity.class)
public class InstallActivity extends Hilt_InstallActivity implements AppTypeFragment.OnAppTypeChosenListener, LicenceKeyFragment.OnLicenceVerifiedListener, APICallListener {


    private static final String TAG = InstallActivity.class.getSimpleName();

    /**
     * Static and mutable: starts at 20000 and is lowered to 10000 by oldOnCreate when the app type
     * is SHOP, which then holds for the rest of the process.
     */
    public static int BASE_BUTTON_ID = 20000;

    /**
     * Only cancelled and cleared in onDestroy; nothing here starts it.
     */
    private AsyncTask<Void, Void, LicenceResponse> mVerifyTask;

    /**
     * Static so that at most one licence request is issued across instances:
     * checkLicenceKey2Online only creates it when null, and onAPICallRespond or onAPICallFail
     * reset it to null.
     */
    protected static APICallManager mAPICallManager;

    @Inject
    Preferences preferences;

    @Inject
    VatManagerWrapper migrationManager;

    /**
     * Assigned in oldOnCreate from the placeholder layout; licenceVerified touches it inside a try
     * block because it is null if oldOnCreate has not run yet.
     */
    private static TextView TV;

    /**
     * Process-wide context; oldOnCreate sets it to the running activity, and licenceVerified and
     * oldOnCreate cast it back to InstallActivity.
     */
    public static Context contect;

    /**
     * Lazily fills the static field when nothing has set it yet, so callers always get a non-null
     * reference.
     */
    public static Context getContect() {
        if (contect == null) {
            contect = new InstallActivity();
        }
        return contect;
    }

    public static void setContect(Context contect) {
        InstallActivity.contect = contect;
    }

    private Disposable licenseExpirationDisposable;

    /**
     * Does nothing but show a toast in safe mode. Otherwise it runs the flag-guarded repairs first
     * and then reacts to the launching intent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!PrefUtils.isSafeMode()) {
            Utils.changeLocation();
            if (!PrefUtils.isDoubleFIX()) {
                // Double repair runs on a background thread, and the done flag is set only after
                // fixDoubles returns, so an interrupted run is repeated on the next resume.
                Thread AHoj = new Thread(new Runnable() {
                    public void run() {
                        Utils.fixDoubles();
                        PrefUtils.setDoubleFIX(true);
                    }
                });
                AHoj.start();
            }

            // When the waiter module has never been used, its stored handler records are cleared
            // on every resume.
            if (!PrefUtils.isMWaiterUsed()) {
                AppStorage.FireWaiterHandler.deleteAll();
            }
            // Logo printing is turned off whenever no logo path is stored, so printing never
            // refers to a missing image.
            if (PrefUtils.getLogoPath() == null) {
                PrefUtils.setPrintLogo(false);
            }

            // One-time bill repair. Bills closed before 1 Jan 2000 (the deprecated Date
            // constructor adds 1900 to 100) whose screen button is hidden get their close date
            // reset to epoch 0. Any bill that throws, such as one with a null close date, is reset
            // the same way.
            if (!PrefUtils.isFixDone()) {

                List<Bill> bills = AppStorage.BillHandler.getALL();
                if (bills != null) {
                    for (Bill b : bills) {
                        try {
                            if (b.getDateClosed().before(new Date(100, 0, 1, 0, 0))) {
                                PexesoButtonProperties bp = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(b.getBillID());
                                if (bp != null) {
                                    if (!bp.isVisible()) {
                                        b.setDateClosed(new Date(0));
                                        AppStorage.BillHandler.createOrUpdate(b);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            b.setDateClosed(new Date(0));
                            AppStorage.BillHandler.createOrUpdate(b);
                        }
                    }
                }

                PrefUtils.setFixDone();
            }
            // Turns the JAC display on exactly once; later resumes leave the user's setting alone.
            if (!PrefUtils.isOneTimeJACEnabled()) {
                PrefUtils.setJacShow(true);
                PrefUtils.setOneTimeJACEnabled();
            }


            AppStorage.BillItemOldHandler.moveStats(true);

            // Each extra key and its string value go to the messaging handler. Missing extras or a
            // non-string value throw, and the catch simply ends the loop.
            Intent intent = getIntent();
            try {
                Bundle extras = intent.getExtras();
                Set<String> k = extras.keySet();
                for (String key : k) {
                    MyFirebaseMessagingService.handleNow(key, intent.getStringExtra(key).toString(),false);
                }
            } catch (Exception e) {

            }
            // Customer hand-off: every IntentUtils list gets exactly one entry per intent, with
            // null for absent note, address and phone, so all lists stay index-aligned for the
            // same customer.
            if (intent.getStringExtra("idzakaznik") != null) {
                if (PrefUtils.getModulCustomers() || PrefUtils.getModulCustomersTrial()) {
                    Logger.log("intent", "not null");
                    String s = intent.getStringExtra("idzakaznik");
                    int i = Integer.parseInt(s);
                    IntentUtils.idzakaznik.add(i);
                    s = intent.getStringExtra("zakaznik_name");
                    IntentUtils.zakaznik_name.add(s);

                    if (intent.getStringExtra("note") != null) {
                        s = intent.getStringExtra("note");
                        IntentUtils.zakaznik_note.add(s);
                    } else {
                        IntentUtils.zakaznik_note.add(null);
                    }
                    s = intent.getStringExtra("sale");
                    IntentUtils.zakaznik_sale.add(s);

                    SectionFragment.setCustomersFirst(true);
                    if (intent.getStringExtra("zakaznik_adress") != null) {
                        s = intent.getStringExtra("zakaznik_adress");
                        IntentUtils.zakaznik_adress.add(s);
                    } else {
                        IntentUtils.zakaznik_adress.add(null);
                    }
                    if (intent.getStringExtra("zakaznik_phone") != null) {
                        s = intent.getStringExtra("zakaznik_phone");
                        IntentUtils.zakaznik_phone.add(s);
                    } else {
                        IntentUtils.zakaznik_phone.add(null);
                    }
                    IntentUtils.active = true;

                    // With a user already logged in, the activity jumps straight to
                    // licenceVerified and returns, skipping the bill-date update at the end.
                    if (PrefUtils.getLoggedUser() != null) {
                        Logger.log("logged user", PrefUtils.getLoggedUser().toString());

                        licenceVerified();
                        return;
                    }
                } else {


                    // Without the customers module (full or trial), the customer data is dropped
                    // and a browser view of the loyalty-program page is opened instead.
                    Intent i1 = new Intent(Intent.ACTION_VIEW);
                    i1.setData(Uri.parse("http://www.vendor.example/loyalty-program/"));
                    startActivity(i1);
                }

            } else {
                // The backup extra holds an external storage path; it becomes the export
                // destination before the Export thread writes the database there.
                if (intent.getStringExtra(App.getStr(R.string.back_up)) != null) {
                    String s = intent.getStringExtra(App.getStr(R.string.back_up));
                    PrefUtils.setExternalStorage(s);
                    PrefUtils.setExportDestination(BackupPreferenceFragment.ExportDestination.EXTERNAL);
                    Export ex = new Export();
                    ex.start();
                } else if (intent.getStringExtra(App.getStr(R.string.bimport)) != null) {
                    // Import failures are swallowed, and an export is started either way.
                    try {
                        AppStorage.loadBackup(ExportUtils.importDatabaseFile(intent.getStringExtra(App.getStr(R.string.bimport)), false), new BackupPreferenceFragment());
                    } catch (Exception e) {
                    }
                    Export ex = new Export();
                    ex.start();
                } else if (intent.getStringExtra(App.getStr(R.string.get_preferences)) != null) {
                    // Loads the current preferences and sends them as the "preferences" extra in
                    // another package's launcher intent, started through the shared context.
                    ExportedPreferences ep = new ExportedPreferences();
                    ep.load(false);

                    Intent i = getContect().getPackageManager().getLaunchIntentForPackage("com.example.tesar");
                    i.putExtra("preferences", ep);
                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                    getContect().startActivity(i);


                } else {
                    // A plain launch with none of the recognised extras logs the user out.
                    PrefUtils.setLoggedUser(null);
                }
            }
            // Stores today's bill date as day.month.year without zero padding, e.g. the 5th of
            // March gives "5.3.yyyy" with the four-digit year.
            PrefUtils.setBillDate(new SimpleDateFormat("d.M.yyyy").format(new Date()));
        } else {
            Toast.makeText(this, "SAFE MODE", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Guard for tt: the first run clears it, so the quick partial export body executes at most
     * once even if run is invoked again.
     */
    static boolean ahoj = true;

    static Thread tt = new Thread(new Runnable() {

        @Override
        public void run() {

            if (ahoj) {
                ahoj = false;
                ExportUtils.exportDBQuickPartlyFull();
            }
        }
    });


    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Starts the background service each time the activity finishes resuming.
        MultiService.Companion.start(getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG + " lifecycle", "-- onCreate(" + savedInstanceState + ") --");

        // VAT migration runs on the io scheduler only while the preference reports it undone;
        // errors are shown as a long toast and logged on the main thread.
        if (preferences.getWithoutAppTypeVatAdded()){
            Logger.log(TAG, "this version already migrated to VATs without app type");
        }else {

            migrationManager.recreateVatWithoutAppType()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> Logger.log(TAG, "migration to VATs without app type has been completed"), error -> {
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                Logger.logE(TAG, "migration to VATs without app type with error: " + error.getMessage());
            });
        }

        // Observe the license expiration state
        licenseExpirationDisposable =

                preferences.getObserveLicenseExpiration()
                        .distinctUntilChanged()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(licenseInfo -> {

                            // distinctUntilChanged means a repeated emission of the same license
                            // state does not rebuild the screen. A true first component runs
                            // oldOnCreate; false shows the install layout and opens the stepper.
                            if (licenseInfo.component1()) {
                                oldOnCreate();
                            } else {
                                // Moves the last monthly backup time 28 days into the past:
                                // 24*60*60*1000*28 = 2,419,200,000 ms before now.
                                PrefUtils.setLastMonthlyBackupTime(System.currentTimeMillis()-(24L*60L*60L*1000L*28L));
                                setContentView(R.layout.activity_install);
                                startActivity(new Intent(this, InstallStepperActivity.class));

                            }
                        });
    }

    /**
     * Sets process-wide state before the hand-off: analytics and crash reporting, the payment
     * terminal, the button-ID base, the shared context and the receipt line counter.
     */
    private void oldOnCreate() {
        Logger.log(TAG + " lifecycle", "-- oldOnCreate() --");
        AppCenter.start(getApplication(), "YOUR_APP_CENTER_APP_SECRET",
                Analytics.class, Crashes.class);

        // The terminal is initialised only for the matching stored terminal type. Initialisation
        // failures are logged so the activity still starts.
        if (PrefUtils.getTypePaymentTerminal().equals("SumUp")) {

            try {
                SumUp s = SumUp.getInstance(this);
                s.init();
            } catch (Exception e) {
                Logger.logE("Error while initialize sumup payment", e);
            }
        }

        if (PrefUtils.getAppType() == cz.pelraren.shared.AppType.SHOP) {
            BASE_BUTTON_ID = 10000;
        }
        // Must precede the getContect cast below, which otherwise would not return this running
        // instance.
        contect = this;
        long l = PrefUtils.getLastLaunchTimestamp();
        if (l != 0) {

            Date d1 = new Date(l);
            Date d2 = new Date();
            // Compares calendar years only, so a last launch in any earlier year resets the
            // counter, even one day before.
            if (d1.getYear() < d2.getYear()) {
                PrefUtils.setNumberLine(1);
            }
            PrefUtils.setLastLaunchTimestamp(new Date().getTime());
        } else {
            PrefUtils.setLastLaunchTimestamp(new Date().getTime());
        }// kontrola jestli uz v rocniku program startoval , jestlize ne vynulovat poradove cislo uctenky
        // Builds where App.isV1 holds are always forced to BASIC, overriding any stored type.
        if (App.isV1()) {
            PrefUtils.setAppType(cz.pelraren.shared.AppType.BASIC);
        }

        setContentView(R.layout.activity_install_placeholder);

        final RelativeLayout ll = (RelativeLayout) findViewById(R.id.install_background);

        TV = (TextView) findViewById(R.id.loading_text);

        // Called from the main thread here, so runOnUiThread executes the cleanup immediately
        // rather than queuing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppStorage.BillPrintedHandler.deleteTicketsExceptLast10();
            }
        });
        ll.setBackgroundResource(R.color.bg_global);
        // Shop mode overrides the global background colour set just above and darkens the loading
        // text.
        if (PrefUtils.isShop()) {
            ll.setBackgroundResource(R.color.mdtp_done_disabled_dark);
            TV.setTextColor(App.getColors(R.color.mdtp_dark_gray));
        }
        InstallActivity a = (InstallActivity) getContect();
        startPexesoActivityInstal(a);
    }

    /**
     * Same repair as in onResume but with a year-2900 threshold (1000 + 1900), so practically
     * every hidden bill with a close date gets reset to epoch 0.
     */
    public void showHideBills() {
        List<Bill> bills = AppStorage.BillHandler.getALL();
        if (bills != null) {
            for (Bill b : bills) {
                try {
                    if (b.getDateClosed().before(new Date(1000, 0, 1, 0, 0))) {
                        PexesoButtonProperties bp = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(b.getBillID());
                        if (bp != null) {
                            if (!bp.isVisible()) {
                                b.setDateClosed(new Date(0));
                                AppStorage.BillHandler.createOrUpdate(b);
                            }
                        }
                    }
                } catch (Exception e) {
                    b.setDateClosed(new Date(0));
                    AppStorage.BillHandler.createOrUpdate(b);
                }
            }
        }
    }

    /**
     * Migration to screen IDs. Bills without one get section ID + 10000 (section 3 gives 10003).
     * Price-list items without one get group ID + 20000. Every group gets its super-group ID +
     * 20000 unconditionally. Bills without a button-properties ID are then linked to their button.
     */
    public void moveToNewCache() {
        List<Bill> bills = AppStorage.BillHandler.getALL();
        if (bills != null) {
            for (Bill b : bills) {
                if (b.getScreenID() == 0) {
                    b.setScreenID(b.getSectionID() + 10000);
                    AppStorage.BillHandler.update(b);
                }
            }
        }
        List<PriceListItem> priceListItems = AppStorage.PriceListItemHandler.getAllTypeOf();

        if (priceListItems != null) {
            for (PriceListItem pli : priceListItems) {
                if (pli.getScreenID() == 0) {
                    pli.setScreenID(pli.getGroupID() + 20000);
                    AppStorage.PriceListItemHandler.update(pli);
                }
            }
        }
        List<Group> groups = AppStorage.GroupHandler.getAllGroups();
        if (groups != null) {
            for (Group g : groups) {
                g.setScreenID(g.getSuperGroupID() + 20000);
                AppStorage.GroupHandler.update(g);
            }
        }
        List<Bill> bills2 = AppStorage.BillHandler.getALL();
        if (bills2 != null) {
            for (Bill b : bills2) {
                if (b.getButtonPropertiesId() == 0) {
                    PexesoButtonProperties pexesoButtonProperties = AppStorage.ScreenConfigHandler.getButtonPropertiesByBillId(b.getBillID());
                    if (pexesoButtonProperties != null) {
                        b.setButtonPropertiesId(pexesoButtonProperties.getId());
                        // Updated in both the cache and storage so the two copies agree on the new
                        // link.
                        AppCache.BillHandler.update(b);
                        AppStorage.BillHandler.update(b);
                    }
                }
            }
        }
    }

    /**
     * Builds a Stats record per paid bill in each finished shift (end set and after start),
     * copying app type, payment method and user from the first item, then tags every item with the
     * new stats ID. An empty item list throws on get(0), and that bill is silently skipped.
     */
    private void makeNewArch() {
        List<WorkShift> workShifts = AppStorage.WorkShiftHandler.getAll();
        if (workShifts != null) {
            for (WorkShift ws : workShifts) {
                if (ws.getEnd() != null && ws.getStart().before(ws.getEnd())) {
                    List<Bill> bills = AppStorage.BillHandler.getAllBillsPaidInWorkShift(ws.getId());
                    if (bills != null) {
                        for (Bill b : bills) {
                            List<BillItem> items = AppStorage.BillItemHandler.allItemsByBill(b.getBillID());
                            if (items != null) {
                                try {
                                    Stats s = new Stats();
                                    s.setAppType(items.get(0).getAppType().toString());
                                    s.setWorkShiftId(ws.getId());
                                    s.setPayment(items.get(0).getPaymentMethod().toString());
                                    s.setTime(b.getDateClosed());
                                    s.setBillId(b.getBillID());
                                    s.setIdUser(items.get(0).getUserID());
                                    s.setPaidWithTickets(b.getPaidWithTickets());
                                    Stats created=AppStorage.StatsHandler.createStat(s);
                                    if (created!=null) {
                                        for (BillItem bi : items) {
                                            bi.setIdStats(created.getId());
                                            AppStorage.BillItemHandler.update(bi);
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Renumbers tax IDs to 1..n in the order getAll returns them, e.g. three rates become 1, 2, 3.
     */
    private void makeVat() {
        List<VAT> list = AppStorage.VATHandler.getAll();
        for (int i = 0; i < list.size(); i++) {
            VAT vat = list.get(i);
            vat.setIdTax(i+1);
            AppStorage.VATHandler.createOrUpdate(vat);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void RegistrationFragment() {


    }

    /**
     * Issues the licence request only when none is pending; the manager stays set until a response
     * or failure clears it.
     */
    public void checkLicenceKey2Online() {
        if (mAPICallManager == null) {
            mAPICallManager = new APICallManager();
            LicenceRequest r = new LicenceRequest(PrefUtils.getLicenceKey());
            mAPICallManager.executeTask(r, this);
        }
    }


    /**
     * Shows the server's reason in a long toast and then closes the activity.
     */
    private void renderVerificationFailure(LicenceResponse response) {

        Toast.makeText(this, getString(R.string.license_error) + " " + response.getResponseText(), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void appTypeChosen() {

        // Replaces the placeholder with the licence-key fragment on the back stack, so back
        // returns to the app-type choice.
        LicenceKeyFragment licenceKeyFragment = new LicenceKeyFragment();
        licenceKeyFragment.setListener(this);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_placeholder, licenceKeyFragment, LicenceKeyFragment.TAG)
                .addToBackStack(null)
                .commit();

    }


    @Override
    public void VarifyLicence() {
        checkLicenceKey2Online();
    }

    @Override
    public void onBackPressed() {
        try {
            // When the licence-key fragment is showing, going back also resets the chosen app
            // type, so the choice must be made again. Any exception from the lookup or the default
            // handling is swallowed.
            android.app.Fragment ftf = getFragmentManager().findFragmentByTag(LicenceKeyFragment.TAG);
            if (ftf != null && ftf.isVisible()) {
                PrefUtils.resetAppType();

            }
            super.onBackPressed();
        } catch (Exception e) {

        }
    }

    @Override
    public void licenceVerified() { // fyzicke spusteni PEXESO
        // BASIC always counts as unlimited and persists that. Other types without the unlimited
        // module get the blocking trial-end dialog and nothing else runs.
        boolean n = PrefUtils.getModulUnlimited();
        if (PrefUtils.getAppType() == cz.pelraren.shared.AppType.BASIC) {
            n = true;
            PrefUtils.setModulUnlimited(true);
        }
        if (!n) {

            showTrialEndDialog();

        } else {


            // Each migration below runs once and is guarded by its own preference flag.
            // makeNewArch's flag is set before it runs, so a crash midway is not retried.
            if (!PrefUtils.isNewCacheDB()) {
                moveToNewCache();
                PrefUtils.setNewCacheDB(true);
            }

            try {
                TV.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }


            if (!PrefUtils.isMakeNewStats()) {
                PrefUtils.setMakeNewStats(true);
                makeNewArch();
            }

            // While the stored ID is -4, a variable-price item named by the set_price string is
            // created in group -7; storing its ID stops this from running again.
            if (PrefUtils.getIdPricelesssItem() == -4) {
                PriceListItem pli = new PriceListItem();
                pli.setActive(true);
                pli.setDeleted(false);
                pli.setDiscountable(false);
                pli.setGroupID(-7);
                pli.setMbestSellers(false);
                pli.setPrice(BigDecimal.ONE);
                pli.setmDependPrice(true);
                pli.setNegative(false);
                pli.setPrint(true);
                pli.setAppType(PrefUtils.getAppType());
                pli.setVatID(1);
                pli.setNameOnBill(App.getStr(R.string.set_price));
                pli.setNameOnScreen(App.getStr(R.string.set_price));
                pli = AppStorage.PriceListItemHandler.create(pli);
                if (pli != null) {
                    PrefUtils.setIdPricelesssItem(pli.getId());
                }
            }


            // The hand-off follows one rule. If the raster is not chosen yet, it marks it chosen
            // and starts a new InstallActivity; otherwise it proceeds to
            // startPexesoActivityInstal. It applies when the internet was seen within a year, and
            // also when it was not and getFirstCheck is false. Otherwise a toast is shown and the
            // activity finishes.
            if (PrefUtils.wasInternetInLessThanYear()) {
                if (!PrefUtils.isRasterChosen()) {
                    PrefUtils.setRasterChosen();
                    InstallActivity a = (InstallActivity) getContect();
                    Intent intent = new Intent(a, InstallActivity.class);
                    a.startActivity(intent);
                } else {
                    InstallActivity a = (InstallActivity) getContect();
                    startPexesoActivityInstal(a);
                }
            } else {
                if (PrefUtils.getFirstCheck()) {
                    Toast.makeText(this, getString(R.string.licence_not_check_more_than_year), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    if (!PrefUtils.isRasterChosen()) {
                        PrefUtils.setRasterChosen();
                        InstallActivity a = (InstallActivity) getContect();
                        Intent intent = new Intent(a, InstallActivity.class);
                        a.startActivity(intent);
                    } else {
                        InstallActivity a = (InstallActivity) getContect();
                        startPexesoActivityInstal(a);
                    }
                }
            }

        }
    }

    /**
     * Shows a dialog the user cannot dismiss, listing the licence key and hardware ID. "Buy" opens
     * the rental page and leaves the dialog up (autoDismiss is false); the other button finishes
     * the activity.
     */
    void showTrialEndDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new MaterialDialog.Builder(InstallActivity.this)
                        .content(getString(R.string.licence_expired_message)
                                + "\n\nLicence: " + PrefUtils.getLicenceKey()
                                + "\nHWID: " + PrefUtils.getFakeHwid())
                        .title(R.string.licence_expired_title)
                        .autoDismiss(false)
                        .cancelable(false)
                        .canceledOnTouchOutside(false)
                        .positiveText(R.string.buy)
                        .negativeText(R.string.exitApp)
                        .autoDismiss(false)
                        .canceledOnTouchOutside(false)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                finish();
                            }
                        })
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.vendor.example/product/monthly-rental"));
                                startActivity(i);
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    protected void onDestroy() {

        Logger.log(TAG + " lifecycle", "-- onDestroy() --");

        // Disposing stops the license observer from calling setContentView or startActivity on a
        // destroyed activity.
        if (licenseExpirationDisposable != null) {
            licenseExpirationDisposable.dispose();
            licenseExpirationDisposable = null;
        }

        if (mVerifyTask != null) {
            mVerifyTask.cancel(true);
            mVerifyTask = null;
        }

        super.onDestroy();
    }

    @Override
    public void onAPICallRespond(APICallTask apiCallTask, ResponseStatus responseStatus, Response<?> response) {
        Logger.log("jsem tady a prisla mi odpoved");
        // Only licence responses are handled, and handleLicenceResponse just logs them. Finishing
        // and nulling the manager afterwards lets checkLicenceKey2Online send a new request.
        if (apiCallTask.getRequest().getClass().equals(LicenceRequest.class)) {
            handleLicenceResponse((Response<LicenceResponse>) response, apiCallTask, responseStatus);

        }
        if (mAPICallManager != null) {
            mAPICallManager.finishTask(apiCallTask);
            mAPICallManager = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 1122, result code 1 is success and any other value is reported as a
        // login error; the success toast appends the code, which is then always 1.
        if (requestCode == 1122) {
            if (resultCode != 1) {
                Toast.makeText(App.getContext(), getString(R.string.sumup_error_login), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(App.getContext(), getString(R.string.sumup_success_login) + resultCode, Toast.LENGTH_LONG).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both branches log the status. On success each advert becomes a notification when hints or
     * the unlimited module are on; otherwise the whole list is passed to PexesoActivity.
     */
    private void handleComercialResponse(Response<ComercialList> response, APICallTask apiCallTask, ResponseStatus responseStatus) {
        if (response.isError()) {
            Logger.log("Request.onAPICallFail(Request): " + responseStatus.getStatusCode() + " " + responseStatus.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
            Toast.makeText(App.getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
        } else {
            Logger.log("Request.onAPICallFail(Request): " + responseStatus.getStatusCode() + " " + responseStatus.getStatusMessage());
            if (apiCallTask.getRequest().getClass().equals(GetComercial.class)) {
                ComercialList list = response.getResponseObject();
                for (Comercial c : list.getData()) {

                    if ((PrefUtils.getShowHints()) || (PrefUtils.getModulUnlimited())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(c.getUrl()));
                        // Every notification uses request code 0 and notification ID 1, so each
                        // advert replaces the previous one and only the last stays visible.
                        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        String message = "" + c.getPopis();
                        // The large icon is loaded from the advert's URL; failures while setting
                        // it are ignored, so the notification still appears.
                        Bitmap bitmap = new ImageLoader(App.getContext()).DisplayImage2(c.getUrl(), new ImageView(App.getContext()));
                        NotificationCompat.Builder notificationBuilder =
                                new NotificationCompat.Builder(this)
                                        .setSmallIcon(R.mipmap.ic_launcher2)
                                        .setContentTitle(c.getNazev())
                                        .setContentText(c.getPopis())
                                        .setStyle(new NotificationCompat.BigTextStyle()
                                                .bigText(c.getPopis()));
                        notificationBuilder
                                .setContentIntent(pendingIntent);
                        try {
                            notificationBuilder.setLargeIcon(
                                    bitmap);
                        } catch (Exception e) {

                        }
                        NotificationManager notificationManager =
                                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


                        notificationManager.notify(1, notificationBuilder.build());
                    } else {
                        PexesoActivity.setList(list);

                    }
                }
            }
        }
    }

    /**
     * Static flag kept for other classes through the accessors below.
     */
    static boolean newerVersion = false;

    public static boolean isNewerVersion() {
        return newerVersion;
    }

    public static void setNewerVersion(boolean newerVersion) {
        InstallActivity.newerVersion = newerVersion;
    }

    @Override
    public void onAPICallFail(final APICallTask apiCallTask, final ResponseStatus responseStatus, Exception e) {
        // Every failure shows the internet-error toast. A failed licence request is retried at
        // once while the device reports being online, because the manager was just cleared.
        Toast.makeText(this,getString(R.string.error_internet),Toast.LENGTH_LONG).show();
        mAPICallManager = null;
        if (apiCallTask.getRequest().getClass().equals(LicenceRequest.class)) {
            if (NetworkingUtils.isOnline()) {
                checkLicenceKey2Online();
            }
        }

    }

    @Deprecated
    private void handleLicenceResponse(Response<LicenceResponse> response, APICallTask apiCallTask, ResponseStatus responseStatus) {
        Logger.log("xxx", "handle license response " + response + ", " + response.isError());
    }

    /**
     * Parses a year-month-day string split on hyphens: month 3 becomes index 2, and the year is
     * stored minus 1900. The time of day is kept from the current clock. Strings with fewer than
     * three parts are ignored, while a non-numeric part makes the parse throw.
     */
    public static void setDateOfEnd(String date) {
        String[] d = date.split("-");
        if (d != null && d.length >= 3) {
            Date db = new Date();
            // Date.setYear expects the year minus 1900
            db.setYear(Integer.parseInt(d[0]) - 1900);
            db.setMonth(Integer.parseInt(d[1]) - 1);
            db.setDate(Integer.parseInt(d[2]));
            try {
                PrefUtils.setDateOfEnd(db.getTime());
            } catch (Exception e) {

            }
        }
    }


    /**
     * Writes a full database export to the stored export destination on its own thread. Errors are
     * swallowed, and the trailing super.run has no target to run.
     */
    public static class Export extends Thread {

        @Override
        public void run() {
            try {
                ExportUtils.exportDB(null, PrefUtils.getExportDestination(), false, "");
            } catch (Exception e) {

            }
            super.run();
        }
    }
}
