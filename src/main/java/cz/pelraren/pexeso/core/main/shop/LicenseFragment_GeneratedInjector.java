/*
 * Declares the method that injects a LicenseFragment instance.
 */
package cz.pelraren.pexeso.core.main.shop;

public interface LicenseFragment_GeneratedInjector {
  void injectLicenseFragment(LicenseFragment licenseFragment);
}
