/*
 * Dagger members injector that fills the storageItemManager and vatManager fields of a
 * StorageItemsActivity from two providers. create builds it from the providers. injectMembers
 * takes one value from each provider per call and passes it to the static setters, which other
 * generated code can also call directly.
 */
package cz.pelraren.pexeso.ui.activity.settings.storage;

import cz.pelraren.pexeso.core.repo.StorageItemManagerWrapper;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StorageItemsActivity_MembersInjector implements MembersInjector<StorageItemsActivity> {
  /**
   * Queried once per injectMembers call; whether it returns a shared or a new instance depends on
   * the binding's scope.
   */
  private final Provider<StorageItemManagerWrapper> storageItemManagerProvider;

  private final Provider<VatManagerWrapper> vatManagerProvider;

  public StorageItemsActivity_MembersInjector(
      Provider<StorageItemManagerWrapper> storageItemManagerProvider,
      Provider<VatManagerWrapper> vatManagerProvider) {
    this.storageItemManagerProvider = storageItemManagerProvider;
    this.vatManagerProvider = vatManagerProvider;
  }

  public static MembersInjector<StorageItemsActivity> create(
      Provider<StorageItemManagerWrapper> storageItemManagerProvider,
      Provider<VatManagerWrapper> vatManagerProvider) {
    return new StorageItemsActivity_MembersInjector(storageItemManagerProvider, vatManagerProvider);
  }

  @Override
  public void injectMembers(StorageItemsActivity instance) {
    // The storage item manager is injected before the VAT manager; neither setter depends on the
    // other.
    injectStorageItemManager(instance, storageItemManagerProvider.get());
    injectVatManager(instance, vatManagerProvider.get());
  }

  /**
   * Writes the field directly, so the activity field must not be private.
   */
  public static void injectStorageItemManager(StorageItemsActivity instance,
      StorageItemManagerWrapper storageItemManager) {
    instance.storageItemManager = storageItemManager;
  }

  public static void injectVatManager(StorageItemsActivity instance, VatManagerWrapper vatManager) {
    instance.vatManager = vatManager;
  }
}
