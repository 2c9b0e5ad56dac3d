/*
 * Hilt entry point in the activity component; its one method is how InstallActivity receives its
 * injected fields.
 */
package cz.pelraren.pexeso.ui.activity.install;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = InstallActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface InstallActivity_GeneratedInjector {
  void injectInstallActivity(InstallActivity installActivity);
}
