/*
 * Dagger factory that supplies Gson from RestModule's single INSTANCE; create() returns one cached
 * factory, while every get() asks the module again.
 */
package cz.pelraren.shared.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RestModule_ProvideGsonFactory implements Factory<Gson> {
  @Override
  public Gson get() {
    return provideGson();
  }

  public static RestModule_ProvideGsonFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Gson provideGson() {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null, so
    // callers never receive null.
    return Preconditions.checkNotNullFromProvides(RestModule.INSTANCE.provideGson());
  }

  private static final class InstanceHolder {
    private static final RestModule_ProvideGsonFactory INSTANCE = new RestModule_ProvideGsonFactory();
  }
}
