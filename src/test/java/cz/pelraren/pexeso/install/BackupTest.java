/*
 * Drives the backup settings screen under Robolectric in paused looper mode, with the shared
 * Support helpers for the server address, database reset, owner login and release. A local backup
 * is exported to the internal backup directory, listed by the import action and restored; the
 * restore ends the process, which the test catches with a SecurityManager. A cloud backup is
 * posted to the server and listed by a GET that carries the licence key, both seen in the server's
 * request log. Two groups, created before and after the backup, show which data the restore
 * brought back.
 */
package cz.pelraren.pexeso.install;

import static cz.pelraren.pexeso.install.Support.idle;
import static cz.pelraren.pexeso.install.Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.security.Permission;
import java.util.concurrent.atomic.AtomicBoolean;

import cz.pelraren.pexeso.BackupUtils;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Group;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.settings.BackupSettingsActivity;
import cz.pelraren.pexeso.ui.fragment.settings.BackupPreferenceFragment;

/** Backup settings: a local backup made, listed and restored; a cloud backup sent to the stand-in and listed. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BackupTest {

    /**
     * The server's base URL, used only to read its request log through kept.
     */
    private String server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        // The URL is read before Support.reset, which then clears storage and preferences for this
        // test.
        server = Support.url();
        Support.reset();
        app = RuntimeEnvironment.getApplication();
        Support.loginOwner();
    }

    @After
    public void tearDown() {
        Support.release();
    }

    @Test
    public void localBackupIsMadeListedAndRestored() throws Exception {
        AppStorage.GroupHandler.create(new Group.Builder().name("Before backup").build());
        PrefUtils.setExportDestination(BackupPreferenceFragment.ExportDestination.INTERNAL);
        PreferenceFragmentCompat page = open();
        page.findPreference(PrefUtils.DB_EXPORT).performClick();
        File exports = BackupUtils.internalBackupDirectory(app);
        // The export runs in the background, so the test waits for exactly one non-empty file.
        waitFor(() -> exports.list().length == 1 && exports.listFiles()[0].length() > 0);

        AppStorage.GroupHandler.create(new Group.Builder().name("After backup").build());
        page.findPreference(PrefUtils.DB_IMPORT).performClick();
        // Import shows the available backups as an alert dialog list.
        AlertDialog list = (AlertDialog) waitForDialog();
        ListView rows = list.getListView();
        assertEquals(1, rows.getCount());
        // Selects the only backup; the positive button below starts the restore.
        rows.performItemClick(null, 0, 0);

        AtomicBoolean exited = new AtomicBoolean();
        // Allows every check except exit, which is recorded and turned into an exception so the
        // restore cannot stop the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // the restore ends the process to restart the app
                exited.set(true);
                throw new SecurityException("exit");
            }
        });
        try {
            list.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(exited::get);
        } finally {
            // Removed in finally, so later tests run without the exit trap.
            System.setSecurityManager(null);
        }
        // Reopens storage so the reads below see the restored database file.
        AppStorage.reset();
        assertNotNull(AppStorage.GroupHandler.getByName("Before backup"));
        assertNull(AppStorage.GroupHandler.getByName("After backup"));
    }

    @Test
    public void cloudBackupIsUploadedAndListed() throws Exception {
        // a made-up key string: the backup endpoint runs no licence check
        PrefUtils.setLicenceKey("made-up");
        PrefUtils.setExportDestination(BackupPreferenceFragment.ExportDestination.CLOUD);
        PreferenceFragmentCompat page = open();
        page.findPreference(PrefUtils.DB_EXPORT).performClick();
        waitFor(() -> kept().contains("POST /backup.php"));

        page.findPreference(PrefUtils.DB_IMPORT).performClick();
        AlertDialog list = (AlertDialog) waitForDialog();
        // The list request carries the licence key set above as a query parameter.
        assertTrue(kept().contains("GET /backup.php?licence=made-up"));
        assertTrue(list.getListView().getCount() >= 1);
    }

    private PreferenceFragmentCompat open() {
        FragmentActivity activity = Robolectric.buildActivity(BackupSettingsActivity.class).setup().get();
        idle();
        // The settings activity's first fragment is taken as its preference page.
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private static Dialog waitForDialog() throws InterruptedException {
        // Dialogs open after background work, so this waits until the latest one is actually
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private String kept() {
        try {
            return Support.kept(server);
        } catch (Exception e) {
            // A failed read yields "", so a waitFor on the log keeps polling instead of throwing.
            return "";
        }
    }
}
