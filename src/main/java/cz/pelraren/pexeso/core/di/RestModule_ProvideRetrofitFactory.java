/*
 * Supplies a Retrofit.Builder for injection. It takes a GsonConverterFactory from its provider and
 * passes it to RestModule.provideRetrofit, and it fails instead of handing out a null builder.
 */
package cz.pelraren.pexeso.core.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RestModule_ProvideRetrofitFactory implements Factory<Retrofit.Builder> {
    private final Provider<GsonConverterFactory> gsonConverterFactoryProvider;

    public RestModule_ProvideRetrofitFactory(Provider<GsonConverterFactory> provider) {
        this.gsonConverterFactoryProvider = provider;
    }

    @Override
    public Retrofit.Builder get() {
        return provideRetrofit(gsonConverterFactoryProvider.get());
    }

    public static RestModule_ProvideRetrofitFactory create(Provider<GsonConverterFactory> provider) {
        // Unlike the shared Gson factory, each create call returns a fresh instance bound to the
        // given provider.
        return new RestModule_ProvideRetrofitFactory(provider);
    }

    public static Retrofit.Builder provideRetrofit(GsonConverterFactory gsonConverterFactory) {
        return Preconditions.checkNotNullFromProvides(RestModule.INSTANCE.provideRetrofit(gsonConverterFactory));
    }
}
