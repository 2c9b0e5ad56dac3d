package cz.pelraren.pexeso.ui.fragment.settings;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import cz.pelraren.pexeso.R;
import cz.pelraren.pexeso.core.App;
import cz.pelraren.pexeso.core.backup.ExportFile;
import cz.pelraren.pexeso.core.backup.ExportUtils;
import cz.pelraren.shared.Logger;

/**
 * Support page (R.xml.prefs_support). Its "pref_export_csob" entry writes a copy of the data to
 * the external export folder for the bank's support (CSOB); storage access is asked for with
 * request code 22, which SettingsOldActivity answers by calling makeExportForCSOB.
 */
@SuppressWarnings("deprecation")
public class SupportPreferenceFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_support);

        findPreference("pref_export_csob").setOnPreferenceClickListener(preference -> {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                makeExportForCSOB();
            } else {
                getActivity().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 22);
            }
            return true;
        });
    }

    /**
     * Writes the data (entities and preferences) as a password zip into the external export
     * folder, off the main thread, and tells the result in a toast.
     */
    public static void makeExportForCSOB() {
        new Thread(() -> {
            boolean ok;
            try {
                ExportFile exp = new ExportFile();
                exp.prepareTags();
                exp.prepareEntities();
                exp.preparePreferences(false);
                ExportUtils.moveFileExter(ExportUtils.createZipFile(ExportUtils.writePlainBackup(exp)), false);
                ok = true;
            } catch (Exception | OutOfMemoryError e) {
                Logger.log(e.toString());
                ok = false;
            }
            final int text = ok ? R.string.export_successful : R.string.export_failed;
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(App.getContext(), text, Toast.LENGTH_LONG).show());
        }).start();
    }
}
