/*
 * Dagger factory for PermissionManager: create() returns one cached factory from a lazily loaded
 * holder class, yet each get() or newInstance() builds a new PermissionManager.
 */
package cz.pelraren.shared;

import dagger.internal.Factory;

public final class PermissionManager_Factory implements Factory<PermissionManager> {
  @Override
  public PermissionManager get() {
    return newInstance();
  }

  public static PermissionManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PermissionManager newInstance() {
    return new PermissionManager();
  }

  private static final class InstanceHolder {
    private static final PermissionManager_Factory INSTANCE = new PermissionManager_Factory();
  }
}
