/*
 * Fills the vatManager field of a VivaWalletSuccessActivity. injectMembers asks the provider for a
 * value on every call, while the static injectVatManager assigns a given instance directly without
 * a provider.
 */
package cz.pelraren.pexeso.ui.activity;

import cz.pelraren.pexeso.core.repo.VatManagerWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VivaWalletSuccessActivity_MembersInjector implements MembersInjector<VivaWalletSuccessActivity> {
  private final Provider<VatManagerWrapper> vatManagerProvider;

  public VivaWalletSuccessActivity_MembersInjector(
      Provider<VatManagerWrapper> vatManagerProvider) {
    this.vatManagerProvider = vatManagerProvider;
  }

  public static MembersInjector<VivaWalletSuccessActivity> create(
      Provider<VatManagerWrapper> vatManagerProvider) {
    return new VivaWalletSuccessActivity_MembersInjector(vatManagerProvider);
  }

  @Override
  public void injectMembers(VivaWalletSuccessActivity instance) {
    injectVatManager(instance, vatManagerProvider.get());
  }

  /**
   * Writes the package-visible field directly, so no reflection is needed.
   */
  public static void injectVatManager(VivaWalletSuccessActivity instance,
      VatManagerWrapper vatManager) {
    instance.vatManager = vatManager;
  }
}
