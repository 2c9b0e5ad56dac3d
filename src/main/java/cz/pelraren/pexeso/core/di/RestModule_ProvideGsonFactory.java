/*
 * Supplies the Gson instance from RestModule to the injector through one shared factory, rejecting
 * a null result from the module's provideGson.
 */
package cz.pelraren.pexeso.core.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RestModule_ProvideGsonFactory implements Factory<Gson> {
    @Override
    public Gson get() {
        return provideGson();
    }

    public static RestModule_ProvideGsonFactory create() {
        // Every call returns the same factory, which the holder class creates lazily on first
        // access.
        return InstanceHolder.INSTANCE;
    }

    public static Gson provideGson() {
        return Preconditions.checkNotNullFromProvides(RestModule.INSTANCE.provideGson());
    }

    private static final class InstanceHolder {
        private static final RestModule_ProvideGsonFactory INSTANCE = new RestModule_ProvideGsonFactory();
    }
}
