/*
 * Dagger factory for the key string from LicenseDialogViewModel_HiltModules.KeyModule. A single
 * instance is created lazily through the holder class, and provide fails if the module ever
 * returns null.
 */
package cz.pelraren.shared.main.license;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LicenseDialogViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static LicenseDialogViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(LicenseDialogViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final LicenseDialogViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LicenseDialogViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
