/*
 * Interface with one method that injects dependencies into a LoginFragment.
 */
package cz.pelraren.pexeso.ui.fragment;

public interface LoginFragment_GeneratedInjector {
  void injectLoginFragment(LoginFragment loginFragment);
}
