/*
 * Builds and drives the print settings screen for two printers, one for bills and one for orders,
 * and stores every choice through PrefUtils. onCreate loads the preference XML and adds printer
 * types to both type lists according to device checks. It then wires click and change listeners
 * that open input or choice dialogs, or start a background IP check. resolveSettings enables or
 * disables dependent preferences from the stored printer types, and it runs again whenever a type
 * or ESC flag changes. Static fields (context, btBillr, btOrder, billPrinter, array, charsets,
 * charsetDialog, newBtDevice, usbIdPair) are set in onCreate or in callbacks and read later by the
 * listeners, SearchTask and onActivityResult, so onCreate must run first.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.util.ArrayUtils;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.print.PrinterType;
import cz.pelraren.pexeso.core.print.PrinterUtils;
import cz.pelraren.pexeso.core.print.service.BluetoothPrinterService;
import cz.pelraren.pexeso.core.print.service.PrinterFactory;
import cz.pelraren.pexeso.core.print.service.PrinterLicenseAPI;
import cz.pelraren.pexeso.core.print.service.PrinterService;
import cz.pelraren.pexeso.core.print.service.Stars.PrintStarServices;
import cz.pelraren.pexeso.core.print.service.USBPrinterService;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.core.utils.preference.TypePrint;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.activity.settings.FiskalSettings;
import cz.pelraren.pexeso.ui.activity.settings.PrintOrdersBillPrineterSettings;
import cz.pelraren.pexeso.ui.activity.settings.PrintOrdersSettings;
import cz.pelraren.pexeso.ui.activity.settings.SettingsOldActivity;
import cz.pelraren.pexeso.ui.adapter.CharsetAdapter;
import cz.pelraren.pexeso.ui.adapter.USBAdapter;
import cz.pelraren.pexeso.ui.fragment.dialog.PrintLogoChooserDialog;
import cz.pelraren.shared.AppType;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own listener for shared preference changes, charset picks and USB device picks. The
 * shared preference listener is attached only between onResume and onPause.
 */
public class PrintPreferenceFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener, CharsetAdapter.CharsetAdapterListener, USBAdapter.USBChooserListener {
    /**
     * The same action string is used for the permission PendingIntent and for the receiver's
     * IntentFilter, so the two must stay equal for the result broadcast to reach mUsbReceiver.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.usb.USB_PERMISSION";
    /**
     * Display name last chosen in the bill Bluetooth list. It is kept so onActivityResult can look
     * up the matching MAC after the permission request with code 2454 comes back.
     */
    public static String newBtDevice;
    /**
     * Static so onTouchItem can dismiss the open charset dialog and then clear the reference to
     * null.
     */
    static MaterialDialog charsetDialog;
    static Preference charsets;

    /**
     * Items shown by SearchTask's choice dialog. Each selected entry is split at "(" and must
     * contain one, because the code takes the part after it.
     */
    static String[] array;
    Preference codePage;
    /**
     * Set to the activity in onCreate before the first SearchTask is built. SearchTask,
     * showXprinterConnectionTypeDialog and getUsbPermission all build dialogs or look up services
     * with it.
     */
    private static Context context;
    /**
     * Both Bluetooth lists use the same names array for entries and values, so the stored value is
     * the display name itself.
     */
    private static ListPreference btOrder;
    private static ListPreference btBillr;
    /**
     * Tells SearchTask's selection callback where to store the picked name: true stores it as the
     * bill Bluetooth name, false as the order one. It is set just before each search starts.
     */
    private static boolean billPrinter = true;


    /**
     * Holds the chosen USB device's ids as strings, with the product id at index 0 and the vendor
     * id at index 1. onUSBChoosed parses them back to ints.
     */
    public static String[] usbIdPair;
    /**
     * Handles only the permission action; attach and detach broadcasts that match the filter fall
     * through without effect. A grant shows an "OK" toast, and a refusal shows nothing.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    // Unregisters on the first permission result, which pairs with the
                    // registerReceiver call in getUsbPermission so a later request can register
                    // the same receiver again.
                    getActivity().unregisterReceiver(mUsbReceiver);

                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    if (intent.getBooleanExtra(
                            UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        Toast.makeText(getActivity(), "OK", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    };

    /**
     * The order of setup matters. Styling and XML inflation come first, then the listeners and the
     * printer type lists, then a first resolveSettings call. Basic mode pruning and the ESC-based
     * disabling follow after that.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        System.out.println("\ud83d\udcfa PrintPreferenceFragment");

        System.out.println("\ud83c\udd98 PrefUtils.getOdsazeniBill(): " + PrefUtils.getOdsazeniBill());
        System.out.println("\ud83c\udd98 PrefUtils.getOdsazeniOrder(): " + PrefUtils.getOdsazeniOrder());

        if (PrefUtils.getOdsazeniBill() == "0"){
            PrefUtils.setOdsazeniBill("2");
        }
        if (PrefUtils.getOdsazeniOrder() == "0"){
            PrefUtils.setOdsazeniOrder("2");
        }


        System.out.println("\ud83c\udd98 PrefUtils.getOdsazeniBill()2: " + PrefUtils.getOdsazeniBill());
        System.out.println("\ud83c\udd98 PrefUtils.getOdsazeniOrder()2: " + PrefUtils.getOdsazeniOrder());


        // Writes back whatever the getter returns, so the stored order size equals the value the
        // getter yields, including any fallback it supplies.
        PrefUtils.setSizeOrder(PrefUtils.getSizeOrder());
        // Action bar styling is wrapped in a catch-all, so any exception, such as getActionBar
        // returning null, leaves the default bar in place and setup continues.
        try {

            getActivity().getActionBar().setIcon(R.drawable.new_0022);
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            getActivity().getActionBar().setBackgroundDrawable(App.getContext().getResources()
                    .getDrawable(R.drawable.tool_bar));
            // The title is wrapped in an HTML font tag so it shows in white on the toolbar
            // background.
            getActivity().getActionBar().setTitle(Html.fromHtml("<font color=\"white\">" + getString(R.string.preferences_print) + "</font>"));

            getActivity().setTheme(R.style.PreferencesThemeOld);
            Drawable back = getActivity().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            // Insets the back arrow by 15 pixels on the left and right, with none on the top or
            // bottom.
            back = new InsetDrawable(back, 15, 0, 15, 0);
            getActivity().getActionBar().setHomeAsUpIndicator(back);
        } catch (Exception e) {

        }

        // Must run before any findPreference call below; until the XML is added, those lookups
        // find nothing.
        addPreferencesFromResource(R.xml.prefs_print);

        final Preference numberLine = findPreference("pref_number_line");

        numberLine.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Because autoDismiss is false, the dialog stays open after a non-numeric entry so
                // the user can correct it. It closes only on Cancel or after a valid number is
                // stored.
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.fill_start_number)
                        .autoDismiss(false)
                        .canceledOnTouchOutside(false)
                        .negativeText(R.string.cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .inputType(InputType.TYPE_CLASS_NUMBER)
                        .input(String.valueOf(PrefUtils.getNumberLine()), "", false, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                String value = input.toString().trim();
                                int number = 0;
                                try {
                                    // The input is trimmed first, so " 12 " becomes 12. "abc" or a
                                    // value beyond int range such as "99999999999" throws, shows
                                    // the not_number toast and leaves the stored value unchanged.
                                    number = Integer.parseInt(value);
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), R.string.not_number, Toast.LENGTH_LONG).show();
                                    return;
                                }
                                PrefUtils.setNumberLine(number);
                                numberLine.setSummary("" + PrefUtils.getNumberLine());
                                dialog.dismiss();
                            }
                        })
                        .show();
                // Returning false tells the preference framework the click was not consumed here.
                return false;
            }
        });
        numberLine.setSummary("" + PrefUtils.getNumberLine());

        charsets = findPreference("charsets");
        // The summary shows the stored charset name from the start, and both pick paths refresh
        // it.
        charsets.setSummary(PrefUtils.getCharset());


        charsets.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The list holds every charset name the runtime reports plus "Cp852". Passing it
                // through a HashSet drops the duplicate if the runtime already lists that name,
                // but the resulting order is unspecified, not sorted.
                Set<String> keys = Charset.availableCharsets().keySet();
                List<String> list = new ArrayList<>(keys);
                list.add("Cp852");
                HashSet<String> hs = new HashSet<>(list);
                CharsetAdapter dataSetCs = new CharsetAdapter(getActivity(), new ArrayList<>(hs));
                charsetDialog = new MaterialDialog.Builder(getActivity())
                        .title(R.string.preferences_choose_charset)
                        .adapter(dataSetCs, new LinearLayoutManager(getActivity()))
                        .negativeText(R.string.cancel)
                        .itemsCallbackSingleChoice(91, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                PrefUtils.setCharset(text.toString());
                                charsets.setSummary(PrefUtils.getCharset());
                                return false;

                            }
                        })
                        .build();
                charsetDialog.show();
                return true;
            }
        });
        // Code page input uses an empty hint and the current value as prefill. Values above the
        // limit are clamped, so 200 is stored as 124. Non-numeric input returns without saving,
        // and the dialog's default dismissal still applies.
        codePage = findPreference("codepage");
        codePage.setSummary(String.valueOf(PrefUtils.getCodePage()));
        codePage.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.preferences_code_page)
                        .inputType(InputType.TYPE_CLASS_NUMBER)
                        .input("", String.valueOf(PrefUtils.getCodePage()), false, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                int code = 0;
                                try {
                                    code = Integer.parseInt(input.toString().trim());
                                    if (code > 124) { // 124 is max code
                                        code = 124;
                                    }
                                } catch (NumberFormatException e) {
                                    return;
                                }
                                PrefUtils.setCodePage(code);
                                codePage.setSummary(String.valueOf(PrefUtils.getCodePage()));
                            }
                        })
                        .show();
                return true;
            }
        });
        // Must be set before the SearchTask below is constructed, because its constructor builds a
        // dialog from this static context.
        context = getActivity();


        // Entries and values come from the same names array, so a pick stores the name. The MAC is
        // found later by that name's position.
        btOrder = (ListPreference) findPreference("pref_bt_order");
        btOrder.setEntries(BluetoothPrinterService.getSSIDList2());
        btOrder.setEntryValues(BluetoothPrinterService.getSSIDList2());
        // The order Bluetooth picker starts enabled when the order printer type is BLUETOOTH or
        // XPRINTER; later resolveSettings calls may still change that.
        if (PrefUtils.getPrinterTypeOrders() == PrinterType.BLUETOOTH ||
                PrefUtils.getPrinterTypeOrders() == PrinterType.XPRINTER) {
            btOrder.setEnabled(true);
        }

        btBillr = (ListPreference) findPreference("pref_bt_print");
        btBillr.setEntries(BluetoothPrinterService.getSSIDList2());
        btBillr.setEntryValues(BluetoothPrinterService.getSSIDList2());
        // When the bill ESC flag is set, a search starts at once. SearchTask's constructor shows a
        // progress dialog, and onPostExecute then offers the entries in array.
        if (PrefUtils.getBillEsc()) {
            new SearchTask().execute("BT:");
        }
        if (PrefUtils.getPrinterTypeBills() == PrinterType.BLUETOOTH ||
                PrefUtils.getPrinterTypeOrders() == PrinterType.XPRINTER) {
            btBillr.setEnabled(true);
        }

        // If isBillEscEpson is false, the name is stored as picked. Otherwise the text between "("
        // and ")" is taken, so "Desk (AB12)" gives "AB12", and a test print is run. A name with no
        // "(" throws, and the catch only logs it, so no name is stored.
        btBillr.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    BluetoothPrinterService.getSSIDList2();
                } catch (Exception ignored) {

                }
                if (!PrefUtils.isBillEscEpson()) {
                    PrefUtils.setBtNameBill(newValue.toString());
                } else {
                    try {
                        PrefUtils.setBtNameBill(newValue.toString().replace("(", "dfjstngjsugns").split("dfjstngjsugns")[1].replace(")", ""));
                        new PrintStarServices().printCheck((SettingsOldActivity) SettingsOldActivity.getContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Saved before the permission request so onActivityResult can repeat the MAC
                // lookup for this device once request code 2454 returns with RESULT_OK.
                newBtDevice = newValue.toString();
                BluetoothPrinterService.initAndroid12Permissions(PexesoActivity.getRunningInstance(), 2454);

                //Mac
                List<String> s = ArrayUtils.toArrayList(BluetoothPrinterService.getSSIDList2());
                // Names and MACs are paired by position. The MAC at the chosen name's index in the
                // current names list is stored, so cachedMacs must follow the same order as
                // getSSIDList2.
                PrefUtils.setBtMacBill(BluetoothPrinterService.cachedMacs.get(s.indexOf(newValue.toString())));

                // Returning true lets the ListPreference persist the newly picked name as its
                // value.
                return true;
            }
        });
        btOrder.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Without order ESC, the full name is stored. With it, the text inside the
                // parentheses is stored, so "Kitchen (X1)" gives "X1". A name without "(", such as
                // "Kitchen", throws inside the try and falls back to storing "Kitchen" unchanged.
                if (!PrefUtils.getOrderEsc()) {
                    PrefUtils.setBtNameOrder(newValue.toString());
                } else {
                    String x = newValue.toString();
                    try {
                        PrefUtils.setBtNameOrder(x.replace("(", "dfjstngjsugns").split("dfjstngjsugns")[1].replace(")", ""));
                    } catch (Exception e) {
                        PrefUtils.setBtNameOrder(newValue.toString());
                    }
                }

                //Mac
                List<String> s = ArrayUtils.toArrayList(BluetoothPrinterService.getSSIDList2());
                PrefUtils.setBtMacOrder(BluetoothPrinterService.cachedMacs.get(s.indexOf(newValue.toString())));

                return true;
            }
        });

        Boolean epsonng = false;
        Boolean print = false;
        USBPrinterService usbService = new USBPrinterService();
        if (!usbService.checkIfUSBIsConnected()) {
            print = true;
        }


        // addPrinter appends to the arrays defined in the XML, so the order of the calls below
        // sets the order shown in the bill type list.
        ListPreference printBillsLp = (ListPreference) findPreference(PrefUtils.PRINT_TYPE_BILLS);

        // The POS option is added on N5 models or DORVOVAN brand devices.
        if (Build.MODEL.toUpperCase().contains("N5") || Build.BRAND.toUpperCase().contains("DORVOVAN")) {
            addPrinter(printBillsLp, R.string.print_on_pos, PrinterType.GLOBALPAYMENTS);
        }

        // USB, Ethernet, XPRINTER, VERIFONE, STAR and IPOS are added on every device. The other
        // types depend on device or app checks.
        addPrinter(printBillsLp, R.string.USB_printer, PrinterType.USB);
        if (PrinterUtils.hasBlueTooth()) {
            addPrinter(printBillsLp, R.string.print_bluetooth, PrinterType.BLUETOOTH);
        }
        addPrinter(printBillsLp, R.string.over_ethernet, PrinterType.ETHERNET);
        if (PrinterUtils.isAOX()) {
            addPrinter(printBillsLp, R.string.print_on_pos, PrinterType.INTERNAL);
        }
        addPrinter(printBillsLp, R.string.xprinter, PrinterType.XPRINTER);

        // Here the brand must equal the string exactly, case included, while the model only has to
        // contain "V2" or "V1". The check above instead upper-cases both values and tests for
        // substrings.
        if (android.os.Build.BRAND.equals("SUNMI") && android.os.Build.MODEL.contains("V2")) {
            addPrinter(printBillsLp, R.string.sunmiv2, PrinterType.SUNMIV2);
        }

        //CitaqV1
        if (android.os.Build.BRAND.equals("SUNMI") && android.os.Build.MODEL.contains("V1")) {
            addPrinter(printBillsLp, R.string.citaqv1, PrinterType.CITAQV1);
        }

        // Logs the device brand and model, which the checks above compare against.
        Log.d("TTTT", android.os.Build.BRAND);
        Log.d("MODEL", android.os.Build.MODEL);


        // Several device checks add the same print_on_pos label, each with a different PrinterType
        // value. A device that passes more than one check shows that label more than once, and
        // each entry stores a different value.
        if (App.isT1()) {
            addPrinter(printBillsLp, R.string.print_on_pos, PrinterType.T1);
        }

        if (App.isMU80()) {
            addPrinter(printBillsLp, R.string.print_on_pos, PrinterType.MU80);
        }

        if (App.isCiontek()) {
            addPrinter(printBillsLp, R.string.print_on_pos, PrinterType.CIONTEK);
        }

        if (PrinterUtils.isPoynt()) {
            addPrinter(printBillsLp, R.string.print_on_pos, PrinterType.POYNT);
        }

        if (PrinterUtils.isWintec()) {
            addPrinter(printBillsLp, R.string.print_on_pos, PrinterType.WINTEC);
        }
        // The cash machine type is offered only when isMC is true, and the order list applies the
        // same rule.
        if (PrefUtils.isMC()){
            addPrinter(printBillsLp, R.string.print_cash_machine, PrinterType.MAIN_CASH_MACHINE);
        }
        // STAR is added only to the bill list. The order list below offers no STAR entry.
        addPrinter(printBillsLp, R.string.fiskal_pro, PrinterType.VERIFONE);
        addPrinter(printBillsLp, R.string.pref_esc_type, PrinterType.STAR);
        addPrinter(printBillsLp, R.string.ipos, PrinterType.IPOS);


        // The order type list gets a smaller set, built from the same device checks as the bill
        // list but in a different order.
        ListPreference printOrdersLp = (ListPreference) findPreference(PrefUtils.PRINT_TYPE_ORDERS);
        addPrinter(printOrdersLp, R.string.USB_printer, PrinterType.USB);
        if (PrinterUtils.hasBlueTooth()) {
            addPrinter(printOrdersLp, R.string.print_bluetooth, PrinterType.BLUETOOTH);
        }
        if (PrinterUtils.isAOX()) {
            addPrinter(printOrdersLp, R.string.print_on_pos, PrinterType.INTERNAL);
        }
        if (App.isCiontek()) {
            addPrinter(printOrdersLp, R.string.print_on_pos, PrinterType.CIONTEK);
        }
        if (android.os.Build.BRAND.equals("SUNMI") && android.os.Build.MODEL.contains("V2")) {
            addPrinter(printOrdersLp, R.string.sunmiv2, PrinterType.SUNMIV2);
        }
        if (android.os.Build.BRAND.equals("SUNMI") && android.os.Build.MODEL.contains("V1")) {
            addPrinter(printOrdersLp, R.string.citaqv1, PrinterType.CITAQV1);
        }
        if (PrinterUtils.isWintec()) {
            addPrinter(printOrdersLp, R.string.print_on_pos, PrinterType.WINTEC);
        }

        addPrinter(printOrdersLp, R.string.xprinter, PrinterType.XPRINTER);
        addPrinter(printOrdersLp, R.string.over_ethernet, PrinterType.ETHERNET);


        if (PrefUtils.isMC()){
            addPrinter(printOrdersLp, R.string.print_cash_machine, PrinterType.MAIN_CASH_MACHINE);
        }
        addPrinter(printOrdersLp, R.string.fiskal_pro, PrinterType.VERIFONE);
        // Any exception from adding IPOS to the order list is ignored, so setup continues without
        // that entry.
        try {
            addPrinter(printOrdersLp, R.string.ipos, PrinterType.IPOS);
        } catch (Exception ignored) {

        }

        // Opens a separate activity for the order print group settings; returning true marks the
        // click as handled.
        findPreference(PrefUtils.PRINT_GROUPS_PICK).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(getActivity(), PrintOrdersSettings.class));
                return true;
            }
        });

        findPreference("pref_print_orders_groups_bill_printer").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(getActivity(), PrintOrdersBillPrineterSettings.class));
                return true;
            }
        });

        // First sync of enabled states with the stored printer types. It also installs the
        // usb_ultra click listener, so that preference has no handler until this runs.
        resolveSettings();


        // The print type is stored as BILL before the factory is asked, so code that reads
        // PrefUtils.getPrintType during the test print sees bills. A null service means no bill
        // printer is configured.
        findPreference(PrefUtils.PRINT_TEST_BILLS).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                PrefUtils.setPrintType(TypePrint.BILL);

                PrinterService printerService = PrinterFactory.forBills();
                if (printerService == null) {
                    Toast.makeText(getActivity(), R.string.error_no_printer_chosen, Toast.LENGTH_SHORT).show();
                } else {
                    // With fiskal mode on, only the exact string "BOWA" triggers the example
                    // print. Any other fiskal type falls through the switch and prints nothing,
                    // and no error is shown.
                    if (PrefUtils.isFiskal()) {
                        switch (PrefUtils.getFiskalType()) {
                            case "BOWA":
                                new BluetoothPrinterService();
                                BluetoothPrinterService.printExample();
                                break;
                        }
                    } else {
                        printerService.printCheck(getActivity());
                    }
                }

                return true;
            }
        });
        findPreference(PrefUtils.PRINT_BILLS_IP).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, final Object newValue) {
                final String something = (String) newValue;
                if (something != null && something.length() >= 7) {
                    // For a VERIFONE bill printer, a port is asked for first. The IP, print type
                    // and validation are applied only after a non-empty port is entered, so
                    // cancelling stores nothing.
                    if (PrefUtils.getPrinterTypeBills().equals(PrinterType.VERIFONE)) {
                        new MaterialDialog.Builder(getActivity())
                                .title(R.string.port)
                                .inputType(InputType.TYPE_CLASS_NUMBER)
                                .input(PrefUtils.getPortTerminal(), "", false, new MaterialDialog.InputCallback() {
                                    @Override
                                    public void onInput(MaterialDialog dialog, CharSequence input) {
                                        if (!input.toString().isEmpty()) {
                                            PrefUtils.setPort(input.toString());
                                            PrefUtils.setPrintBillsIP(something);
                                            PrefUtils.setPrintType(TypePrint.BILL);

                                            // The check runs in the background: PrinterLicenseTask
                                            // looks up the device MAC for this IP and reports the
                                            // outcome as a toast.
                                            new PrinterLicenseTask(something, PrefUtils.getPrinterTypeBills()).execute();
                                        }
                                    }
                                })
                                .show();
                    } else {
                        PrefUtils.setPrintBillsIP(something);
                        PrefUtils.setPrintType(TypePrint.BILL);

                        new PrinterLicenseTask(something, PrefUtils.getPrinterTypeBills()).execute();
                    }

                }
                return false;
            }
        });
        // Uses the same length rule and the same false return as the bill IP, but without the port
        // step. The print type is stored as ORDERS before the task runs, because the task reads it
        // to pick which MAC field to write.
        findPreference(PrefUtils.PRINT_ORDERS_IP).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String something = (String) newValue;
                if (something != null && something.length() >= 7) {
                    PrefUtils.setPrintOrdersIP(something);
                    PrefUtils.setPrintType(TypePrint.ORDERS);

                    new PrinterLicenseTask(something, PrefUtils.getPrinterTypeOrders()).execute();
                }
                return false;
            }
        });

        // Mirrors the bill test but has no fiskal branch; the order service from the factory
        // always does the test print.
        findPreference(PrefUtils.PRINT_TEST_ORDERS).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                PrefUtils.setPrintType(TypePrint.ORDERS);
                PrinterService printerService = PrinterFactory.forOrders();
                if (printerService == null) {
                    Toast.makeText(getActivity(), R.string.error_no_printer_chosen, Toast.LENGTH_SHORT).show();
                } else {
                    printerService.printCheck(getActivity());
                }
                return true;
            }
        });



        //Fiskal Settings

        try {
            // Wrapped in a catch-all, so if the key is absent from the XML and findPreference
            // returns null, the rest of onCreate still runs.
            Preference fiskalSettings = findPreference(PrefUtils.FISKAL_SETTINGS);
            // Set the click listener to open a new activity
            fiskalSettings.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(getActivity(), FiskalSettings.class);
                    startActivity(intent);
                    return true;
                }
            });
        } catch (Exception ignored){

        }

        findPreference(PrefUtils.PRINT_LOGO_PATH).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Opens the logo chooser as a dialog fragment through the fragment manager, tagged
                // "LOGO_CHOOSER".
                new PrintLogoChooserDialog(getActivity()).show(getFragmentManager(), "LOGO_CHOOSER");
                return true;

            }
        });

        // In basic mode, order-related preferences are removed one key at a time, each in its own
        // try, so a failure on one key does not skip the rest. "pref_print_orders" is removed
        // twice; the second attempt's exception is swallowed without logging.
        if (PrefUtils.isBasic()) {
            try {
                getPreferenceScreen().removePreference(findPreference("pref_order_esc2"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                getPreferenceScreen().removePreference(findPreference("velikost_order"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getPreferenceScreen().removePreference(findPreference("pref_print_orders"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getPreferenceScreen().removePreference(findPreference("cut_order"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getPreferenceScreen().removePreference(findPreference("odsazeni_order"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getPreferenceScreen().removePreference(findPreference("sirka_order"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getPreferenceScreen().removePreference(findPreference("pref_print_orders_category"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getPreferenceScreen().removePreference(findPreference("pref_order_esc"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getPreferenceScreen().removePreference(findPreference("pref_print_printer_type_orders"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getPreferenceScreen().removePreference(findPreference("pref_bt_order"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getPreferenceScreen().removePreference(findPreference("pref_print_orders_ip"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getPreferenceScreen().removePreference(findPreference("pref_print_orders_validate"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getPreferenceScreen().removePreference(findPreference("pref_print_orders_groups"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getPreferenceScreen().removePreference(findPreference("pref_print_orders_groups_bill_printer"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getPreferenceScreen().removePreference(findPreference("pref_print_orders_print_twice"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getPreferenceScreen().removePreference(findPreference("pref_print_orders_test"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                getPreferenceScreen().removePreference(findPreference("pref_print_orders"));
            } catch (Exception e) {

            }
        }
        // The order ESC checkbox stores its new value. Only when it is switched off does
        // resolveSettings re-enable the order pickers by type. Returning true lets the checkbox
        // show the new state.
        try {

            ((CheckBoxPreference) findPreference("pref_order_esc2")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    PrefUtils.setOrderEsc((Boolean) newValue);
                    if (!PrefUtils.getOrderEsc()) {
                        resolveSettings();
                    }
                    return true;
                }
            });
        } catch (Exception ignored) {

        }
        try {

            // With order ESC on, the order Bluetooth, IP and validate preferences are disabled.
            // Because the bill block runs afterwards, a resolveSettings call there re-derives the
            // order IP and validate states from the stored type, and can re-enable the order
            // Bluetooth picker, undoing part of this.
            if (!PrefUtils.getOrderEsc()) {
                resolveSettings();
            } else {
                btOrder.setEnabled(false);
                findPreference(PrefUtils.PRINT_ORDERS_IP).setEnabled(false);
                findPreference(PrefUtils.PRINT_VALIDATE_ORDERS).setEnabled(false);
            }


            // Same rule for bills: ESC on disables the bill Bluetooth, IP and validate
            // preferences; otherwise resolveSettings sets them from the stored type. A missing
            // preference throws into the shared catch.
            if (!PrefUtils.getBillEsc()) {
                resolveSettings();
            } else {
                btBillr.setEnabled(false);
                findPreference(PrefUtils.PRINT_BILLS_IP).setEnabled(false);
                findPreference(PrefUtils.PRINT_VALIDATE_BILLS).setEnabled(false);
            }
        } catch (Exception ignored) {

        }
        // On V1 devices the bill cut option stays visible but cannot be changed.
        if (App.isV1()) {
            findPreference("cut_bill").setEnabled(false);
        }

        // This checkbox stays only for the BASIC app type; for any other type it is removed. The
        // listener stores the flag and mirrors it onto the checkbox, and returning true also lets
        // the preference persist it.
        CheckBoxPreference cbPrintTurnoverItems = (CheckBoxPreference) findPreference("print_turnover_items");
        if (PrefUtils.getAppType() != AppType.BASIC) {
            getPreferenceScreen().removePreference(cbPrintTurnoverItems);
        } else {
            cbPrintTurnoverItems.setOnPreferenceChangeListener((preference, newValue) -> {
                Boolean after = (Boolean) newValue;
                PrefUtils.setPrintTurnoverItems(after);
                cbPrintTurnoverItems.setChecked(after);
                return true;
            });
        }

    }

    /**
     * Stores the touched charset and refreshes the summary. It then dismisses the static dialog,
     * where a null or detached dialog only logs a stack trace, and clears the reference so a stale
     * dialog is not reused.
     */
    @Override
    public void onTouchItem(int pos, String value) {
        PrefUtils.setCharset(value);
        charsets.setSummary(PrefUtils.getCharset());

        try {
            charsetDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        charsetDialog = null;

    }


    /**
     * The receiver is registered before the permission is requested so the result broadcast is
     * caught. The filter also lists attach and detach actions, which the receiver ignores. Uses
     * the static context for the UsbManager and the activity for the PendingIntent and the
     * registration.
     */
    private void getUsbPermission(UsbDevice usbDevice) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        PendingIntent mPermissionIntent = PendingIntent.getBroadcast(getActivity(), 0, new Intent(ACTION_USB_PERMISSION), 0);

        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);

        getActivity().registerReceiver(mUsbReceiver, filter);

        usbManager.requestPermission(usbDevice, mPermissionIntent);
    }


    /**
     * hasConnectionPermition returns 0 for refused and 1 for granted; any other value does
     * nothing. Only on a grant are the device path, vendor id and product id stored.
     */
    @Override
    public void onUSBChoosed(int choosedDeviceId, UsbDevice device) {

        // Product id 20 and vendor id 30 give {"20", "30"}. Storing the ids as strings means they
        // are parsed back with Integer.parseInt before saving.
        usbIdPair = new String[]{String.valueOf(device.getProductId()), String.valueOf(device.getVendorId())};
        USBPrinterService usbService = new USBPrinterService();
        int connected = usbService.hasConnectionPermition(SettingsOldActivity.getContext(), device);

        if (connected == 0) {
            Toast.makeText(App.getContext(), R.string.refused, Toast.LENGTH_SHORT).show();

        } else if (connected == 1) {

            Toast.makeText(App.getContext(), R.string.permission_garanted, Toast.LENGTH_SHORT).show();
            PrefUtils.setUsbPath(device.getDeviceName());

            // The vendor and product IDs come from the static usbIdPair array, with index 1 as the
            // vendor and index 0 as the product.
            PrefUtils.setVendorId(Integer.parseInt(usbIdPair[1]));
            PrefUtils.setProductID(Integer.parseInt(usbIdPair[0]));
            return;
        }

    }


    @Override
    public void onResume() {
        // Registered before super.onResume and removed in onPause, so preference changes fire
        // onSharedPreferenceChanged only while the screen is in the foreground.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        super.onResume();

        // Passes request code 2454, the same code onActivityResult checks before it stores a bill
        // MAC.
        BluetoothPrinterService.initAndroid12Permissions(PexesoActivity.getRunningInstance(), 2454);

        // Only the bill Bluetooth list is refreshed on every resume; the order list keeps the
        // names read in onCreate.
        btBillr.setEntries(BluetoothPrinterService.getSSIDList2());
        btBillr.setEntryValues(BluetoothPrinterService.getSSIDList2());

        if (getView() != null) {

            // Clears the padding of the view that holds the preference list so the list reaches
            // the screen edges.
            View parent = (View) getView().getParent();
            if (parent != null) {
                parent.setPadding(0, 0, 0, 0);
            }
        }

    }

    /**
     * Derives enabled states from the stored bill and order printer types. Each lookup sits in its
     * own try because basic mode may have removed the key, and a failed lookup should not stop the
     * others. For example, bills ETHERNET and orders USB enable the bill IP and validate
     * preferences and disable the order IP and validate preferences.
     */
    private void resolveSettings() {
        boolean bt = PrinterType.BLUETOOTH.equals(PrefUtils.getPrinterTypeBills());

        try {
            if (bt) {
                findPreference("pref_bt_print").setEnabled(true);
            } else {
                findPreference("pref_bt_print").setEnabled(false);
            }
        } catch (Exception ignored) {

        }
        bt = PrinterType.BLUETOOTH.equals(PrefUtils.getPrinterTypeOrders());
        try {
            if (bt) {
                findPreference("pref_bt_order").setEnabled(true);

            } else {
                findPreference("pref_bt_order").setEnabled(false);
            }
        } catch (Exception ignored) {

        }

        // The IP and validate preferences apply to three network types. For any other bill type,
        // both are disabled.
        boolean ip = PrinterType.ETHERNET.equals(PrefUtils.getPrinterTypeBills())
                || PrinterType.VERIFONE.equals(PrefUtils.getPrinterTypeBills())
                || PrinterType.IPOS.equals(PrefUtils.getPrinterTypeBills());
        try {

            if (ip) {
                findPreference(PrefUtils.PRINT_BILLS_IP).setEnabled(true);
                findPreference(PrefUtils.PRINT_VALIDATE_BILLS).setEnabled(true);
            } else {
                findPreference(PrefUtils.PRINT_BILLS_IP).setEnabled(false);
                findPreference(PrefUtils.PRINT_VALIDATE_BILLS).setEnabled(false);
            }
        } catch (Exception ignored) {

        }
        // With the main cash machine as the bill printer, logo, header, footer and the bill test
        // are disabled. Printing twice stays enabled in both branches.
        boolean mc = PrinterType.MAIN_CASH_MACHINE.equals(PrefUtils.getPrinterTypeBills());
        try {

            if (mc) {
                findPreference(PrefUtils.PRINT_LOGO_BILL).setEnabled(false);
                findPreference(PrefUtils.PRINT_HEADER).setEnabled(false);
                findPreference(PrefUtils.PRINT_FOOTER).setEnabled(false);
                findPreference(PrefUtils.PRINT_TWICE_BILL).setEnabled(true);
                findPreference(PrefUtils.PRINT_TEST_BILLS).setEnabled(false);
            } else {
                findPreference(PrefUtils.PRINT_LOGO_BILL).setEnabled(true);
                findPreference(PrefUtils.PRINT_HEADER).setEnabled(true);
                findPreference(PrefUtils.PRINT_FOOTER).setEnabled(true);
                findPreference(PrefUtils.PRINT_TWICE_BILL).setEnabled(true);
                findPreference(PrefUtils.PRINT_TEST_BILLS).setEnabled(true);

            }
        } catch (Exception ignored) {

        }


        // The bill ESC flag also enables the order Bluetooth picker, even when the order type is
        // not BLUETOOTH.
        if (PrinterType.BLUETOOTH.equals(PrefUtils.getPrinterTypeOrders()) || PrefUtils.getBillEsc()) {
            try {
                findPreference("pref_bt_order").setEnabled(true);
            } catch (Exception ignored) {

            }
        }

        ip = PrinterType.ETHERNET.equals(PrefUtils.getPrinterTypeOrders()) || PrinterType.VERIFONE.equals(PrefUtils.getPrinterTypeOrders())
                || PrinterType.IPOS.equals(PrefUtils.getPrinterTypeOrders());
        try {
            if (ip) {
                findPreference(PrefUtils.PRINT_ORDERS_IP).setEnabled(true);
                findPreference(PrefUtils.PRINT_VALIDATE_ORDERS).setEnabled(true);
            } else {
                findPreference(PrefUtils.PRINT_ORDERS_IP).setEnabled(false);
                findPreference(PrefUtils.PRINT_VALIDATE_ORDERS).setEnabled(false);
            }
        } catch (Exception ignored) {

        }

        // The main cash machine as the order printer disables the order test and the group pick;
        // any other type enables both.
        mc = PrinterType.MAIN_CASH_MACHINE.equals(PrefUtils.getPrinterTypeOrders());
        try {
            if (mc) {
                findPreference(PrefUtils.PRINT_TEST_ORDERS).setEnabled(false);
                findPreference(PrefUtils.PRINT_GROUPS_PICK).setEnabled(false);
            } else {
                findPreference(PrefUtils.PRINT_GROUPS_PICK).setEnabled(true);
                findPreference(PrefUtils.PRINT_TEST_ORDERS).setEnabled(true);
            }
        } catch (Exception ignored) {

        }
        // Each resolveSettings call sets this listener again, replacing the previous one. Clicking
        // lists the current USB devices in a chooser, and returning false leaves the click
        // unconsumed.
        Preference usbDevice = findPreference("usb_ultra");
        usbDevice.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                USBAdapter dataSet = new USBAdapter(getActivity(), new USBPrinterService().getDeviceList());
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.choose_printer_name)
                        .adapter(dataSet, new LinearLayoutManager(getActivity()))
                        .negativeText(R.string.cancel)
                        .show();

                return false;
            }
        });
        // These XPRINTER checks run last, so they override the Bluetooth rules above. With bills
        // XPRINTER, for example, pref_bt_print is first disabled because the type is not BLUETOOTH
        // and then enabled again here.
        if (PrefUtils.getPrinterTypeBills().equals(PrinterType.XPRINTER)){
            try {
                findPreference("pref_bt_print").setEnabled(true);
            } catch (Exception ignored) {

            }
        }
        if (PrefUtils.getPrinterTypeOrders().equals(PrinterType.XPRINTER)){
            try {
                findPreference("pref_bt_order").setEnabled(true);
            } catch (Exception ignored) {

            }
        }

    }


    /**
     * Checks an entered IP in the background and reports one of the integer codes below. The
     * result is compared by value with equals in onPostExecute. The inner class reads the fragment
     * through getActivity.
     */
    class PrinterLicenseTask extends AsyncTask<Void, Void, Integer> {
        private final Integer BAD_IP = 0;
        private final Integer NOT_VALID = 1;
        private final Integer ERROR_CONNECT = 2;
        private final Integer OKAY = 3;
        private final Integer ALREADY_LOCAL = 4;

        private final Integer CHECK_PRINTER = 5;

        private String mIp;
        private PrinterType mType;


        public PrinterLicenseTask(String mIp, PrinterType mType) {
            this.mIp = mIp;
            this.mType = mType;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // An empty IP is rejected right away only for ETHERNET; other types continue to the
            // MAC lookup with the empty string.
            if (mIp.isEmpty() && PrinterType.ETHERNET == mType) {
                return BAD_IP;
            }
            String mac;
            try {
                // If the MAC lookup throws, the task falls back to a test print on the printer for
                // the current print type. It returns CHECK_PRINTER when the factory gives a
                // service, or BAD_IP when it gives none. That test print runs on the background
                // thread.
                mac = PrinterLicenseAPI.getMac(mIp);
            } catch (Exception e) {
                if (PrefUtils.getPrintType() == TypePrint.ORDERS) {
                    PrinterService printerService = PrinterFactory.forOrders();
                    if (printerService != null) {
                        printerService.printCheck(getActivity());
                        return CHECK_PRINTER;
                    }
                } else {
                    PrinterService printerService = PrinterFactory.forBills();
                    if (printerService != null) {
                        printerService.printCheck(getActivity());
                        return CHECK_PRINTER;
                    }
                }
                return BAD_IP;
            }


            // For any type other than ETHERNET, the found MAC is stored without comparing it and
            // OKAY is returned.
            if (PrinterType.ETHERNET != mType) {
                if (PrefUtils.getPrintType() == TypePrint.ORDERS) {
                    PrefUtils.setLocalPrinterOrder(mac);
                } else {
                    PrefUtils.setLocalPrinterPay(mac);
                }

                return OKAY;
            }
            // For ETHERNET, a MAC equal to the stored one returns ALREADY_LOCAL and nothing is
            // written. With "A" stored and "A" found, the result is ALREADY_LOCAL; with "B" found,
            // "B" is stored and the result is OKAY.
            if (PrefUtils.getPrintType() == TypePrint.ORDERS) {

                if (PrefUtils.getLocalPrinterOrder().equals(mac)) {
                    return ALREADY_LOCAL;
                }


            } else {
                if (PrefUtils.getLocalPrinterPay().equals(mac)) {
                    return ALREADY_LOCAL;
                }
            }


            Log.d("PRINTER_VALIDATE", "mac: " + mac);
            if (PrefUtils.getPrintType() == TypePrint.ORDERS) {
                PrefUtils.setLocalPrinterOrder(mac);
            } else {
                PrefUtils.setLocalPrinterPay(mac);
            }

            return OKAY;
        }

        /**
         * Maps each code to a toast; an unknown code falls to the connect-error message. The whole
         * body is in a catch-all, so when the fragment has left its activity and getActivity
         * returns null, no toast is shown and nothing crashes.
         */
        @Override
        protected void onPostExecute(Integer result) {
            Log.d("PRINTER_VALIDATE", "result: " + result);
            try {
                if (result.equals(BAD_IP)) {
                    Toast.makeText(SettingsOldActivity.getContext(), getActivity().getString(R.string.printer_validation_bad_ip), Toast.LENGTH_LONG).show();
                } else if (result.equals(NOT_VALID)) {
                    Toast.makeText(App.getContext(), getActivity().getString(R.string.printer_validation_not_valid), Toast.LENGTH_LONG).show();
                } else if (result.equals(ERROR_CONNECT)) {
                    Toast.makeText(App.getContext(), getActivity().getString(R.string.printer_validation_error_connect), Toast.LENGTH_LONG).show();
                } else if (result.equals(OKAY)) {
                    try {
                        // The success toast uses the application context first and retries with
                        // the settings activity context if that call throws.
                        Toast.makeText(App.getContext(), App.getContext().getResources().getString(R.string.printer_validation_okay), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Toast.makeText(SettingsOldActivity.getContext(), App.getContext().getResources().getString(R.string.printer_validation_okay), Toast.LENGTH_LONG).show();
                    }
                } else if (result.equals(ALREADY_LOCAL)) {
                    Toast.makeText(App.getContext(), getActivity().getString(R.string.printer_validation_already_local), Toast.LENGTH_LONG).show();
                } else if (result.equals(CHECK_PRINTER))
                    Toast.makeText(App.getContext(), getActivity().getString(R.string.check_the_printer), Toast.LENGTH_LONG).show();
                else {
                    Toast.makeText(App.getContext(), getActivity().getString(R.string.printer_validation_error_connect), Toast.LENGTH_LONG).show();
                }
            } catch (Exception ignored) {

            }
        }


    }

    /**
     * Appends one label and one value, keeping entries and values parallel by index.
     * Collections.addAll needs both arrays to exist, even if empty, before the first call. Each
     * call copies both arrays, so adding n types copies about n squared items, which is fine for
     * these short lists.
     */
    private void addPrinter(ListPreference lp, int resId, PrinterType pt) {
        List<CharSequence> entries = new ArrayList<>();
        Collections.addAll(entries, lp.getEntries());
        entries.add(getString(resId));
        lp.setEntries(entries.toArray(new CharSequence[entries.size()]));
        List<CharSequence> values = new ArrayList<>();
        Collections.addAll(values, lp.getEntryValues());
        // Stores the enum constant's name, so BLUETOOTH is saved as "BLUETOOTH".
        // onSharedPreferenceChanged turns it back into the enum with valueOf after upper-casing,
        // which leaves these names unchanged.
        values.add(pt.name());
        lp.setEntryValues(values.toArray(new CharSequence[values.size()]));
    }

    /**
     * Like addPrinter, but it catches a missing entries or values array and starts from an empty
     * list, and it stores the given product id string as the value.
     */
    private void addUSBDevice(ListPreference lp, String device, String productId) {
        List<CharSequence> entries = new ArrayList<>();
        try {
            Collections.addAll(entries, lp.getEntries());
        } catch (Exception e) {
            e.printStackTrace();
        }
        entries.add(device);
        lp.setEntries(entries.toArray(new CharSequence[entries.size()]));
        List<CharSequence> values = new ArrayList<>();
        try {
            Collections.addAll(values, lp.getEntryValues());
        } catch (Exception e) {
            e.printStackTrace();

        }
        values.add(productId);
        lp.setEntryValues(values.toArray(new CharSequence[values.size()]));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the two printer type keys take this branch. The current ListPreference value is
        // read back and parsed to a PrinterType, so a value not made by addPrinter would throw
        // IllegalArgumentException.
        if (PrefUtils.PRINT_TYPE_BILLS.equals(key) || PrefUtils.PRINT_TYPE_ORDERS.equals(key)) {
            Preference p = findPreference(key);
            if (p instanceof ListPreference) {
                String printerType = ((ListPreference) p).getValue();
                PrinterType pt = PrinterType.valueOf(printerType.toUpperCase());
                if (PrefUtils.PRINT_TYPE_BILLS.equals(key)) {
                    // In the isBillEscEpson path, the type is stored directly and the bill ESC
                    // flag is cleared in both branches. Only BLUETOOTH requests permissions and
                    // enables the bill picker; any other type disables it.
                    if (PrefUtils.isBillEscEpson()) {
                        PrefUtils.setPrinterTypeBills(pt);

                        if (PrinterType.BLUETOOTH.equals(pt)) {
                            BluetoothPrinterService.initAndroid12Permissions(PexesoActivity.getRunningInstance(), 2454);
                            btBillr.setEnabled(true);


                            PrefUtils.setBillEsc(false);
                        } else {
                            PrefUtils.setBillEsc(false);
                            btBillr.setEnabled(false);
                        }
                    } else {
                        // In the other path, STAR turns the bill ESC flag on. Any other type
                        // clears it, marks the search for bills, and picks an interface prefix
                        // from the stored bill type: BT:, USB: or TCP:. Types outside the switch
                        // leave the prefix null and still start the search.
                        if (PrinterType.STAR.equals(pt)) {
                            PrefUtils.setBillEsc(true);

                            if (!PrefUtils.getBillEsc()) {
                                resolveSettings();
                            }
                        } else {
                            PrefUtils.setBillEsc(false);

                            billPrinter = true;
                            String itf = null;
                            switch (PrefUtils.getPrinterTypeBills()) {
                                case BLUETOOTH:
                                    itf = "BT:";
                                    break;
                                case USB:
                                    itf = "USB:";
                                    break;
                                case ETHERNET:
                                    itf = "TCP:";
                                    break;
                            }
                            new SearchTask().execute(itf);
                        }
                    }
                    // XPRINTER, reached by either path, asks whether the bill printer is connected
                    // by Bluetooth or USB and enables the bill Bluetooth picker.
                    if (PrinterType.XPRINTER.equals(pt)){
                        showXprinterConnectionTypeDialog(false);
                        btBillr.setEnabled(true);
                    }
                } else {
                    // Orders follow the same split. If isOrderEscEpson, the type is stored and the
                    // order picker follows BLUETOOTH. Otherwise billPrinter is set false so the
                    // search result is saved as the order name.
                    if (PrefUtils.isOrderEscEpson()) {
                        PrefUtils.setPrinterTypeOrders(pt);
                        if (PrinterType.BLUETOOTH.equals(pt)) {
                            btOrder.setEnabled(true);
                        } else {
                            btOrder.setEnabled(false);

                        }
                    } else {
                        billPrinter = false;
                        String itf = null;

                        switch (PrefUtils.getPrinterTypeOrders()) {
                            case BLUETOOTH:
                                itf = "BT:";
                                break;
                            case USB:
                                itf = "USB:";
                                break;
                            case ETHERNET:
                                itf = "TCP:";
                                break;
                        }
                        new SearchTask().execute(itf);
                    }

                    // BLUETOOTH enables the order picker in either path. XPRINTER opens the
                    // connection dialog with forOrders set to true.
                    if (PrinterType.BLUETOOTH.equals(pt)) {
                        btOrder.setEnabled(true);
                    }
                    if (PrinterType.XPRINTER.equals(pt)){
                        showXprinterConnectionTypeDialog(true);
                        btBillr.setEnabled(true);
                    }
                }
            }
            // Runs after either type change so the dependent preferences follow the new type. Its
            // XPRINTER checks come last and take precedence.
            resolveSettings();
        }


        // Choosing USB for orders or bills opens a device chooser if a USB device is attached;
        // otherwise it shows a toast asking for the cable. This runs after resolveSettings.
        if (PrefUtils.PRINT_TYPE_ORDERS.equals(key) && PrefUtils.getPrinterTypeOrders().equals(PrinterType.USB)) {
            USBPrinterService usbService = new USBPrinterService();
            if (usbService.checkIfUSBIsConnected()) {
                USBAdapter dataSet = new USBAdapter(getActivity(), new USBPrinterService().getDeviceList());
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.preferences_choose_usb)
                        .adapter(dataSet, new LinearLayoutManager(getActivity()))
                        .negativeText(R.string.cancel)
                        .show();
            } else {
                Toast.makeText(getActivity(), R.string.usb_cable, Toast.LENGTH_LONG).show();
            }
        }
        if (PrefUtils.PRINT_TYPE_BILLS.equals(key) && PrefUtils.getPrinterTypeBills().equals(PrinterType.USB)) {

            USBPrinterService usbService = new USBPrinterService();
            if (usbService.checkIfUSBIsConnected()) {
                USBAdapter dataSet = new USBAdapter(getActivity(), new USBPrinterService().getDeviceList());
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.preferences_choose_usb)
                        .adapter(dataSet, new LinearLayoutManager(getActivity()))
                        .negativeText(R.string.cancel)
                        .show();
            } else {
                Toast.makeText(getActivity(), R.string.usb_cable, Toast.LENGTH_LONG).show();
            }
        }
        //Fiskal - set IP Address to NotEnabled when Bowa is selected
        if (PrefUtils.PRINT_FISKAL_TYPE.equals(key) || PrefUtils.isFiskal()){
            switch (PrefUtils.getFiskalType()){
                case "Bowa":
                    PrefUtils.setPrinterTypeBills(PrinterType.BLUETOOTH);
                    findPreference(PrefUtils.PRINT_BILLS_IP).setEnabled(false);
                    findPreference(PrefUtils.PRINT_VALIDATE_BILLS).setEnabled(false);
                    findPreference(PrefUtils.PRINT_TYPE_BILLS).setEnabled(false);
                    findPreference(PrefUtils.PRINT_TWICE_BILL).setEnabled(false);
                    break;
            }
        }
        if (PrefUtils.PRINT_HEADER.equals(key)){
            PrefUtils.isFiskal();
        }
    }

    /**
     * The positive button stores true and the negative button stores false in the bill or order
     * xPrinter Bluetooth flag, chosen by forOrders. Closing the dialog any other way leaves the
     * stored flag unchanged. The dialog is built from the static context.
     */
    private void showXprinterConnectionTypeDialog(boolean forOrders) {
        new MaterialDialog.Builder(context)
                .title("xPrinter")
                .content("Vyberte typ p\u0159ipojen\u00ed pro xPrinter tisk\u00e1rnu")
                .positiveText("BLUETOOTH")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (forOrders) {
                            PrefUtils.setOrderXprinterBluetooth(true);
                        } else {
                            PrefUtils.setBillXprinterBluetooth(true);
                        }
                    }
                })
                .negativeText("USB")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (forOrders) {
                            PrefUtils.setOrderXprinterBluetooth(false);
                        } else {
                            PrefUtils.setBillXprinterBluetooth(false);
                        }
                    }
                })
                .neutralColor(R.string.navigation_drawer_close)
                .build()
                .show();
    }


    @Override
    public void onPause() {
        // Mirrors the registration in onResume so no change events reach the fragment while it is
        // paused.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2454 matches the one passed to initAndroid12Permissions. On RESULT_OK, the
        // bill MAC is looked up again by the position of newBtDevice in the current names list,
        // with the same position pairing as the bill picker listener.
        if (requestCode == 2454 && resultCode == Activity.RESULT_OK) {
            List<String> s = ArrayUtils.toArrayList(BluetoothPrinterService.getSSIDList2());
            PrefUtils.setBtMacBill(BluetoothPrinterService.cachedMacs.get(s.indexOf(newBtDevice)));
        }
    }


    /**
     * Static nested task that reads only static state: context for the progress dialog, and array
     * and billPrinter for the choice. Its constructor shows the progress dialog at once, so it
     * must be created on the UI thread after context is set.
     */
    private static class SearchTask extends AsyncTask<String, Void, Void> {
        private MaterialDialog mattt;

        public SearchTask() {
            mattt = new MaterialDialog.Builder(context)
                    .progress(true, 100)
                    .progressIndeterminateStyle(false)
                    .canceledOnTouchOutside(false)
                    .title(R.string.search)
                    .build();
            mattt.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Closes the progress dialog, then offers array as a single-choice list with the first
            // item preselected. A pick stores the text between "(" and ")", so "Bar (X9)" gives
            // "X9", as the bill or order name according to billPrinter. The try covers only
            // building and showing the dialog; the selection callback runs later, outside it.
            mattt.dismiss();

            try {
                new MaterialDialog.Builder(SettingsOldActivity.getContext())
                        .title(R.string.choose_star_printer)
                        .items(array)
                        .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                String s = array[which].replace("(", "dfjstngjsugns").split("dfjstngjsugns")[1].replace(")", "");
                                if (billPrinter) {
                                    PrefUtils.setBtNameBill(s);
                                } else {
                                    PrefUtils.setBtNameOrder(s);
                                }
                                return false;
                            }
                        })
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        protected Void doInBackground(String... strings) {
            // Returns at once without doing any work, so onPostExecute follows straight after
            // execute.
            return null;
        }
    }
}
