/*
 * Dagger factory for the license API service: each get() takes a Retrofit.Builder from the
 * injected provider and passes it to RestModule's provideLicenseApiService. Unlike the no-argument
 * factories, create() makes a new factory on every call, since each one wraps its own provider.
 */
package cz.pelraren.shared.di;

import cz.pelraren.shared.repo.license.remote.LicenseApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RestModule_ProvideLicenseApiServiceFactory implements Factory<LicenseApiService> {
  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public RestModule_ProvideLicenseApiServiceFactory(
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public LicenseApiService get() {
    // The provider is asked again on every get(), so each call builds its service from whatever
    // builder the provider returns then.
    return provideLicenseApiService(retrofitBuilderProvider.get());
  }

  public static RestModule_ProvideLicenseApiServiceFactory create(
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new RestModule_ProvideLicenseApiServiceFactory(retrofitBuilderProvider);
  }

  public static LicenseApiService provideLicenseApiService(Retrofit.Builder retrofitBuilder) {
    // A null from the module throws a NullPointerException here instead of being returned.
    return Preconditions.checkNotNullFromProvides(RestModule.INSTANCE.provideLicenseApiService(retrofitBuilder));
  }
}
