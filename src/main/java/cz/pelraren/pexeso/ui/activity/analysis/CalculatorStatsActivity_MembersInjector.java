/*
 * Fills the vatManager field of a CalculatorStatsActivity from a Dagger Provider. The constructor
 * or create stores the provider, and each injectMembers call asks it for a value and passes it to
 * injectVatManager. That method assigns the field directly, so the field must stay non-private.
 */
package cz.pelraren.pexeso.ui.activity.analysis;

import cz.pelraren.pexeso.core.repo.VatManagerWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CalculatorStatsActivity_MembersInjector implements MembersInjector<CalculatorStatsActivity> {
  private final Provider<VatManagerWrapper> vatManagerProvider;

  public CalculatorStatsActivity_MembersInjector(Provider<VatManagerWrapper> vatManagerProvider) {
    this.vatManagerProvider = vatManagerProvider;
  }

  public static MembersInjector<CalculatorStatsActivity> create(
      Provider<VatManagerWrapper> vatManagerProvider) {
    return new CalculatorStatsActivity_MembersInjector(vatManagerProvider);
  }

  @Override
  public void injectMembers(CalculatorStatsActivity instance) {
    injectVatManager(instance, vatManagerProvider.get());
  }

  public static void injectVatManager(CalculatorStatsActivity instance,
      VatManagerWrapper vatManager) {
    // A direct field write with no null check: whatever the provider returned is stored as is.
    instance.vatManager = vatManager;
  }
}
