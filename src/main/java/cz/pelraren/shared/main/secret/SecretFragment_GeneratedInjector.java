/*
 * Dagger entry point for member injection into a SecretFragment.
 */
package cz.pelraren.shared.main.secret;

public interface SecretFragment_GeneratedInjector {
  void injectSecretFragment(SecretFragment secretFragment);
}
