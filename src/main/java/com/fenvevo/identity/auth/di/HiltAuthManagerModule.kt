package com.fenvevo.identity.auth.di

import com.fenvevo.identity.auth.manager.AppAuthManager
import com.fenvevo.identity.auth.manager.AuthManager
import dagger.Binds
import dagger.Module
import javax.inject.Singleton

@Module
/**
 * Hilt module providing the [AuthManager] dependency.
 */
interface HiltAuthManagerModule {

    @Singleton
    @Binds
    /**
     * Exposes the [AppAuthManager] as [AuthManager].
     */
    fun bindAuthManager(authManager: AppAuthManager): AuthManager
}
