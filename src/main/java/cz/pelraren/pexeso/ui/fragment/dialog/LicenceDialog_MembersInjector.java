/*
 * Fills a LicenceDialog's licenseManager field from a provider, asking the provider for one
 * instance on each injectMembers call.
 */
package cz.pelraren.pexeso.ui.fragment.dialog;

import cz.pelraren.shared.repo.license.LicenseManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class LicenceDialog_MembersInjector implements MembersInjector<LicenceDialog> {
  // Supplies the LicenseManager on demand and is asked only when injectMembers runs.
  private final Provider<LicenseManager> licenseManagerProvider;

  public LicenceDialog_MembersInjector(Provider<LicenseManager> licenseManagerProvider) {
    this.licenseManagerProvider = licenseManagerProvider;
  }

  public static MembersInjector<LicenceDialog> create(
      Provider<LicenseManager> licenseManagerProvider) {
    return new LicenceDialog_MembersInjector(licenseManagerProvider);
  }

  @Override
  public void injectMembers(LicenceDialog instance) {
    injectLicenseManager(instance, licenseManagerProvider.get());
  }

  // Assigns the package-private field directly and can be called without an injector instance.
  public static void injectLicenseManager(LicenceDialog instance, LicenseManager licenseManager) {
    instance.licenseManager = licenseManager;
  }
}
