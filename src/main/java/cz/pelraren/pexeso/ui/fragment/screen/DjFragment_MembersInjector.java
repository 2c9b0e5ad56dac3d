/*
 * Dagger MembersInjector that fills the vatManager field of a DjFragment from a
 * Provider<VatManagerWrapper>. create wraps a provider, and injectMembers asks it for a value and
 * passes that value to injectVatManager, which writes the package-private field directly.
 */
package cz.pelraren.pexeso.ui.fragment.screen;

import cz.pelraren.pexeso.core.repo.VatManagerWrapper;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DjFragment_MembersInjector implements MembersInjector<DjFragment> {
  private final Provider<VatManagerWrapper> vatManagerProvider;

  public DjFragment_MembersInjector(Provider<VatManagerWrapper> vatManagerProvider) {
    this.vatManagerProvider = vatManagerProvider;
  }

  public static MembersInjector<DjFragment> create(Provider<VatManagerWrapper> vatManagerProvider) {
    return new DjFragment_MembersInjector(vatManagerProvider);
  }

  @Override
  public void injectMembers(DjFragment instance) {
    // Calls get() once per injection, so whether fragments share one wrapper depends on the
    // provider's scope.
    injectVatManager(instance, vatManagerProvider.get());
  }

  @InjectedFieldSignature("cz.pelraren.pexeso.ui.fragment.screen.DjFragment.vatManager")
  public static void injectVatManager(DjFragment instance, VatManagerWrapper vatManager) {
    instance.vatManager = vatManager;
  }
}
