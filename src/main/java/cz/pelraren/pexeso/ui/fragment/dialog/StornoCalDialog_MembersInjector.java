/*
 * Fills StornoCalDialog's vatManager field from a Provider. injectMembers asks the provider for a
 * value on every call and writes it through the static injectVatManager, which can also be called
 * on its own.
 */
package cz.pelraren.pexeso.ui.fragment.dialog;

import cz.pelraren.pexeso.core.repo.VatManagerWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class StornoCalDialog_MembersInjector implements MembersInjector<StornoCalDialog> {
  private final Provider<VatManagerWrapper> vatManagerProvider;

  public StornoCalDialog_MembersInjector(Provider<VatManagerWrapper> vatManagerProvider) {
    this.vatManagerProvider = vatManagerProvider;
  }

  public static MembersInjector<StornoCalDialog> create(
      Provider<VatManagerWrapper> vatManagerProvider) {
    return new StornoCalDialog_MembersInjector(vatManagerProvider);
  }

  @Override
  public void injectMembers(StornoCalDialog instance) {
    injectVatManager(instance, vatManagerProvider.get());
  }

  public static void injectVatManager(StornoCalDialog instance,
      VatManagerWrapper vatManager) {
    // A direct field write, which only works while vatManager is not private.
    instance.vatManager = vatManager;
  }
}
