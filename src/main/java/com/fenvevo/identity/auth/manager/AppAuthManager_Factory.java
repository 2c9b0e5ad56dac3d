/*
 * Dagger factory that builds AppAuthManager from seven injected providers. The constructor and
 * create only store the providers. Each get call reads one value from every provider and passes
 * them to newInstance, which calls the AppAuthManager constructor directly. Whether the
 * dependencies are fresh or shared depends on each provider's scope, since this factory caches
 * nothing itself.
 */
package com.fenvevo.identity.auth.manager;

import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.base.common.environment.EnvironmentHandler;
import com.fenvevo.identity.auth.data.AuthRepository;
import com.fenvevo.identity.auth.helper.AuthErrorHelper;
import com.fenvevo.identity.auth.tracking.IdentityObservabilityLogger;

import dagger.internal.Factory;

import javax.inject.Provider;

import net.openid.appauth.AuthorizationService;

public final class AppAuthManager_Factory implements Factory<AppAuthManager> {
  /**
   * Providers are stored instead of values, so dependencies are resolved only when get runs, not
   * when the factory is built.
   */
  private final Provider<AuthorizationService> authorizationServiceProvider;

  private final Provider<AuthRepository> repositoryProvider;

  private final Provider<IdentityObservabilityLogger> identityObservabilityLoggerProvider;

  private final Provider<AuthErrorHelper> authErrorHelperProvider;

  private final Provider<AuthConfig> authConfigProvider;

  private final Provider<EnvironmentHandler> environmentHandlerProvider;

  /**
   * Holds a Provider of ConfigProvider; get unwraps it once, so AppAuthManager receives the
   * ConfigProvider itself.
   */
  private final Provider<ConfigProvider> configProvider;

  public AppAuthManager_Factory(Provider<AuthorizationService> authorizationServiceProvider,
      Provider<AuthRepository> repositoryProvider,
      Provider<IdentityObservabilityLogger> identityObservabilityLoggerProvider,
      Provider<AuthErrorHelper> authErrorHelperProvider,
      Provider<AuthConfig> authConfigProvider, Provider<EnvironmentHandler> environmentHandlerProvider,
      Provider<ConfigProvider> configProvider) {
    this.authorizationServiceProvider = authorizationServiceProvider;
    this.repositoryProvider = repositoryProvider;
    this.identityObservabilityLoggerProvider = identityObservabilityLoggerProvider;
    this.authErrorHelperProvider = authErrorHelperProvider;
    this.authConfigProvider = authConfigProvider;
    this.environmentHandlerProvider = environmentHandlerProvider;
    this.configProvider = configProvider;
  }

  /**
   * The argument order mirrors the constructor. All seven provider types are distinct, so passing
   * one in the wrong slot fails to compile rather than silently miswiring.
   */
  public static AppAuthManager_Factory create(
      Provider<AuthorizationService> authorizationServiceProvider,
      Provider<AuthRepository> repositoryProvider,
      Provider<IdentityObservabilityLogger> identityObservabilityLoggerProvider,
      Provider<AuthErrorHelper> authErrorHelperProvider, Provider<AuthConfig> authConfigProvider,
      Provider<EnvironmentHandler> environmentHandlerProvider,
      Provider<ConfigProvider> configProvider) {
    return new AppAuthManager_Factory(authorizationServiceProvider, repositoryProvider, identityObservabilityLoggerProvider, authErrorHelperProvider, authConfigProvider, environmentHandlerProvider, configProvider);
  }

  /**
   * Builds AppAuthManager from already-resolved instances, in the same parameter order that get
   * uses.
   */
  public static AppAuthManager newInstance(AuthorizationService authorizationService,
      AuthRepository repository, IdentityObservabilityLogger identityObservabilityLogger,
      AuthErrorHelper authErrorHelper, AuthConfig authConfig,
      EnvironmentHandler environmentHandler, ConfigProvider configProvider) {
    return new AppAuthManager(authorizationService, repository, identityObservabilityLogger, authErrorHelper, authConfig, environmentHandler, configProvider);
  }

  @Override
  public AppAuthManager get() {
    // Each call reads every provider in constructor order and returns a new AppAuthManager.
    return newInstance(authorizationServiceProvider.get(), repositoryProvider.get(), identityObservabilityLoggerProvider.get(), authErrorHelperProvider.get(), authConfigProvider.get(), environmentHandlerProvider.get(), configProvider.get());
  }
}
