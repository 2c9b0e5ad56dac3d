/*
 * Builds the LicenseApiService for injection. On each get it pulls a Retrofit.Builder from the
 * injected provider and hands it to RestModule, failing if the module returns null.
 */
package cz.pelraren.pexeso.core.di;

import cz.pelraren.pexeso.core.repo.license.remote.LicenseApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RestModule_ProvideLicenseApiServiceFactory implements Factory<LicenseApiService> {
    private final Provider<Retrofit.Builder> retrofitBuilderProvider;

    public RestModule_ProvideLicenseApiServiceFactory(Provider<Retrofit.Builder> provider) {
        this.retrofitBuilderProvider = provider;
    }

    @Override
    public LicenseApiService get() {
        return provideLicenseApiService(retrofitBuilderProvider.get());
    }

    public static RestModule_ProvideLicenseApiServiceFactory create(Provider<Retrofit.Builder> provider) {
        return new RestModule_ProvideLicenseApiServiceFactory(provider);
    }

    public static LicenseApiService provideLicenseApiService(Retrofit.Builder builder) {
        // Can be called directly with any builder; checkNotNullFromProvides throws rather than
        // returning null if the module yields no service.
        return Preconditions.checkNotNullFromProvides(RestModule.INSTANCE.provideLicenseApiService(builder));
    }
}
