/*
 * Dagger factory for LicenseSubservice, which needs a LicenseManager and Preferences. create
 * stores both providers, and each get pulls a value from each provider and passes them to the
 * constructor. Whether instances are shared therefore depends on how those providers are scoped.
 */
package cz.pelraren.pexeso.core.service;

import cz.pelraren.shared.repo.Preferences;
import cz.pelraren.shared.repo.license.LicenseManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LicenseSubservice_Factory implements Factory<LicenseSubservice> {
  private final Provider<LicenseManager> licenseManagerProvider;

  private final Provider<Preferences> preferencesProvider;

  public LicenseSubservice_Factory(Provider<LicenseManager> licenseManagerProvider,
      Provider<Preferences> preferencesProvider) {
    this.licenseManagerProvider = licenseManagerProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public LicenseSubservice get() {
    return newInstance(licenseManagerProvider.get(), preferencesProvider.get());
  }

  public static LicenseSubservice_Factory create(Provider<LicenseManager> licenseManagerProvider,
      Provider<Preferences> preferencesProvider) {
    return new LicenseSubservice_Factory(licenseManagerProvider, preferencesProvider);
  }

  // Builds the subservice directly from dependencies that are already resolved, without going
  // through providers.
  public static LicenseSubservice newInstance(LicenseManager licenseManager,
      Preferences preferences) {
    return new LicenseSubservice(licenseManager, preferences);
  }
}
