/*
 * Dagger entry point for member injection into a LicenseDialogFragment.
 */
package cz.pelraren.shared.main.license;

public interface LicenseDialogFragment_GeneratedInjector {
  void injectLicenseDialogFragment(LicenseDialogFragment licenseDialogFragment);
}
