/*
 * Fills InstallActivity's preferences and migrationManager fields from two providers.
 * injectMembers fetches one value from each provider and sets preferences first, then
 * migrationManager. Each static method sets one field directly, so it works without an injector
 * instance. Both fields must be reachable from this package for the direct assignments to compile.
 */
package cz.pelraren.pexeso.ui.activity.install;

import cz.pelraren.pexeso.core.repo.VatManagerWrapper;
import cz.pelraren.shared.repo.Preferences;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class InstallActivity_MembersInjector implements MembersInjector<InstallActivity> {
  private final Provider<Preferences> preferencesProvider;

  private final Provider<VatManagerWrapper> migrationManagerProvider;

  public InstallActivity_MembersInjector(Provider<Preferences> preferencesProvider,
      Provider<VatManagerWrapper> migrationManagerProvider) {
    this.preferencesProvider = preferencesProvider;
    this.migrationManagerProvider = migrationManagerProvider;
  }

  public static MembersInjector<InstallActivity> create(
      Provider<Preferences> preferencesProvider,
      Provider<VatManagerWrapper> migrationManagerProvider) {
    return new InstallActivity_MembersInjector(preferencesProvider, migrationManagerProvider);
  }

  @Override
  public void injectMembers(InstallActivity instance) {
    // get() runs on every injection, so whether the same instance comes back depends on the scope
    // of the binding behind each provider.
    injectPreferences(instance, preferencesProvider.get());
    injectMigrationManager(instance, migrationManagerProvider.get());
  }

  @InjectedFieldSignature("cz.pelraren.pexeso.ui.activity.install.InstallActivity.preferences")
  public static void injectPreferences(InstallActivity instance, Preferences preferences) {
    instance.preferences = preferences;
  }

  @InjectedFieldSignature("cz.pelraren.pexeso.ui.activity.install.InstallActivity.migrationManager")
  public static void injectMigrationManager(InstallActivity instance,
      VatManagerWrapper migrationManager) {
    instance.migrationManager = migrationManager;
  }
}
