/*
 * Dagger factory for StorageItemManagerWrapper, which takes no dependencies, so get simply builds
 * a new wrapper on each call.
 */
package cz.pelraren.pexeso.core.repo;

import dagger.internal.Factory;

@SuppressWarnings({"nullness:generic.argument", "nullness:argument", "nullness:return"})
public final class StorageItemManagerWrapper_Factory implements Factory<StorageItemManagerWrapper> {
  @Override
  public StorageItemManagerWrapper get() {
    return newInstance();
  }

  public static StorageItemManagerWrapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static StorageItemManagerWrapper newInstance() {
    return new StorageItemManagerWrapper();
  }

  // Holder idiom: the JVM creates the shared factory once, on the first call to create.
  private static final class InstanceHolder {
    private static final StorageItemManagerWrapper_Factory INSTANCE = new StorageItemManagerWrapper_Factory();
  }
}
