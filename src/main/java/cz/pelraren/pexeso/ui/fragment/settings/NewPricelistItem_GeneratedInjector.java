/*
 * Declares the single method through which a NewPricelistItem receives its injected members.
 */
package cz.pelraren.pexeso.ui.fragment.settings;

public interface NewPricelistItem_GeneratedInjector {
  void injectNewPricelistItem(NewPricelistItem newPricelistItem);
}
