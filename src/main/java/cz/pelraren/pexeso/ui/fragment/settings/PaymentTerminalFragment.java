/*
 * Builds the payment-terminal settings screen from an XML preference resource and wires each
 * preference so that a change is written through PrefUtils and shown as the preference's summary.
 * Which connection fields are enabled (IP, port, Bluetooth MAC, connection type, Viva Wallet store
 * key) depends on the terminal type, the connection mode and whether a terminal is used. onCreate
 * sets these states once from stored values, and the change listeners recompute them. A "try
 * terminal" entry opens a dialog that runs a Viva Wallet test or hands off to mPOSValuest. Static
 * helpers show and close one shared progress dialog on the settings activity's UI thread, which
 * the Ingenico update path uses.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.preference.PreferenceManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.print.PaymentTerminal.VivaWallet.VivaWallet;
import cz.pelraren.pexeso.core.print.PaymentTerminal.VivaWalletTapOnPhone;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.pexeso.core.utils.mPOS.mPOSValuest;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.settings.SettingsOldActivity;
import cz.pelraren.shared.BluetoothUtils;
import cz.pelraren.shared.PaymentUtils;
import cz.pelraren.shared.repo.Preferences;

import java.util.Set;

public class PaymentTerminalFragment extends PreferenceFragment {

    /**
     * Holds the dialog most recently built by a makeProgress variant. It is static, so it is
     * shared by every fragment instance, and each makeProgress call replaces it;
     * dismistakeProgress closes only the dialog stored here.
     */
    static MaterialDialog matt;

    Preferences preferences;
    VatManagerWrapper vatManager;

    /**
     * Shows a determinate bar from 0 to max with the numbers visible. Any earlier dialog is closed
     * first. SettingsOldActivity.getContext() must return a SettingsOldActivity or the cast
     * throws. The dialog ignores outside touches and back presses and does not auto-dismiss, so
     * only dismistakeProgress closes it.
     */
    public static void makeProgress(final int max) {
        ((SettingsOldActivity) SettingsOldActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismistakeProgress();
                matt = new MaterialDialog.Builder(SettingsOldActivity.getContext())
                        .title(R.string.wait)
                        .content(R.string.please_wait_to_restart)
                        .progress(false, max, true)
                        .canceledOnTouchOutside(false)
                        .cancelable(false)
                        .autoDismiss(false)
                        .show();
            }
        });
    }

    /**
     * Builds an indeterminate spinner with a title only. Unlike the max variant, it does not close
     * an existing dialog; a caller that needs the old one gone must call dismistakeProgress first,
     * because matt is simply overwritten.
     */
    public static void makeProgress() {
        ((SettingsOldActivity) SettingsOldActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                matt = new MaterialDialog.Builder(SettingsOldActivity.getContext())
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
     * Same indeterminate dialog as makeProgress(), with export-in-progress text added.
     */
    public static void makeProgress1() {
        ((SettingsOldActivity) SettingsOldActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                matt = new MaterialDialog.Builder(SettingsOldActivity.getContext())
                        .title(R.string.wait)
                        .content(R.string.export_in_progress)
                        .progress(true, 0)
                        .canceledOnTouchOutside(false)
                        .cancelable(false)
                        .autoDismiss(false)
                        .show();
            }
        });
    }

    /**
     * The dialogs are built non-cancelable, so cancelable is turned back on before dismiss and
     * cancel. Any exception is caught and ignored, including the one thrown when matt is still
     * null because no dialog was ever built. This lets the method be called whether or not a
     * dialog exists.
     */
    public static void dismistakeProgress() {
        try {
            matt.setCancelable(true);
            matt.dismiss();
            matt.cancel();
        } catch (Exception e) {
        }
    }

    /**
     * The receipt-print checkbox is enabled only for the two Viva Wallet types. For either type, a
     * change is forwarded to the VivaWalletTapOnPhone singleton.
     */
    void initCiontekReceiptPrintOption() {
        final CheckBoxPreference ciontekReceiptPrintPreference = (CheckBoxPreference) findPreference("terminal_print_receipt");
         if (PrefUtils.getTypePaymentTerminal() .equals( "Viva Wallet: Tap On Phone") || PrefUtils.getTypePaymentTerminal().equals("Viva Wallet: Terminal")) {
             ciontekReceiptPrintPreference.setEnabled(true);
         } else {
             ciontekReceiptPrintPreference.setEnabled(false);
         }

        ciontekReceiptPrintPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // A CheckBoxPreference always delivers its new value as a Boolean. Returning true
                // lets the framework also persist it under "terminal_print_receipt".
                Boolean newValue = (Boolean) o;
                VivaWalletTapOnPhone.getInstance().setPrintReceipts(newValue);
                return true;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findPreference call, which would otherwise find nothing.
        addPreferencesFromResource(R.xml.prefs_payment_terminal);
        getActivity().getActionBar().setTitle(getString(R.string.pazment_terminal));
        Drawable up = getActivity().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // InsetDrawable insets are in pixels, so the back arrow gets 15 px of padding on the left
        // and right and none vertically.
        InsetDrawable abc_ic_ab_back_mtrl_am_alpha = new InsetDrawable(up, 15, 0, 15, 0);
        getActivity().getActionBar().setHomeAsUpIndicator(abc_ic_ab_back_mtrl_am_alpha);

        initCiontekReceiptPrintOption();

        if (PrefUtils.getTypePaymentTerminal().equals("VivaWallet")) {

        }

        // The summary shows the value read from PrefUtils. The listener stores the edit itself and
        // returns false, so the framework does not also persist it under the preference key.
        final EditTextPreference ip = (EditTextPreference) findPreference("ip_terminal");
        ip.setSummary(PrefUtils.getIpTerminal());
        ip.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                PrefUtils.setIpTerminall(o.toString());
                preference.setSummary(o.toString());
                return false;
            }
        });

        // Same pattern as the IP field: PrefUtils holds the port, and the summary mirrors it.
        final EditTextPreference port = (EditTextPreference) findPreference("port_terminal");
        port.setSummary(PrefUtils.getPortTerminal());
        port.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                PrefUtils.setPortTerminall(o.toString());
                preference.setSummary(o.toString());
                return false;
            }
        });

        // Lists bonded Bluetooth devices: entries show device names, while the stored value is the
        // MAC address.
        final ListPreference bt = (ListPreference) findPreference("mac_terminal");
        bt.setSummary(PrefUtils.getMACTerminal());
        // Reading bonded devices needs BLUETOOTH_CONNECT. Without it, the list holds a single
        // explanatory entry instead.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
            Set<BluetoothDevice> bondedDevices = BluetoothUtils.getSsidList();
            // A null set from BluetoothUtils is shown as a single "Bluetooth disabled" entry, so
            // the list is never empty.
            if (bondedDevices == null) {
                bt.setEntries(new String[]{getString(R.string.bluetooth_disabled)});
                bt.setEntryValues(new String[]{getString(R.string.bluetooth_disabled_hint)});
            } else {
                bt.setEntries(bondedDevices.stream().map(BluetoothDevice::getName).distinct().toArray(String[]::new));
                bt.setEntryValues(bondedDevices.stream().map(BluetoothDevice::getAddress).distinct().toArray(String[]::new));
            }
        } else {
            bt.setEntries(new String[]{getString(R.string.permission_bluetooth_denied)});
            bt.setEntryValues(new String[]{getString(R.string.permission_bluetooth_denied_hint)});

        }

            // The chosen address is saved through PrefUtils and shown as the summary. Returning
            // false keeps the framework from persisting it a second time.
            bt.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    String value = (String) o;
                PrefUtils.setMACTerminal(value);
                    bt.setSummary(value);
                    return false;
                }
            });


        // Stores the connection mode, then reads it back to set the fields. "Ethernet" enables IP
        // and port, "Bluetooth" enables only the MAC list, and any other value disables all three.
        final ListPreference connection = (ListPreference) findPreference("conection_payment_terminal");
        connection.setSummary(PrefUtils.getConnectionTerminal());
        connection.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                PrefUtils.setConnectionTerminal(o.toString());
                preference.setSummary(o.toString());
                if (PrefUtils.getConnectionTerminal().equals("Ethernet")) {
                    port.setEnabled(true);
                    ip.setEnabled(true);
                    bt.setEnabled(false);
                } else if (PrefUtils.getConnectionTerminal().equals("Bluetooth")) {
                    bt.setEnabled(true);
                    port.setEnabled(false);
                    ip.setEnabled(false);
                } else {
                    bt.setEnabled(false);
                    port.setEnabled(false);
                    ip.setEnabled(false);
                }
                return false;
            }
        });

        // The checkbox is updated by hand because the listener returns false. The three blocks run
        // in sequence, and later ones overwrite earlier ones. For example, if the box is checked
        // with type "Viva Wallet: Terminal", the first block turns everything off and the second
        // enables the MAC list. The third then disables the MAC list and enables IP and
        // connection, while port stays off.
        final CheckBoxPreference valide = (CheckBoxPreference) findPreference("use_payment_terminal");
        valide.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                boolean value = (Boolean) o;
                PrefUtils.setTerminalUsed(value);
                valide.setChecked(value);
                if (value && PrefUtils.getTypePaymentTerminal().equals("Fiskal pro") && PrefUtils.getConnectionTerminal().equals("Ethernet")) {
                    port.setEnabled(true);
                    ip.setEnabled(true);
                    bt.setEnabled(false);
                } else {
                    bt.setEnabled(false);
                    port.setEnabled(false);
                    ip.setEnabled(false);
                }
                if (value && PrefUtils.getTypePaymentTerminal().equals("Fiskal pro")) {
                    bt.setEnabled(false);
                    connection.setEnabled(true);
                } else {
                    bt.setEnabled(true);
                    connection.setEnabled(false);
                }

                if (value && PrefUtils.getTypePaymentTerminal().equals("Viva Wallet: Terminal")) {
                    bt.setEnabled(false);
                    ip.setEnabled(true);
                    connection.setEnabled(true);
                } else {
                    bt.setEnabled(true);
                    connection.setEnabled(false);
                }
                return false;
            }
        });

        // A Preferences wrapper over the default shared preferences feeds both the terminal-type
        // filter and vatManager. vatManager is later passed to startTerminalSettings.
        preferences = new Preferences(PreferenceManager.getDefaultSharedPreferences(getContext()));
        vatManager = new VatManagerWrapper(preferences);

        // The filtered type strings serve as both labels and stored values. The stored type
        // therefore equals the visible label, and every string comparison in this file depends on
        // that.
        String[] typePaymentTerminal = PaymentUtils.INSTANCE.filterTerminalTypeValues(getResources(), preferences);
        final ListPreference type = (ListPreference) findPreference("type_payment_terminal");
        type.setEntries(typePaymentTerminal);
        type.setEntryValues(typePaymentTerminal);
        type.setSummary(PrefUtils.getTypePaymentTerminal());
        // Saves the new type, then sets the fields by type. "SumUp" only shows a restart notice.
        // "VivaWallet" leaves all enable states as they were. "Global Payment - GP Tom" enables
        // only the MAC list and shows the restart notice. Any unlisted type enables only the MAC
        // list.
        type.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                PrefUtils.setTypePaymentTerminal(o.toString());
                preference.setSummary(o.toString());
                // For "Fiskal pro", IP and port are enabled only when the stored connection is
                // Ethernet. Otherwise they keep their current state.
                if (o.toString().equals("Fiskal pro")) {
                    connection.setEnabled(true);
                    if (PrefUtils.getConnectionTerminal().equals("Ethernet")) {
                        port.setEnabled(true);
                        ip.setEnabled(true);
                    }
                    bt.setEnabled(false);
                } else if (o.toString().equals("SumUp")) {
                    Toast.makeText(getActivity(), R.string.neccesary_restart_settings, Toast.LENGTH_LONG).show();
                } else {
                    if (!o.toString().equals("VivaWallet")) {
                        if (o.toString().equals("Viva Wallet: Terminal")) {
                            ip.setEnabled(true);
                            port.setEnabled(true);
                            connection.setEnabled(true);
                            bt.setEnabled(false);
                        } else {
                            if (o.toString().equals("Global Payment - GP Tom")) {
                                connection.setEnabled(false);
                                port.setEnabled(false);
                                ip.setEnabled(false);
                                bt.setEnabled(true);
                                Toast.makeText(getActivity(), R.string.neccesary_restart_settings, Toast.LENGTH_LONG).show();
                            } else {
                                connection.setEnabled(false);
                                port.setEnabled(false);
                                ip.setEnabled(false);
                                bt.setEnabled(true);
                            }
                        }
                    }
                }

                // Independent of the branches above, the store-key preference is enabled only for
                // the two Viva Wallet types.
                if (!(o.toString().equals("Viva Wallet: Terminal") || o.toString().equals("Viva Wallet: Tap On Phone"))) {
                    findPreference("viva_wallet_store_key2").setEnabled(false);
                } else {
                    findPreference("viva_wallet_store_key2").setEnabled(true);
                }
                return false;
            }


        });
        // Sets the initial state from stored values. IP and port are on only for a used Fiskal pro
        // on Ethernet. The next block can only turn them on, and does so for a used "Viva Wallet:
        // Terminal".
        if (PrefUtils.isTerminalUsed() && PrefUtils.getTypePaymentTerminal().equals("Fiskal pro") && PrefUtils.getConnectionTerminal().equals("Ethernet")) {
            port.setEnabled(true);
            ip.setEnabled(true);
        } else {
            port.setEnabled(false);
            ip.setEnabled(false);
        }

        if (PrefUtils.isTerminalUsed() && PrefUtils.getTypePaymentTerminal().equals("Viva Wallet: Terminal")) {
            port.setEnabled(true);
            ip.setEnabled(true);
        }


        // Mirrors the listener's rule for the store key, applied to the stored type at startup.
        if (!(PrefUtils.getTypePaymentTerminal().toString().equals("Viva Wallet: Terminal") || PrefUtils.getTypePaymentTerminal().toString().equals("Viva Wallet: Tap On Phone"))) {
            findPreference("viva_wallet_store_key2").setEnabled(false);
        } else {
            findPreference("viva_wallet_store_key2").setEnabled(true);
        }

        // At startup the connection choice is enabled only for a used Fiskal pro. The MAC list is
        // never enabled or disabled here, so it keeps its XML default.
        if (PrefUtils.isTerminalUsed() && PrefUtils.getTypePaymentTerminal() .equals("Fiskal pro")) {
            connection.setEnabled(true);
        } else {
            connection.setEnabled(false);
        }

        // This local variable hides the preferences field. The listener below uses vatManager,
        // which was built from the field.
        Preference preferences = findPreference("try_terminal");
        preferences.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The neutral button reads "Cancel" unless a used terminal is Ingenico. In that
                // case it reads "Update", and App.disableMint runs before the dialog opens.
                int neutral = R.string.cancel;
                if (PrefUtils.isTerminalUsed()) {
                    switch (PrefUtils.getTypePaymentTerminal()) {
                        case "Ingenico":
                            App.disableMint();
                            neutral = R.string.update;
                            break;
                        default:
                            break;
                    }
                }

                new MaterialDialog.Builder(getActivity())
                        .title(R.string.action)
                        .positiveText(R.string.try_conncetion)
                        .neutralText(neutral)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // The test branch checks only the stored type, not whether a
                                // terminal is used. Each Viva Wallet test announces itself with a
                                // short toast and reports any exception's message in a long toast.
                                // "Viva Wallet: Terminal" creates a new VivaWallet for each test,
                                // while Tap On Phone reuses its singleton.
                                if (PrefUtils.getTypePaymentTerminal().equals("Viva Wallet: Terminal")) {
                                    Toast.makeText(getActivity(), "Probíhá spuštění testovací platby na terminálu...", Toast.LENGTH_SHORT).show();
                                    try {
                                        VivaWallet vivaWallet = new VivaWallet();
                                        vivaWallet.proveTerminal();
                                    } catch (Exception e) {
                                        Toast.makeText(getActivity(), "Chyba: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                } else if (PrefUtils.getTypePaymentTerminal().equals("Viva Wallet: Tap On Phone")) {
                                    Toast.makeText(getActivity(), "Probíhá spuštění testovací platby na terminálu...", Toast.LENGTH_SHORT).show();
                                    try {
                                        VivaWalletTapOnPhone tapOnPhone = VivaWalletTapOnPhone.getInstance();
                                        tapOnPhone.proveTerminal();
                                    } catch (Exception e) {
                                        Toast.makeText(getActivity(), "Chyba: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // Every other type sets the settings activity on mPOSValuest
                                    // before calling startTerminalSettings with vatManager.
                                    mPOSValuest.setActivity((SettingsOldActivity) SettingsOldActivity.getContext());
                                    mPOSValuest.getsMPOS().startTerminalSettings(vatManager);
                                }
                            }
                        })
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // For Ingenico, a non-cancelable spinner is shown before the
                                // update starts. Closing it is left to dismistakeProgress. Other
                                // types do nothing here.
                                switch (PrefUtils.getTypePaymentTerminal()) {
                                    case "Ingenico":
                                        makeProgress();
                                        mPOSValuest.setActivity((SettingsOldActivity) SettingsOldActivity.getContext());
                                        mPOSValuest.getsMPOS().update();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).show();
                // Returning false tells the framework the click was not handled here.
                return false;
            }

        });
    }
}
