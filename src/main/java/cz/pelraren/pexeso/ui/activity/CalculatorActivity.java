/*
 * Runs the calculator-style cash register screen. It sets up locale, toolbar, navigation drawer
 * and payment-terminal binding, then sends menu and drawer choices to dialogs, other activities
 * and CalculatorFragment. Static fields (context, toolbar, mat, mAPICallManager) hold the live
 * instance, so fragments and helpers can show progress dialogs, toasts and titles without a
 * reference; onCreate must therefore run before those static helpers are used. Ending a shift goes
 * from the drawer to shiftEnd, which builds a CalStatsEntity in makeStats from the shift's bills,
 * may e-mail it through APICallManager, and either ends the shift at once or waits for
 * onPrintFinish after printing. Voiding a whole bill, barcode scans and customer picks are also
 * handled here and written through AppStorage.
 */
package cz.pelraren.pexeso.ui.activity;

import androidx.appcompat.app.AppCompatActivity;
import dagger.hilt.android.AndroidEntryPoint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.keenfin.sfcdialog.SimpleFileChooser;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.Entity.CalStatsEntity;
import cz.pelraren.pexeso.core.Entity.CalVatStats;
import cz.pelraren.pexeso.core.client.NetworkingUtils;
import cz.pelraren.pexeso.core.client.storage.APICallListener;
import cz.pelraren.pexeso.core.client.storage.APICallManager;
import cz.pelraren.pexeso.core.client.storage.APICallTask;
import cz.pelraren.pexeso.core.client.storage.ResponseStatus;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.EmailEntity;
import cz.pelraren.pexeso.core.client.storage.entity.Pexeso.PaymentMethod;
import cz.pelraren.pexeso.core.client.storage.request.Pexeso.PostEmailRequest;
import cz.pelraren.pexeso.core.client.storage.response.Response;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorBill;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorBillItems;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalculatorMacro;
import cz.pelraren.pexeso.core.database.entity.Calculator.CalcutalorGroup;
import cz.pelraren.pexeso.core.database.entity.Customers.Zakaznik;
import cz.pelraren.pexeso.core.database.entity.Stats.GroupTurnover;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.database.entity.user.WorkShift;
import cz.pelraren.pexeso.core.database.entity.vat.VAT;
import cz.pelraren.pexeso.core.interfaces.StatsPrintInterface;
import cz.pelraren.pexeso.core.print.PaymentTerminal.mPop;
import cz.pelraren.pexeso.core.print.PaymentTerminal.sumup.SumUp;
import cz.pelraren.pexeso.core.print.PaymentTerminal.sumup.SumUpPaymentListener;
import cz.pelraren.pexeso.core.print.Printer;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.thread.PrintStatsThred;
import cz.pelraren.pexeso.core.utils.IntentUtils;
import cz.pelraren.pexeso.core.utils.Scanner.BarcodeScanner;
import cz.pelraren.pexeso.core.utils.Utils;
import cz.pelraren.pexeso.core.utils.billing.BillingUtils;
import cz.pelraren.pexeso.core.utils.mPOS.mPOSValuest;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.Customers.CustomersActivity;
import cz.pelraren.pexeso.ui.activity.analysis.CalculatorStatsActivity;
import cz.pelraren.pexeso.ui.activity.install.InstallActivity;
import cz.pelraren.pexeso.ui.activity.settings.PreferenceSettingsActivity;
import cz.pelraren.pexeso.ui.activity.settings.SettingsOldActivity;
import cz.pelraren.pexeso.ui.adapter.StornoCalDialogAdapter;
import cz.pelraren.pexeso.ui.fragment.dialog.PrintedBillsDialog;
import cz.pelraren.pexeso.ui.fragment.dialog.ShiftsDialog;
import cz.pelraren.pexeso.ui.fragment.screen.Calculator.CalculatorFragment;
import cz.pelraren.pexeso.ui.fragment.settings.CenterOfHelpFragment;
import cz.pelraren.pexeso.ui.threat.ExportThreat;
import cz.pelraren.shared.AppType;
import cz.pelraren.shared.Logger;
import cz.pelraren.shared.dialog.Dialog;
import cz.pelraren.shared.payment.globalpayment.PaymentTerminalGPTom;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

@AndroidEntryPoint(AppCompatActivity.class)
public class CalculatorActivity extends Hilt_CalculatorActivity implements APICallListener, NavigationView.OnNavigationItemSelectedListener, StornoCalDialogAdapter.OnItemClick, StatsPrintInterface {
    /**
     * Progress dialog created by makeProgress and closed by dismistakeProgress. Only the most
     * recent dialog is reachable through this field, because each makeProgress call assigns a new
     * one.
     */
    public static MaterialDialog mat;
    /**
     * Set in onCreate and read by makeToolbarTitle. It stays null until an instance of this
     * activity has been created.
     */
    public static Toolbar toolbar;
    public static boolean helpCurrency = false;
    /**
     * Shared manager for outgoing API requests. printShift, sendEmailWithBill and
     * getmAPICallManager each replace it with a fresh instance, and onAPICallRespond finishes
     * tasks on whichever instance is current when the response arrives.
     */
    private static APICallManager mAPICallManager;
    /**
     * Currency helper value read through getHelpCurrency and written through setHelpCurrency. It
     * starts at 1, and a successful card payment result in onActivityResult sets it to 0.
     */
    public static int helpCurrencyThird = 1;
    /**
     * The running activity, assigned in onCreate. Static helpers such as makeProgress cast it to
     * CalculatorActivity, so it must hold that activity type whenever they run.
     */
    public static Context context;
    /**
     * Static, so the one-time terminal start in onResume happens once per process rather than once
     * per activity instance; recreating the activity does not repeat it.
     */
    private static boolean startWithCheck = true;
    /**
     * Kept as a field because the toggle callback, the toolbar click handler and
     * onNavigationItemSelected all change its lock mode.
     */
    DrawerLayout drawer;

    /**
     * Injected by Hilt during super.onCreate. It is passed on to the terminal start, printing and
     * fragment helpers that need VAT data.
     */
    @Inject
    VatManagerWrapper vatManager;

    /**
     * Reads helpCurrencyThird. The boolean helpCurrency field is a separate value, and neither
     * this getter nor setHelpCurrency touches it.
     */
    public static int getHelpCurrency() {
        return helpCurrencyThird;
    }

    public static void setHelpCurrency(int value) {
        helpCurrencyThird = value;
    }

    /**
     * Creates a new APICallManager on every call and stores it in the shared field before
     * returning it, so the caller and onAPICallRespond work with the same, latest instance.
     */
    public static APICallManager getmAPICallManager() {
        mAPICallManager = new APICallManager();
        return mAPICallManager;
    }

    /**
     * Back does not go through the default handling. It opens InstallActivity instead, using the
     * shared context as the source.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent((CalculatorActivity) getContext(), InstallActivity.class));
    }


    /**
     * Every key code goes to BarcodeScanner.decodeASCII first. The default key handling still runs
     * afterwards, so the key is not consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BarcodeScanner.decodeASCII(keyCode);

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets both the JVM default locale and the resource configuration, so getString calls made
     * after this return text in the chosen language. onCreate calls it before setContentView, so
     * the inflated layout picks up the same language.
     */
    public static void setLocale(Activity activity, String languageCode) {
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static context must be set first, because the dialogs and helpers used further down
        // and from other classes read it.
        context = this;
        // Only the part before the first underscore is used as the language; for example, a stored
        // value of en_US gives en, and a value without an underscore is used whole.
        setLocale(this, PrefUtils.getAppLanguage().split("_")[0]);
        setContentView(R.layout.drawer_activity);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Tapping the toolbar logo shows licence details: device HWID, licence key and one line
        // describing the licence type.
        ImageView logo = (ImageView) toolbar.findViewById(R.id.calculator_activity_toolbar_logo);
        logo.setOnClickListener(view -> {
            String fullName = getString(R.string.pouzivate_verzi_zdarma);
            // The paid-licence text replaces the free-version text, and the BASIC app type check
            // below then replaces both.
            if (PrefUtils.isUsingPaidLicense()) {
                fullName = getString(R.string.pouzivate_placenou_verzi_pexeso);
            }

            // Uses equals on the stored type, so getAppType must return a non-null value here.
            if (PrefUtils.getAppType().equals(AppType.BASIC)) {
                fullName = "\nPoužívate aplikaci PEXESO Kalkulačka\n" +
                        "\n" +
                        "Pokladna PEXESO Kalkulačka je ZDARMA";
            }

            // The positive button only closes the dialog. The neutral button opens a file chooser
            // for the backup export.
            new MaterialDialog.Builder(getContext())
                    .title(R.string.licence_details)
                    .content("HWID: " + PrefUtils.getFakeHwid() + "\n" + getString(R.string.licence_word) + ": " + PrefUtils.getLicenceKey() + "\n" + fullName)
                    .positiveText(R.string.ok)
                    .neutralText(R.string.export_backup)
                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            SimpleFileChooser fileChooserDialog = new SimpleFileChooser();


                            // Choosing a file rather than a folder only shows a long toast asking
                            // the user to pick a folder.
                            fileChooserDialog.setOnChosenListener(new SimpleFileChooser.SimpleFileChooserListener() {
                                @Override
                                public void onFileChosen(File chosenFile) {
                                    Toast.makeText(context, getString(R.string.musite_vybrat_slozku), Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onDirectoryChosen(File dir) {
                                }
                            });
                            fileChooserDialog.show(getFragmentManager(), "SimpleFileChooserDialog");
                        }
                    }).build().show();
        });


        // Basic database setup runs only for VAT payers. The repair of zero-VAT calculator items
        // below runs on every start.
        if (PrefUtils.isVatPayer()) {
            AppStorage.initBasicDB();
        }
        AppStorage.fixZeroVatItemsForCalculator();

        // The stored terminal name is compared with equals, so the preference must not be null.
        // When this terminal type is selected, the service is bound at startup, and the user sees
        // a short success toast or an error dialog that names the package that could not be bound.
        if (PrefUtils.getTypePaymentTerminal().equals("Global Payment - GP Tom")) {
            if (PaymentTerminalGPTom.getInstance(this).bindService2("com.globalpayments.atom")) {
                Toast.makeText(this, R.string.gp_successful_bindservice, Toast.LENGTH_SHORT).show();
            } else {
                final Dialog dialog = new Dialog(this);
                dialog.ShowOkButton(getString(R.string.error), getString(R.string.gp_failed_bindservice, "com.globalpayments.atom"));
            }
        }
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer starts locked closed and is locked again each time it settles closed, so it
        // can only be opened through the toolbar navigation button, which unlocks it first.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            // Called when a drawer has settled in a completely closed state.
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // Locking again after every close keeps edge swipes from reopening the drawer.
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            }

            // Called when a drawer has settled in a completely open state.
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawer.addDrawerListener(toggle);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // syncState shows the toggle icon that matches the drawer's current state. The toolbar
        // click listener set further down replaces the click handling that the toggle installed on
        // the toolbar.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The footer shows the logged user's name only when a user is logged in; otherwise the
        // layout's own text stays.
        if (PrefUtils.getLoggedUser() != null) {
            ((TextView) findViewById(R.id.nav_footer_textview)).setText(getString(R.string.loged_user) + " " + PrefUtils.getLoggedUser().getName());
        }
        // Drawer clicks go to onNavigationItemSelected on this activity.
        navigationView.setNavigationItemSelectedListener(this);
        // The menu changes are wrapped so that a missing role or menu item cannot stop onCreate.
        // If an exception is thrown, items hidden before it stay hidden and the rest keep their
        // default visibility.
        try {
            // Users with the WAITER role lose the note, storno and settings entries.
            if (PrefUtils.getLoggedUser() != null && PrefUtils.getLoggedUser().getRole() != null && PrefUtils.getLoggedUser().getRole() == User.UserRole.WAITER) {
                Menu menu = navigationView.getMenu();
                MenuItem Anote = menu.findItem(R.id.note);
                Anote.setVisible(false);
                Anote = menu.findItem(R.id.storno);
                Anote.setVisible(false);
                Anote = menu.findItem(R.id.settings);
                Anote.setVisible(false);

            }
            // Users without permission 8 lose the print_bill entry. With no logged user the entry
            // stays visible.
            if (PrefUtils.getLoggedUser() != null && !PrefUtils.getLoggedUser().getPerm(8)) {
                navigationView.getMenu().findItem(R.id.print_bill).setVisible(false);
            }
        } catch (Exception e) {
        }


        // The header is inflated without a parent and added to the drawer after the name is set.
        // With no logged user, the NullPointerException is caught and printed, and the header
        // keeps its layout text.
        View header = getLayoutInflater().inflate(R.layout.nav_header_main, null, false);
        try {
            String userImage = PrefUtils.getLoggedUser().getName();
            ((TextView) header.findViewById(R.id.user_name)).setText(userImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The drawer is unlocked before opening, because it is kept LOCKED_CLOSED everywhere else.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                drawer.openDrawer(GravityCompat.START);
            }
        });
        navigationView.addHeaderView(header);
        // Hides the status bar for this window; this is set only here in onCreate.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Uses the static toolbar from the last onCreate, so it throws NullPointerException if no
     * instance has been created yet.
     */
    public static void makeToolbarTitle(String title) {
        TextView titleView = (TextView) toolbar.findViewById(R.id.calculator_toolbar_title);
        titleView.setText(title);
    }

    /**
     * Can be called from any thread, because the dialog is built on the UI thread of the activity
     * held in context. The dialog cannot be cancelled by the back key or by touching outside, and
     * autoDismiss is off, so dismistakeProgress is the way to close it.
     */
    public static void makeProgress() {
        ((CalculatorActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mat = new MaterialDialog.Builder(context)
                        .title(R.string.wait)
                        .progress(true, 0)
                        .canceledOnTouchOutside(false)
                        .cancelable(false)
                        .autoDismiss(false)
                        .show();
            }
        });
    }

    /**
     * Same as makeProgress, but with a custom title. Any exception while building or showing the
     * dialog is swallowed, and mat then keeps its previous value.
     */
    public static void makeProgress(String message) {
        ((CalculatorActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mat = new MaterialDialog.Builder(context)
                            .title(message)
                            .progress(true, 0)
                            .canceledOnTouchOutside(false)
                            .cancelable(false)
                            .autoDismiss(false)
                            .show();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Shows the string resource as a long Toast through the static context.
     */
    public static void makeSnackBar(View view, int message) {
        Toast.makeText(getContext(), getContext().getString(message), Toast.LENGTH_LONG).show();
    }

    /**
     * Any exception is swallowed, including a NullPointerException when mat is still null, so
     * calling this without an earlier makeProgress does nothing.
     */
    public static void dismistakeProgress() {
        try {

            mat.setCancelable(true);
            mat.dismiss();
            mat.cancel();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the activity stored by onCreate or setContext. Several callers cast the result to
     * CalculatorActivity.
     */
    public static Context getContext() {
        if (context == null) {
            context = new CalculatorActivity();
        }
        return context;
    }

    /**
     * Replaces the shared context used by every static helper here. Helpers that cast it require a
     * CalculatorActivity.
     */
    public static void setContext(Context context) {
        CalculatorActivity.context = context;
    }

    /**
     * Sale is hidden for users without permission 9. With no logged user, the NullPointerException
     * is swallowed after inflation, so the menu shows with sale visible. Returning true lets the
     * menu be displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.calculacka_menu, menu);
            if (!PrefUtils.getLoggedUser().getPerm(9)) {
                menu.findItem(R.id.sale).setVisible(false);
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Always returns true, which marks every item as handled, including ids that match no case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.pay:
                // showHistory is called on a freshly constructed CalculatorFragment that is never
                // added to a fragment manager.
                CalculatorFragment calculatorFragment = new CalculatorFragment();
                calculatorFragment.showHistory();
                break;
            case R.id.podpora:
                // Opens the settings activity directly at the help fragment. EXTRA_NO_HEADERS
                // hides the header list, so only that fragment is shown.
                Intent intent = new Intent(getApplicationContext(), PreferenceSettingsActivity.class);
                intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT,
                        CenterOfHelpFragment.class.getName());
                intent.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
                startActivity(intent);
                break;
            case R.id.sale:
                // The input is numeric and may not be empty, because allowEmptyInput is false. The
                // percentage is checked before it is handed on.
                new MaterialDialog.Builder(getContext())
                        .title(R.string.sale)
                        .inputType(InputType.TYPE_CLASS_NUMBER)
                        .input("%", "", false, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                BigDecimal sale;
                                try {
                                    // Text that cannot be parsed becomes 0. The value is then
                                    // clamped to 0..100: for example, 150 becomes 100 and 37 stays
                                    // 37.
                                    sale = new BigDecimal(input.toString().trim());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    sale = BigDecimal.ZERO;
                                }
                                if (sale.compareTo(BigDecimal.ZERO) < 0) {
                                    sale = BigDecimal.ZERO;
                                }
                                if (sale.compareTo(new BigDecimal("100")) > 0) {
                                    sale = new BigDecimal("100");
                                }
                                // The clamped percentage goes to showSale on another new,
                                // unattached CalculatorFragment instance.
                                CalculatorFragment mCalculatorFragment = new CalculatorFragment();
                                mCalculatorFragment.showSale(sale);
                            }
                        }).show();
                break;
            default:
                break;

        }
        return true;
    }

    /**
     * Requires permission 4. It sets PexesoActivity.sShiftId to the last shift so that makeStats
     * reads that shift's bills, then optionally e-mails the stats and prints them. With turnover
     * printing on, the shift is ended in onPrintFinish once the print thread reports back; with it
     * off, the shift ends here at once and InstallActivity opens. If printing is on but no printer
     * is set, only a toast is shown and the shift stays open.
     */
    private void shiftEnd() {
        User user = PrefUtils.getLoggedUser();
        if (user != null && user.getPerm(4)) {
            // The backup export thread starts before the stats are built and runs alongside the
            // rest of this method.
            if (PrefUtils.getBackUpShiftEnd()) {
                new ExportThreat().start();
            }
            CalStatsEntity statsEntity = null;
            WorkShift ws = null;
            // Lookup errors are swallowed and treated the same as having no shift.
            try {
                ws = AppStorage.WorkShiftHandler.getLast();
            } catch (Exception e) {
            }
            if (ws != null) {
                // makeStats reads this static id, so it must be set before any stats are built.
                PexesoActivity.sShiftId = ws.getId();
                // E-mail and printing share one CalStatsEntity: stats built for the e-mail are
                // reused for printing, so makeStats runs at most once per call.
                if (PrefUtils.getSendEmailStat()) {
                    statsEntity = makeStats();
                    printShift(statsEntity);
                }
                if (PrefUtils.isPritTurnover()) {

                    if (statsEntity == null)
                        statsEntity = makeStats();

                    if (PrefUtils.getPrinterTypeBills() == null) {
                        Toast.makeText(App.getContext(), R.string.error_no_printer_chosen, Toast.LENGTH_SHORT).show();
                    } else {
                        // PrintStatsThred receives this activity as its StatsPrintInterface, so
                        // the print result arrives in onPrintFinish, which ends the shift on
                        // success.
                        new PrintStatsThred(statsEntity, this).execute();
                    }
                } else {
                    // Without printing, the shift is ended straight away and InstallActivity
                    // opens, without waiting for the e-mail request started above.
                    AppStorage.WorkShiftHandler.endShift();
                    startActivity(new Intent(this, InstallActivity.class));
                }
            } else {
                // No running shift: only a toast is shown, and nothing is ended or e-mailed.
                Toast.makeText(App.getContext(), "no shift running", Toast.LENGTH_SHORT).show();
            }
            // Terminal balancing runs after the shift handling, even when no shift was found, but
            // only for the one terminal type listed in the switch; any other type does nothing
            // here.
            if (PrefUtils.isTerminalUsed()) {
                switch (PrefUtils.getTypePaymentTerminal()) {
                    case "Ingenico":
                        mPOSValuest.getsMPOS().ballancing();
                        break;
                }
            }
        } else {
            Toast.makeText(App.getContext(), R.string.not_permision, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds the shift report in three passes over the database: storno item totals, then the
     * shift's regular bills, then its storno bills, all for the shift in PexesoActivity.sShiftId.
     * Amounts of other-currency bills are multiplied by PrefUtils.getOtherCurrencyRate before they
     * are added. Per-rate totals, per-group and per-turnover-group CalVatStats and the VAT-less
     * total are filled in along with the payment totals. Single-element arrays serve as mutable
     * accumulators.
     */
    private CalStatsEntity makeStats() {
        CalStatsEntity statsEntity = new CalStatsEntity();
        // Payment totals for the three methods. The overall total is set to their sum at the end.
        final BigDecimal[] cashTotal = {BigDecimal.ZERO};
        final BigDecimal[] cardTotal = {BigDecimal.ZERO};
        final BigDecimal[] ticketTotal = {BigDecimal.ZERO};
        final BigDecimal[] totalVatless = {BigDecimal.ZERO};
        // Per VAT rate there is an overall gross total, a card-only total and a cash-only total.
        // Storno bills add to the overall total only.
        final BigDecimal[] vat1Value = {BigDecimal.ZERO};
        final BigDecimal[] vat2Value = {BigDecimal.ZERO};
        final BigDecimal[] vat3Value = {BigDecimal.ZERO};
        final BigDecimal[] vat4Value = {BigDecimal.ZERO};
        final BigDecimal[] vat1ValueCard = {BigDecimal.ZERO};
        final BigDecimal[] vat2ValueCard = {BigDecimal.ZERO};
        final BigDecimal[] vat3ValueCard = {BigDecimal.ZERO};
        final BigDecimal[] vat4ValueCard = {BigDecimal.ZERO};
        final BigDecimal[] vat1ValueCash = {BigDecimal.ZERO};
        final BigDecimal[] vat2ValueCash = {BigDecimal.ZERO};
        final BigDecimal[] vat3ValueCash = {BigDecimal.ZERO};
        final BigDecimal[] vat4ValueCash = {BigDecimal.ZERO};
        // The four rates are taken by position 0..3, so a list with fewer than four entries throws
        // IndexOutOfBoundsException. With a null list all four stay null and the item loops below
        // are skipped, while payment totals are still summed.
        List<VAT> allVat = AppStorage.VATHandler.getAll();
        VAT vat1 = null, vat2 = null, vat3 = null, vat4 = null;
        if (allVat != null) {
            vat1 = allVat.get(0);
            vat2 = allVat.get(1);
            vat3 = allVat.get(2);
            vat4 = allVat.get(3);
        }

        int idShift = 0;
        try {
            // Falls back to shift id 0 if reading the static id fails.
            idShift = PexesoActivity.sShiftId;
        } catch (Exception e) {
        }
        // Storno starts at zero and collects item totals flagged storno, independently of the
        // payment totals below.
        statsEntity.setStorno(BigDecimal.ZERO);
        List<CalculatorBill> bills = AppStorage.CalculatorHandler.getAllBillByShiftId(idShift);
        if (bills != null) {
            for (CalculatorBill b : bills) {
                // getAllBillItemsByBillStorno supplies the items checked here. Only items with
                // isStorno true add to the sum, converted by the bill's rate for other-currency
                // bills. Errors are swallowed per item, so a failing item just adds nothing.
                List<CalculatorBillItems> items = AppStorage.CalculatorHandler.getAllBillItemsByBillStorno(b);
                if (items != null) {
                    for (CalculatorBillItems item : items) {
                        if (item.isStorno()) {
                            try {
                                if (b.isOtherCurrency()) {
                                    statsEntity.setStorno(statsEntity.getStorno().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(b))));
                                } else {
                                    statsEntity.setStorno(statsEntity.getStorno().add(item.getTotal()));
                                }

                            } catch (Exception e) {

                            }
                        }
                    }
                }

            }
        }

        // Second pass: the shift's bills are fetched again for the payment, VAT and group totals.
        bills = AppStorage.CalculatorHandler.getAllBillByShiftId(idShift);
        if (bills != null) {
            for (CalculatorBill bill : bills) {
                // Bills whose total is zero are skipped completely, including their items.
                if (bill.getTotalSum().compareTo(BigDecimal.ZERO) != 0) {
                    switch (bill.getPaymentMethod()) {
                        // TICKET bills count wholly as tickets. For CARD and CASH, the part paid
                        // with tickets moves to tickets: a 100 cash bill with 30 paid in tickets
                        // adds 70 to cash and 30 to tickets. For other-currency bills, the card or
                        // cash part is converted with the bill's rate, while the ticket part is
                        // added as stored.
                        case TICKET:
                            if (bill.isOtherCurrency()) {
                                ticketTotal[0] = ticketTotal[0].add(bill.getTotalSum().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                            } else {
                                ticketTotal[0] = ticketTotal[0].add(bill.getTotalSum());
                            }
                            break;
                        case CARD:
                            if (bill.isOtherCurrency()) {
                                cardTotal[0] = cardTotal[0].add(bill.getTotalSum().subtract(bill.getPaidWithTickets()).multiply(PrefUtils.getOtherCurrencyRate(bill)));
                                ticketTotal[0] = ticketTotal[0].add(bill.getPaidWithTickets());
                            } else {
                                cardTotal[0] = cardTotal[0].add(bill.getTotalSum().subtract(bill.getPaidWithTickets()));
                                ticketTotal[0] = ticketTotal[0].add(bill.getPaidWithTickets());
                            }
                            break;
                        case CASH:
                            if (bill.isOtherCurrency()) {
                                cashTotal[0] = cashTotal[0].add(bill.getTotalSum().subtract(bill.getPaidWithTickets()).multiply(PrefUtils.getOtherCurrencyRate(bill)));
                                ticketTotal[0] = ticketTotal[0].add(bill.getPaidWithTickets());
                            } else {
                                cashTotal[0] = cashTotal[0].add(bill.getTotalSum().subtract(bill.getPaidWithTickets()));
                                ticketTotal[0] = ticketTotal[0].add(bill.getPaidWithTickets());
                            }
                            break;
                    }
                    // Items are sorted by VAT id against the four rates. An item matching none of
                    // them keeps coefficient 0 and adds nothing to any VAT total.
                    List<CalculatorBillItems> items = AppStorage.CalculatorHandler.getAllBillItemsByBill(bill);
                    if (items != null && allVat != null) {
                        for (CalculatorBillItems item : items) {
                            BigDecimal currentVatLess = BigDecimal.ZERO;
                            // The card and cash VAT splits are filled only for CARD and CASH
                            // bills; TICKET bills add to the overall rate total only.
                            if (item.getIdVat() == vat1.getId()) {
                                if (bill.isOtherCurrency()) {
                                    vat1Value[0] = vat1Value[0].add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                                    if (bill.getPaymentMethod() == PaymentMethod.CARD) {
                                        vat1ValueCard[0] = vat1ValueCard[0].add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                                    }
                                    if (bill.getPaymentMethod() == PaymentMethod.CASH) {
                                        vat1ValueCash[0] = vat1ValueCash[0].add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                                    }
                                } else {
                                    vat1Value[0] = vat1Value[0].add(item.getTotal());
                                    if (bill.getPaymentMethod() == PaymentMethod.CARD) {
                                        vat1ValueCard[0] = vat1ValueCard[0].add(item.getTotal());
                                    }
                                    if (bill.getPaymentMethod() == PaymentMethod.CASH) {
                                        vat1ValueCash[0] = vat1ValueCash[0].add(item.getTotal());
                                    }
                                }
                                // Each matched rate also sets the coefficient that weights this
                                // item in the VAT-less sum below.
                                currentVatLess = VAT.calculateCoefficient(vat1.getVat());

                            } else if (item.getIdVat() == vat2.getId()) {
                                if (bill.isOtherCurrency()) {
                                    vat2Value[0] = vat2Value[0].add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                                    if (bill.getPaymentMethod() == PaymentMethod.CARD) {
                                        vat2ValueCard[0] = vat2ValueCard[0].add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                                    }
                                    if (bill.getPaymentMethod() == PaymentMethod.CASH) {
                                        vat2ValueCash[0] = vat2ValueCash[0].add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                                    }
                                } else {
                                    vat2Value[0] = vat2Value[0].add(item.getTotal());
                                    if (bill.getPaymentMethod() == PaymentMethod.CARD) {
                                        vat2ValueCard[0] = vat2ValueCard[0].add(item.getTotal());
                                    }
                                    if (bill.getPaymentMethod() == PaymentMethod.CASH) {
                                        vat2ValueCash[0] = vat2ValueCash[0].add(item.getTotal());
                                    }
                                }
                                currentVatLess = VAT.calculateCoefficient(vat2.getVat());
                            } else if (item.getIdVat() == vat3.getId()) {
                                if (bill.isOtherCurrency()) {
                                    vat3Value[0] = vat3Value[0].add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                                    if (bill.getPaymentMethod() == PaymentMethod.CARD) {
                                        vat3ValueCard[0] = vat3ValueCard[0].add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                                    }
                                    if (bill.getPaymentMethod() == PaymentMethod.CASH) {
                                        vat3ValueCash[0] = vat3ValueCash[0].add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                                    }
                                } else {

                                    vat3Value[0] = vat3Value[0].add(item.getTotal());
                                    if (bill.getPaymentMethod() == PaymentMethod.CARD) {
                                        vat3ValueCard[0] = vat3ValueCard[0].add(item.getTotal());
                                    }
                                    if (bill.getPaymentMethod() == PaymentMethod.CASH) {
                                        vat3ValueCash[0] = vat3ValueCash[0].add(item.getTotal());
                                    }
                                }
                                currentVatLess = VAT.calculateCoefficient(vat3.getVat());
                            } else if (item.getIdVat() == vat4.getId()) {
                                if (bill.isOtherCurrency()) {
                                    vat4Value[0] = vat4Value[0].add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                                    if (bill.getPaymentMethod() == PaymentMethod.CARD) {
                                        vat4ValueCard[0] = vat4ValueCard[0].add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                                    }
                                    if (bill.getPaymentMethod() == PaymentMethod.CASH) {
                                        vat4ValueCash[0] = vat4ValueCash[0].add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                                    }
                                } else {
                                    vat4Value[0] = vat4Value[0].add(item.getTotal());
                                    if (bill.getPaymentMethod() == PaymentMethod.CARD) {
                                        vat4ValueCard[0] = vat4ValueCard[0].add(item.getTotal());
                                    }
                                    if (bill.getPaymentMethod() == PaymentMethod.CASH) {
                                        vat4ValueCash[0] = vat4ValueCash[0].add(item.getTotal());
                                    }
                                }
                                currentVatLess = VAT.calculateCoefficient(vat4.getVat());
                            }
                            // Adds the item total times the coefficient of its rate; the report's
                            // VAT-less figure is later the overall total minus this sum. With a
                            // coefficient c, an item of 100 adds 100×c here.
                            totalVatless[0] = totalVatless[0].add(item.getTotal().multiply(currentVatLess));


                            // Items tied to a macro go into that macro's calculator group; if the
                            // macro or group no longer exists, the item is left out of every
                            // group. Items with id -1 go into the out_of_groups bucket instead.
                            if (item.getIdItem() != -1) {
                                CalculatorMacro macro = AppStorage.CalculatorMacroHandler.getById(item.getIdItem());
                                if (macro != null) {
                                    CalcutalorGroup group = AppStorage.CalculatorGroupHandler.getById(macro.getIdGroup());
                                    if (group != null) {
                                        // A group's CalVatStats is created on first use with the
                                        // four rate labels and then looked up by group name, so
                                        // two groups with the same name share one entry.
                                        CalVatStats stats = statsEntity.getGroups().get(group.getName());
                                        if (stats == null) {
                                            stats = new CalVatStats();
                                            stats.setVat1Name(vat1.getName() + " (" + BillingUtils.convertPercent(vat1.getVat()) + ')');
                                            stats.setVat2Name(vat2.getName() + " (" + BillingUtils.convertPercent(vat2.getVat()) + ')');
                                            stats.setVat3Name(vat3.getName() + " (" + BillingUtils.convertPercent(vat3.getVat()) + ')');
                                            stats.setVat4Name(vat4.getName() + " (" + BillingUtils.convertPercent(vat4.getVat()) + ')');

                                        }

                                        if (item.getIdVat() == vat1.getId()) {
                                            if (bill.isOtherCurrency()) {
                                                stats.setVat1(stats.getVat1().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                            } else {
                                                stats.setVat1(stats.getVat1().add(item.getTotal()));
                                            }
                                        } else if (item.getIdVat() == vat2.getId()) {
                                            if (bill.isOtherCurrency()) {
                                                stats.setVat2(stats.getVat2().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                            } else {
                                                stats.setVat2(stats.getVat2().add(item.getTotal()));
                                            }
                                        } else if (item.getIdVat() == vat3.getId()) {
                                            if (bill.isOtherCurrency()) {
                                                stats.setVat3(stats.getVat3().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                            } else {
                                                stats.setVat3(stats.getVat3().add(item.getTotal()));
                                            }
                                        } else if (item.getIdVat() == vat4.getId()) {
                                            if (bill.isOtherCurrency()) {
                                                stats.setVat4(stats.getVat4().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                            } else {
                                                stats.setVat4(stats.getVat4().add(item.getTotal()));
                                            }
                                        }
                                        // Removing and putting back under the same key keeps
                                        // exactly one entry per group name; setGroups stores the
                                        // same map again.
                                        Map<String, CalVatStats> k = statsEntity.getGroups();
                                        try {
                                            k.remove(group.getName());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        k.put(group.getName(), stats);
                                        statsEntity.setGroups(k);
                                    }
                                }

                            } else {
                                // Items without a macro all share one bucket, keyed by the
                                // localised out_of_groups string.
                                CalVatStats stats = statsEntity.getGroups().get(App.getStr(R.string.out_of_groups));
                                if (stats == null) {
                                    stats = new CalVatStats();
                                    stats.setVat1Name(vat1.getName() + " (" + BillingUtils.convertPercent(vat1.getVat()) + ')');
                                    stats.setVat2Name(vat2.getName() + " (" + BillingUtils.convertPercent(vat2.getVat()) + ')');
                                    stats.setVat3Name(vat3.getName() + " (" + BillingUtils.convertPercent(vat3.getVat()) + ')');
                                    stats.setVat4Name(vat4.getName() + " (" + BillingUtils.convertPercent(vat4.getVat()) + ')');
                                }
                                if (item.getIdVat() == vat1.getId()) {
                                    if (bill.isOtherCurrency()) {
                                        stats.setVat1(stats.getVat1().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                    } else {
                                        stats.setVat1(stats.getVat1().add(item.getTotal()));
                                    }
                                } else if (item.getIdVat() == vat2.getId()) {
                                    if (bill.isOtherCurrency()) {
                                        stats.setVat2(stats.getVat2().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                    } else {
                                        stats.setVat2(stats.getVat2().add(item.getTotal()));
                                    }
                                } else if (item.getIdVat() == vat3.getId()) {
                                    if (bill.isOtherCurrency()) {
                                        stats.setVat3(stats.getVat3().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                    } else {
                                        stats.setVat3(stats.getVat3().add(item.getTotal()));
                                    }
                                } else if (item.getIdVat() == vat4.getId()) {
                                    if (bill.isOtherCurrency()) {
                                        stats.setVat4(stats.getVat4().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                    } else {
                                        stats.setVat4(stats.getVat4().add(item.getTotal()));
                                    }
                                }
                                Map<String, CalVatStats> k = statsEntity.getGroups();
                                try {
                                    k.remove(App.getStr(R.string.out_of_groups));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                k.put(App.getStr(R.string.out_of_groups), stats);
                                statsEntity.setGroups(k);
                            }


                            // Turnover groups are a second, independent grouping. Only macros with
                            // a turnover group id other than -1 are counted, and items without one
                            // have no bucket here.
                            if (item.getIdItem() != -1) {
                                CalculatorMacro macro = AppStorage.CalculatorMacroHandler.getById(item.getIdItem());
                                if (macro != null && macro.getTurnOverGroupId() != -1) {
                                    GroupTurnover group = AppStorage.GroupTurnoverHandler.getById(macro.getTurnOverGroupId());
                                    if (group != null) {
                                        CalVatStats stats = statsEntity.getTurnoverGroups().get(group.getName());
                                        if (stats == null) {
                                            stats = new CalVatStats();
                                            stats.setVat1Name(vat1.getName() + " (" + BillingUtils.convertPercent(vat1.getVat()) + ')');
                                            stats.setVat2Name(vat2.getName() + " (" + BillingUtils.convertPercent(vat2.getVat()) + ')');
                                            stats.setVat3Name(vat3.getName() + " (" + BillingUtils.convertPercent(vat3.getVat()) + ')');
                                            stats.setVat4Name(vat4.getName() + " (" + BillingUtils.convertPercent(vat4.getVat()) + ')');

                                        }

                                        if (item.getIdVat() == vat1.getId()) {
                                            if (bill.isOtherCurrency()) {
                                                stats.setVat1(stats.getVat1().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                            } else {
                                                stats.setVat1(stats.getVat1().add(item.getTotal()));
                                            }
                                        } else if (item.getIdVat() == vat2.getId()) {
                                            if (bill.isOtherCurrency()) {
                                                stats.setVat2(stats.getVat2().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                            } else {
                                                stats.setVat2(stats.getVat2().add(item.getTotal()));
                                            }
                                        } else if (item.getIdVat() == vat3.getId()) {
                                            if (bill.isOtherCurrency()) {
                                                stats.setVat3(stats.getVat3().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                            } else {
                                                stats.setVat3(stats.getVat3().add(item.getTotal()));
                                            }
                                        } else if (item.getIdVat() == vat4.getId()) {
                                            if (bill.isOtherCurrency()) {
                                                stats.setVat4(stats.getVat4().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                            } else {
                                                stats.setVat4(stats.getVat4().add(item.getTotal()));
                                            }
                                        }
                                        // Same one-entry-per-name update as for calculator groups,
                                        // applied to the turnover map.
                                        final Map<String, CalVatStats> k = statsEntity.getTurnoverGroups();
                                        try {
                                            k.remove(group.getName());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        k.put(group.getName(), stats);
                                        statsEntity.setTurnoverGroups(k);
                                    }
                                }


                            }
                        }
                    }
                }
            }
        }

        // Third pass: the shift's storno bills. Their full totals go to the payment totals without
        // the ticket split, so the negative sums written by onItem lower the cash, card or ticket
        // totals; voiding an 80 cash bill adds -80 to cash here.
        bills = AppStorage.CalculatorHandler.getAllBillByShiftIdStorno(idShift);
        if (bills != null) {
            for (CalculatorBill bill : bills) {
                if (bill.getTotalSum().compareTo(BigDecimal.ZERO) != 0) {
                    switch (bill.getPaymentMethod()) {
                        case TICKET:
                            if (bill.isOtherCurrency()) {
                                ticketTotal[0] = ticketTotal[0].add(bill.getTotalSum().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                            } else {
                                ticketTotal[0] = ticketTotal[0].add(bill.getTotalSum());
                            }
                            break;
                        case CARD:
                            if (bill.isOtherCurrency()) {
                                cardTotal[0] = cardTotal[0].add(bill.getTotalSum().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                            } else {
                                cardTotal[0] = cardTotal[0].add(bill.getTotalSum());
                            }
                            break;
                        case CASH:
                            if (bill.isOtherCurrency()) {
                                cashTotal[0] = cashTotal[0].add(bill.getTotalSum().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                            } else {
                                cashTotal[0] = cashTotal[0].add(bill.getTotalSum());
                            }
                            break;
                    }
                    List<CalculatorBillItems> items = AppStorage.CalculatorHandler.getAllBillItemsByBill(bill);
                    if (items != null && allVat != null) {
                        // Same VAT and group bookkeeping as in the regular pass, except that no
                        // card or cash VAT split is recorded.
                        for (CalculatorBillItems item : items) {
                            BigDecimal currentVatLess = BigDecimal.ZERO;
                            if (item.getIdVat() == vat1.getId()) {
                                if (bill.isOtherCurrency()) {
                                    vat1Value[0] = vat1Value[0].add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                                } else {
                                    vat1Value[0] = vat1Value[0].add(item.getTotal());
                                }
                                currentVatLess = VAT.calculateCoefficient(vat1.getVat());
                            } else if (item.getIdVat() == vat2.getId()) {
                                if (bill.isOtherCurrency()) {
                                    vat2Value[0] = vat2Value[0].add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                                } else {
                                    vat2Value[0] = vat2Value[0].add(item.getTotal());
                                }
                                currentVatLess = VAT.calculateCoefficient(vat2.getVat());
                            } else if (item.getIdVat() == vat3.getId()) {
                                if (bill.isOtherCurrency()) {
                                    vat3Value[0] = vat3Value[0].add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                                } else {
                                    vat3Value[0] = vat3Value[0].add(item.getTotal());
                                }
                                currentVatLess = VAT.calculateCoefficient(vat3.getVat());
                            } else if (item.getIdVat() == vat4.getId()) {
                                if (bill.isOtherCurrency()) {
                                    vat4Value[0] = vat4Value[0].add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                                } else {
                                    vat4Value[0] = vat4Value[0].add(item.getTotal());
                                }
                                currentVatLess = VAT.calculateCoefficient(vat4.getVat());
                            }
                            // Storno items carry negative totals, so they lower the weighted
                            // VAT-less sum as well.
                            totalVatless[0] = totalVatless[0].add(item.getTotal().multiply(currentVatLess));


                            if (item.getIdItem() != -1) {
                                CalculatorMacro macro = AppStorage.CalculatorMacroHandler.getById(item.getIdItem());
                                if (macro != null) {
                                    CalcutalorGroup group = AppStorage.CalculatorGroupHandler.getById(macro.getIdGroup());
                                    if (group != null) {
                                        CalVatStats stats = statsEntity.getGroups().get(group.getName());
                                        if (stats == null) {
                                            stats = new CalVatStats();
                                            stats.setVat1Name(vat1.getName() + " (" + BillingUtils.convertPercent(vat1.getVat()) + ')');
                                            stats.setVat2Name(vat2.getName() + " (" + BillingUtils.convertPercent(vat2.getVat()) + ')');
                                            stats.setVat3Name(vat3.getName() + " (" + BillingUtils.convertPercent(vat3.getVat()) + ')');
                                            stats.setVat4Name(vat4.getName() + " (" + BillingUtils.convertPercent(vat4.getVat()) + ')');

                                        }

                                        if (item.getIdVat() == vat1.getId()) {
                                            if (bill.isOtherCurrency()) {
                                                stats.setVat1(stats.getVat1().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                            } else {
                                                stats.setVat1(stats.getVat1().add(item.getTotal()));
                                            }
                                        } else if (item.getIdVat() == vat2.getId()) {
                                            if (bill.isOtherCurrency()) {
                                                stats.setVat2(stats.getVat2().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                            } else {
                                                stats.setVat2(stats.getVat2().add(item.getTotal()));
                                            }
                                        } else if (item.getIdVat() == vat3.getId()) {
                                            if (bill.isOtherCurrency()) {
                                                stats.setVat3(stats.getVat3().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                            } else {
                                                stats.setVat3(stats.getVat3().add(item.getTotal()));
                                            }
                                        } else if (item.getIdVat() == vat4.getId()) {
                                            if (bill.isOtherCurrency()) {
                                                stats.setVat4(stats.getVat4().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                            } else {
                                                stats.setVat4(stats.getVat4().add(item.getTotal()));
                                            }
                                        }
                                        Map<String, CalVatStats> k = statsEntity.getGroups();
                                        try {
                                            k.remove(group.getName());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        k.put(group.getName(), stats);
                                        statsEntity.setGroups(k);
                                    }
                                }

                            } else {
                                CalVatStats stats = statsEntity.getGroups().get(App.getStr(R.string.out_of_groups));
                                if (stats == null) {
                                    stats = new CalVatStats();
                                    stats.setVat1Name(vat1.getName() + " (" + BillingUtils.convertPercent(vat1.getVat()) + ')');
                                    stats.setVat2Name(vat2.getName() + " (" + BillingUtils.convertPercent(vat2.getVat()) + ')');
                                    stats.setVat3Name(vat3.getName() + " (" + BillingUtils.convertPercent(vat3.getVat()) + ')');
                                    stats.setVat4Name(vat4.getName() + " (" + BillingUtils.convertPercent(vat4.getVat()) + ')');
                                }
                                if (item.getIdVat() == vat1.getId()) {
                                    if (bill.isOtherCurrency()) {
                                        stats.setVat1(stats.getVat1().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                    } else {
                                        stats.setVat1(stats.getVat1().add(item.getTotal()));
                                    }
                                } else if (item.getIdVat() == vat2.getId()) {
                                    if (bill.isOtherCurrency()) {
                                        stats.setVat2(stats.getVat2().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                    } else {
                                        stats.setVat2(stats.getVat2().add(item.getTotal()));
                                    }
                                } else if (item.getIdVat() == vat3.getId()) {
                                    if (bill.isOtherCurrency()) {
                                        stats.setVat3(stats.getVat3().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                    } else {
                                        stats.setVat3(stats.getVat3().add(item.getTotal()));
                                    }
                                } else if (item.getIdVat() == vat4.getId()) {
                                    if (bill.isOtherCurrency()) {
                                        stats.setVat4(stats.getVat4().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                    } else {
                                        stats.setVat4(stats.getVat4().add(item.getTotal()));
                                    }
                                }
                                Map<String, CalVatStats> k = statsEntity.getGroups();
                                try {
                                    k.remove(App.getStr(R.string.out_of_groups));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                k.put(App.getStr(R.string.out_of_groups), stats);
                                statsEntity.setGroups(k);
                            }


                            if (item.getIdItem() != -1) {
                                CalculatorMacro macro = AppStorage.CalculatorMacroHandler.getById(item.getIdItem());
                                if (macro != null && macro.getTurnOverGroupId() != -1) {
                                    GroupTurnover group = AppStorage.GroupTurnoverHandler.getById(macro.getTurnOverGroupId());
                                    if (group != null) {
                                        CalVatStats stats = statsEntity.getTurnoverGroups().get(group.getName());
                                        if (stats == null) {
                                            stats = new CalVatStats();
                                            stats.setVat1Name(vat1.getName() + " (" + BillingUtils.convertPercent(vat1.getVat()) + ')');
                                            stats.setVat2Name(vat2.getName() + " (" + BillingUtils.convertPercent(vat2.getVat()) + ')');
                                            stats.setVat3Name(vat3.getName() + " (" + BillingUtils.convertPercent(vat3.getVat()) + ')');
                                            stats.setVat4Name(vat4.getName() + " (" + BillingUtils.convertPercent(vat4.getVat()) + ')');

                                        }

                                        if (item.getIdVat() == vat1.getId()) {
                                            if (bill.isOtherCurrency()) {
                                                stats.setVat1(stats.getVat1().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                            } else {
                                                stats.setVat1(stats.getVat1().add(item.getTotal()));
                                            }
                                        } else if (item.getIdVat() == vat2.getId()) {
                                            if (bill.isOtherCurrency()) {
                                                stats.setVat2(stats.getVat2().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                            } else {
                                                stats.setVat2(stats.getVat2().add(item.getTotal()));
                                            }
                                        } else if (item.getIdVat() == vat3.getId()) {
                                            if (bill.isOtherCurrency()) {
                                                stats.setVat3(stats.getVat3().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                            } else {
                                                stats.setVat3(stats.getVat3().add(item.getTotal()));
                                            }
                                        } else if (item.getIdVat() == vat4.getId()) {
                                            if (bill.isOtherCurrency()) {
                                                stats.setVat4(stats.getVat4().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                            } else {
                                                stats.setVat4(stats.getVat4().add(item.getTotal()));
                                            }
                                        }
                                        final Map<String, CalVatStats> k = statsEntity.getTurnoverGroups();
                                        try {
                                            k.remove(group.getName());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        k.put(group.getName(), stats);
                                        statsEntity.setTurnoverGroups(k);
                                    }
                                }


                            }
                        }
                    }
                }
            }
        }


        // Total is card + tickets + cash; the single cash bill above gives 0 + 30 + 70 = 100.
        statsEntity.setCard(cardTotal[0]);
        statsEntity.setCash(cashTotal[0]);
        statsEntity.setTicket(ticketTotal[0]);
        statsEntity.setTotal(cardTotal[0].add(ticketTotal[0]).add(cashTotal[0]));

        statsEntity.setVat1(vat1Value[0]);
        statsEntity.setVat1Card(vat1ValueCard[0]);
        statsEntity.setVat1Cash(vat1ValueCash[0]);
        // The rate object and a label made of the name and the percent are stored. The label is
        // built inside a try, so a null rate (no VAT list) leaves the name unset.
        statsEntity.setVat1O(vat1);
        try {
            statsEntity.setVat1Name(vat1.getName() + " (" + BillingUtils.convertPercent(vat1.getVat()) + ')');
        } catch (Exception e) {
        }

        statsEntity.setVat2(vat2Value[0]);
        statsEntity.setVat2Card(vat2ValueCard[0]);
        statsEntity.setVat2Cash(vat2ValueCash[0]);
        statsEntity.setVat2O(vat2);
        try {
            statsEntity.setVat2Name(vat2.getName() + " (" + BillingUtils.convertPercent(vat2.getVat()) + ')');
        } catch (Exception e) {
        }

        statsEntity.setVat3(vat3Value[0]);
        statsEntity.setVat3Card(vat3ValueCard[0]);
        statsEntity.setVat3Cash(vat3ValueCash[0]);
        statsEntity.setVat3O(vat3);
        try {
            statsEntity.setVat3Name(vat3.getName() + " (" + BillingUtils.convertPercent(vat3.getVat()) + ')');
        } catch (Exception e) {
        }

        statsEntity.setVat4(vat4Value[0]);
        statsEntity.setVat4Card(vat4ValueCard[0]);
        statsEntity.setVat4Cash(vat4ValueCash[0]);
        statsEntity.setVat4O(vat4);
        try {
            statsEntity.setVat4Name(vat4.getName() + " (" + BillingUtils.convertPercent(vat4.getVat()) + ')');
        } catch (Exception e) {
        }


        // VAT-less total = overall total minus the coefficient-weighted sum gathered per item.
        statsEntity.setTotalVatless(statsEntity.getTotal().subtract(totalVatless[0]));
        try {
            // Failures while looking up the work shift are swallowed, and the entity is returned
            // anyway.
            statsEntity.setWorkShift(BillingUtils.getWorkShiftLast());
        } catch (Exception e) {
        }
        return statsEntity;
    }

    /**
     * Sends the stats by e-mail rather than printing. When online, a PostEmailRequest with the
     * HTML body from getBodyOfMailNew is queued, and the send time is stored as the last e-mail
     * date. Offline, nothing is sent and the stored date stays unchanged. The date is recorded
     * when the request is queued, not when the server confirms it.
     */
    private void printShift(CalStatsEntity statsEntity) {
        if (NetworkingUtils.isOnline()) {
            mAPICallManager = new APICallManager();
            // The pattern gives day.month.year and 24-hour time, and the same string goes into the
            // request and into the preference.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            String date = dateFormat.format(new Date());

            PostEmailRequest request = new PostEmailRequest("info@mailer.example", getString(R.string.shift_report), PrefUtils.getSendEmailStatEmail(), date, getBodyOfMailNew(statsEntity));
            // The response comes back through onAPICallRespond on this activity.
            mAPICallManager.executeTask(request, (CalculatorActivity) getContext());
            PrefUtils.setLastEmailSend(date);
        }
    }

    /**
     * Builds its own stats and returns short HTML lines for the total, the three payment methods
     * and storno, with each value passed through BillingUtils.convert twice.
     */
    private String getBodyOfMail() {
        CalStatsEntity statsEntity = makeStats();
        String text = App.getContext().getResources().getString(R.string.total_price)
                + App.getContext().getResources().getString(R.string.only_space) + BillingUtils.convert(BillingUtils.convert(statsEntity.getTotal())) + "<br>"
                + BillItem.PaymentMethod.CASH.toString() + App.getContext().getResources().getString(R.string.only_space) + BillingUtils.convert(BillingUtils.convert(statsEntity.getCash())) + "<br>"
                + BillItem.PaymentMethod.CARD.toString() + App.getContext().getResources().getString(R.string.only_space) + BillingUtils.convert(BillingUtils.convert(statsEntity.getCard())) + "<br>"
                + BillItem.PaymentMethod.TICKET.toString() + App.getContext().getResources().getString(R.string.only_space) + BillingUtils.convert(BillingUtils.convert(statsEntity.getTicket())) + "<br>"
                + App.getContext().getResources().getString(R.string.storno) + App.getContext().getResources().getString(R.string.only_space) + BillingUtils.convert(BillingUtils.convert(statsEntity.getStorno())) + "<br>";
        return text;
    }

    /**
     * Builds the HTML e-mail body: a table with total, cash, card, ticket and storno, and, for VAT
     * payers, a recap row per rate with gross amount, base and VAT. A null argument makes the
     * method compute fresh stats.
     */
    private String getBodyOfMailNew(CalStatsEntity statsEntity) {
        if (statsEntity == null) {
            statsEntity = makeStats();
        }
        StringBuilder text = new StringBuilder();
        //Title
        text.append("<h1>").append(getString(R.string.shift_report)).append("</h1>");
        //Total cash, card...
        text.append("<table style=\"margin: 0px;\" ><tbody><tr style=\"width: 100%;\" ><td align=\"center\">")
                .append(App.getStr(R.string.statistics_workshift_total))
                .append("</td>")
                .append("<td align=\"center\">")
                .append(App.getStr(R.string.statistics_workshift_cash))
                .append("</td>")
                .append("<td align=\"center\">")
                .append(App.getStr(R.string.statistics_workshift_card))
                .append("</td>")
                .append("<td align=\"center\">")
                .append(App.getStr(R.string.statistics_workshift_food_ticket))
                .append("</td>")
                .append("<td align=\"center\">")
                .append(App.getStr(R.string.statistics_workshift_cancelled))
                .append("</td>")
                .append("</tr>")
                .append("<tr style=\"width: 100%;\" ><td align=\"center\">")
                .append(BillingUtils.convertDecRelevant(statsEntity.getTotal(), false))
                .append("</td>")
                .append("<td align=\"center\">")
                .append(BillingUtils.convertDecRelevant(statsEntity.getCash(), false))
                .append("</td>")
                .append("<td align=\"center\">")
                .append(BillingUtils.convertDecRelevant(statsEntity.getCard(), false))
                .append("</td>")
                .append("<td align=\"center\">")
                .append(BillingUtils.convertDecRelevant(statsEntity.getTicket(), false))
                .append("</td>")
                .append("<td align=\"center\">")
                .append(BillingUtils.convertDecRelevant(statsEntity.getStorno(), false))
                .append("</td></tr></tbody></table>");
        //VAT recap
        if (PrefUtils.getVatPayer()) {
            // The VAT recap table starts with a header row: rate label, amount taken, base and
            // VAT.
            text.append("<h3 style=\"color: #5e9ca0;\"><br />").append(App.getStr(R.string.rozpad_dph)).append("</h3>" +
                                                                                                                        "<table style=\"margin: 0px;\" ><tbody><tr style=\"width: 100%;\" >")
                    .append("<td align=\"center\">")
                    .append(App.getStr(R.string.vat_line))
                    .append("</td>")
                    .append("<td align=\"center\">")
                    .append(App.getStr(R.string.utrzeno))
                    .append("</td>")
                    .append("<td align=\"center\">")
                    .append(App.getStr(R.string.vat_base))
                    .append("</td>")
                    .append("<td align=\"center\">")
                    .append(App.getStr(R.string.vat))
                    .append("</td>");

            BigDecimal wholeVat = BigDecimal.ZERO;
            BigDecimal wholeNett = BigDecimal.ZERO;
            BigDecimal wholeVatValue = BigDecimal.ZERO;


            text.append("</tr><tr style=\"width: 100%;\" ><td align=\"center\">")
                    .append("");
            // The rate is parsed back out of the label: the text after the last '(' keeps only its
            // digits and dots. A label such as Standard (21%) splits into Standard and 21%), which
            // becomes 21. All four labels must be set by makeStats and must contain digits after
            // their last '(', or this throws.
            String[] vatName1 = statsEntity.getVat1Name().split("\\(");
            String vatPer1 = vatName1[vatName1.length - 1].replaceAll("[^0-9.]", "");
            BigDecimal wholeWithVat = statsEntity.getVat1();
            // The base column is the gross amount minus the computed VAT: if calculateVatNew
            // returns 21 for a gross of 121, the base shown is 100.
            BigDecimal vatValue = VAT.calculateVatNew(new BigDecimal(vatPer1), wholeWithVat);

            text.append(statsEntity.getVat1Name())
                    .append("</td>")
                    .append("<td align=\"center\">")
                    .append(BillingUtils.convert(statsEntity.getVat1()))
                    .append("</td>")
                    .append("<td align=\"center\">")
                    .append(BillingUtils.convertWithoutRounding(wholeWithVat.subtract(vatValue)))
                    .append("</td>")
                    .append("<td align=\"center\">")
                    .append(BillingUtils.convertWithoutRounding(vatValue))
                    .append("</td>");


            // The second, third and fourth rows repeat the same parsing and arithmetic for the
            // other rates.
            text.append("</tr><tr style=\"width: 100%;\" ><td align=\"center\">")
                    .append("");
            String[] vatName2 = statsEntity.getVat2Name().split("\\(");
            String vatPer2 = vatName2[vatName2.length - 1].replaceAll("[^0-9.]", "");
            wholeWithVat = statsEntity.getVat2();
            vatValue = VAT.calculateVatNew(new BigDecimal(vatPer2), wholeWithVat);

            text.append(statsEntity.getVat2Name())
                    .append("</td>")
                    .append("<td align=\"center\">")
                    .append(BillingUtils.convert(statsEntity.getVat2()))
                    .append("</td>")
                    .append("<td align=\"center\">")
                    .append(BillingUtils.convertWithoutRounding(wholeWithVat.subtract(vatValue)))
                    .append("</td>")
                    .append("<td align=\"center\">")
                    .append(BillingUtils.convertWithoutRounding(vatValue))
                    .append("</td>");

            text.append("</tr><tr style=\"width: 100%;\" ><td align=\"center\">")
                    .append("");
            String[] vatName3 = statsEntity.getVat3Name().split("\\(");
            String vatPer3 = vatName3[vatName3.length - 1].replaceAll("[^0-9.]", "");
            wholeWithVat = statsEntity.getVat3();
            vatValue = VAT.calculateVatNew(new BigDecimal(vatPer3), wholeWithVat);

            text.append(statsEntity.getVat3Name())
                    .append("</td>")
                    .append("<td align=\"center\">")
                    .append(BillingUtils.convert(statsEntity.getVat3()))
                    .append("</td>")
                    .append("<td align=\"center\">")
                    .append(BillingUtils.convertWithoutRounding(wholeWithVat.subtract(vatValue)))
                    .append("</td>")
                    .append("<td align=\"center\">")
                    .append(BillingUtils.convertWithoutRounding(vatValue))
                    .append("</td>");


            text.append("</tr><tr style=\"width: 100%;\" ><td align=\"center\">")
                    .append("");
            String[] vatName4 = statsEntity.getVat4Name().split("\\(");
            String vatPer4 = vatName4[vatName4.length - 1].replaceAll("[^0-9.]", "");
            wholeWithVat = statsEntity.getVat4();
            vatValue = VAT.calculateVatNew(new BigDecimal(vatPer4), wholeWithVat);

            text.append(statsEntity.getVat4Name())
                    .append("</td>")
                    .append("<td align=\"center\">")
                    .append(BillingUtils.convert(statsEntity.getVat4()))
                    .append("</td>")
                    .append("<td align=\"center\">")
                    .append(BillingUtils.convertWithoutRounding(wholeWithVat.subtract(vatValue)))
                    .append("</td>")
                    .append("<td align=\"center\">")
                    .append(BillingUtils.convertWithoutRounding(vatValue))
                    .append("</td>")
                    .append("</tr></tbody></table>");

        }


        return text.toString();
    }

    /**
     * Only PostEmailRequest responses are handled. Every response, whatever its type, then
     * finishes the task on the current shared manager.
     */
    @Override
    public void onAPICallRespond(APICallTask task, ResponseStatus status, Response<?> response) {
        if (task.getRequest().getClass().equals(PostEmailRequest.class)) {
            // The cast is unchecked and relies on e-mail requests producing EmailEntity responses.
            handleEmailResponse((Response<EmailEntity>) response, task, status);
        }
        mAPICallManager.finishTask(task);
    }

    /**
     * A failed e-mail request shows the exception text as a short toast. Other request types are
     * ignored here.
     */
    @Override
    public void onAPICallFail(APICallTask task, ResponseStatus status, Exception e) {
        if (task.getRequest().getClass().equals(PostEmailRequest.class)) {
            Toast.makeText(App.getContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Errors are logged with the status code, the status message and the server's error details.
     * On success, a toast appears only when the response object reports ok.
     */
    private void handleEmailResponse(Response<EmailEntity> response, APICallTask task, ResponseStatus status) {
        if (response.isError()) {
            Logger.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
        } else {
            if (task.getRequest().getClass().equals(PostEmailRequest.class)) {
                if (response.getResponseObject().getOk()) {
                    Toast.makeText(App.getContext(), R.string.shift_stat_mail, Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * Runs on every resume: Utils.changeLocation first, then the one-time terminal start guarded
     * by the static startWithCheck.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Utils.changeLocation();
        if (PrefUtils.isTerminalUsed()) {
            switch (PrefUtils.getTypePaymentTerminal()) {
                case "Ingenico":
                    if (startWithCheck) {
                        // Before the terminal starts, App.disableMint is called and the terminal
                        // helper's activity is cleared. Clearing the flag afterwards makes later
                        // resumes skip this block.
                        App.disableMint();
                        mPOSValuest.setActivity(null);
                        mPOSValuest.getsMPOS().startTerminalCalculacka(vatManager);
                        startWithCheck = false;
                    }
                    break;
            }
        }
    }


    /**
     * When a terminal is in use, the one named type gets mPop.onDestroy, and the smart-connect
     * service is unbound for every terminal type. Firestore listeners are stopped when that store
     * is enabled, and failures there are ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (PrefUtils.isTerminalUsed()) {
            if (PrefUtils.getTypePaymentTerminal().equals("Ingenico"))
                mPop.onDestroy();
            PaymentTerminalGPTom.getInstance(this).unbindSmartConnectService(App.getContext());
        }

        if (PrefUtils.isFireStore()) {
            try {
                CalculatorFirestoreHandler.stopListeners();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns false, so NavigationView does not mark the chosen item as selected. The drawer is
     * closed and locked again after every choice, whichever branch ran.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Handle navigation view item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.settings:
                startActivity(new Intent(getContext(), SettingsOldActivity.class));
                break;
            case R.id.customers:
                startActivity(new Intent(getContext(), CustomersActivity.class));
                break;
            case R.id.statistiky:
                startActivity(new Intent(this, CalculatorStatsActivity.class));
                break;
            // Storno requires permission 6; a missing user counts as no permission.
            case R.id.storno:

                boolean perm = false;
                try {
                    perm = PrefUtils.getLoggedUser().getPerm(6);
                } catch (Exception e) {
                }
                if (perm) {
                    ShiftsDialog offersDialog = ShiftsDialog.newInstance();
                    offersDialog.show(getSupportFragmentManager(), ShiftsDialog.TAG);
                } else {
                    Toast.makeText(App.getContext(), R.string.not_permision, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.note:
                // noteAdd is called on a new CalculatorFragment instance that is never attached.
                CalculatorFragment calculatorFragment = new CalculatorFragment();
                calculatorFragment.noteAdd();
                break;
            case R.id.print_bill:
                PrintedBillsDialog printedBillsDialog = PrintedBillsDialog.newInstance();
                printedBillsDialog.show(getSupportFragmentManager(), PrintedBillsDialog.TAG);
                break;
            // Logout only opens InstallActivity; this activity is not finished here.
            case R.id.logout:
                startActivity(new Intent(getContext(), InstallActivity.class));
                break;
            // Ending a shift asks for confirmation first, and only the positive button runs
            // shiftEnd.
            case R.id.shift_end:

                new MaterialDialog.Builder(getContext())
                        .title(R.string.end_shift)
                        .content(R.string.shift_end_content)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.no)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                shiftEnd();
                            }
                        })
                        .show();
                break;

            default:
                break;
        }


        // Locking after closing matches the toggle's onDrawerClosed, so the drawer cannot be
        // swiped open afterwards.
        drawer.closeDrawer(Gravity.LEFT);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        return false;
    }

    /**
     * Offline, the call does nothing and gives no feedback. The fourth request argument joins the
     * bill_email string with getNumberLine() minus one, so a counter at 15 labels the mail with
     * 14.
     */
    public void sendEmailWithBill(String email, List<String> billInBarcode) {
        if (NetworkingUtils.isOnline()) {
            mAPICallManager = new APICallManager();
            PostEmailRequest request = new PostEmailRequest("info@billing.example", App.getStr(R.string.pexeso_bill), email, App.getStr(R.string.bill_email) + " " + String.valueOf(PrefUtils.getNumberLine() - 1), makeEmailBill(billInBarcode));
            mAPICallManager.executeTask(request, (CalculatorActivity) this);
        }
    }

    /**
     * Each receipt line becomes a paragraph. Spaces are padded with &nbsp; so the column alignment
     * survives in HTML mail.
     */
    private String makeEmailBill(List<String> billInBarcode) {
        // An empty list gives an empty string, and the lines keep their order.
        StringBuilder builder = new StringBuilder();
        for (String line : billInBarcode) {
            // For example, "a  b" becomes "a &nbsp; &nbsp;b", so runs of spaces are not collapsed.
            line = line.replace(" ", " &nbsp;");
            // Each line gets its own paragraph element, so line breaks of the receipt survive in
            // the mail body.
            builder.append("<p style>");
            builder.append(line);
            builder.append("</p>");
        }
        return builder.toString();
    }

    /**
     * Voids a whole bill after confirmation by writing a mirror storno bill. The mirror copies the
     * currency flag, the currency type and the payment method, and takes the current date, the
     * latest shift, the negated total and the logged user as creator. It is saved before its
     * items, and its id is then set on each copied item.
     */
    @Override
    public void onItem(VatManagerWrapper vatManager, CalculatorBill bill) {
        new MaterialDialog.Builder(context)
                .title(R.string.storno)
                .content(R.string.storno_confirm)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        CalculatorBill b1 = new CalculatorBill();

                        b1.setStorno(true);
                        b1.setOtherCurrencyType(bill.getOtherCurrencyType());
                        b1.setmDateCreated(new Date());
                        b1.setOtherCurrency(bill.isOtherCurrency());
                        b1.setPaymentMethod(bill.getPaymentMethod());

                        // If no shift is found, the exception is printed and the storno bill keeps
                        // its default shift id.
                        try {
                            WorkShift shift = AppStorage.WorkShiftHandler.getLast();
                            b1.setShiftId(shift.getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Negating the sum means makeStats' storno-bill pass subtracts this amount
                        // from the payment total of the same method.
                        b1.setTotalSum(bill.getTotalSum().negate());
                        b1.setUserCreatedID(PrefUtils.getLoggedUserId());
                        BigDecimal total = BigDecimal.ZERO;
                        AppStorage.CalculatorHandler.createOrUpdateBill(b1);
                        List<CalculatorBillItems> billItems = new ArrayList<>();
                        List<CalculatorBillItems> items = AppStorage.CalculatorHandler.getAllBillItemsByBill(bill);
                        if (items != null) {
                            // Each original item is copied with a negated total and flagged
                            // storno. The original is flagged storno too, so makeStats counts it
                            // in the storno sum. Items of 50 and 30 give copies of -50 and -30 and
                            // a printed total of -80.
                            for (CalculatorBillItems item : items) {
                                CalculatorBillItems itemx = new CalculatorBillItems();
                                itemx.setIdBill(b1.getId());
                                total = total.add(item.getTotal());
                                itemx.setIdItem(item.getIdItem());
                                itemx.setIdVat(item.getIdVat());
                                itemx.setNote(item.getNote());
                                itemx.setItem(item.getItem());
                                itemx.setStorno(true);

                                itemx.setTotal(item.getTotal().negate());

                                AppStorage.CalculatorHandler.createOrUpdateBillItem(itemx, true);
                                billItems.add(itemx);


                                // The original item is saved again with its storno flag, so
                                // voiding the same bill later still finds the items but their
                                // flags are already set.
                                item.setStorno(true);

                                AppStorage.CalculatorHandler.createOrUpdateBillItem(item, true);

                            }
                        }
                        // total summed the original, positive item totals, so its negation equals
                        // the sum of the copies printed with the storno bill.
                        Printer.printCalculationBill(vatManager, b1, billItems, total.negate(), null, b1.isOtherCurrency(), false);


                    }
                })
                .show();
    }

    /**
     * Clears the saved sum and starts a fresh CalculatorActivity through the shared context; this
     * instance is not finished.
     */
    public void resetFragment() {
        CalculatorFragment.setsSaveSum("");
        ((CalculatorActivity) getContext()).startActivity(new Intent(getContext(), CalculatorActivity.class));
    }

    /**
     * Every result first goes to SumUp, whatever the request code. Its listener closes the
     * terminal dialog on failure, or on success saves the current bill as a CARD payment and sets
     * helpCurrencyThird to 0. The blocks below then check their own request codes, and super runs
     * last.
     */
    @Override
    protected void
    onActivityResult(int requestCode,
                     int resultCode,
                     Intent data) {
        SumUp.getInstance(this).onActivityResultHandle(requestCode, resultCode, data, new SumUpPaymentListener() {
            @Override
            public void failed() {
                mPOSValuest.killDialog();
            }

            @Override
            public void successful() {
                CalculatorFragment.saveEverythink(vatManager, PaymentMethod.CARD, true, null);
                CalculatorActivity.setHelpCurrency(0);
            }
        });


        // barcode scan result
        if (requestCode == 682) {
            // A cancelled scan gives null contents and an error toast. Otherwise the trimmed code
            // is looked up as an EAN; an unknown code shows a toast and returns early, which skips
            // the super call at the end.
            IntentResult result = IntentIntegrator.parseActivityResult(resultCode, data);
            if (result.getContents() == null) {
                Toast.makeText(CalculatorActivity.this.getContext(), "Chyba", Toast.LENGTH_LONG).show();
            } else {
                String content = result.getContents().trim();
                CalculatorMacro macro = AppStorage.CalculatorMacroHandler.getByEan(content);
                if (macro == null) {
                    Toast.makeText(this.getContext(), "Položka s EAN: " + content + " neexistuje", Toast.LENGTH_LONG).show();
                    return;
                }
                // The new line item is one unit of the macro at the macro's total, attached to the
                // bill CalculatorFragment currently holds. Its storno flag follows storno mode,
                // and it is marked negative when the macro itself is negative or storno mode is
                // on.
                CalculatorBillItems items = new CalculatorBillItems();
                items.setItem("1 x " + macro.getTotal());
                items.setIdVat(macro.getIdVat());
                items.setTotal(macro.getTotal());
                items.setIdItem(macro.getId());
                items.setIdBill(CalculatorFragment.getBill().getId());
                items.setStorno(CalculatorFragment.stornoActive);
                items.setNote(macro.getNote());
                if (macro.isNegative() || CalculatorFragment.stornoActive)
                    items.setNegative(true);

                // The item goes through CalculatorFragment.addItem, and the toast then confirms
                // the scan with the macro's note.
                CalculatorFragment.addItem(items);

                Toast.makeText(this.getContext(), "Naskenováno: " + macro.getNote(), Toast.LENGTH_LONG).show();
            }
        }
        // customer picked for e-mail
        if (requestCode == 32 && resultCode == RESULT_OK) {
            // Both customer picks read the chosen id from IntentUtils.idzakaznik at
            // IntentUtils.pos. Request 32 passes the customer's e-mail and request 33 passes null.
            // An unknown id leaves the bill unchanged.
            Zakaznik z = AppStorage.getZakaznik(IntentUtils.idzakaznik.get(IntentUtils.pos));
            if (z != null)
                CalculatorFragment.setEmailFromCustomers(vatManager, z.getEmail(), z);

        }
        // customer picked without e-mail
        if (requestCode == 33 && resultCode == RESULT_OK) {
            Zakaznik z = AppStorage.getZakaznik(IntentUtils.idzakaznik.get(IntentUtils.pos));
            if (z != null)
                CalculatorFragment.setEmailFromCustomers(vatManager, null, z);

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called when PrintStatsThred finishes. Success ends the shift and opens InstallActivity. On
     * failure the user can retry, which runs shiftEnd again in full, including any backup, e-mail
     * and terminal balancing; end the shift without the printout; or cancel and keep the shift
     * open.
     */
    @Override
    public void onPrintFinish(boolean success) {
        if (success) {
            AppStorage.WorkShiftHandler.endShift();
            startActivity(new Intent(this, InstallActivity.class));
        } else {
            new MaterialDialog.Builder(getContext())
                    .title(R.string.print_fail)
                    .positiveText(R.string.try_again)
                    .negativeText(R.string.cancel)
                    .neutralText(R.string.end_shift_anyway)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            // A retry rebuilds the stats from the database, so bills written in
                            // the meantime are included in the new printout.
                            shiftEnd();
                        }

                        @Override
                        public void onNeutral(MaterialDialog dialog) {
                            super.onNeutral(dialog);
                            // Ends the shift without a printout, then opens InstallActivity
                            // through the shared context.
                            AppStorage.WorkShiftHandler.endShift();
                            startActivity(new Intent((CalculatorActivity) getContext(), InstallActivity.class));
                        }
                    })
                    .show();
        }
    }
}
