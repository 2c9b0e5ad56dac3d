/*
 * Fills MultiService's licenseSubservice and preferences fields from Dagger providers. create
 * stores the providers; injectMembers then resolves each one and assigns it through the static
 * helpers. Those helpers write the fields directly, so the fields must be visible from this
 * package.
 */
package cz.pelraren.pexeso.core.service;

import cz.pelraren.shared.repo.Preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MultiService_MembersInjector implements MembersInjector<MultiService> {
  private final Provider<LicenseSubservice> licenseSubserviceProvider;

  private final Provider<Preferences> preferencesProvider;

  public MultiService_MembersInjector(Provider<LicenseSubservice> licenseSubserviceProvider,
      Provider<Preferences> preferencesProvider) {
    this.licenseSubserviceProvider = licenseSubserviceProvider;
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<MultiService> create(
      Provider<LicenseSubservice> licenseSubserviceProvider,
      Provider<Preferences> preferencesProvider) {
    return new MultiService_MembersInjector(licenseSubserviceProvider, preferencesProvider);
  }

  @Override
  public void injectMembers(MultiService instance) {
    // The license subservice is resolved and assigned before preferences, and each call resolves
    // new values from the providers.
    injectLicenseSubservice(instance, licenseSubserviceProvider.get());
    injectPreferences(instance, preferencesProvider.get());
  }

  // Static so that a single field can be set without building an injector.
  public static void injectLicenseSubservice(MultiService instance,
      LicenseSubservice licenseSubservice) {
    instance.licenseSubservice = licenseSubservice;
  }

  public static void injectPreferences(MultiService instance, Preferences preferences) {
    instance.preferences = preferences;
  }
}
