/*
 * Dagger factory that builds a VatManagerWrapper from a Preferences dependency: create stores the
 * provider, and each get asks it for Preferences and constructs a new wrapper.
 */
package cz.pelraren.pexeso.core.repo;

import cz.pelraren.shared.repo.Preferences;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({"nullness:generic.argument", "nullness:argument", "nullness:return"})
public final class VatManagerWrapper_Factory implements Factory<VatManagerWrapper> {
  private final Provider<Preferences> preferencesProvider;

  public VatManagerWrapper_Factory(Provider<Preferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public VatManagerWrapper get() {
    return newInstance(preferencesProvider.get());
  }

  public static VatManagerWrapper_Factory create(Provider<Preferences> preferencesProvider) {
    return new VatManagerWrapper_Factory(preferencesProvider);
  }

  // Lets callers build the wrapper directly from a Preferences object they already hold, without a
  // provider.
  public static VatManagerWrapper newInstance(Preferences preferences) {
    return new VatManagerWrapper(preferences);
  }
}
