/*
 * Dagger factory for Preferences. Each get() call fetches SharedPreferences from its provider and
 * wraps it in a new Preferences object. newInstance builds one directly from a SharedPreferences
 * object the caller supplies.
 */
package cz.pelraren.pexeso.core.repo;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Preferences_Factory implements Factory<Preferences> {
  private final Provider<SharedPreferences> preferencesProvider;

  public Preferences_Factory(Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public Preferences get() {
    return newInstance(preferencesProvider.get());
  }

  public static Preferences_Factory create(Provider<SharedPreferences> preferencesProvider) {
    return new Preferences_Factory(preferencesProvider);
  }

  public static Preferences newInstance(SharedPreferences preferences) {
    return new Preferences(preferences);
  }
}
