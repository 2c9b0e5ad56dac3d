/*
 * Declares the single method through which a Hilt component injects a DjFragment.
 */
package cz.pelraren.pexeso.ui.fragment.screen;

public interface DjFragment_GeneratedInjector {

    void injectDjFragment(DjFragment djFragment);
}
