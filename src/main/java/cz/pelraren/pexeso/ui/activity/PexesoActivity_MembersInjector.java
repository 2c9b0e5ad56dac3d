/*
 * Fills the preferences and vatManager fields of a PexesoActivity from two providers, while the
 * static inject methods let a caller assign a ready value to one field without going through a
 * provider.
 */
package cz.pelraren.pexeso.ui.activity;

import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.shared.repo.Preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PexesoActivity_MembersInjector implements MembersInjector<PexesoActivity> {
  private final Provider<Preferences> preferencesProvider;

  private final Provider<VatManagerWrapper> vatManagerProvider;

  public PexesoActivity_MembersInjector(Provider<Preferences> preferencesProvider,
      Provider<VatManagerWrapper> vatManagerProvider) {
    this.preferencesProvider = preferencesProvider;
    this.vatManagerProvider = vatManagerProvider;
  }

  public static MembersInjector<PexesoActivity> create(Provider<Preferences> preferencesProvider,
      Provider<VatManagerWrapper> vatManagerProvider) {
    return new PexesoActivity_MembersInjector(preferencesProvider, vatManagerProvider);
  }

  /**
   * Each call asks both providers again, preferences first, so the providers' scope decides
   * whether the activity gets a shared or a fresh instance.
   */
  @Override
  public void injectMembers(PexesoActivity instance) {
    injectPreferences(instance, preferencesProvider.get());
    injectVatManager(instance, vatManagerProvider.get());
  }

  public static void injectPreferences(PexesoActivity instance, Preferences preferences) {
    instance.preferences = preferences;
  }

  public static void injectVatManager(PexesoActivity instance, VatManagerWrapper vatManager) {
    instance.vatManager = vatManager;
  }
}
