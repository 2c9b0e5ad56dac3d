/*
 * Builds the database settings screen. It loads the preference layout, styles the old action bar,
 * and hides or wires entries according to the logged user's permissions and the app type reported
 * by PrefUtils. Deleting demo data first writes a backup file through an RxJava chain on an io
 * thread. The demo data is wiped, on a plain background thread, only when the export reports no
 * errors. Deleting old data goes through a date picker whose result arrives in onDateSet, which
 * asks for confirmation and then passes the picked day's start to AppStorage.deleteOldData on a
 * worker thread behind a blocking progress dialog. Entries that open subscreens start
 * SettingsExtendedActivity with a Mode extra.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.Html;
import android.view.View;
import android.widget.DatePicker;

import com.afollestad.materialdialogs.MaterialDialog;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.backup.ImportFile;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.Enum.Mode;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.settings.SettingsExtendedActivity;
import cz.pelraren.shared.Logger;
import cz.pelraren.shared.repo.backup.BackupUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatabasePreferenceFragment extends PreferenceFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Blocking progress dialog shared by both delete flows; each flow assigns a new instance just
     * before it starts its background work.
     */
    MaterialDialog loadingDialog = null;

    public Thread mBackupThread;
    private ImportFile mImport;

    //rx
    private final CompositeDisposable disposables = new CompositeDisposable();



    @Override
    public void onResume() {
        // Clears the padding of the container the fragment view sits in, so the preference list
        // runs edge to edge. The view is null before it is created and the parent can be null when
        // detached, so both are checked.
        if (getView() != null) {
            View parent = (View) getView().getParent();
            if (parent != null) parent.setPadding(0, 0, 0, 0);
        }
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_database);

        // Styles the activity's action bar. Any exception, such as a null action bar, is swallowed
        // so the preference entries still load unstyled.
        try {
            getActivity().getActionBar().setIcon(R.drawable.new_0029);
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            getActivity().getActionBar().setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.tool_bar));
            // The title is wrapped in an HTML font tag so that Html.fromHtml yields white styled
            // text.
            getActivity().getActionBar().setTitle(Html.fromHtml("<font color=\"white\">" +  getString(R.string.preferences_category_database) + "</font>"));
            getActivity().setTheme(R.style.PreferencesThemeOld);
        } catch (Exception e){}

        // Asks for confirmation before the demo wipe. Choosing yes starts the backup-then-delete
        // chain below, and the listener returns true to mark the click handled.
        findPreference("pref_delete_demo").setOnPreferenceClickListener(preference -> {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.warning))
                    .setMessage(getString(R.string.will_be_deleted))
                    .setPositiveButton(getString(R.string.yes).toUpperCase(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {

                            //Backup data before wipe
                            disposables.add(Single

                                    //create file
                                    .fromCallable(() -> {
                                        // This runs inside fromCallable, so with
                                        // subscribeOn(Schedulers.io()) the file name and directory
                                        // lookup happen off the main thread.
                                        String fileName = cz.pelraren.pexeso.BackupUtils.backupFileName();
                                        return new File(cz.pelraren.pexeso.BackupUtils.internalBackupDirectory(getContext()), fileName);
                                    })

                                    .subscribeOn(Schedulers.io())

                                    //make backup
                                    .flatMap(file -> {
                                        // The stream is opened here and handed to
                                        // BackupUtils.makeExport, whose Single emits the
                                        // collection of export errors for the current app type.
                                        OutputStream out = Files.newOutputStream(file.toPath());
                                        return BackupUtils.makeExport(getContext(), out, PrefUtils.getAppType());
                                    })

                                    //finalize
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(errors -> {

                                        // The wipe proceeds only when the export reported no
                                        // errors. A non-empty error list only logs a line, and a
                                        // thrown failure only prints its stack trace, so the demo
                                        // data stays in place in both cases.
                                        if(errors.isEmpty()) {

                                            //show dialog
                                            loadingDialog = new MaterialDialog.Builder(getActivity())
                                                    .title(R.string.wait)
                                                    .content(R.string.wait)
                                                    .progress(true, 100, false)
                                                    .canceledOnTouchOutside(false)
                                                    .cancelable(false)
                                                    .autoDismiss(false)
                                                    .show();


                                            // The deletion runs on a plain thread so that it does
                                            // not block the main thread the subscriber runs on.
                                            // The dialog shown above cannot be cancelled by touch
                                            // or back.
                                            new Thread(() -> AppStorage.deleteDemoData(getActivity(), false)).start();


                                        }else {
                                            Logger.log("backup", "export finished with these errors:");
                                        }
                                    }, Throwable::printStackTrace));
                        }
                    })
                    .setNegativeButton(getString(R.string.no).toUpperCase(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog al = builder.create();
            al.show();


            return true;
        });
        // Opens a date picker preset to today. The fragment is the picker's listener, so the
        // chosen day arrives in onDateSet, where the confirmation and deletion happen.
        findPreference("pref_delete_all").setOnPreferenceClickListener(preference -> {
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTime(new Date());
            DatePickerDialog dp = new DatePickerDialog(getActivity(), this, mCalendar.get(Calendar.YEAR),
                    mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
            dp.setTitle(R.string.delete_old_data_datepicker);
            dp.show();
            return true;
        });


        // The permission checks run before the app-type branches. An entry removed here is no
        // longer found later, and setPreferenceAction skips null lookups, so a user without the
        // permission never gets a click action for that entry.
        if (!User.hasPermission(10, PrefUtils.getLoggedUser()))
            getPreferenceScreen().removePreference(findPreference(PrefUtils.PREF_USERS));
        if (!User.hasPermission(1, PrefUtils.getLoggedUser()))
            getPreferenceScreen().removePreference(findPreference(PrefUtils.PREF_GROUPS));
        if (!User.hasPermission(11, PrefUtils.getLoggedUser()))
            getPreferenceScreen().removePreference(findPreference(PrefUtils.PREF_DELETE_ALL_DATA));

        // The app-type branches decide which subscreen entries stay. Each branch either removes an
        // entry or attaches an action that opens SettingsExtendedActivity in the matching Mode.
        if (PrefUtils.isGastro()) {
            //uzivatele
            setPreferenceAction(PrefUtils.PREF_USERS, Mode.USERS_FRAGMENT);
            setPreferenceAction(PrefUtils.PREF_SECTIONS, Mode.SECTIONS_FRAGMENT);
            setPreferenceAction(PrefUtils.PREF_GROUPS, Mode.GROUPS_FRAGMENT);
        }

        if(PrefUtils.isMC()){
            getPreferenceScreen().removePreference(findPreference(PrefUtils.PREF_SECTIONS));
        }
        if (PrefUtils.isShop()) {
            //uzivatele
            setPreferenceAction(PrefUtils.PREF_USERS, Mode.USERS_FRAGMENT);
            //smazat sekce
            getPreferenceScreen().removePreference(findPreference(PrefUtils.PREF_SECTIONS));
            setPreferenceAction(PrefUtils.PREF_GROUPS, Mode.GROUPS_FRAGMENT);
        }

        if (PrefUtils.isPersonal()) {

            // The users entry may already be gone after the permission check above. Its removal is
            // therefore wrapped, so a failed removal does not stop the rest of the setup.
            try {
                getPreferenceScreen().removePreference(findPreference(PrefUtils.PREF_USERS));
            } catch (Exception e) {
            }
            //smazat sekce
            getPreferenceScreen().removePreference(findPreference(PrefUtils.PREF_SECTIONS));
            setPreferenceAction(PrefUtils.PREF_GROUPS, Mode.GROUPS_FRAGMENT);

        }

        // Basic mode keeps at most the users entry of the three. Each removal is wrapped
        // separately so that one failure does not skip the other.
        if (PrefUtils.isBasic()) {
            //smazat sekce
            try {
                getPreferenceScreen().removePreference(findPreference(PrefUtils.PREF_SECTIONS));
            } catch (Exception e) {
                e.printStackTrace();
            }
            //smazat skupiny
            try {
                getPreferenceScreen().removePreference(findPreference(PrefUtils.PREF_GROUPS));
            } catch (Exception e) {
                e.printStackTrace();
            }

            //uzivatele
            setPreferenceAction(PrefUtils.PREF_USERS, Mode.USERS_FRAGMENT);
        }
    }

    /**
     * Attaches a click action that starts SettingsExtendedActivity with the given Mode under the
     * extra key type. An entry that is absent, for example one removed for lack of permission, is
     * left without an action.
     */
    private void setPreferenceAction(String pref, final Mode type) {
        Preference pr = findPreference(pref);
        if (pr != null)
            pr.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent i = new Intent(getActivity(), SettingsExtendedActivity.class);
                    i.putExtra("type", type);
                    startActivity(i);
                    return true;
                }
            });
    }

    /**
     * Receives the day picked in the delete-all picker. DatePicker reports the month from zero,
     * and this Date constructor counts months from zero and years from 1900. Subtracting 1900 and
     * passing month unchanged therefore rebuilds the picked day at local midnight. For example,
     * month 2 and day 5 format as 05.03 followed by the year.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        SimpleDateFormat format1 = new SimpleDateFormat("dd.MM.yyyy");
        Date dt = new Date(year - 1900, month, day);
        String formattedDate = format1.format(dt);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.delete_old_data))
                .setMessage(getString(R.string.delete_old_data_dialog) + " " + formattedDate)
                .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The confirmation closes first, then a non-cancelable progress dialog
                        // covers the screen until the worker thread finishes.
                        dialog.dismiss();

                        loadingDialog = new MaterialDialog.Builder(getActivity())
                                .title(R.string.wait)
                                .content(R.string.please_wait_clean)
                                .progress(true, 100, false)
                                .canceledOnTouchOutside(false)
                                .cancelable(false)
                                .autoDismiss(false)
                                .show();

                        new Thread() {
                            @Override
                            public void run() {

                                // The cutoff is recomputed from the same year, month and day, as
                                // the start of that day in the default time zone in epoch
                                // milliseconds.
                                AppStorage.deleteOldData(new Date(year - 1900, month, day).getTime());

                                //UI
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingDialog.dismiss();
                                    }
                                });
                            }
                        }.start();

                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    // Cancel adds nothing of its own; the dialog button closes the dialog by
                    // itself.
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        AlertDialog al = builder.create();
        al.show();
    }
}
