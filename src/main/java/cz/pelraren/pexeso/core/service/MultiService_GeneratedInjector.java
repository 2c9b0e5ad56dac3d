/*
 * Declares the single entry point that injects a MultiService's fields.
 */
package cz.pelraren.pexeso.core.service;

public interface MultiService_GeneratedInjector {
  void injectMultiService(MultiService multiService);
}
