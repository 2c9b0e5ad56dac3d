/*
 * Dagger factory for RegisterSsoFeatureFlag, which needs a config provider and a remote config.
 * get resolves both providers on every call and passes them to newInstance, so each call builds a
 * new flag object. create and newInstance let components build the factory or the object directly.
 */
package com.fenvevo.merchant.reader.identitylib.authlogin;

import com.fenvevo.analyticskit.RemoteConfig;
import com.fenvevo.base.common.config.ConfigProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RegisterSsoFeatureFlag_Factory implements Factory<RegisterSsoFeatureFlag> {
  private final Provider<ConfigProvider> configProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  public RegisterSsoFeatureFlag_Factory(Provider<ConfigProvider> configProvider,
      Provider<RemoteConfig> remoteConfigProvider) {
    this.configProvider = configProvider;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  public static RegisterSsoFeatureFlag_Factory create(
      Provider<ConfigProvider> configProvider, Provider<RemoteConfig> remoteConfigProvider) {
    return new RegisterSsoFeatureFlag_Factory(configProvider, remoteConfigProvider);
  }

  public static RegisterSsoFeatureFlag newInstance(ConfigProvider configProvider,
      RemoteConfig remoteConfig) {
    return new RegisterSsoFeatureFlag(configProvider, remoteConfig);
  }

  @Override
  public RegisterSsoFeatureFlag get() {
    // Nothing is cached here, so any scoping is left to the component that wraps this factory.
    return newInstance(configProvider.get(), remoteConfigProvider.get());
  }
}
