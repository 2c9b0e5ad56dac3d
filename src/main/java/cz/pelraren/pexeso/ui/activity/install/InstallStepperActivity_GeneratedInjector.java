/*
 * Hilt entry point in the activity component; its one method is how InstallStepperActivity
 * receives its injected fields, including preferences.
 */
package cz.pelraren.pexeso.ui.activity.install;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = InstallStepperActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface InstallStepperActivity_GeneratedInjector {
  void injectInstallStepperActivity(InstallStepperActivity installStepperActivity);
}
