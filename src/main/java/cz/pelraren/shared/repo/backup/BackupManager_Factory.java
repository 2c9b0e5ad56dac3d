/*
 * Dagger factory for BackupManager. create stores three providers, and each get pulls a Gson, a
 * LicenseApiService and a Preferences from them and passes them to the constructor through
 * newInstance.
 */
package cz.pelraren.shared.repo.backup;

import com.google.gson.Gson;

import cz.pelraren.shared.repo.Preferences;
import cz.pelraren.shared.repo.license.remote.LicenseApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BackupManager_Factory implements Factory<BackupManager> {
  private final Provider<Gson> gsonProvider;

  private final Provider<LicenseApiService> licenseApiServiceProvider;

  private final Provider<Preferences> preferencesProvider;

  public BackupManager_Factory(Provider<Gson> gsonProvider,
      Provider<LicenseApiService> licenseApiServiceProvider,
      Provider<Preferences> preferencesProvider) {
    this.gsonProvider = gsonProvider;
    this.licenseApiServiceProvider = licenseApiServiceProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public BackupManager get() {
    // Queries the providers in constructor order on each call and returns a new BackupManager each
    // time.
    return newInstance(gsonProvider.get(), licenseApiServiceProvider.get(), preferencesProvider.get());
  }

  public static BackupManager_Factory create(Provider<Gson> gsonProvider,
      Provider<LicenseApiService> licenseApiServiceProvider,
      Provider<Preferences> preferencesProvider) {
    return new BackupManager_Factory(gsonProvider, licenseApiServiceProvider, preferencesProvider);
  }

  /**
   * Builds directly from values already at hand, for callers that bypass the providers.
   */
  public static BackupManager newInstance(Gson gson, LicenseApiService licenseApiService,
      Preferences preferences) {
    return new BackupManager(gson, licenseApiService, preferences);
  }
}
