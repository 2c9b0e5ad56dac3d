/*
 * Runs the backup settings screen. It lets the user pick one export destination (internal,
 * external or cloud), then export the database to it or import a backup from it. Export and import
 * run as RxJava chains on the io scheduler, and each subscription is kept in the shared
 * CompositeDisposable. External storage goes through Storage Access Framework launchers, and cloud
 * transfers go through the injected BackupManager. Static fields share state with other threads:
 * the fragment instance, the progress dialog and the import counters. Progress helpers, summary
 * text and toasts are reached through static methods that post to BackupSettingsActivity's UI
 * thread.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.folderselector.FileChooserDialog;
import com.anggrayudi.storage.SimpleStorageHelper;
import com.anggrayudi.storage.callback.FileCallback;
import com.anggrayudi.storage.file.DocumentFileUtils;
import com.anggrayudi.storage.file.FileFullPath;
import com.anggrayudi.storage.file.StorageType;
import com.anggrayudi.storage.media.FileDescription;

import cz.pelraren.pexeso.BackupUtils;
import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.backup.ExportFile;
import cz.pelraren.pexeso.core.backup.ExportUtils;
import cz.pelraren.pexeso.core.backup.ImportFile;
import cz.pelraren.pexeso.core.client.NetworkingUtils;
import cz.pelraren.pexeso.core.client.backup.BackupApiCalls;
import cz.pelraren.pexeso.core.client.install.LicenceResponse;
import cz.pelraren.pexeso.core.configuration.PexesoLicenceRestrictionsUtils;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.utils.ToastManager;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.install.InstallActivity;
import cz.pelraren.pexeso.ui.activity.settings.BackupSettingsActivity;
import cz.pelraren.pexeso.ui.activity.settings.SettingsOldActivity;
import cz.pelraren.pexeso.ui.fragment.dialog.NumberPickerDialog;
import cz.pelraren.pexeso.ui.view.helper.Coordinator;
import cz.pelraren.shared.Logger;
import cz.pelraren.shared.repo.backup.BackupManager;
import cz.pelraren.shared.repo.backup.dto.BackupDownloadDto;
import cz.pelraren.shared.repo.backup.dto.BackupListDto;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.observers.DisposableCompletableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.commons.io.IOUtils;

/**
 * Hilt generates the Hilt_BackupPreferenceFragment base class, which supplies field injection for
 * backupManager. The fragment is also its own listener for shared preference changes, preference
 * clicks and file-chooser callbacks.
 */
@AndroidEntryPoint(PreferenceFragmentCompat.class)
public class BackupPreferenceFragment extends Hilt_BackupPreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener,
        FileChooserDialog.FileCallback {

    private static final String TAG = "BackupPreferenceFragment";

    /**
     * Starts from the licence restriction for the backup module, then onCreatePreferences
     * overwrites it with PrefUtils.getBackupModule(), so the stored preference is what gates the
     * interval and shift-end options after creation.
     */
    private boolean mFullModule = PexesoLicenceRestrictionsUtils.hasFullModule(LicenceResponse.AppModule.BACKUP);
    /**
     * Holds every export, upload, list and import subscription started from the click handlers, so
     * they share one container.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Registered as a field initializer because an activity-result launcher has to be registered
     * before the fragment reaches the started state. It receives the document the user created
     * with ACTION_CREATE_DOCUMENT from the external export branch.
     */
    private final ActivityResultLauncher<Intent> externalExportLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // A cancelled picker returns a code other than RESULT_OK, and nothing is written
                // in that case.
                if (result.getResultCode() != Activity.RESULT_OK) {
                    return;
                }

                Intent intent = result.getData();
                if (intent == null) {
                    Logger.logE("Intent is null");
                    return;
                }

                // Without a URI there is no target document to open an output stream on, so the
                // export is skipped after logging.
                Uri uri = intent.getData();
                if (uri == null) {
                    Logger.logE("Uri is null");
                    return;
                }

                // openOutputStream can throw FileNotFoundException, an IOException. Only the stack
                // trace is printed, so the user sees no toast for this case.
                try {
                    Activity context = requireActivity();
                    ContentResolver contentResolver = context.getContentResolver();
                    OutputStream outputStream = contentResolver.openOutputStream(uri);
                    // makeExport already logs and toasts through doOnSuccess before this consumer
                    // runs. A non-empty list names the files that could not be exported, and this
                    // consumer only logs them.
                    disposables.add(makeExport(context, outputStream).subscribe(unexportedFiles -> {
                        if (unexportedFiles.isEmpty()) {
                            Logger.log(TAG, "export finished without errors");
                            toastMaker(App.getStr(R.string.export_successful));
                        } else {
                            Logger.log(TAG, "export finished with these errors:");
                            unexportedFiles.forEach(x -> Logger.log(TAG, " - " + x));
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                        toastMaker(getString(R.string.export_failed) + " " + throwable.getLocalizedMessage());
                    }));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
    );
    /**
     * The directory-picker counterpart of the export launcher. It receives the tree URI chosen
     * after ACTION_OPEN_DOCUMENT_TREE in the external import branch.
     */
    private final ActivityResultLauncher<Intent> externalImportLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                Logger.log("xxx lifecycle", "result");
                if (result.getResultCode() != Activity.RESULT_OK) {
                    return;
                }

                Intent intent = result.getData();
                if (intent == null) {
                    Logger.logE("Intent is null");
                    return;
                }

                Uri uri = intent.getData();
                if (uri == null) {
                    Logger.logE("Uri is null");
                    return;
                }

                // Collects only the readable plain files whose MIME type is one of the two zip
                // types checked below. Folders, unreadable files and any other type are only
                // logged.
                ArrayList<DocumentFile> backupFiles = new ArrayList<>();
                // fromTreeUri returns null when the URI cannot be wrapped. Then the list stays
                // empty, and an empty choice dialog is still shown.
                DocumentFile documentFile = DocumentFile.fromTreeUri(requireActivity(), uri);
                if (documentFile != null) {
                    for (DocumentFile file : documentFile.listFiles()) {
                        String fileName = file.getName();
                        if (!file.isFile()) {
                            Logger.log("backup", "'" + fileName + "' is not file");
                        } else if (!file.canRead()) {
                            Logger.log("backup", "file '" + fileName + "' is not readable");
                        } else if ("application/x-zip-compressed".equals(file.getType())
                                || "application/zip".equals(file.getType())) {
                            backupFiles.add(file);
                        } else {
                            Logger.log("backup", "file '" + fileName + "' is not x-zip-compressed, type = " + file.getType());
                        }
                    }
                }
                // Hands the filtered zips to the same selection dialog used for internal backups,
                // so both sources share one import path.
                showLocalBackupListDialog(backupFiles);
            }
    );
    /**
     * Set to the current instance in onCreatePreferences, so static helpers such as
     * makeProgress(int) and the import_o2 click handler can reach the live fragment and its
     * activity.
     */
    static BackupPreferenceFragment fragment;
    /**
     * The monthly backup agreement preference. It is static so setSumary can update it even when
     * called on another instance.
     */
    private static Preference preference;
    /**
     * The backup interval preference, static for the same reason. Its summary is rebuilt by
     * setSumary.
     */
    private static Preference interval;
    /**
     * Holds the worker thread started after a picked file is copied, which runs the database
     * import.
     */
    public Thread mBackupThread;
    /**
     * The three destination switches are kept mutually exclusive by their click listeners: turning
     * one on clears the other two.
     */
    SwitchPreferenceCompat internal;
    SwitchPreferenceCompat external;
    SwitchPreferenceCompat cloud;
    SwitchPreferenceCompat shiftEnd;
    /**
     * The cloud backup-list fetch started by renderCurrentPrefValues. It is cancelled in
     * onDestroyView so onPostExecute does not touch preferences of a destroyed view.
     */
    private AsyncTask<Void, Void, BackupListDto> mCurrentTask;
    private Preference importDb;
    /**
     * The parsed backup file from the last import started on the worker thread. allowLoadBackup
     * checks it before AppStorage.loadBackup.
     */
    private ImportFile mImport;
    private Preference exportDb;
    private Preference mStatusPref;
    /**
     * Injected by Hilt before onCreatePreferences runs. It supplies the local backup list, the
     * cloud list, download, upload and readable names for backups.
     */
    @Inject
    BackupManager backupManager;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG + " lifecycle", "-- onCreate(" + savedInstanceState + ") --");
    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode,
            @NonNull final String[] permissions,
            @NonNull final int[] grantResults
    ) {
        // storageHelper is static and set only by setupSimpleStorage. The permission results are
        // forwarded to it so its own access requests can finish.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        storageHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns whatever instance last ran onCreatePreferences, or null before any has.
     */
    public static BackupPreferenceFragment getFragment() {
        return fragment;
    }

    /**
     * Replaces the static instance used by the static progress helpers.
     */
    public static void setFragment(BackupPreferenceFragment fragment) {
        BackupPreferenceFragment.fragment = fragment;
    }

    /**
     * The one progress dialog shared by all makeProgress variants, increaseCounter and
     * dismistakeProgress. It stays null until a makeProgress variant builds it.
     */
    private static MaterialDialog matt;

    /**
     * Label format for backup timestamps in list preferences, for example 14:05, 03 March 2021.
     * loadDbBackupsIntoListPreference also uses the formatted text as a map key.
     */
    private static final SimpleDateFormat DATETIME_FORMAT = new SimpleDateFormat(
            "HH:mm, dd MMMM yyyy");

    @Override
    public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
        Logger.log(TAG + " lifecycle", "-- onCreatePreferences(" + savedInstanceState + ", " + rootKey + ") --");
        // The preference XML has to be inflated first, because every findPreference call below
        // looks up keys it defines.
        addPreferencesFromResource(R.xml.prefs_backup);
        fragment = this;
        // Replaces the licence-derived default. The interval dialog and the free-module block
        // below both read this value.
        mFullModule = PrefUtils.getBackupModule();
        SwitchPreferenceCompat cb = (SwitchPreferenceCompat) findPreference("pref_backup_partly");
        cb.setChecked(PrefUtils.isBackupPartly());

        // The partial-backup switch is shown only to SERVICE users. For everyone else it is
        // removed after its checked state is set.
        if (PrefUtils.getLoggedUser().getRole() != User.UserRole.SERVICE) {
            getPreferenceScreen().removePreference(cb);
        }

        // A click opens a number-picker dialog. On OK, the picked value becomes the interval in
        // the full module, while the free module shows a paid-feature toast and forces the
        // interval to 30.
        Preference aa = (Preference) findPreference("pref_backup_interval");
        aa.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                new MaterialDialog.Builder(BackupSettingsActivity.getContext())
                        .title(R.string.dialog_backup_interval)
                        .customView(NumberPickerDialog.onCreateDialogView(BackupSettingsActivity.getContext()), false)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                // mFullModule is read when OK is pressed, so it reflects the value
                                // set in onCreatePreferences.
                                if (mFullModule) {
                                    PrefUtils.setBackupInterval(NumberPickerDialog.getInaValue2());
                                    // Calls setSumary on a new instance. This works because
                                    // setSumary writes only through the static preference and
                                    // interval fields.
                                    new BackupPreferenceFragment().setSumary();
                                } else {
                                    Toast.makeText(App.getContext(), R.string.paid_bachup, Toast.LENGTH_SHORT).show();
                                    PrefUtils.setBackupInterval(30);
                                }
                            }
                        })
                        .show();
                return true;
            }
        });
        // Kept in the static field so setSumary can write the interval summary.
        interval = (Preference) findPreference("pref_backup_interval");

        // The switch has already toggled when this click listener runs, so isChecked gives the new
        // state. Turning it off sets the destination to NONE, and export and import clicks then do
        // nothing.
        cloud = (SwitchPreferenceCompat) findPreference(PrefUtils.BACKUP_TYPE_CLOUD);
        cloud.setOnPreferenceClickListener(preference -> {
            // Unchecking the other two switches only keeps the UI exclusive. PrefUtils holds the
            // destination itself.
            if (cloud.isChecked()) {
                PrefUtils.setExportDestination(ExportDestination.CLOUD);
                internal.setChecked(false);
                external.setChecked(false);
            } else {
                PrefUtils.setExportDestination(ExportDestination.NONE);
            }
            updateExportSummary();
            return true;
        });

        internal = (SwitchPreferenceCompat) findPreference(PrefUtils.BACKUP_TYPE_INTERNAL);
        internal.setOnPreferenceClickListener(preference -> {
            if (internal.isChecked()) {
                PrefUtils.setExportDestination(ExportDestination.INTERNAL);
                cloud.setChecked(false);
                external.setChecked(false);
            } else {
                PrefUtils.setExportDestination(ExportDestination.NONE);
            }
            updateExportSummary();
            return true;
        });

        external = (SwitchPreferenceCompat) findPreference(PrefUtils.BACKUP_TYPE_EXTERNAL);
        external.setOnPreferenceClickListener(preference -> {
            if (external.isChecked()) {
                PrefUtils.setExportDestination(ExportDestination.EXTERNAL);
                internal.setChecked(false);
                cloud.setChecked(false);
            } else {
                PrefUtils.setExportDestination(ExportDestination.NONE);
            }
            updateExportSummary();
            return true;
        });

        // The shift-end switch is disabled for the free module further down.
        shiftEnd = (SwitchPreferenceCompat) findPreference(PrefUtils.BACKUP_SHIFT_END);
        exportDb = findPreference(PrefUtils.DB_EXPORT);
        // ExportDestination's toString gives the constant name, so the user sees text such as
        // INTERNAL after the summary string. updateExportSummary rebuilds the same text.
        exportDb.setSummary(
                App.getStr(R.string.backup_export_summary)
                        + " " +
                        PrefUtils.getExportDestination().toString()
        );
        // Chooses the export path from the stored destination. EXTERNAL asks the user for a target
        // file, INTERNAL writes into the app's backup directory, CLOUD writes locally and then
        // uploads, and NONE does nothing.
        exportDb.setOnPreferenceClickListener(preference -> {
            Logger.log(TAG + " backup", "clicked on 'export'");
            ExportDestination exportDestination = PrefUtils.getExportDestination();
            if (ExportDestination.EXTERNAL.equals(exportDestination)) {
                Logger.log(TAG + " backup", "external");
                // CATEGORY_OPENABLE limits the picker to documents that can be opened as streams,
                // and EXTRA_TITLE suggests the generated backup file name. The result arrives in
                // externalExportLauncher.
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("application/x-zip-compressed");
                intent.putExtra(Intent.EXTRA_TITLE, BackupUtils.backupFileName());
                externalExportLauncher.launch(intent);
            } else if (ExportDestination.INTERNAL.equals(exportDestination)) {
                // The file name and path are built on the io thread because of subscribeOn.
                // Files.newOutputStream then creates or truncates that file before makeExport
                // writes the zip into it.
                disposables.add(
                        Single.fromCallable(() -> {
                                    String backupFileName = BackupUtils.backupFileName();
                                    return new File(BackupUtils.internalBackupDirectory(requireContext()), backupFileName);
                                })
                                .subscribeOn(Schedulers.io())
                                .flatMap(x -> makeExport(requireContext(), Files.newOutputStream(x.toPath())))
                                .subscribe(unexportedFiles -> {
                                    if (unexportedFiles.isEmpty()) {
                                        Logger.log(TAG, "export finished without errors");
                                        toastMaker(App.getStr(R.string.export_successful));
                                    } else {
                                        Logger.log(TAG, "export finished with these errors:");
                                        unexportedFiles.forEach(x -> Logger.log(TAG, " - " + x));
                                    }
                                }, throwable -> {
                                    throwable.printStackTrace();
                                    toastMaker(getString(R.string.export_failed) + " " + throwable.getLocalizedMessage());
                                })
                );
            } else if (ExportDestination.CLOUD.equals(exportDestination)) {
                // After a local export with no failed files, the same file is uploaded. If any
                // file failed to export, the IllegalStateException stops the chain before the
                // upload and reaches the error toast.
                disposables.add(
                        Single.fromCallable(() -> {
                                    String backupFileName = BackupUtils.backupFileName();
                                    return new File(BackupUtils.internalBackupDirectory(requireContext()), backupFileName);
                                })
                                .observeOn(Schedulers.io())
                                .flatMap(file -> makeExport(requireContext(), Files.newOutputStream(file.toPath()))
                                        .observeOn(Schedulers.io())
                                        .flatMap(unexportedFiles -> {
                                            if (!unexportedFiles.isEmpty()) {
                                                throw new IllegalStateException("don't upload backup with error files");
                                            }
                                            return backupManager.uploadBackup(file, true);
                                        }))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(uploadState -> {
                                    // The success toast depends on the upload state, not only on a
                                    // completed stream. An unsuccessful state ends silently.
                                    if (uploadState.isSuccessful()) {
                                        toastMaker(getString(R.string.export_successful));
                                    }
                                }, throwable -> {
                                    throwable.printStackTrace();
                                    toastMaker(getString(R.string.export_failed) + " " + throwable.getLocalizedMessage());
                                })
                );
            }
            return true;
        });

        // Import mirrors export: it uses the same stored destination to decide where backups are
        // listed from.
        importDb = findPreference(PrefUtils.DB_IMPORT);
        importDb.setOnPreferenceClickListener(preference -> {
            Logger.log(TAG + " backup", "clicked on 'import'");
            ExportDestination exportDestination = PrefUtils.getExportDestination();
            if (ExportDestination.EXTERNAL.equals(exportDestination)) {
                Logger.log(TAG + " backup", "external");
                // Opens a directory picker that starts at BackupManager's external backup
                // location. The zips in the chosen folder are filtered in externalImportLauncher.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, BackupManager.EXTERNAL_BACKUP_URI);
                externalImportLauncher.launch(intent);
            } else if (ExportDestination.INTERNAL.equals(exportDestination)) {
                // Lists local backups on the io thread and shows the selection dialog on the main
                // thread. No error consumer is supplied for this subscription.
                disposables.add(
                        backupManager.getAvailableLocalBackupList(getContext())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(this::showLocalBackupListDialog)
                );
            } else if (ExportDestination.CLOUD.equals(exportDestination)) {
                // Fetches the cloud backup list. An HTTP error status or a thrown error ends in an
                // import-failed toast with the message.
                disposables.add(
                        backupManager.downloadBackupList()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(response -> {
                                    // A successful status can still carry a null body or a
                                    // response field other than ok. Both cases are only logged,
                                    // and no dialog appears.
                                    if (response.isSuccessful()) {
                                        BackupListDto body = response.body();
                                        if (body == null) {
                                            Logger.log(TAG, "null body");
                                            return;
                                        }
                                        String responseString = body.getResponse();
                                        if (!"ok".equals(responseString)) {
                                            Logger.log(TAG, "response is '" + responseString + "', expected 'ok'");
                                            return;
                                        }
                                        showCloudBackupListDialog(body.getSingleBackupResponse());
                                    } else {
                                        toastMaker(getString(R.string.error_import_failed) + " " + response.message());
                                    }
                                }, throwable -> {
                                    throwable.printStackTrace();
                                    toastMaker(getString(R.string.error_import_failed) + " " + throwable.getLocalizedMessage());
                                })
                );
            }
            return true;
        });

        // The free module keeps the switch visible but disabled, and its summary explains why.
        if (!mFullModule) {
            // disable preferences in free module
            shiftEnd.setEnabled(false);
            shiftEnd.setSummary(R.string.shift_end_backup_summary);
            try {
                // Tries to mark the action bar title in white as the free backup. If that throws,
                // for example because getActionBar returns null, it falls back to a category
                // summary, and a failure there is ignored.
                getActivity().getActionBar().setTitle(Html.fromHtml("<font color=\"white\">" + getString(R.string.free_backup) + "</font>"));
            } catch (Exception e) {
                try {
                    ((PreferenceCategory) findPreference("pref_finance_category")).setSummary(R.string.free_backup);
                } catch (Exception e1) {

                }
            }

        }

        // The static preference has to be assigned before setSumary, because setSumary
        // dereferences it straight away.
        preference = (Preference) findPreference(PrefUtils.MONTHLY_BACKUP_AGREEMENT);
        setSumary();

        // Reuses the local variable for the import_o2 preference. Its click opens a file chooser
        // filtered to .sql files.
        aa = (Preference) findPreference("import_o2");
        aa.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Goes through the static getFragment instance instead of this, which is the same
                // object once onCreatePreferences has assigned it.
                new FileChooserDialog.Builder(getFragment().getActivity())
                        .initialPath("/sdcard/Download")
                        .extensionsFilter(".sql")
                        .tag("optional-identifier")
                        .show(getFragment().getActivity());

                return true;
            }
        });

    }

    @Override
    public void onFileSelection(@NonNull FileChooserDialog dialog, @NonNull File file) {
        file.getAbsolutePath();
    }

    @Override
    public void onFileChooserDismissed(@NonNull FileChooserDialog dialog) {

    }

    /**
     * Shows a determinate, non-cancelable progress dialog with max steps on the UI thread.
     * increaseCounter advances it one step per call, and any exception while showing it is
     * ignored.
     */
    public static void makeProgress(final int max) {
        getFragment().getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Any dialog that is already showing is dismissed before the dialog is shown
                    // again, so only one progress dialog is on screen.
                    if (matt != null) {
                        dismistakeProgress();
                    }
                    if (matt == null) {
                        matt = new MaterialDialog.Builder(getFragment().getContext())
                                .title(R.string.wait)
                                .content(R.string.please_wait_to_restart)
                                .progress(false, max, true)
                                .canceledOnTouchOutside(false)
                                .cancelable(false)
                                .autoDismiss(false)
                                .build();
                    }

                    matt.show();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Indeterminate variant: progress(true, 0) spins with no step count. It uses
     * BackupSettingsActivity's static context and replaces the shared dialog reference.
     */
    public static void makeProgress() {
        ((BackupSettingsActivity) BackupSettingsActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    matt = new MaterialDialog.Builder(BackupSettingsActivity.getContext())
                            .title(R.string.wait)
                            .content(R.string.please_wait_to_restart)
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
     * Same indeterminate dialog as makeProgress() but with the export-in-progress text. It has no
     * try/catch, so a failure while building or showing it propagates on the UI thread.
     */
    public static void makeProgress1() {
        ((BackupSettingsActivity) BackupSettingsActivity.getContext()).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                matt = new MaterialDialog.Builder(BackupSettingsActivity.getContext())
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
     * Closes the shared dialog. It becomes cancelable first because the dialog was built as
     * non-cancelable, and cancel follows dismiss. While no dialog has been built, matt is null and
     * the exception is swallowed.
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
     * Static, created in setupSimpleStorage. It is used by the permission forwarding, the SAF file
     * picker and the storage-access check in importFromExternalStorage.
     */
    public static SimpleStorageHelper storageHelper = null;

    /**
     * Rebuilds the agreement title, the interval summary and the agreement summary from PrefUtils.
     * Export.run and the interval dialog call it after changes.
     */
    public void setSumary() {
        String title = App.getStr(R.string.dialog_monthly_backup_agreement);
        preference.setTitle(title + " - PEXESO CLOUD");

        // Built from resource words around the stored day count. For an interval of 30 the text is
        // the every string, then 30, then the days string, then the inTo string.
        String interdetto = App.getStr(R.string.every) + " "
                + PrefUtils.getBackupInterval() + " " + App.getStr(R.string.days)
                + " " + App.getStr(R.string.inTo);
        interval.setSummary(interdetto.toString());

        // With the agreement on, the summary gives the agreement date as dd.MM.yyyy.
        if (PrefUtils.getAgreeWithMonthlyBackup()) {
            long lastBackupTime = PrefUtils.getLastMonthlyBackupTime();

            long createdTime = PrefUtils.getBackupAgreementTime();

            SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");

            StringBuilder summary = new StringBuilder();
            summary.append(App.getStr(R.string.agree_automatic_backup)).append(" ");
            Date date = new Date();
            date.setTime(createdTime);
            summary.append(format.format(date));

            // The last-backup date is added only when a backup happened after the agreement. For
            // example, agreement 01.03.2021 and last backup 15.03.2021 gives both dates, while a
            // last backup time of 0 gives only the agreement date.
            if (createdTime < lastBackupTime) {
                summary.append(" ").append(App.getStr(R.string.last_backup_done)).append(" ");
                Date date2 = new Date();
                date2.setTime(lastBackupTime);
                summary.append(format.format(date2));
            }

            preference.setSummary(summary.toString());
        } else {
            preference.setSummary(App.getStr(R.string.text_disagree));
        }

        if (PrefUtils.getLastBackup() != 0l
                && PrefUtils.getLastMonthlyBackupTime() != 0l) {
            SimpleDateFormat formata = new SimpleDateFormat("dd.MM.yyyy");
            Date datea = new Date();

            if (PrefUtils.getLastBackup() > PrefUtils.getLastMonthlyBackupTime()) {
                datea.setTime(PrefUtils.getLastBackup());
            } else {
                datea.setTime(PrefUtils.getLastMonthlyBackupTime());
            }


        }
    }

    /**
     * Fills the import list preference for the current destination. For non-cloud destinations it
     * reads local backup files synchronously, and for cloud it fetches the list in an AsyncTask.
     * The preference under DB_IMPORT must be a ListPreference, or the cast throws.
     */
    public void renderCurrentPrefValues() {
        final ListPreference f = (ListPreference) findPreference(PrefUtils.DB_IMPORT);
        // For EXTERNAL on API 26 or newer, the list is emptied and a click opens the Storage
        // Access Framework picker instead of choosing from the list.
        if (PrefUtils.getExportDestination().equals(ExportDestination.EXTERNAL)) {
            f.setValue("");
            if (Build.VERSION.SDK_INT >= 26) {
                f.setEntries(new String[]{});
                f.setEntryValues(new String[]{});
                f.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        BackupPreferenceFragment.this.openBackupWithStorageAccessFramework();
                        return true;
                    }
                });
            }
            // No backups, or a failure while reading them, disables the import preference.
            try {
                File[] backups = ExportUtils.getAvailableBackups();
                if (backups == null || backups.length == 0) {
                    f.setEnabled(false);
                } else {
                    PrefUtils.unsetImportDB();
                    f.setEnabled(true);
                    loadDbBackupsIntoListPreference(f, backups);
                }
            } catch (Exception e) {
                Logger.log(e);
                f.setEnabled(false);
            }
        }
        // EXTERNAL also passes this check, so for it the local backups are loaded a second time,
        // after the block above.
        if (PrefUtils.getExportDestination() != ExportDestination.CLOUD) {
            try {
                File[] backups = ExportUtils.getAvailableBackups();
                if (backups == null || backups.length == 0) {
                    f.setEnabled(false);
                } else {
                    PrefUtils.unsetImportDB();
                    f.setEnabled(true);
                    loadDbBackupsIntoListPreference(f, backups);
                }
            } catch (Exception e) {
                Logger.log(e);
                f.setEnabled(false);
            }
        } else {
            // Cloud import stays disabled while offline. Otherwise it is enabled only in
            // onPostExecute, once at least one backup has come back.
            f.setEnabled(false);
            if (NetworkingUtils.isOffline()) {
                Toast.makeText(getActivity(), R.string.error_cannot_perform_action_offline, Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(getActivity(), App.getStr(R.string.notification_fetching_data_from_cloud), Toast.LENGTH_LONG).show();
            // doInBackground runs the blocking API call on a worker thread, and onPostExecute
            // fills the preference on the main thread.
            mCurrentTask = new AsyncTask<Void, Void, BackupListDto>() {

                @Override
                protected BackupListDto doInBackground(Void... voids) {
                    return BackupApiCalls.getAvailableBackupsSync();
                }

                @Override
                protected void onPostExecute(BackupListDto result) {
                    super.onPostExecute(result);
                    // A null result, a null list or an empty list all leave the preference
                    // disabled.
                    if (result == null || result.getSingleBackupResponse() == null || result.getSingleBackupResponse().size() <= 0) {
                        f.setEnabled(false);
                        return;
                    }
                    try {
                        PrefUtils.unsetImportDB();
                        f.setEnabled(true);
                        List<String> keys = new ArrayList<>();
                        List<String> values = new ArrayList<>();
                        // Each entry maps its download link to a label built from the timestamp in
                        // its file name. Entries whose timestamp cannot be read are logged and
                        // skipped, so keys and values stay the same length.
                        for (BackupDownloadDto entry : result.getSingleBackupResponse()) {
                            try {
                                Date date = new Date(ExportUtils.extractTimestamp(entry.getFilename()));
                                keys.add(entry.getLink());
                                values.add(DATETIME_FORMAT.format(date));
                            } catch (Exception e) {
                                Logger.log(e);
                            }
                        }
                        f.setEntries(values.toArray(new String[values.size()]));
                        f.setEntryValues(keys.toArray(new String[keys.size()]));
                    } catch (Exception e) {
                        Logger.log(e);
                        f.setEnabled(false);
                    }
                }
            };
            mCurrentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // Runs after every branch. On API levels above 26 it re-enables the preference even if a
        // branch above disabled it.
        enableImportForStorageAccesFramework(f);
    }

    /**
     * The check is strictly greater than 26, so it applies from API 27 on.
     */
    private void enableImportForStorageAccesFramework(ListPreference preference) {
        if (Build.VERSION.SDK_INT > 26) {
            preference.setEnabled(true);
        }
    }

    /**
     * Callable from any thread, because the toast is posted to BackupSettingsActivity's UI thread
     * through that activity's static context.
     */
    public static void toastMaker(final String message) {
        ((BackupSettingsActivity) BackupSettingsActivity.getContext()).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(BackupSettingsActivity.getContext(), message,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Creates the static SimpleStorageHelper bound to this fragment and restores its pending
     * request state from savedInstanceState. It then installs the callbacks for access grant, file
     * pick and folder pick.
     */
    void setupSimpleStorage(Bundle savedInstanceState) {
        storageHelper = new SimpleStorageHelper(this);
        if (savedInstanceState != null) {
            storageHelper.onRestoreInstanceState(savedInstanceState);
        }

        // When a debugger is attached, the grant callback pauses in waitForDebugger. Otherwise it
        // does nothing. The callbacks return null to satisfy the library's function types.
        storageHelper.setOnStorageAccessGranted((requestCode, root) -> {
            if (Debug.isDebuggerConnected())
                Debug.waitForDebugger();
            return null;
        });

        // The copy into the public Download collection runs on a new thread. The timestamp is read
        // when the Runnable is created, so the copy's name uses the last export timestamp at that
        // moment.
        storageHelper.setOnFileSelected((requestCode, files) -> {
            new Thread(new Runnable() {
                long timestamp = PrefUtils.getLastExportTimestamp();

                public void run() {
                    // Only the first picked file is copied. REPLACE is confirmed in onConflict, so
                    // an existing file with the same name is overwritten.
                    DocumentFileUtils.copyFileToDownloadMedia(files.get(0), BackupPreferenceFragment.this.getContext(), new FileDescription("temp_backup" + "_" + timestamp + ".zip"), new FileCallback() {
                        @Override
                        public long onStart(@NonNull Object o, @NonNull Thread thread) {
                            return super.onStart(o, thread);
                        }

                        @Override
                        public void onCompleted(@NonNull Object o) {
                            super.onCompleted(o);
                            new File(Environment.getExternalStorageDirectory() + "/exports/temp_backup/").mkdirs();
                            if (o.getClass().isInstance(DocumentFile.class)) return;
                            // The import runs on a further thread stored in mBackupThread, so
                            // onCompleted returns at once.
                            BackupPreferenceFragment.this.mBackupThread = new Thread(new Runnable() {

                                public void run() {
                                    String filePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/temp_backup.zip").getAbsolutePath();
                                    // The licence key and hardware id are read before the import
                                    // and written back after it, so they stay as they were even if
                                    // the import changes the stored preferences.
                                    String licenceKey = PrefUtils.getLicenceKey();
                                    String hwid = PrefUtils.getFakeHwid();

                                    try {
                                        // The backup is loaded into AppStorage only for
                                        // non-service users and only when allowLoadBackup accepts
                                        // it. The fragment is passed along as the receiver of
                                        // progress and errors.
                                        BackupPreferenceFragment.this.mImport = ExportUtils.importDatabaseFile(filePath, false);
                                        if (!PrefUtils.isSerivice() && BackupPreferenceFragment.this.allowLoadBackup(BackupPreferenceFragment.this.mImport))
                                            AppStorage.loadBackup(BackupPreferenceFragment.this.mImport, BackupPreferenceFragment.this);
                                    } catch (Exception e) {
                                        // On any import failure the progress dialog is closed,
                                        // storage is reset on the UI thread and InstallActivity is
                                        // started from SettingsOldActivity's static context.
                                        dismistakeProgress();
                                        final SettingsOldActivity activity = ((SettingsOldActivity) SettingsOldActivity.getContext());
                                        activity.runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {

                                                AppStorage.reset();
                                                ((SettingsOldActivity) SettingsOldActivity.getContext())
                                                        .startActivity(new Intent(SettingsOldActivity.getContext(), InstallActivity.class));
                                            }
                                        });
                                    }


                                    PrefUtils.setLicenceKey(licenceKey);
                                    PrefUtils.setFakeHWID(hwid);
                                }
                            });
                            BackupPreferenceFragment.this.mBackupThread.start();
                        }

                        @Override
                        public void onConflict(@NonNull DocumentFile destinationFile, @NonNull FileCallback.FileConflictAction action) {
                            super.onConflict(destinationFile, action);
                            action.confirmResolution(FileCallback.ConflictResolution.REPLACE);
                        }
                    });
                }
            }).start();
            return null;
        });

        // Saves the storage id of the chosen folder for later imports.
        storageHelper.setOnFolderSelected((requestCode, folder) -> {
            PrefUtils.setImportFolderStorageId(DocumentFileUtils.getStorageId(folder, BackupPreferenceFragment.this.requireContext()));
            return null;
        });
    }

    /**
     * Accepts every backup: it returns true whatever the argument.
     */
    private boolean allowLoadBackup(ImportFile backand) {
        return true;
    }

    /**
     * Compares the screen area stored in the export with this device's area. When the export's
     * area is more than 1.5 times larger, it warns, resets the stored coordinates and sets the
     * scale to 10.
     */
    private void notifyUserAboutUpdate(ExportFile export) {
        Point eTab = export.getTags().getScreenSize();
        final int eArea = eTab.x * eTab.y;
        Point devTab = Coordinator.getSizeOfScreen2();
        final int devArea = devTab.x * devTab.y;
        // Example: an export from 1920x1080 has an area of 2,073,600. A 1280x800 device has
        // 1,024,000, and 1.5 times that is 1,536,000, so the reset happens. The areas are int
        // products.
        if (eArea > devArea * 1.5) {
            final Activity activity = getActivity();
            if (!activity.isFinishing()) {
                Toast.makeText(activity, R.string.error_screen_size, Toast.LENGTH_LONG).show();
            }

            // The coordinates stored for the larger screen are cleared instead of being shown on
            // the smaller one.
            AppStorage.ScreenConfigHandler.resetCoords();
            PrefUtils.setScale(10);
        }
    }

    /**
     * Registers for shared preference changes here and unregisters in onPause, so the listener is
     * active only while the screen is in the foreground.
     */
    @Override
    public void onResume() {
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        try {
            if (getView() != null) {
                // Sets 8 px of left padding on the parent of the fragment's view. Any failure
                // while doing so is ignored.
                View lv = (View) getView().getParent();
                if (lv != null) {
                    lv.setPadding(8, 0, 0, 0);
                }
            }
        } catch (Exception e) {

        }
        super.onResume();
    }

    @Override
    public void onPause() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {

    }

    /**
     * Static counters shared by every instance. counter counts finished import steps, and
     * totalCount is the target at which the import is treated as done.
     */
    private static int counter = 0;
    private static int totalCount = 43;

    /**
     * Each call adds one step to counter and to the progress bar. Once counter reaches totalCount,
     * it resets counter, closes the dialog, starts InstallActivity and cancels all toasts. The
     * whole body is wrapped so that no failure reaches the caller.
     */
    public void increaseCounter() {
        try {
            Logger.log(++counter);
            try {
                matt.incrementProgress(1);
            } catch (Exception e) {

            }

            // Uses >= rather than ==, so a totalCount lowered by processException below counter
            // still triggers completion.
            if (counter >= totalCount) {

                try {
                    counter = 0;
                    dismistakeProgress();
                    startActivity(new Intent(BackupSettingsActivity.getContext(), InstallActivity.class));
                    cz.pelraren.pexeso.core.utils.ToastManager.cancelAllToast();
                } catch (Exception e) {

                    Logger.log(e);
                    App.logToFile(e.toString());
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * The same completion check as in increaseCounter without adding a step. processException
     * calls it after lowering the target.
     */
    private void isDone() {
        if (counter >= totalCount) {

            try {
                counter = 0;
                dismistakeProgress();
                startActivity(new Intent(BackupSettingsActivity.getContext(), InstallActivity.class));
                ToastManager.cancelAllToast();
            } catch (Exception e) {

                Logger.log(e);
                App.logToFile(e.toString());
            }
        }
    }

    /**
     * Handles an import step that failed. It lowers totalCount by one so the remaining steps can
     * still complete the run, then rethrows the exception to pick the message by its type.
     */
    public void processException(Exception e) {
        try {
            Logger.logE(e);


            // Example: with totalCount 43 and counter 42, one failure lowers totalCount to 42, and
            // isDone ends the run before the error toast. A null exception skips all of this.
            if (e != null) try {
                totalCount--;
                isDone();
                // Rethrown only to dispatch it to the typed catch blocks below. SQLException gets
                // the database-write message, IOException gets only its own message and anything
                // else is called a corrupted file.
                throw e;
            } catch (SQLException e1) {
                showErrorOnUIThread(getString(R.string.error_import_failed) + " " + getString(R.string.error_while_writing_into_database) + " " + e1.getLocalizedMessage());
                Logger.log(e1);
                removeStatusPref();
            } catch (IOException e1) {
                showErrorOnUIThread(getString(R.string.error_import_failed) + " " + e1.getLocalizedMessage());
                Logger.log(e1);
            } catch (Exception e1) {
                showErrorOnUIThread(getString(R.string.error_import_failed) + " " + getString(R.string.error_import_file_corrupted) + " " + e1.getLocalizedMessage());
                Logger.log(e1);
            }
        } catch (Exception e1) {

        }
    }


    /**
     * Shows the message as a long toast on the activity's UI thread unless the activity is
     * finishing, then removes the status preference. The finishing check is repeated inside the
     * Runnable because the activity may start finishing before the post runs.
     */
    private void showErrorOnUIThread(final String message) {
        final Activity a = getActivity();
        if (!a.isFinishing()) {
            a.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    final Activity aa = getActivity();
                    if (!aa.isFinishing()) {
                        Toast.makeText(aa, message, Toast.LENGTH_LONG).show();
                    }
                    removeStatusPref();
                }
            });
        }
    }

    /**
     * Removes mStatusPref from the screen on the UI thread.
     */
    private void removeStatusPref() {
        final Activity a = getActivity();
        a.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                getPreferenceScreen().removePreference(mStatusPref);
            }
        });
    }

    /**
     * Cancels the cloud list fetch before the view goes away, so its onPostExecute does not run
     * against the old preferences.
     */
    @Override
    public void onDestroyView() {
        if (mCurrentTask != null) {
            mCurrentTask.cancel(true);
            mCurrentTask = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Fills the list preference with the local backup files, using formatted timestamps as labels
     * and absolute paths as values, newest label first. It disables the preference when no file
     * has a timestamp that can be read.
     */
    void loadDbBackupsIntoListPreference(ListPreference f, @NonNull File[] backups) {
        // Keys are the formatted labels, so two backups within the same minute give the same key,
        // and the later put replaces the earlier path.
        Map<String, String> map = new HashMap<>();
        for (File backup : backups) {
            try {
                Date date = new Date(ExportUtils.extractTimestamp(backup.getName()));
                // Files whose names give no readable timestamp are skipped. Because the label
                // starts with HH:mm, the descending key sort below orders by time-of-day text
                // first; for example, 10:00 on any date comes before 09:15.
                map.put(DATETIME_FORMAT.format(date), backup.getAbsolutePath());
            } catch (Exception e) {

            }
        }
        // sort entries by key in descending order
        map = map.entrySet()
                .stream()
                .sorted(Map.Entry.<String, String>comparingByKey().reversed())
                .collect(
                        Collectors.toMap(
                                Map.Entry::getKey,
                                Map.Entry::getValue,
                                (e1, e2) -> e1,
                                LinkedHashMap::new
                        )
                );

        // The LinkedHashMap keeps the sorted order, so labels and paths line up by index.
        f.setEntries((CharSequence[]) map.keySet().toArray(new String[0]));
        f.setEntryValues((CharSequence[]) map.values().toArray(new String[0]));
        if (map.keySet().isEmpty()) {
            f.setEnabled(false);
        }
    }

    /**
     * The destination stored in PrefUtils. It selects the export and import branches, and its
     * constant name is shown in the export summary.
     */
    public enum ExportDestination {
        INTERNAL,
        EXTERNAL,
        CLOUD,
        NONE
    }

    /* ================================================= */
    /* ============ Wrapper to work in thread ========== */
    /* ================================================= */
    class Export extends Thread {

        /**
         * Runs an export on this thread. In partial mode it writes and moves parts 0 through 39
         * one by one. Otherwise it runs a single exportDB to the stored destination. It then
         * records the backup time and refreshes the summaries on the UI thread.
         */
        public void run(
        ) {
            try {
                Logger.log("backup", "partly = " + PrefUtils.isBackupPartly());
                // Partial mode exports the entities in 40 numbered parts. Each part is written as
                // a plain backup, zipped, moved to external storage, and the temp directory is
                // cleaned.
                if (PrefUtils.isBackupPartly()) {
                    // a part is retried until it is exported
                    for (int i = 0; i <= 39; ) {
                        // i advances only after a part finishes, so an exception repeats the same
                        // index with no retry limit.
                        try {
                            ExportFile zip = new ExportFile();
                            zip.prepareTags();
                            zip.prepareEntities(i);
                            zip.preparePreferences(false);
                            String path = ExportUtils.writePlainBackup(zip);
                            String xml = ExportUtils.createZipFile(path);
                            ExportUtils.moveFileExter(xml, false);


                            ExportUtils.cleanTmpDirectory();
                            i++;

                        } catch (Exception e) {

                        } catch (OutOfMemoryError e) {
                            // An OutOfMemoryError triggers an async upload call with the argument
                            // "3", and then the same part is tried again.
                            BackupApiCalls.uploadBackupAsync("3");

                        }
                    }
                } else {
                    // Full export needs the hosting activity to be a BackupSettingsActivity, or
                    // the cast throws, and that failure ends up in the export-failed toast.
                    ExportUtils.exportDB(((BackupSettingsActivity) getActivity()), PrefUtils.getExportDestination(), false, "");
                }
                // Recorded after either mode succeeds, so setSumary below shows the new date.
                PrefUtils.setLastMonthlyBackupTime();
                // The success toast appears only below API 26 for non-EXTERNAL destinations. In
                // the other cases this step shows nothing.
                if (Build.VERSION.SDK_INT >= 26 || PrefUtils.getExportDestination().equals(ExportDestination.EXTERNAL)) {

                } else {
                    toastMaker(App.getStr(R.string.export_successful));
                }
                // Captures the outer fragment so the UI-thread Runnable can refresh it and close
                // the progress dialog.
                final BackupPreferenceFragment outer = BackupPreferenceFragment.this;
                ((BackupSettingsActivity) BackupSettingsActivity.getContext())
                        .runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                outer.renderCurrentPrefValues();
                                outer.setSumary();
                                dismistakeProgress();
                            }
                        });

            } catch (Exception e) {
                // Any exception in either mode becomes a failure toast, and the summaries are not
                // refreshed.
                toastMaker(getString(R.string.export_failed)
                        + " " + e.getLocalizedMessage());
            }
            super.run();
        }
    }

    /**
     * Request code for the SAF file picker in openBackupWithStorageAccessFramework.
     */
    public static final int BACKUP_IMPORT_REQUEST_CODE = 1333;

    /**
     * Opens the picker through the static storageHelper, limited to four zip MIME types. The
     * chosen file reaches the onFileSelected callback set in setupSimpleStorage.
     */
    void openBackupWithStorageAccessFramework() {

        storageHelper.openFilePicker(
                BACKUP_IMPORT_REQUEST_CODE,
                false,
                new String[]{"application/x-zip-compressed", "application/zip", "application/x-compressed", "multipart/x-zip"}
        );
    }

    /**
     * Asks for READ_EXTERNAL_STORAGE with request code 1, only when it has not been granted yet.
     */
    private void requestReadExternalPermissions() {
        int hasWriteExternalStoragePermission = ContextCompat
                .checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new
                            String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        }
    }

    /**
     * Copies the chosen backup into the app's own Downloads folder as temp_backup.zip and imports
     * it with ExportUtils.alternativeImportBackup. When the file cannot be read and its storage
     * has no access grant, it requests access and stops.
     */
    private void importFromExternalStorage(DocumentFile backup) {

        Logger.log("backup", "import from external storage, " + backup);
        // The access request is made only when the file is unreadable and its storage id has not
        // been granted. A readable file is copied straight away.
        if (!backup.canRead()) {
            String storageId = DocumentFileUtils.getStorageId(backup, getContext());
            if (!storageHelper.getStorage().isStorageAccessGranted(storageId)) {


                FileFullPath rootPath = new FileFullPath(getContext(), backup.getUri().getPath());
                StorageType type = StorageType.fromStorageId(storageId);
                storageHelper.getStorage().requestStorageAccess(
                        1,
                        rootPath,
                        type,
                        ""
                );
                // Returns without importing. The user has to start the import again after granting
                // access.
                return;
            }

        }
        // When opening the stream fails, only the stack trace is printed and is stays null.
        InputStream is = null;
        try {
            is = getContext().getContentResolver().openInputStream(backup.getUri());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // getExternalFilesDir is app-specific storage, so writing there needs no storage
        // permission. Each import overwrites the same temp_backup.zip.
        String v = getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        File f = new File(v + "/temp_backup.zip");

        // try-with-resources closes the output file even if the copy fails.
        try (OutputStream outputStream = new FileOutputStream(f)) {
            IOUtils.copy(is, outputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Runs even when the copy failed, so it receives whatever was written to the temp file.
        ExportUtils.alternativeImportBackup(f.getAbsolutePath());

    }

    /**
     * Tells the user the backup module is not licensed. The positive button opens the module
     * purchase page in a browser with the licence key as a query parameter, and failures while
     * opening it are logged.
     */
    private void showBuyModuleDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.error_licence_not_purchased)
                .setMessage(R.string.error_licence_not_purchased_text)
                .setPositiveButton(R.string.exit_app_dialog_yes,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    String url = "http://www.shop.example/backup-module/?hwid="
                                            + PrefUtils.getLicenceKey();
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(url));
                                    startActivity(i);
                                } catch (Exception e) {
                                    Logger.log(e);
                                }
                            }

                        }).setNegativeButton(R.string.exit_app_dialog_no, null)
                .setCancelable(true).show();
    }

    /**
     * Returns true for the export key and the three destination keys and false for any other,
     * which leaves the click to the default handling.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (PrefUtils.DB_EXPORT.equals(preference.getKey())) {
            return true;
        } else if (PrefUtils.BACKUP_TYPE_CLOUD.equals(preference.getKey())) {
            return true;
        } else if (PrefUtils.BACKUP_TYPE_INTERNAL.equals(preference.getKey())) {
            return true;
        } else if (PrefUtils.BACKUP_TYPE_EXTERNAL.equals(preference.getKey())) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the export summary after a destination switch changes, using the same text as in
     * onCreatePreferences.
     */
    private void updateExportSummary() {
        exportDb.setSummary(
                App.getStr(R.string.backup_export_summary)
                        + " " +
                        PrefUtils.getExportDestination().toString()
        );
    }

    /**
     * Shows the cloud backups newest first, by their date field, as readable timestamps from their
     * file names. OK imports the chosen backup by its link.
     */
    private void showCloudBackupListDialog(List<BackupDownloadDto> backups) {
        List<BackupDownloadDto> sorted = backups.stream()
                .sorted(Comparator.comparing(BackupDownloadDto::getDate).reversed())
                .collect(Collectors.toList());
        String[] dateTitleArray = sorted.stream()
                .map(x -> backupManager.readableTimestampFromBackupFileName(x.getFilename()))
                .toArray(String[]::new);
        // The chosen item lives in an AtomicReference because the lambdas can capture only
        // effectively final variables. It stays null until the user taps a row.
        AtomicReference<BackupDownloadDto> selectedBackup = new AtomicReference<>(null);
        // -1 means no row starts checked. The OK button is disabled right after show() and enabled
        // by the first tap, so OK always has a selection.
        new AlertDialog.Builder(requireActivity())
                .setSingleChoiceItems(dateTitleArray, -1, (dialogInterface, i) -> {
                    selectedBackup.set(sorted.get(i));
                    ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                })
                .setPositiveButton(App.getStr(R.string.confirm), (dialogInterface, i) -> {
                    BackupDownloadDto selected = selectedBackup.get();
                    if (selected != null) {
                        disposables.add(importCloudBackup(selected.getLink()).subscribeWith(new DisposableCompletableObserver() {
                            @Override
                            public void onComplete() {
                                // nothing
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }));
                    }
                })
                .setNegativeButton(App.getStr(R.string.cancel), (dialogInterface, i) -> dialogInterface.cancel())
                .show()
                .getButton(AlertDialog.BUTTON_POSITIVE)
                .setEnabled(false);
    }

    /**
     * The same dialog as for cloud backups, but for local DocumentFiles. It sorts by file name in
     * descending order, with null names last because nullsFirst is applied before reversed.
     */
    private void showLocalBackupListDialog(ArrayList<DocumentFile> backups) {
        List<DocumentFile> sorted = backups.stream()
                .sorted(
                        Comparator.comparing(DocumentFile::getName, Comparator.nullsFirst(Comparator.naturalOrder()))
                                .reversed()
                )
                .collect(Collectors.toList());
        String[] dateTitleArray = sorted.stream()
                .map(x -> backupManager.readableTimestampFromBackupFileName(x.getName()))
                .toArray(String[]::new);
        AtomicReference<DocumentFile> selectedBackup = new AtomicReference<>(null);
        new AlertDialog.Builder(requireActivity())
                .setSingleChoiceItems(dateTitleArray, -1, (dialogInterface, i) -> {
                    selectedBackup.set(sorted.get(i));
                    ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                })
                .setPositiveButton(App.getStr(R.string.confirm), (dialogInterface, i) -> {
                    DocumentFile selected = selectedBackup.get();
                    // The import runs on the io thread through importLocalBackup. Errors only
                    // print a stack trace, so the user gets no toast from this dialog.
                    if (selected != null) {
                        disposables.add(importLocalBackup(selected)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new DisposableCompletableObserver() {
                            @Override
                            public void onComplete() {
                                // nothing
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }));
                    }
                })
                .setNegativeButton(App.getStr(R.string.cancel), (dialogInterface, i) -> dialogInterface.cancel())
                .show()
                .getButton(AlertDialog.BUTTON_POSITIVE)
                .setEnabled(false);
    }

    /**
     * Downloads the backup at the given link on the io thread, then imports the downloaded file
     * through the same path as a local backup.
     */
    private Completable importCloudBackup(String backupUrl) {
        return backupManager.downloadBackup(requireContext(), backupUrl)
                .subscribeOn(Schedulers.io())
                .flatMapCompletable(this::importLocalBackup);
    }

    /**
     * Wraps the blocking copy-and-import in a Completable subscribed on the io thread. The
     * Observable returned from the callable is discarded, because Completable only signals
     * completion or error.
     */
    private Completable importLocalBackup(DocumentFile backup) {
        return Completable.fromCallable(() -> {
                    importFromExternalStorage(backup);
                    return Observable.empty();
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Streams a full export into the given output stream through the shared BackupUtils, using the
     * app type from PrefUtils. The work runs on io and results arrive on the main thread, and the
     * emitted list holds the files that could not be exported.
     */
    private Single<ArrayList<File>> makeExport(@NonNull Context context, @NonNull OutputStream outputStream) throws IOException {
        return cz.pelraren.shared.repo.backup.BackupUtils.makeExport(context, outputStream, PrefUtils.getAppType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(unexportedFiles -> {
                    // Runs before the subscriber's own success consumer. The callers above also
                    // log or toast the same outcome after this step.
                    if (unexportedFiles.isEmpty()) {
                        Logger.log(TAG, "export finished without errors");
                        toastMaker(App.getStr(R.string.export_successful));
                    } else {
                        Logger.log(TAG, "export finished with these errors:");
                        unexportedFiles.forEach(x -> Logger.log(TAG, " - " + x));
                    }
                });
    }

}
