/*
 * Dagger factory for UsbDiscoveryController. It keeps providers for the event bus, the OS
 * utilities and the USB identifier. Each get call resolves them and invokes the constructor, so
 * every call yields a new controller that immediately queries the connected USB device.
 */
package com.fenvevo.merchant.reader.controllers;

import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.merchant.reader.helpers.SoloUsbIdentifier;
import com.fenvevo.merchant.reader.util.ReaderOSUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UsbDiscoveryController_Factory implements Factory<UsbDiscoveryController> {
  private final Provider<EventBusWrapper> eventBusWrapperProvider;

  private final Provider<ReaderOSUtils> readerOsUtilsProvider;

  private final Provider<SoloUsbIdentifier> soloUsbIdentifierProvider;

  public UsbDiscoveryController_Factory(Provider<EventBusWrapper> eventBusWrapperProvider,
      Provider<ReaderOSUtils> readerOsUtilsProvider,
      Provider<SoloUsbIdentifier> soloUsbIdentifierProvider) {
    this.eventBusWrapperProvider = eventBusWrapperProvider;
    this.readerOsUtilsProvider = readerOsUtilsProvider;
    this.soloUsbIdentifierProvider = soloUsbIdentifierProvider;
  }

  public static UsbDiscoveryController_Factory create(
      Provider<EventBusWrapper> eventBusWrapperProvider,
      Provider<ReaderOSUtils> readerOsUtilsProvider,
      Provider<SoloUsbIdentifier> soloUsbIdentifierProvider) {
    return new UsbDiscoveryController_Factory(eventBusWrapperProvider, readerOsUtilsProvider, soloUsbIdentifierProvider);
  }

  /**
   * Parameters follow the constructor's order: event bus, OS utilities, identifier.
   */
  public static UsbDiscoveryController newInstance(EventBusWrapper eventBusWrapper,
      ReaderOSUtils osUtils, SoloUsbIdentifier SoloUsbIdentifier) {
    return new UsbDiscoveryController(eventBusWrapper, osUtils, SoloUsbIdentifier);
  }

  @Override
  public UsbDiscoveryController get() {
    // Returns a new controller on every call; no instance is cached here.
    return newInstance(eventBusWrapperProvider.get(), readerOsUtilsProvider.get(), soloUsbIdentifierProvider.get());
  }
}
