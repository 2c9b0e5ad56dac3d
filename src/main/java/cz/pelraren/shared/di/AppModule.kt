/*
 * Hilt module in the singleton component that supplies SharedPreferences for injection, backed by
 * the application context's default preferences. The provider has no scope annotation, so Hilt
 * calls it on each injection.
 */
package cz.pelraren.shared.di

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    // The same default preferences file PrefUtils reads and writes
    @Provides
    fun provideSharedPreferences(@ApplicationContext context: Context): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)
}
