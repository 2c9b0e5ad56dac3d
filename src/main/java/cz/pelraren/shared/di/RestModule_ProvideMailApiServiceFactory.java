/*
 * Dagger factory for the mail API service, wired like the license one: get() pulls a
 * Retrofit.Builder from its provider and RestModule's provideMailApiService builds the service
 * from it. Each create() call wraps the given provider in a new factory.
 */
package cz.pelraren.shared.di;

import cz.pelraren.shared.repo.mail.remote.MailApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RestModule_ProvideMailApiServiceFactory implements Factory<MailApiService> {
  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public RestModule_ProvideMailApiServiceFactory(
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  @Override
  public MailApiService get() {
    return provideMailApiService(retrofitBuilderProvider.get());
  }

  public static RestModule_ProvideMailApiServiceFactory create(
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new RestModule_ProvideMailApiServiceFactory(retrofitBuilderProvider);
  }

  public static MailApiService provideMailApiService(Retrofit.Builder retrofitBuilder) {
    // A null from the module fails here with a NullPointerException, not later at the caller.
    return Preconditions.checkNotNullFromProvides(RestModule.INSTANCE.provideMailApiService(retrofitBuilder));
  }
}
