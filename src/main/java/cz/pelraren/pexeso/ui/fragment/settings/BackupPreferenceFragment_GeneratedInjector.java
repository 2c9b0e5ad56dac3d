/*
 * Dagger entry point for injecting BackupPreferenceFragment's members.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

public interface BackupPreferenceFragment_GeneratedInjector {
  void injectBackupPreferenceFragment(BackupPreferenceFragment backupPreferenceFragment);
}
