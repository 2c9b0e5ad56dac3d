/*
 * Builds the application settings screen from the prefs_application XML and prunes it by app type
 * (BASIC, GASTRO, shop, personal, MC) and by the logged user, filling summaries from PrefUtils.
 * Click and change listeners open MaterialDialog prompts on the SettingsOldActivity context, store
 * answers through PrefUtils and refresh the matching summaries. Some actions drop stored data or
 * cached screen layouts and then start InstallActivity, optionally behind a static progress dialog
 * kept in matt that a background thread closes. Between onResume and onPause the fragment listens
 * to shared-preference changes and reacts to app type, language, server address and layout keys.
 * onPause flags a raster change by comparing the current scale with the one read when the fragment
 * was created.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.Html;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.cache.MyCache;
import cz.pelraren.pexeso.core.client.mc.config.MCApiCalls;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.Enum.Mode;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.activity.install.InstallActivity;
import cz.pelraren.pexeso.ui.activity.install.RasterChooserActivity;
import cz.pelraren.pexeso.ui.activity.settings.SettingsExtendedActivity;
import cz.pelraren.pexeso.ui.activity.settings.SettingsOldActivity;
import cz.pelraren.pexeso.ui.adapter.UserAdapter;
import cz.pelraren.pexeso.ui.base.BaseActivity;
import cz.pelraren.shared.AppType;
import cz.pelraren.shared.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A preference fragment
 */
public class ApplicationPreferenceFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Read once, when the fragment instance is constructed; onPause compares it with the current
     * scale, so a change made in RasterChooserActivity while this screen is open sets
     * PexesoActivity's raster-changed flag.
     */
    private int mOriginalRaster = PrefUtils.getScale();
    private AppType mOriginalAppType = PrefUtils.getAppType();
    /**
     * Server address captured at construction; when MC_SERVER_IP changes, this old value is the
     * one passed to MCApiCalls.unRegister, because PrefUtils already returns the new address by
     * then.
     */
    private String mPreviousServerIp = PrefUtils.getMCServerIp();
    public static final Pattern VALID_EMAIL_ADDRESS_REGEX = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
    /**
     * Static, so every instance shares it; onCreate copies it from SettingsOldActivity.context.
     */
    private static Context context;
    /**
     * Progress dialog shared between the static makeProgres methods and the resetCords and
     * resetVerCords threads, which close it when their work ends.
     */
    private static MaterialDialog matt;
    /**
     * This method takes a string and validates it as an email
     *
     * @param emailStr email to validate
     * @return found or not
     */
    public static boolean validateEmail(String emailStr) {
        // With ^ and $ in the pattern, find() succeeds only when the entire input matches, so this
        // acts as a full-string check; the input is not trimmed here.
        Matcher matcher = VALID_EMAIL_ADDRESS_REGEX.matcher(emailStr);
        return matcher.find();
    }

    private static String previus;

    /**
     * Kept as a field so makeDialog's callback can uncheck it after the dialog closes.
     */
    CheckBoxPreference email;

    /**
     * Builds an indeterminate, non-cancelable progress dialog on the UI thread of the activity
     * returned by SettingsOldActivity.getContext(), which must be a SettingsOldActivity for the
     * cast. Because the work is posted, matt is assigned only when the UI thread runs the
     * runnable, not before this method returns. Any exception while building is swallowed and matt
     * keeps its previous value.
     */
    private static void makeProgres() {
        ((SettingsOldActivity) SettingsOldActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    matt = new MaterialDialog.Builder(SettingsOldActivity.getContext())
                            .title(R.string.wait)
                            .content(R.string.please_wait_to_restart)
                            .progress(true, 0)
                            .cancelable(false)
                            .autoDismiss(false)
                            .canceledOnTouchOutside(false)
                            .show();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Variant with a determinate bar: progress(false, items, true) sets the maximum to items and
     * shows the current/maximum counter; otherwise the same posting, flags and matt assignment as
     * the no-argument version.
     */
    private static void makeProgres(final int items) {
        ((SettingsOldActivity) SettingsOldActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    matt = new MaterialDialog.Builder(SettingsOldActivity.getContext())
                            .title(R.string.wait)
                            .progress(false, items, true)
                            .cancelable(false)
                            .autoDismiss(false)
                            .canceledOnTouchOutside(false)
                            .show();
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * Set when either button of the tablet-layout dialog is pressed; the dialog's cancel listener
     * reads it to decide whether the checkbox still has to be flipped back.
     */
    boolean done = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Loads the preference hierarchy; every findPreference key used below comes from this XML.
        addPreferencesFromResource(R.xml.prefs_application);

        findPreference("pagination_item_count");


        // In BASIC mode the application category and the left panel size entry are removed.
        if (PrefUtils.getAppType() == AppType.BASIC) {
            getPreferenceScreen().removePreference(findPreference("application"));
            getPreferenceScreen().removePreference(findPreference("pref_app_left_panel_size"));
        }

        // The users entry is kept only in BASIC mode, with a summary listing the users from
        // UserAdapter.
        if (PrefUtils.getAppType() != AppType.BASIC) {
            getPreferenceScreen().removePreference(findPreference("pref_users2"));

        } else {

            Preference usersPref = findPreference("pref_users2");
            usersPref.setSummary(new UserAdapter(getContext()).getPrintableList());
            usersPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Opens SettingsExtendedActivity with the "type" extra set to
                    // Mode.USERS_FRAGMENT to show the user list.
                    Intent intent = new Intent(getActivity(), SettingsExtendedActivity.class);
                    intent.putExtra("type", Mode.USERS_FRAGMENT);
                    startActivity(intent);

                    return true;
                }
            });
        }
        // Action bar styling is wrapped in a try because getActionBar() can return null for an
        // activity without one; any failure is ignored so the rest of onCreate still runs.
        try {

            getActivity().getActionBar().setIcon(R.drawable.nastaveni);
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            getActivity().getActionBar().setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.tool_bar));
            getActivity().getActionBar().setTitle(Html
                    .fromHtml("<font color=\"white\">" + getString(R.string.application)
                            + "</font>"));

            Drawable unwrappedDrawable = getActivity().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            // InsetDrawable insets are in pixels, so the back arrow gets 15 px of space on its
            // left and right, independent of screen density.
            InsetDrawable wrappedDrawable = new InsetDrawable(unwrappedDrawable, 15, 0, 15, 0);

            getActivity().getActionBar().setHomeAsUpIndicator(wrappedDrawable);
            getActivity().setTheme(R.style.PreferencesThemeOld);
        } catch (Exception e) {

        }


        // The checkbox's own click handling runs before this listener, so the listener flips the
        // flag held by PrefUtils and then sets the box from that flag. The displayed state
        // therefore follows PrefUtils; returning false lets normal click handling continue.
        final CheckBoxPreference leftPanel = (CheckBoxPreference) findPreference("pref_central_panel_in_left_panel");
        leftPanel.setChecked(PrefUtils.isLeftPanelLeft());
        leftPanel.setOnPreferenceChangeListener(null);
        leftPanel.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                PrefUtils.setLeftPanelLeft(!PrefUtils.isLeftPanelLeft());
                leftPanel.setChecked(PrefUtils.isLeftPanelLeft());
                return false;
            }
        });
        // Copies the settings activity's static context into this class's static field.
        context = SettingsOldActivity.context;


        final Preference note = findPreference("note_calculator");
        String notePref = PrefUtils.getNoteCalculator();
        // A null and an empty note both show the not-filled summary; otherwise the filled label is
        // followed by a space and the note, e.g. label + " " + "Table 5".
        if (notePref != null && !notePref.equals("")) {
            note.setSummary(getString((R.string.pref_prefer_note_filled)) + " " + notePref);
        } else {
            note.setSummary(R.string.pref_prefer_note_not_filled);
        }
        note.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The input is prefilled with the stored note and allows empty input; an empty
                // answer is stored as "" and switches the summary back to the not-filled text.
                new MaterialDialog.Builder(SettingsOldActivity.getContext())
                        .title(R.string.note)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .input("", PrefUtils.getNoteCalculator(), true, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                String str = input.toString();
                                PrefUtils.setNoteCalculator(str);
                                if (!str.equals("")) {
                                    String combined = getString((R.string.pref_prefer_note_filled)) + " " + str;
                                    note.setSummary(combined);

                                } else {
                                    note.setSummary(R.string.pref_prefer_note_not_filled);
                                }
                            }
                        }).show();
                return false;
            }
        });
        email = (CheckBoxPreference) findPreference(PrefUtils.SEND_EMAIL_STAT);
        // The literal "00.00.0000" marks that no statistics email has been sent; any other stored
        // date is shown with the stored address.
        if (PrefUtils.getLastEmailSend().equals("00.00.0000")) {
            email.setSummary(App.getStr(R.string.email_didnt));
        } else {
            email.setSummary("Email:" + PrefUtils.getSendEmailStatEmail() + " " + "posledn\u00ed email odesl\u00e1n: " + PrefUtils.getLastEmailSend());
        }
        email.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Turning the box on opens makeDialog to collect the addresses and returns true so
                // the preference keeps the new value. Turning it off returns false, so the
                // framework does not apply the value itself; setChecked(false) applies and
                // persists it instead.
                if ((Boolean) newValue) {
                    PrefUtils.setSendEmailStat(true);
                    makeDialog();
                    PrefUtils.setSendEmailStat(true);
                    email.setChecked(true);

                    return true;
                } else {
                    PrefUtils.setSendEmailStat(false);
                    email.setChecked(false);

                    return false;

                }
            }
        });


        // Outside basic mode, logoff, the email statistics box and the calculator-related entries
        // are removed from the screen.
        Preference preference = findPreference("pref_logoff");
        if (!PrefUtils.isBasic()) {
            getPreferenceScreen().removePreference(preference);
            getPreferenceScreen().removePreference(email);
            getPreferenceScreen().removePreference(findPreference("print_turnover_shift_end"));
            getPreferenceScreen().removePreference(findPreference("pref_calculator_style"));
            getPreferenceScreen().removePreference(findPreference("note_calculator"));
            getPreferenceScreen().removePreference(findPreference("note_calculator_everytime"));
            getPreferenceScreen().removePreference(findPreference("used_items"));


        }

        findPreference("pref_app_left_panel_size").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The new value arrives as a string; a non-numeric one such as "abc" makes the
                // listener return false, which rejects it and keeps the old stored size. For "250"
                // the summary becomes "250 dp".
                int value = 0;
                try {
                    value = Integer.valueOf(newValue.toString());
                } catch (Exception e) {
                    return false;
                }
                findPreference("pref_app_left_panel_size").setSummary(String.valueOf(value) + " dp");
                return true;
            }
        });

        Preference pref_reset = findPreference("pref_reset_current");

        User user = PrefUtils.getLoggedUser();
        if (user == null || user.getRole() != User.UserRole.OWNER || !user.getRole().equals(User.UserRole.SERVICE)) {
            pref_reset.setEnabled(false);
        }


        // Looked up before the pruning calls below so the GASTRO branch can still reach it.
        Preference showLeftPanelPref = findPreference("pref_show_leftpanel"); //Disable it if not in Shop version


        // Set values for current properties
        renderCurrentPrefValues();

        // Hide not relevant preferences
        hideIrrelevantPrefs();

        // The central-panel-in-left-panel option is offered only in the shop version.
        if (!PrefUtils.isShop()) {
            getPreferenceScreen().removePreference(findPreference("pref_central_panel_in_left_panel"));
        }

        // With no app type stored, the show-left-panel entry is left as the XML defines it; GASTRO
        // removes it, and every other type enables it with its normal summary.
        if (PrefUtils.getAppType() != null) {
            if (PrefUtils.getAppType().equals(AppType.GASTRO)) {
                showLeftPanelPref.setEnabled(false);
                getPreferenceScreen().removePreference(showLeftPanelPref);
                showLeftPanelPref.setSummary(R.string.only_in_shop);
            } else {
                showLeftPanelPref.setEnabled(true);
                showLeftPanelPref.setSummary(R.string.preference_show_leftpanel_summary);
            }
        }

        try {

            // By the time this click listener runs, the checkbox has already toggled and stored
            // its new value, so the dialog asks the user to confirm that change.
            final CheckBoxPreference panel = (CheckBoxPreference) findPreference(PrefUtils.TABLET_LAYOUT);
            panel.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(final Preference preference) {
                    MaterialDialog.ButtonCallback buttonCallback = new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            // Confirming shows the progress dialog, syncs the box with the stored
                            // layout, starts resetCords to rebuild screens, and marks the settings
                            // as changed for SettingsOldActivity.
                            makeProgres();
                            done = true;
                            panel.setChecked(PrefUtils.isTabletLayout());

                            new resetCords().start();
                            SettingsOldActivity.setChanges(true);

                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            done = true;
                            // Declining flips the stored layout back and syncs the box, undoing
                            // the toggle made by the click.
                            PrefUtils.setTabletLayout(!PrefUtils.isTabletLayout());
                            panel.setChecked(PrefUtils.isTabletLayout());

                        }
                    };
                    MaterialDialog dialog = new MaterialDialog.Builder(SettingsOldActivity.getContext())
                            .content(R.string.panel_wearing_title)
                            .title(R.string.panel_wearing_content)
                            .positiveText(R.string.ok)
                            .negativeText(R.string.no)
                            .cancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // When the dialog is dismissed by back or an outside touch
                                    // without a button press, only the displayed check state is
                                    // flipped back.
                                    if (!done) {
                                        panel.setChecked(!panel.isChecked());
                                        done = false;
                                    }
                                }
                            })
                            .callback(buttonCallback)
                            .show();
                    return false;
                }
            });

        } catch (Exception e) {
            // Any failure while wiring the tablet-layout entry is logged and the rest of the
            // screen setup continues.
            Logger.logE(e);
        }


        final Preference longTime = findPreference("time_to_long_click");
        // The stored long-click time is divided by 1000 with integer division, so a stored 1500
        // shows as 1 and 3000 as 3.
        longTime.setTitle(getString(R.string.pref_prefer_to_long_click) + ": " + PrefUtils.getLongClickInt() / 1000);
        longTime.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                new MaterialDialog.Builder(SettingsOldActivity.getContext())
                        .title(R.string.pref_prefer_to_long_click)
                        .inputType(InputType.TYPE_CLASS_NUMBER)
                        .input(App.getStr(R.string.time_in_ms), "", false, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                // The entered number is multiplied by 1000 and stored as a string,
                                // e.g. input "3" stores "3000"; the numeric input type and the
                                // disallowed empty input keep parseInt from seeing an empty
                                // string.
                                PrefUtils.setLongClick("" + Integer.parseInt(input.toString().trim()) * 1000);

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        longTime.setTitle(getString(R.string.pref_prefer_to_long_click) + ": " + PrefUtils.getLongClickInt() / 1000);
                                    }
                                });

                            }
                        })
                        .show();

                return false;
            }
        });



        // In basic mode the raster, table screen, panel, reset and hints entries are removed; an
        // exception ends the block, leaving any later removals in it undone.
        if (PrefUtils.isBasic()) { //Remove Raster if basic mode
            try {

                getPreferenceScreen().removePreference(findPreference("raster_setup"));
                getPreferenceScreen().removePreference(findPreference("pref_table_screen"));
                getPreferenceScreen().removePreference(findPreference("pref_central_panel_in_left_panel"));
                getPreferenceScreen().removePreference(findPreference("pref_show_leftpanel"));
                getPreferenceScreen().removePreference(findPreference("pref_reset"));
                getPreferenceScreen().removePreference(findPreference("pref_hints"));

            } catch (Exception e) {

            }
        }

        // On devices whose Build.BRAND and Build.MODEL match the hard-coded values, the whole
        // application category is removed; failures are ignored.
        if (Build.BRAND.equals("SUNMI") && Build.MODEL.contains("V1")) {
            try {

                getPreferenceScreen().removePreference(findPreference("application"));

            } catch (Exception e) {

            }
        }

        Preference dropBillsPref = findPreference("pref_drop_db_cal_bills");
        dropBillsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // After confirmation, bills are dropped through AppStorage.dropCalBills,
                // MyCache.filForCal is called, and InstallActivity is started from the settings
                // activity. Cancelling changes nothing.
                new MaterialDialog.Builder(SettingsOldActivity.getContext())
                        .title(R.string.drop_pli_bills)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                AppStorage.dropCalBills();
                                MyCache.filForCal();
                                ((SettingsOldActivity) SettingsOldActivity.getContext()).startActivity(new Intent(((SettingsOldActivity) SettingsOldActivity.getContext()), InstallActivity.class));

                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                            }
                        })
                        .show();

                return true;
            }
        });


        Preference dropCalPref = findPreference("pref_drop_db_cal");
        dropCalPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Same confirm-then-reinstall flow as the bills entry, but the drop is done by
                // AppStorage.dropCalPLI.
                new MaterialDialog.Builder(SettingsOldActivity.getContext())
                        .title(R.string.drop_pli)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                AppStorage.dropCalPLI();
                                MyCache.filForCal();
                                ((SettingsOldActivity) SettingsOldActivity.getContext()).startActivity(new Intent(((SettingsOldActivity) SettingsOldActivity.getContext()), InstallActivity.class));

                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                            }
                        })
                        .show();

                return true;
            }
        });



        // Outside basic mode these removals are attempted again; any exception is printed and
        // setup goes on.
        if (!PrefUtils.isBasic()) {
            try {
                getPreferenceScreen().removePreference(findPreference("pref_drop_db_cal"));
                getPreferenceScreen().removePreference(findPreference("note_calculator"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The hints entry is removed in every mode; a failure is only printed.
        try {
            getPreferenceScreen().removePreference(findPreference("pref_hints"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hide preferences which are not relevant for current version
     */
    private void hideIrrelevantPrefs() {
        // The personal version offers no tablet layout option; a failed removal is ignored.
        if (PrefUtils.isPersonal()) {
            try {
                getPreferenceScreen().removePreference(findPreference(PrefUtils.TABLET_LAYOUT));
            } catch (Exception e) {

            }

        }

        // The server address and reimport entries exist only in MC mode, where the address entry's
        // summary shows the stored address.
        if (!PrefUtils.isMC()) {
            getPreferenceScreen().removePreference(findPreference(PrefUtils.MC_SERVER_IP));
            getPreferenceScreen().removePreference(findPreference(PrefUtils.MC_DIALOG_REIMPORT));

        } else {
            Preference preference = findPreference(PrefUtils.MC_SERVER_IP);
            if (preference instanceof EditTextPreference) {
                EditTextPreference editTextPreference = (EditTextPreference) preference;
                editTextPreference.setSummary(PrefUtils.getMCServerIp());
            }
        }
        User loggedUser = PrefUtils.getLoggedUser();
        if (loggedUser == null || loggedUser.getRole() != User.UserRole.OWNER || loggedUser.getRole() != User.UserRole.SERVICE) {
            try {
                getPreferenceScreen().removePreference(findPreference(PrefUtils.DROP_DATABASE));
                getPreferenceScreen().removePreference(findPreference("pref_reset_current"));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Set summaries to display current values of the prefs
     */
    private void renderCurrentPrefValues() {
        try {
            // setValue uses the enum's name, and getEntry() then returns the display label paired
            // with that value, which becomes the summary.
            ListPreference listPref = (ListPreference) findPreference(PrefUtils.APP_TYPE);
            listPref.setValue(PrefUtils.getAppType().name());
            listPref.setSummary(listPref.getEntry());
            Preference pref = findPreference(PrefUtils.APP_LANGUAGE);
            if (pref instanceof ListPreference) {
                ListPreference languagePref = (ListPreference) pref;
                languagePref.setValue(PrefUtils.getAppLanguage());
                languagePref.setSummary(languagePref.getEntry());
            }

            // Raster
            final Preference rasterPref = findPreference(PrefUtils.RASTER);
            // Summary is the current scale in dp; clicking opens RasterChooserActivity with
            // start_from_settings set and no transition animation, and onPause later detects
            // whether the scale changed.
            rasterPref.setSummary(PrefUtils.getScale() + " dp");
            rasterPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(getActivity(), RasterChooserActivity.class);
                    intent.putExtra("start_from_settings", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    return true;
                }
            });

            // Left panel pref
            Preference leftPanelPref = findPreference("pref_app_left_panel_size");
            leftPanelPref.setSummary(PrefUtils.getLeftPanelSize() + " dp");
        } catch (Exception e) {
            // Both Exception and Error are caught, so a null app type or a failed cast stops
            // filling the remaining summaries without aborting onCreate.
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Called only while registered, i.e. between onResume and onPause; each branch matches one
        // key and ignores the others.
        Activity activity = getActivity();
        if (PrefUtils.APP_TYPE.equals(key)) {

            Preference connectionPref = findPreference(key);
            // Set APP type
            if (connectionPref instanceof ListPreference) {
                ListPreference listPref = (ListPreference) connectionPref;
                // The list value is upper-cased before valueOf, so a value with no matching
                // AppType constant throws IllegalArgumentException here.
                AppType appType = AppType.valueOf(listPref.getValue().toUpperCase());

                // Reset all caches
                AppCache.clearCache();
                MyCache.ScreenConfigHandler.dropAllScreens();
                // Save new object
                PrefUtils.setAppType(appType);
                ((SettingsOldActivity) SettingsOldActivity.getContext()).startActivity(new Intent(SettingsOldActivity.getContext(), InstallActivity.class));
            }
        }
        else if (PrefUtils.COLOR_SCHEMA.equals(key)) {
            // Nothing to do for the color schema
        } else if ("pref_tablet_layout".equals(key)) {
            // Layout keys only mark the settings as changed; SettingsOldActivity decides what to
            // do with that flag.
            SettingsOldActivity.setChanges(true);
        } else if ("pref_central_panel_in_left_panel".equals(key)) {
            SettingsOldActivity.setChanges(true);
        } else if ("pref_show_leftpanel".equals(key)) {
            SettingsOldActivity.setChanges(true);
        } else if (PrefUtils.TABLET_LAYOUT.equals(key)) {
            SettingsOldActivity.setChanges(true);
        } else if (PrefUtils.MC_SERVER_IP.equals(key)) {
            // Unregister from the previous server
            MCApiCalls.unRegister(this.mPreviousServerIp);
            // Update summary text
            findPreference(PrefUtils.MC_SERVER_IP).setSummary(PrefUtils.getMCServerIp());
            // Clear the stored registration id
            PrefUtils.setGcmPropertyRegId(null);
            // Restart app
            BaseActivity.startPexesoActivity(activity);
        } else if (PrefUtils.APP_LANGUAGE.equals(key)) {

            Preference connectionPref = findPreference(key);
            // Set APP LANGUAGE
            if (connectionPref instanceof ListPreference) {
                ListPreference listPref = (ListPreference) connectionPref;
                String val = listPref.getValue();

                // The value must have the form language_country, e.g. "en_US" gives Locale("en",
                // "US"); a value without an underscore makes splits[1] throw
                // ArrayIndexOutOfBoundsException.
                String[] splits = val.split("_");
                String lang = splits[0];
                String country = splits[1];
                Locale locale = new Locale(lang, country);

                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                // The locale is written into this fragment's Resources configuration and applied
                // with updateConfiguration, then InstallActivity is started.
                conf.locale = locale;
                res.updateConfiguration(conf, dm);

                startActivity(new Intent(getActivity(), InstallActivity.class));
            }
        }
    }

    @Override
    public void onResume() {
        // Listen for preference changes
        getPreferenceManager().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);

        // Clears the padding of the list's parent container so the preference list fills the
        // available width.
        if (getView() != null) {
            View pref_view = (View) getView().getParent();
            if (pref_view != null) {
                pref_view.setPadding(0, 0, 0, 0);
            }
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        // Any difference from the scale read at construction, e.g. 40 changed to 48, tells
        // PexesoActivity that the raster changed.
        if (mOriginalRaster != PrefUtils.getScale()) {
            PexesoActivity.setRasterChanged(true);
        }

        // Stop listening for preference changes
        getPreferenceManager().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);

        super.onPause();
    }
    private void makeDialog() {

        // Prompts for addresses prefilled with the stored one; empty input is not allowed. The
        // text is trimmed and split on commas, each part must pass validateEmail, and the first
        // failing part is named in a toast.
        new MaterialDialog.Builder(SettingsOldActivity.getContext())
                .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .input(App.getStr(R.string.email), PrefUtils.getSendEmailStatEmail(), false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        List<String> emails = null;
                        String error = "";
                        boolean no_error = true;
                        try {
                             emails = Arrays.asList(input.toString().trim().split(","));
                        } catch (Exception e) {
                            error = "Neplatn\u00fd e-mail";
                            no_error = validateEmail(input.toString());
                        }
                        if (emails != null) {
                            no_error = true;
                            if (emails.size() > 0) {
                                for (int i = 0; i < emails.size(); i++) {
                                    if (!validateEmail(emails.get(i))) {
                                        error = "Neplatn\u00fd e-mail: " + emails.get(i);
                                        no_error = false;
                                        break;
                                    }
                                }
                            }
                        }

                        if (!no_error) {
                            Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                        } else {
                            // The raw input, not the trimmed parts, is stored; if the stored
                            // address then reads back as a single space, statistics sending is
                            // turned off and the box unchecked.
                            PrefUtils.setSendEmailStatEmail(input.toString());
                            if (PrefUtils.getSendEmailStatEmail().equals(" ")) {
                                PrefUtils.setSendEmailStat(false);
                                email.setChecked(false);
                            }
                        }


                    }
                })
                .title(R.string.write_email)
                .show();
    }

    /**
     * Background thread started after the tablet-layout confirmation: it sets PexesoActivity's
     * raster-changed flag, resets screen coordinates from the cache, drops cached screens, starts
     * InstallActivity and then closes the progress dialog held in matt.
     */
    class resetCords extends Thread {
        @Override
        public void run() {
            PexesoActivity.setRasterChanged(true);
            AppStorage.ScreenConfigHandler.resetCoordsFromCache();
            MyCache.ScreenConfigHandler.dropAllScreens();
            ((SettingsOldActivity) SettingsOldActivity.getContext()).startActivity(new Intent(SettingsOldActivity.getContext(), InstallActivity.class));
            matt.setCancelable(true);
            matt.dismiss();
            matt.cancel();

            // This Thread was created without a Runnable, so super.run() has no target to call and
            // adds no work.
            super.run();
        }
    }
    /**
     * Performs the same sequence as resetCords: raster flag, coordinate reset from the cache,
     * dropping cached screens, starting InstallActivity and closing matt.
     */
    class resetVerCords extends Thread {
        @Override
        public void run() {
            PexesoActivity.setRasterChanged(true);
            AppStorage.ScreenConfigHandler.resetCoordsFromCache();
            MyCache.ScreenConfigHandler.dropAllScreens();
            ((SettingsOldActivity) SettingsOldActivity.getContext()).startActivity(new Intent(SettingsOldActivity.getContext(), InstallActivity.class));
            matt.setCancelable(true);
            matt.dismiss();
            matt.cancel();

            super.run();
        }
    }
}
