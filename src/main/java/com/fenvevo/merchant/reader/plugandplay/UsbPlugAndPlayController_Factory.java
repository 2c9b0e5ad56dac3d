/*
 * Builds UsbPlugAndPlayController objects for Dagger from six providers: feature flags,
 * configuration, solo USB identification, toast display, the USB connect use case and coroutine
 * dispatchers. The constructor stores the providers. Each get() resolves all six and passes them
 * to newInstance, which calls the controller's constructor with the arguments in the same order.
 * create wraps this factory's constructor as a static entry point.
 */
package com.fenvevo.merchant.reader.plugandplay;

import com.fenvevo.base.CoroutinesDispatcherProvider;
import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.base.common.featureflag.FeatureUtils;
import com.fenvevo.merchant.reader.helpers.SoloUsbIdentifier;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UsbPlugAndPlayController_Factory implements Factory<UsbPlugAndPlayController> {
  private final Provider<FeatureUtils> featureUtilsProvider;

  private final Provider<ConfigProvider> configProvider;

  private final Provider<SoloUsbIdentifier> soloUsbIdentifierProvider;

  private final Provider<UsbPlugAndPlayToastHelper> toastHelperProvider;

  /**
   * ConnectUSBCardReaderUseCase_Factory implements Factory<ConnectUSBCardReaderUseCase>, so it can
   * fill this slot and chain the two factories together.
   */
  private final Provider<ConnectUSBCardReaderUseCase> connectUSBCardReaderUseCaseProvider;

  private final Provider<CoroutinesDispatcherProvider> dispatcherProvider;

  public UsbPlugAndPlayController_Factory(Provider<FeatureUtils> featureUtilsProvider,
      Provider<ConfigProvider> configProvider,
      Provider<SoloUsbIdentifier> soloUsbIdentifierProvider,
      Provider<UsbPlugAndPlayToastHelper> toastHelperProvider,
      Provider<ConnectUSBCardReaderUseCase> connectUSBCardReaderUseCaseProvider,
      Provider<CoroutinesDispatcherProvider> dispatcherProvider) {
    this.featureUtilsProvider = featureUtilsProvider;
    this.configProvider = configProvider;
    this.soloUsbIdentifierProvider = soloUsbIdentifierProvider;
    this.toastHelperProvider = toastHelperProvider;
    this.connectUSBCardReaderUseCaseProvider = connectUSBCardReaderUseCaseProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public UsbPlugAndPlayController get() {
    // Java evaluates the six get() calls left to right, so the providers are resolved in
    // declaration order on every call. A provider that throws stops the chain before the
    // controller is built.
    return newInstance(featureUtilsProvider.get(), configProvider.get(), soloUsbIdentifierProvider.get(), toastHelperProvider.get(), connectUSBCardReaderUseCaseProvider.get(), dispatcherProvider.get());
  }

  public static UsbPlugAndPlayController_Factory create(
      Provider<FeatureUtils> featureUtilsProvider, Provider<ConfigProvider> configProvider,
      Provider<SoloUsbIdentifier> soloUsbIdentifierProvider,
      Provider<UsbPlugAndPlayToastHelper> toastHelperProvider,
      Provider<ConnectUSBCardReaderUseCase> connectUSBCardReaderUseCaseProvider,
      Provider<CoroutinesDispatcherProvider> dispatcherProvider) {
    return new UsbPlugAndPlayController_Factory(featureUtilsProvider, configProvider, soloUsbIdentifierProvider, toastHelperProvider, connectUSBCardReaderUseCaseProvider, dispatcherProvider);
  }

  /**
   * All six parameter types differ, so an argument passed in the wrong position fails to compile
   * instead of silently binding the wrong dependency.
   */
  public static UsbPlugAndPlayController newInstance(FeatureUtils featureUtils,
      ConfigProvider configProvider, SoloUsbIdentifier soloUsbIdentifier,
      UsbPlugAndPlayToastHelper toastHelper,
      ConnectUSBCardReaderUseCase connectUSBCardReaderUseCase,
      CoroutinesDispatcherProvider dispatcher) {
    return new UsbPlugAndPlayController(featureUtils, configProvider, soloUsbIdentifier, toastHelper, connectUSBCardReaderUseCase, dispatcher);
  }
}
