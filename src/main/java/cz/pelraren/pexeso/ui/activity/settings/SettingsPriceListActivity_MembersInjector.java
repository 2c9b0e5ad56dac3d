/*
 * Dagger MembersInjector that fills SettingsPriceListActivity.vatManager. create wraps a Provider
 * of VatManagerWrapper, and each injectMembers call asks that provider for an instance and assigns
 * it through the static injectVatManager helper. Callers that already hold a wrapper can call that
 * helper directly.
 */
package cz.pelraren.pexeso.ui.activity.settings;

import cz.pelraren.pexeso.core.repo.VatManagerWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SettingsPriceListActivity_MembersInjector implements MembersInjector<SettingsPriceListActivity> {
  private final Provider<VatManagerWrapper> vatManagerProvider;

  public SettingsPriceListActivity_MembersInjector(
      Provider<VatManagerWrapper> vatManagerProvider) {
    this.vatManagerProvider = vatManagerProvider;
  }

  public static MembersInjector<SettingsPriceListActivity> create(
      Provider<VatManagerWrapper> vatManagerProvider) {
    return new SettingsPriceListActivity_MembersInjector(vatManagerProvider);
  }

  @Override
  public void injectMembers(SettingsPriceListActivity instance) {
    // A new get() happens on every call, so whether activities share one wrapper depends on how
    // the provider is scoped.
    injectVatManager(instance, vatManagerProvider.get());
  }

  public static void injectVatManager(SettingsPriceListActivity instance,
      VatManagerWrapper vatManager) {
    // The field is assigned directly, so it must not be private in SettingsPriceListActivity.
    instance.vatManager = vatManager;
  }
}
