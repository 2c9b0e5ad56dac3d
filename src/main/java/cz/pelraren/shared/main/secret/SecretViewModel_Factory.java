/*
 * Dagger factory that builds SecretViewModel from a BackupManager and a Preferences. Both
 * providers are stored at construction; each get call asks them again and hands the results to
 * newInstance, so sharing of instances depends on the providers' scope. create wires providers
 * statically, while newInstance constructs directly without providers.
 */
package cz.pelraren.shared.main.secret;

import cz.pelraren.shared.repo.Preferences;
import cz.pelraren.shared.repo.backup.BackupManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SecretViewModel_Factory implements Factory<SecretViewModel> {
  private final Provider<BackupManager> backupManagerProvider;

  private final Provider<Preferences> preferencesProvider;

  public SecretViewModel_Factory(Provider<BackupManager> backupManagerProvider,
      Provider<Preferences> preferencesProvider) {
    this.backupManagerProvider = backupManagerProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public SecretViewModel get() {
    // Argument order matches the constructor: BackupManager first, then Preferences.
    return newInstance(backupManagerProvider.get(), preferencesProvider.get());
  }

  public static SecretViewModel_Factory create(Provider<BackupManager> backupManagerProvider,
      Provider<Preferences> preferencesProvider) {
    return new SecretViewModel_Factory(backupManagerProvider, preferencesProvider);
  }

  public static SecretViewModel newInstance(BackupManager backupManager,
      Preferences preferences) {
    return new SecretViewModel(backupManager, preferences);
  }
}
