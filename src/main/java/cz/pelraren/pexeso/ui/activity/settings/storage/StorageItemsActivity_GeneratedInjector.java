/*
 * Generated Dagger entry point that a component implements to inject a StorageItemsActivity.
 */
package cz.pelraren.pexeso.ui.activity.settings.storage;

public interface StorageItemsActivity_GeneratedInjector {
  void injectStorageItemsActivity(StorageItemsActivity activity);
}
