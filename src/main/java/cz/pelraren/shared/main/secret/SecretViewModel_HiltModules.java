/*
 * Hilt modules that register SecretViewModel for view-model lookup: BindsModule maps the instance
 * under its class name into a map of ViewModel, and KeyModule adds that same name to a set of
 * keys. The two strings must match.
 */
package cz.pelraren.shared.main.secret;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SecretViewModel_HiltModules {
  private SecretViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("cz.pelraren.shared.main.secret.SecretViewModel")
    public abstract ViewModel binds(SecretViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "cz.pelraren.shared.main.secret.SecretViewModel";
    }
  }
}
