/*
 * Stores itself in a static field on create and puts the preference fragment into the content view
 * only on first creation.
 */
package cz.pelraren.pexeso.ui.activity.settings;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cz.pelraren.pexeso.ui.fragment.settings.BackupPreferenceFragment;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Hosts the backup settings (BackupPreferenceFragment); the fragment and ExportUtils reach it
 * through getContext().
 */
@AndroidEntryPoint(AppCompatActivity.class)
public class BackupSettingsActivity extends Hilt_BackupSettingsActivity {

    /**
     * Holds the most recently created instance; each onCreate sets it, and nothing here clears it.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // On recreation the restored fragment is kept rather than replaced by a new one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new BackupPreferenceFragment())
                    .commit();
        }
    }
}
