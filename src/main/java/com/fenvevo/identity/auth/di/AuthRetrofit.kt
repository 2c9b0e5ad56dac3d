package com.fenvevo.identity.auth.di

import javax.inject.Qualifier

/**
 * BINARY retention keeps the qualifier in the class files so Dagger can still match it across
 * modules.
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
/**
 * Dagger qualifier used to identify Retrofit instances dedicated to the auth service.
 */
internal annotation class AuthRetrofit
