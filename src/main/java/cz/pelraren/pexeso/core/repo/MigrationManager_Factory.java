/*
 * Dagger factory for MigrationManager. Each get() call asks the Preferences provider for a value
 * and constructs a new MigrationManager from it. newInstance does the same construction from a
 * Preferences object already in hand.
 */
package cz.pelraren.pexeso.core.repo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MigrationManager_Factory implements Factory<MigrationManager> {
  private final Provider<Preferences> preferencesProvider;

  public MigrationManager_Factory(Provider<Preferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public MigrationManager get() {
    return newInstance(preferencesProvider.get());
  }

  public static MigrationManager_Factory create(Provider<Preferences> preferencesProvider) {
    return new MigrationManager_Factory(preferencesProvider);
  }

  public static MigrationManager newInstance(Preferences preferences) {
    return new MigrationManager(preferences);
  }
}
