/*
 * Dagger factory supplying a Retrofit.Builder, not a built Retrofit: get() fetches a
 * GsonConverterFactory from its provider and passes it to RestModule's provideRetrofit. The
 * builder it yields is the type the license and mail service factories take as input, and a null
 * result from the module throws instead of being returned.
 */
package cz.pelraren.shared.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RestModule_ProvideRetrofitFactory implements Factory<Retrofit.Builder> {
  private final Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  public RestModule_ProvideRetrofitFactory(
      Provider<GsonConverterFactory> gsonConverterFactoryProvider) {
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
  }

  @Override
  public Retrofit.Builder get() {
    return provideRetrofit(gsonConverterFactoryProvider.get());
  }

  public static RestModule_ProvideRetrofitFactory create(
      Provider<GsonConverterFactory> gsonConverterFactoryProvider) {
    return new RestModule_ProvideRetrofitFactory(gsonConverterFactoryProvider);
  }

  public static Retrofit.Builder provideRetrofit(GsonConverterFactory gsonConverterFactory) {
    return Preconditions.checkNotNullFromProvides(RestModule.INSTANCE.provideRetrofit(gsonConverterFactory));
  }
}
