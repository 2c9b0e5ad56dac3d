/*
 * Hilt entry point through which the component injects a CalculatorPayDialog's fields.
 */
package cz.pelraren.pexeso.ui.fragment.dialog;

public interface CalculatorPayDialog_GeneratedInjector {
  void injectCalculatorPayDialog(CalculatorPayDialog calculatorPayDialog);
}
