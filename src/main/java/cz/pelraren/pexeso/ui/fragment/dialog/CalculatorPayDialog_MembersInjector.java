/*
 * Dagger member injector that sets CalculatorPayDialog's vatManager field. Each injectMembers call
 * takes one VatManagerWrapper from the provider and passes it to the static injectVatManager,
 * which writes the package-private field directly. Whether repeated calls share one instance
 * depends on the scope of the provider's binding.
 */
package cz.pelraren.pexeso.ui.fragment.dialog;

import cz.pelraren.pexeso.core.repo.VatManagerWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CalculatorPayDialog_MembersInjector implements MembersInjector<CalculatorPayDialog> {
  private final Provider<VatManagerWrapper> vatManagerProvider;

  public CalculatorPayDialog_MembersInjector(Provider<VatManagerWrapper> vatManagerProvider) {
    this.vatManagerProvider = vatManagerProvider;
  }

  public static MembersInjector<CalculatorPayDialog> create(
      Provider<VatManagerWrapper> vatManagerProvider) {
    return new CalculatorPayDialog_MembersInjector(vatManagerProvider);
  }

  @Override
  public void injectMembers(CalculatorPayDialog instance) {
    injectVatManager(instance, vatManagerProvider.get());
  }

  public static void injectVatManager(CalculatorPayDialog instance,
      VatManagerWrapper vatManager) {
    instance.vatManager = vatManager;
  }
}
