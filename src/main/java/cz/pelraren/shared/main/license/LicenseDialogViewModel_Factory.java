/*
 * Dagger factory that builds LicenseDialogViewModel from a LicenseManager and a Preferences. The
 * providers are captured once at construction; each get call asks both providers again and passes
 * the results to newInstance, so whether instances are shared depends on how those providers are
 * scoped. create is the static way to wire providers, and newInstance constructs directly without
 * any provider.
 */
package cz.pelraren.shared.main.license;

import cz.pelraren.shared.repo.Preferences;
import cz.pelraren.shared.repo.license.LicenseManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LicenseDialogViewModel_Factory implements Factory<LicenseDialogViewModel> {
  private final Provider<LicenseManager> licenseManagerProvider;

  private final Provider<Preferences> preferencesProvider;

  public LicenseDialogViewModel_Factory(Provider<LicenseManager> licenseManagerProvider,
      Provider<Preferences> preferencesProvider) {
    this.licenseManagerProvider = licenseManagerProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public LicenseDialogViewModel get() {
    // Argument order matches the constructor: LicenseManager first, then Preferences.
    return newInstance(licenseManagerProvider.get(), preferencesProvider.get());
  }

  public static LicenseDialogViewModel_Factory create(
      Provider<LicenseManager> licenseManagerProvider,
      Provider<Preferences> preferencesProvider) {
    return new LicenseDialogViewModel_Factory(licenseManagerProvider, preferencesProvider);
  }

  public static LicenseDialogViewModel newInstance(LicenseManager licenseManager,
      Preferences preferences) {
    return new LicenseDialogViewModel(licenseManager, preferences);
  }
}
