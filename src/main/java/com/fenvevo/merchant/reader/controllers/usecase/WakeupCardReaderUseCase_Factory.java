/*
 * Dagger factory that builds a WakeupCardReaderUseCase from a reader core manager and an event bus
 * wrapper, both taken from providers. Whether those dependencies are shared is left to the
 * providers' scoping, because the factory itself keeps nothing.
 */
package com.fenvevo.merchant.reader.controllers.usecase;

import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.merchant.reader.cardreader.ReaderCoreManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WakeupCardReaderUseCase_Factory implements Factory<WakeupCardReaderUseCase> {
  private final Provider<ReaderCoreManager> readerCoreManagerProvider;

  private final Provider<EventBusWrapper> eventBusWrapperProvider;

  public WakeupCardReaderUseCase_Factory(Provider<ReaderCoreManager> readerCoreManagerProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider) {
    this.readerCoreManagerProvider = readerCoreManagerProvider;
    this.eventBusWrapperProvider = eventBusWrapperProvider;
  }

  public static WakeupCardReaderUseCase_Factory create(
      Provider<ReaderCoreManager> readerCoreManagerProvider,
      Provider<EventBusWrapper> eventBusWrapperProvider) {
    return new WakeupCardReaderUseCase_Factory(readerCoreManagerProvider, eventBusWrapperProvider);
  }

  public static WakeupCardReaderUseCase newInstance(ReaderCoreManager readerCoreManager,
      EventBusWrapper eventBusWrapper) {
    return new WakeupCardReaderUseCase(readerCoreManager, eventBusWrapper);
  }

  @Override
  public WakeupCardReaderUseCase get() {
    // Both providers are asked again on each call and nothing is cached, so every get returns a
    // new use case. The arguments are passed in constructor order.
    return newInstance(readerCoreManagerProvider.get(), eventBusWrapperProvider.get());
  }
}
