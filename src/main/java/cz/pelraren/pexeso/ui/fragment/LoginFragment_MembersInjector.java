/*
 * Fills three fields of a LoginFragment from Dagger providers. The constructor or create stores
 * one provider per dependency. injectMembers then asks each provider for a value and hands it to
 * the matching static setter, which writes the field directly. The static setters can also be
 * called on their own to set a single field.
 */
package cz.pelraren.pexeso.ui.fragment;

import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.shared.repo.Preferences;
import cz.pelraren.shared.repo.license.LicenseManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  private final Provider<LicenseManager> licenseManagerProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<VatManagerWrapper> vatManagerProvider;

  public LoginFragment_MembersInjector(Provider<LicenseManager> licenseManagerProvider,
      Provider<Preferences> preferencesProvider, Provider<VatManagerWrapper> vatManagerProvider) {
    this.licenseManagerProvider = licenseManagerProvider;
    this.preferencesProvider = preferencesProvider;
    this.vatManagerProvider = vatManagerProvider;
  }

  public static MembersInjector<LoginFragment> create(
      Provider<LicenseManager> licenseManagerProvider, Provider<Preferences> preferencesProvider,
      Provider<VatManagerWrapper> vatManagerProvider) {
    return new LoginFragment_MembersInjector(licenseManagerProvider, preferencesProvider, vatManagerProvider);
  }

  /**
   * Calls get() on each provider every time a fragment is injected, so whether instances are
   * shared depends on how each provider is scoped.
   */
  @Override
  public void injectMembers(LoginFragment instance) {
    injectLicenseManager(instance, licenseManagerProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectVatManager(instance, vatManagerProvider.get());
  }

  /**
   * Assigns the field directly, so LoginFragment must keep these fields visible to classes in this
   * package.
   */
  public static void injectLicenseManager(LoginFragment instance, LicenseManager licenseManager) {
    instance.licenseManager = licenseManager;
  }

  public static void injectPreferences(LoginFragment instance, Preferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectVatManager(LoginFragment instance, VatManagerWrapper vatManager) {
    instance.vatManager = vatManager;
  }
}
