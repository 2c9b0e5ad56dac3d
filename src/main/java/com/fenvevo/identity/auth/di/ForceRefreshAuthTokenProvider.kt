package com.fenvevo.identity.auth.di

import javax.inject.Qualifier

/**
 * Requests for this qualifier must be bound separately from the unqualified token provider.
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
/**
 * Dagger qualifier to request an [AuthTokenProvider] that forces
 * a refresh of the token before returning it.
 */
internal annotation class ForceRefreshAuthTokenProvider
