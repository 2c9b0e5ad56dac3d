/*
 * Dagger members injector for NewPricelistItem. Each injectMembers call takes a VatManagerWrapper
 * from the provider and assigns it to the instance's vatManager field through the static
 * injectVatManager, which can also be called directly. Instances are made by create or the
 * constructor, both taking that provider.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

import cz.pelraren.pexeso.core.repo.VatManagerWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewPricelistItem_MembersInjector implements MembersInjector<NewPricelistItem> {
  private final Provider<VatManagerWrapper> vatManagerProvider;

  public NewPricelistItem_MembersInjector(Provider<VatManagerWrapper> vatManagerProvider) {
    this.vatManagerProvider = vatManagerProvider;
  }

  public static MembersInjector<NewPricelistItem> create(
      Provider<VatManagerWrapper> vatManagerProvider) {
    return new NewPricelistItem_MembersInjector(vatManagerProvider);
  }

  @Override
  public void injectMembers(NewPricelistItem instance) {
    injectVatManager(instance, vatManagerProvider.get());
  }

  public static void injectVatManager(NewPricelistItem instance, VatManagerWrapper vatManager) {
    instance.vatManager = vatManager;
  }
}
