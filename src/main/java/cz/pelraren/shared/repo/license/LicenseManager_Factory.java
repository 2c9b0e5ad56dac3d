/*
 * Dagger factory for LicenseManager that draws a LicenseApiService and a Preferences from stored
 * providers and passes them to the constructor.
 */
package cz.pelraren.shared.repo.license;

import cz.pelraren.shared.repo.Preferences;
import cz.pelraren.shared.repo.license.remote.LicenseApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LicenseManager_Factory implements Factory<LicenseManager> {
  private final Provider<LicenseApiService> licenseApiServiceProvider;

  private final Provider<Preferences> preferencesProvider;

  public LicenseManager_Factory(Provider<LicenseApiService> licenseApiServiceProvider,
      Provider<Preferences> preferencesProvider) {
    this.licenseApiServiceProvider = licenseApiServiceProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public LicenseManager get() {
    // Each call takes fresh values from both providers and constructs a new LicenseManager;
    // nothing is cached here.
    return newInstance(licenseApiServiceProvider.get(), preferencesProvider.get());
  }

  public static LicenseManager_Factory create(
      Provider<LicenseApiService> licenseApiServiceProvider,
      Provider<Preferences> preferencesProvider) {
    return new LicenseManager_Factory(licenseApiServiceProvider, preferencesProvider);
  }

  /**
   * Constructs from values already at hand, without going through the providers.
   */
  public static LicenseManager newInstance(LicenseApiService licenseApiService,
      Preferences preferences) {
    return new LicenseManager(licenseApiService, preferences);
  }
}
