/*
 * Declares the injection entry point, installed in the activity component, through which a
 * VivaWalletSuccessActivity gets its @Inject fields filled.
 */
package cz.pelraren.pexeso.ui.activity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;
import dagger.hilt.migration.DisableInstallInCheck;

@OriginatingElement(
    topLevelClass = VivaWalletSuccessActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
@DisableInstallInCheck
public interface VivaWalletSuccessActivity_GeneratedInjector {
  void injectVivaWalletSuccessActivity(VivaWalletSuccessActivity vivaWalletSuccessActivity);
}
