/*
 * Hook through which a Dagger component injects a CalculatorStatsActivity's fields.
 */
package cz.pelraren.pexeso.ui.activity.analysis;

public interface CalculatorStatsActivity_GeneratedInjector {
  void injectCalculatorStatsActivity(CalculatorStatsActivity calculatorStatsActivity);
}
