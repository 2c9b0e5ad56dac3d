/*
 * Registers LicenseViewModel with Hilt's view model lookup: BindsModule puts the view model into a
 * ViewModel map keyed by its fully qualified class name, and KeyModule adds that same string to a
 * set of keys. Both use the identical class-name string, so changing one without the other breaks
 * the match between key and map entry.
 */
package cz.pelraren.pexeso.core.main.shop;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class LicenseViewModel_HiltModules {
  private LicenseViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("cz.pelraren.pexeso.core.main.shop.LicenseViewModel")
    public abstract ViewModel binds(LicenseViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "cz.pelraren.pexeso.core.main.shop.LicenseViewModel";
    }
  }
}
