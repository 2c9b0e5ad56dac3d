/*
 * Registers the identity tracking types with Dagger: the logger and tracer implementations are
 * bound to their interfaces, and an ObservabilityProvider tagged @IdentityObservability is fetched
 * from ObservabilityFactory with the key "identity" on each unscoped injection.
 */
package com.fenvevo.identity.auth.di

import com.fenvevo.identity.auth.tracking.IdentityObservabilityLogger
import com.fenvevo.identity.auth.tracking.IdentityObservabilityLoggerImpl
import com.fenvevo.identity.auth.tracking.LoginTracer
import com.fenvevo.identity.auth.tracking.LoginTracerImpl
import com.fenvevo.observabilitylib.ObservabilityFactory
import com.fenvevo.observabilitylib.ObservabilityProvider
import dagger.Binds
import dagger.Module
import dagger.Provides

@Module
/**
 * Hilt module providing observability-related dependencies.
 */
internal interface HiltIdentityObservabilityModule {
    @Binds
    /** Exposes the implementation of [IdentityObservabilityLogger]. */
    fun bindIdentityObservabilityProvider(identityObservabilityHelper: IdentityObservabilityLoggerImpl): IdentityObservabilityLogger

    @Binds
    /** Exposes the implementation of [LoginTracer]. */
    fun bindLoginTracer(identityObservabilityTracer: LoginTracerImpl): LoginTracer

    companion object {
        @Provides
        @IdentityObservability
        fun provideIdentityObservabilityProvider(): ObservabilityProvider =
            ObservabilityFactory.getProvider("identity")
    }
}
