/*
 * Hilt modules that register LicenseDialogViewModel for view-model lookup: BindsModule puts the
 * instance into a map of ViewModel keyed by the class name, and KeyModule adds the same name to a
 * set of keys. Both strings must stay identical for the lookup to find the binding.
 */
package cz.pelraren.shared.main.license;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class LicenseDialogViewModel_HiltModules {
  private LicenseDialogViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("cz.pelraren.shared.main.license.LicenseDialogViewModel")
    public abstract ViewModel binds(LicenseDialogViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "cz.pelraren.shared.main.license.LicenseDialogViewModel";
    }
  }
}
