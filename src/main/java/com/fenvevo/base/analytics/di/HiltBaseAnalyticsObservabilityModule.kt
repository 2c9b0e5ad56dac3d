/*
 * Registers the analytics observability bindings in the app-wide Hilt singleton component. Each
 * IntoSet binding adds one implementation to a multibound set. Anything that injects Set<Exporter>
 * gets PythiaExporter, and anything that injects Set<Modifier> gets all ten modifiers listed here.
 * The two wrapper bindings map interfaces to their implementations and are singleton-scoped, so
 * every injection site shares one instance of each.
 */
package com.fenvevo.base.analytics.di

import com.fenvevo.base.analytics.observability.FirebaseWrapper
import com.fenvevo.base.analytics.observability.FirebaseWrapperImpl
import com.fenvevo.base.analytics.observability.ObservabilityWrapper
import com.fenvevo.base.analytics.observability.ObservabilityWrapperImpl
import com.fenvevo.base.analytics.observability.exporters.PythiaExporter
import com.fenvevo.base.analytics.observability.modifiers.AppExceptionModifier
import com.fenvevo.base.analytics.observability.modifiers.AppMetricModifier
import com.fenvevo.base.analytics.observability.modifiers.AppModifier
import com.fenvevo.base.analytics.observability.modifiers.DeviceMetricModifier
import com.fenvevo.base.analytics.observability.modifiers.DeviceModifier
import com.fenvevo.base.analytics.observability.modifiers.LocaleModifier
import com.fenvevo.base.analytics.observability.modifiers.MerchantEnvironmentMetricModifier
import com.fenvevo.base.analytics.observability.modifiers.MerchantEnvironmentModifier
import com.fenvevo.base.analytics.observability.modifiers.NetworkModifier
import com.fenvevo.base.analytics.observability.modifiers.RemoteConfigModifier
import com.fenvevo.observabilitylib.core.exporter.Exporter
import com.fenvevo.observabilitylib.core.modifier.Modifier
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.multibindings.IntoSet
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
interface HiltBaseAnalyticsObservabilityModule {

    /**
     * Binds works here because PythiaExporter has an Inject constructor. Adding another exporter
     * only needs one more IntoSet binding of the same shape.
     */
    @Binds
    @IntoSet
    fun bindPythiaExporter(exporter: PythiaExporter): Exporter

    @Binds
    @IntoSet
    fun bindAppModifier(modifier: AppModifier): Modifier

    @Binds
    @IntoSet
    fun bindDeviceModifier(modifier: DeviceModifier): Modifier

    @Binds
    @IntoSet
    fun bindLocaleModifier(modifier: LocaleModifier): Modifier

    @Binds
    @IntoSet
    fun bindNetworkModifier(modifier: NetworkModifier): Modifier

    @Binds
    @IntoSet
    fun bindMerchantEnvironmentModifier(modifier: MerchantEnvironmentModifier): Modifier

    @Binds
    @IntoSet
    fun bindRemoteConfigModifier(modifier: RemoteConfigModifier): Modifier

    @Binds
    @IntoSet
    fun bindAppMetricModifier(modifier: AppMetricModifier): Modifier

    @Binds
    @IntoSet
    fun bindDeviceMetricModifier(modifier: DeviceMetricModifier): Modifier

    @Binds
    @IntoSet
    fun bindMerchantEnvironmentMetricModifier(modifier: MerchantEnvironmentMetricModifier): Modifier

    /**
     * Removing any of these bindings drops that modifier from the set without a build error, as
     * long as at least one contribution to Set<Modifier> remains.
     */
    @Binds
    @IntoSet
    fun bindAppExceptionModifier(modifier: AppExceptionModifier): Modifier

    /**
     * The Singleton annotation scopes the binding itself, so ObservabilityWrapperImpl is created
     * once per SingletonComponent even if its class carries no scope.
     */
    @Binds
    @Singleton
    fun bindObservabilityWrapper(observabilityWrapper: ObservabilityWrapperImpl): ObservabilityWrapper

    @Binds
    @Singleton
    fun bindFirebaseWrapper(firebaseWrapper: FirebaseWrapperImpl): FirebaseWrapper
}
