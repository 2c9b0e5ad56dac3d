/*
 * Dagger members injector for StoragePrijemkaItemActivity. It keeps two providers, and each
 * injectMembers call pulls one value from each and assigns them to the activity's
 * storageItemManager and vatManager fields, in that order.
 */
package cz.pelraren.pexeso.ui.activity.settings.storage;

import cz.pelraren.pexeso.core.repo.StorageItemManagerWrapper;
import cz.pelraren.pexeso.core.repo.VatManagerWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StoragePrijemkaItemActivity_MembersInjector implements MembersInjector<StoragePrijemkaItemActivity> {
  /**
   * Read on every injectMembers call, so each injected activity gets whatever the binding supplies
   * at that moment.
   */
  private final Provider<StorageItemManagerWrapper> storageItemManagerProvider;

  private final Provider<VatManagerWrapper> vatManagerProvider;

  public StoragePrijemkaItemActivity_MembersInjector(
      Provider<StorageItemManagerWrapper> storageItemManagerProvider,
      Provider<VatManagerWrapper> vatManagerProvider) {
    this.storageItemManagerProvider = storageItemManagerProvider;
    this.vatManagerProvider = vatManagerProvider;
  }

  public static MembersInjector<StoragePrijemkaItemActivity> create(
      Provider<StorageItemManagerWrapper> storageItemManagerProvider,
      Provider<VatManagerWrapper> vatManagerProvider) {
    return new StoragePrijemkaItemActivity_MembersInjector(storageItemManagerProvider, vatManagerProvider);
  }

  @Override
  public void injectMembers(StoragePrijemkaItemActivity instance) {
    injectStorageItemManager(instance, storageItemManagerProvider.get());
    injectVatManager(instance, vatManagerProvider.get());
  }

  /**
   * These static setters assign one field directly, so callers holding a ready value can skip the
   * providers.
   */
  public static void injectStorageItemManager(StoragePrijemkaItemActivity instance,
      StorageItemManagerWrapper storageItemManager) {
    instance.storageItemManager = storageItemManager;
  }

  public static void injectVatManager(StoragePrijemkaItemActivity instance,
      VatManagerWrapper vatManager) {
    instance.vatManager = vatManager;
  }
}
