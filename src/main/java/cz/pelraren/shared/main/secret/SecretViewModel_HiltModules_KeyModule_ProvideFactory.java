/*
 * Dagger factory for the key string from SecretViewModel_HiltModules.KeyModule. Its single
 * instance is created lazily through the holder class, and provide fails if the module returns
 * null.
 */
package cz.pelraren.shared.main.secret;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SecretViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SecretViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SecretViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final SecretViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SecretViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
