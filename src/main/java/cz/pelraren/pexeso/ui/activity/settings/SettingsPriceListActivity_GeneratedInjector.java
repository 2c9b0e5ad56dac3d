/*
 * Declares the single method a component uses to inject a SettingsPriceListActivity.
 */
package cz.pelraren.pexeso.ui.activity.settings;

public interface SettingsPriceListActivity_GeneratedInjector {
  void injectSettingsPriceListActivity(SettingsPriceListActivity activity);
}
