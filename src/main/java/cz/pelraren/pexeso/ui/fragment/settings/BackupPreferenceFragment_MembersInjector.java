/*
 * Dagger members injector that fills BackupPreferenceFragment's backupManager field from a
 * provider.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import cz.pelraren.shared.repo.backup.BackupManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BackupPreferenceFragment_MembersInjector implements MembersInjector<BackupPreferenceFragment> {
  private final Provider<BackupManager> backupManagerProvider;

  public BackupPreferenceFragment_MembersInjector(Provider<BackupManager> backupManagerProvider) {
    this.backupManagerProvider = backupManagerProvider;
  }

  public static MembersInjector<BackupPreferenceFragment> create(
      Provider<BackupManager> backupManagerProvider) {
    return new BackupPreferenceFragment_MembersInjector(backupManagerProvider);
  }

  @Override
  public void injectMembers(BackupPreferenceFragment instance) {
    // Asks the provider for an instance on each injection. Whether that instance is shared or new
    // depends on the provider's binding.
    injectBackupManager(instance, backupManagerProvider.get());
  }

  public static void injectBackupManager(BackupPreferenceFragment instance,
      BackupManager backupManager) {
    // Writes the field directly, so backupManager must not be private in BackupPreferenceFragment.
    instance.backupManager = backupManager;
  }
}
