/*
 * Supplies the LicenseViewModel key string from KeyModule.provide as a Dagger Factory: get and the
 * static provide both return it after checkNotNullFromProvides rejects a null result. create hands
 * out a single shared instance, built lazily when the nested holder class is first loaded.
 */
package cz.pelraren.pexeso.core.main.shop;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LicenseViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static LicenseViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(LicenseViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final LicenseViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LicenseViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
