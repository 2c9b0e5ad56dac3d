/*
 * Runs a quick database export on its own thread and reports the outcome as a toast through the
 * running PexesoActivity. On success it also records the monthly backup time. Whether the export
 * worked or failed, it then dismisses the progress indicator on the UI thread and stores
 * CenterOfHelpFragment.backup as the export destination. If the static reload flag is set, it
 * clears the flag and opens InstallActivity on the UI thread.
 */
package cz.pelraren.pexeso.ui.threat;

import android.content.Intent;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.backup.ExportUtils;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.activity.PexesoActivity;
import cz.pelraren.pexeso.ui.activity.install.InstallActivity;
import cz.pelraren.pexeso.ui.fragment.settings.CenterOfHelpFragment;

public class ExportThreat extends Thread {

    /**
     * Shared across all instances. It is read and cleared at the end of a run, so one set opens
     * the install screen after only one export.
     */
    public static boolean reload;

    @Override
    public void run() {

        try {
            ExportUtils.exportDBQuick();
            // This line is reached only if the export did not throw, so a failed export leaves the
            // last backup time unchanged.
            PrefUtils.setLastMonthlyBackupTime();
            PexesoActivity.getRunningInstance().toastMaker(App.getStr(R.string.export_successful));
        } catch (Exception e) {
            PexesoActivity.getRunningInstance().toastMaker(App.getStr(R.string.export_failed) + " " + e.getLocalizedMessage());
        }


        // View work is posted to the UI thread because run executes on this background thread.
        PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PexesoActivity.getRunningInstance().dismistakeProgress();
            }
        });

        PrefUtils.setExportDestination(CenterOfHelpFragment.backup);

        if (reload) {
            reload = false;
            PexesoActivity.getRunningInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PexesoActivity.getRunningInstance().startActivity(new Intent(PexesoActivity.getRunningInstance(), InstallActivity.class));
                }
            });
        }


        super.run();
    }
}
