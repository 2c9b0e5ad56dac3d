/*
 * Declares the method that fills a LicenceDialog's injected fields.
 */
package cz.pelraren.pexeso.ui.fragment.dialog;

public interface LicenceDialog_GeneratedInjector {
  void injectLicenceDialog(LicenceDialog licenceDialog);
}
