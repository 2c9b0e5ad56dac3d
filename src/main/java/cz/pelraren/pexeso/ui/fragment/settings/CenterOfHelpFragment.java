/*
 * Builds the help-centre settings screen. Most entries open a web page, a store page or an
 * installed app through intents, one places a support call, and one collects a fault report and
 * sends a backup to the cloud. The report runs from the form dialog to
 * onSimpleDialogPositiveClick, which switches the export destination to cloud, shows a static
 * progress dialog and starts the Export thread. That thread exports, reports the outcome with
 * toasts and puts the saved destination back. The progress dialog, the saved destination and the
 * report's type and description are all static, so a second report started before the first
 * finishes overwrites them.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.backup.ExportUtils;
import cz.pelraren.pexeso.core.client.NetworkingUtils;
import cz.pelraren.pexeso.core.client.backup.AvailableBackupsResponse;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.settings.SettingsOldActivity;
import cz.pelraren.shared.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment listens to the report form's spinner itself, so the chosen fault type lands in
 * spinner_res.
 */
public class CenterOfHelpFragment extends PreferenceFragment implements AdapterView.OnItemSelectedListener {

    private EditText mDescription;
    private Spinner mSpinner;
    private View dialogView;
    /**
     * Holds the fault-type choices from R.array.fails; onItemSelected reads labels back from it by
     * position.
     */
    ArrayAdapter<CharSequence> adapter;
    /**
     * Export destination saved before the report forces cloud; the offline branch of
     * onSimpleDialogPositiveClick and the end of Export both restore it from here.
     */
    public static BackupPreferenceFragment.ExportDestination backup;
    /**
     * Progress dialog shared between makeProgress and dismistakeProgress; it is null until
     * makeProgress has run.
     */
    private static MaterialDialog matt = null;

    /**
     * Shows an indeterminate progress dialog that cannot be cancelled. It is called from the
     * dialog callback, which is already on the UI thread, so runOnUiThread runs the Runnable at
     * once and matt is set before the Export thread starts.
     */
    public static void makeProgress() {
        ((SettingsOldActivity) SettingsOldActivity.getContext()).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                matt = new MaterialDialog.Builder(SettingsOldActivity.getContext()).title(R.string.wait).progress(true, 0).canceledOnTouchOutside(false).cancelable(false).autoDismiss(false).show();
            }
        });

    }

    /**
     * Makes the dialog cancelable before dismissing it. Any exception, such as matt still being
     * null, is swallowed, so a missing dialog does not throw out of the posted UI callback.
     */
    public static void dismistakeProgress() {
        try {
            matt.setCancelable(true);
            matt.dismiss();
            matt.cancel();
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.center_of_help);
        // Action bar styling sits in a try because getActionBar can return null; if it fails, the
        // screen keeps the default bar.
        try {
            getActivity().getActionBar().setIcon(R.drawable.new_0023);
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            getActivity().getActionBar().setTitle(Html.fromHtml("<font color=\"white\">" + getString(R.string.preferences_help_centre_title) + "</font>"));
            getActivity().getActionBar().setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.tool_bar));
            getActivity().setTheme(R.style.PreferencesThemeOld);
            getActivity().setTheme(R.style.PreferencesThemeOldBlack);
        } catch (Exception e1) {
        }

        // Each link entry returns true only once the activity has started; if no app can handle
        // the view intent, the exception is logged and false is returned.
        findPreference(PrefUtils.SUPPORT_VIDEO_TUTORIAL).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    Intent browse = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.youtube.com/results?search_query=pexeso+pokladna"));

                    startActivity(browse);
                    return true;
                } catch (Exception e) {
                    Logger.log(e.toString());
                }
                return false;
            }
        });

        // Same pattern as the tutorial link, opening the PDF manual URL.
        findPreference("manual").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    Intent browse = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.reseller.example/download/PEXESO_MANUAL_PDF_FULL.pdf"));

                    startActivity(browse);
                    return true;
                } catch (Exception e) {
                    Logger.log(e.toString());
                }
                return false;
            }
        });

        // Fallback chain: launch the installed support app; if it is missing and the store app is
        // installed, open its store page; otherwise launch woyou.market if present; otherwise open
        // the direct APK download. The click always counts as handled.
        findPreference(PrefUtils.SUPPORT_DOWNLOAD).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {

                PackageManager pm = ((SettingsOldActivity) SettingsOldActivity.getContext()).getPackageManager();
                Intent intent = pm.getLaunchIntentForPackage("com.teamviewer.quicksupport.market");
                if (intent != null) {
                    startActivity(intent);
                } else {
                    if (pm.getLaunchIntentForPackage("com.android.vending") != null) {
                        try {
                            Intent browse = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.teamviewer.quicksupport.market"));

                            startActivity(browse);

                        } catch (Exception e) {
                            Logger.log(e.toString());
                        }
                    } else {

                        Intent app_internal = pm.getLaunchIntentForPackage("woyou.market");
                        if (app_internal != null) {

                            ((SettingsOldActivity) SettingsOldActivity.getContext()).startActivity(app_internal);
                        } else {
                            try {
                                Intent browse = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://download.teamviewer.com/download/TeamViewerQS.apk"));

                                startActivity(browse);

                            } catch (Exception e) {
                                Logger.log(e.toString());
                            }
                        }
                    }
                }

                return true;
            }
        });

        findPreference(PrefUtils.SUPPORT_UTILITY_DOWNLOAD).setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(final Preference preference) {
                        // Defaults to a store search. An exact, case-sensitive Build.BRAND match
                        // on asus, Hannspree or rk30sdk swaps in a brand-specific APK link; a
                        // device whose brand is "ASUS" still gets the search page.
                        String uri = "https://play.google.com/store/search?q=QS%20Add-on";
                        if (Build.BRAND.equals("asus"))
                            uri = "https://vendor.example/api/G_11.0.4045.apk";
                        else if (Build.BRAND.equals("Hannspree"))
                            uri = "https://vendor.example/api/14_11.0.5583.apk";
                        else if (Build.BRAND.equals("rk30sdk"))
                            uri = "https://vendor.example/api/3_10.0.3150.apk";


                        try {
                            Intent browse = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(uri));

                            startActivity(browse);

                        } catch (Exception e) {
                            Logger.log(e.toString());
                        }
                        return true;
                    }
                });

        findPreference(PrefUtils.SUPPORT_HELP_CENTRE).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {

                try {
                    Intent browse = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.helpdesk.example/casto-kladene-otazky/"));

                    startActivity(browse);

                } catch (Exception e) {
                    Logger.log(e.toString());
                }
                return true;
            }
        });
        // The call is placed only when appInstalledOrNot finds more than one handler, and
        // exceptions from starting it are ignored. Otherwise a dialog shows the support number so
        // it can be dialled by hand.
        findPreference("pref_call_support").setOnPreferenceClickListener(preference -> {
            if (appInstalledOrNot()) {
                try {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + App.getStr(R.string.support_call)));
                    // The chooser lets the user pick among the call handlers rather than going
                    // straight to a default.
                    startActivity(Intent.createChooser(callIntent, "Call..."));
                } catch (Exception e) {
                }
            } else {
                new MaterialDialog.Builder(SettingsOldActivity.getContext()).title(R.string.app_call_not).content(App.getStr(R.string.support_call)).negativeText(App.getStr(R.string.cancel)).show();

            }

            return true;
        });
        // Rebuilds the fault-report form from fail_form on every click, replacing the previous
        // dialogView, the fields and the adapter.
        findPreference("pref_send_backup").setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        // Wraps the activity in the light dialog theme chosen by getTheme, so the
                        // dialog's look does not depend on the activity theme.
                        Context context = new ContextThemeWrapper(getActivity(),
                                getTheme(true));
                        final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                        LayoutInflater inflater = getActivity().getLayoutInflater();
                        dialogView = inflater.inflate(R.layout.fail_form, null);

                        mDescription = (EditText) dialogView.findViewById(R.id.send_fail_description);
                        mSpinner = (Spinner) dialogView.findViewById(R.id.send_fail_spinner);
                        mDescription.getBackground().setColorFilter(getResources().getColor(R.color.awis_groups), PorterDuff.Mode.SRC_ATOP);
                        mSpinner.getBackground().setColorFilter(getResources().getColor(R.color.awis_groups), PorterDuff.Mode.SRC_ATOP);
                        adapter = ArrayAdapter.createFromResource
                                (SettingsOldActivity.getContext(), R.array.fails,
                                        R.layout.simple_spinner_item);
                        adapter
                                .setDropDownViewResource(R.layout.spinner_dropdown_item);
                        mSpinner.setAdapter(adapter);
                        mSpinner.setOnItemSelectedListener(CenterOfHelpFragment.this);
                        // Seeds spinner_res with the first fault type, so a report sent without
                        // touching the spinner still carries a type; the listener overwrites it
                        // when the user picks one.
                        spinner_res = adapter.getItem(0).toString();
                        // Only the ScrollView inside the inflated layout is handed to the dialog
                        // as its custom view.
                        ScrollView a = (ScrollView) dialogView.findViewById(R.id.fail_form);
                        builder.title(R.string.send_backup).titleColorRes(R.color.awis_groups).backgroundColorRes(R.color.white)
                                .widgetColorRes(R.color.white)
                                .positiveColorRes(R.color.awis_groups)

                                .negativeColorRes(R.color.awis_groups)
                                .customView(a, false)
                                .positiveText(R.string.ok).negativeText(R.string.cancel).callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // Passes the current spinner choice and the typed text; an empty
                                // description arrives as an empty string.
                                onSimpleDialogPositiveClick(dialog, (String) spinner_res, mDescription.getText().toString());
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                onSimpleDialogNegativeClick(dialog);

                            }
                        }).show();
                        return true;
                    }
                });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears the padding the parent container puts around the preference list; getView is null
        // when no view exists, so the step is skipped.
        if (getView() != null) {
            View parent = (View) getView().getParent();
            if (parent != null) {
                parent.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * Order matters: the current destination is saved into backup before CLOUD is forced, so both
     * the offline return and the Export thread can restore it.
     */
    public void onSimpleDialogPositiveClick(MaterialDialog dialog, String type, String description) {
        dialog.dismiss();
        sType = type;
        sDescription = description;
        SettingsOldActivity.setService(true);
        this.backup = PrefUtils.getExportDestination();
        PrefUtils.setExportDestination(BackupPreferenceFragment.ExportDestination.CLOUD);
        // When offline, a toast is shown, the saved destination is restored and neither the
        // progress dialog nor the export starts.
        if (NetworkingUtils.isOffline()) {
            Toast.makeText(getActivity(), R.string.error_cannot_perform_action_offline, Toast.LENGTH_LONG)
                    .show();
            PrefUtils.setExportDestination(backup);
            return;
        } else
            PrefUtils.setTypeOfLastexport();
        // Progress is shown before the thread starts, so the dismiss that Export posts back finds
        // a dialog.
        makeProgress();
        new Export().start();
    }


    public void onSimpleDialogNegativeClick(MaterialDialog dialog) {
        dialog.dismiss();
    }

    /**
     * Fault type chosen in the form; null until the form is first built, then seeded by the click
     * listener.
     */
    private String spinner_res = null;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Reads the label by position from the adapter, so it follows the order of R.array.fails.
        spinner_res = adapter.getItem(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The last submitted fault type and description are static, so they outlive this fragment and
     * can be read through the static getters.
     */
    private static String sType;
    private static String sDescription;

    /**
     * Runs the export off the UI thread; toasts and dismissing the progress dialog are posted back
     * to the settings activity.
     */
    class Export extends Thread {

        public void run() {

            try {
                // The last monthly backup time is updated only when exportDBQuick returns
                // normally; an exception skips it and shows the failure text with the exception's
                // message.
                ExportUtils.exportDBQuick();
                PrefUtils.setLastMonthlyBackupTime();
                toastMaker(App.getStr(R.string.export_successful));
                ((SettingsOldActivity) SettingsOldActivity
                        .getContext()).runOnUiThread(() -> dismistakeProgress());
            } catch (Exception e) {
                toastMaker(getString(R.string.export_failed) + " " + e.getLocalizedMessage());
                ((SettingsOldActivity) SettingsOldActivity
                        .getContext()).runOnUiThread(() -> dismistakeProgress());
            }
            // Runs after either branch, so the destination saved before the report is restored
            // whatever the outcome.
            PrefUtils.setExportDestination(backup);
            super.run();
        }
    }

    /**
     * Static so the Export thread can call it; the toast is posted to the activity's UI thread
     * rather than shown from the worker thread.
     */
    private static void toastMaker(final String text) {
        ((SettingsOldActivity) SettingsOldActivity.getContext())
                .runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(SettingsOldActivity.getContext(), text,
                                Toast.LENGTH_LONG).show();
                    }
                });

    }

    /**
     * Picks a dialog theme by API level: 14 and up gives DeviceDefault and 11 to 13 gives Holo,
     * each light or dark by the flag; below 11 the plain dialog theme is returned whatever light
     * is.
     */
    private int getTheme(boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return light ? android.R.style.Theme_DeviceDefault_Light_Dialog
                    : android.R.style.Theme_DeviceDefault_Dialog;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return light ? android.R.style.Theme_Holo_Light_Dialog
                    : android.R.style.Theme_Holo_Dialog;
        } else {
            return android.R.style.Theme_Dialog;
        }
    }

    /**
     * Static accessors for the last report's type and description; the setters let other code
     * replace them.
     */
    public static String getsType() {
        return sType;
    }

    public static void setsType(String sType) {
        CenterOfHelpFragment.sType = sType;
    }

    public static String getsDescription() {
        return sDescription;
    }

    public static void setsDescription(String sDescription) {
        CenterOfHelpFragment.sDescription = sDescription;
    }

    private AsyncTask<Void, Void, AvailableBackupsResponse> mCurrentTask;

    // Checks whether more than one activity can handle a call intent
    private boolean appInstalledOrNot() {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:1111111111"));
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PackageManager packageManager = SettingsOldActivity.getContext().getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities declaring the default category, the same set
        // startActivity can choose from.
        List<ResolveInfo> list = packageManager.queryIntentActivities(callIntent, PackageManager.MATCH_DEFAULT_ONLY);

        List<String> allowedCall = new ArrayList<>();

        // Two or more matching activities return true; with one or none the method ends up
        // returning false.
        if (list.size() > 1) {
            return true;
        } else if (list.size() > 1) {

            TelephonyManager tMgr = (TelephonyManager) SettingsOldActivity.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String mPhoneNumber = null;
            try {
                mPhoneNumber = tMgr.getSimSerialNumber();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mPhoneNumber != null && !mPhoneNumber.isEmpty()) {
                return true;
            }

        }

        return false;
    }

}
