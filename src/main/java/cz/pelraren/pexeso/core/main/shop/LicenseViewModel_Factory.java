/*
 * Dagger factory for a LicenseViewModel without dependencies: get and newInstance each build a new
 * view model, while create returns one shared factory kept in a lazily loaded holder class.
 */
package cz.pelraren.pexeso.core.main.shop;

import dagger.internal.Factory;

public final class LicenseViewModel_Factory implements Factory<LicenseViewModel> {
  @Override
  public LicenseViewModel get() {
    return newInstance();
  }

  public static LicenseViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LicenseViewModel newInstance() {
    return new LicenseViewModel();
  }

  private static final class InstanceHolder {
    private static final LicenseViewModel_Factory INSTANCE = new LicenseViewModel_Factory();
  }
}
