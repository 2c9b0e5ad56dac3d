/*
 * Dagger component tree for Hilt with SingletonC at the root, where each nested builder module
 * names a subcomponent and binds its Builder to the matching Hilt builder interface so the parent
 * can create it. ServiceC and ActivityRetainedC sit under SingletonC, ActivityRetainedC parents
 * ActivityC and ViewModelC, ActivityC parents FragmentC and ViewC, and FragmentC parents
 * ViewWithFragmentC. Each component's implements list gives it one injection method per listed
 * Android class. A class is injected only if its injector interface is listed on the component for
 * its kind.
 */
package cz.pelraren.pexeso.core;

import cz.pelraren.pexeso.core.main.shop.LicenseFragment_GeneratedInjector;
import cz.pelraren.pexeso.core.main.shop.LicenseViewModel_HiltModules;
import cz.pelraren.pexeso.core.service.MultiService_GeneratedInjector;
import cz.pelraren.pexeso.ui.activity.CalculatorActivity_GeneratedInjector;
import cz.pelraren.pexeso.ui.activity.PexesoActivity_GeneratedInjector;
import cz.pelraren.pexeso.ui.activity.VivaWalletSuccessActivity_GeneratedInjector;
import cz.pelraren.pexeso.ui.activity.analysis.CalculatorStatsActivity_GeneratedInjector;
import cz.pelraren.pexeso.ui.activity.analysis.StatisticsBillActivity_GeneratedInjector;
import cz.pelraren.pexeso.ui.activity.analysis.StatsAllBillsInWorkShiftActivity_GeneratedInjector;
import cz.pelraren.pexeso.ui.activity.install.InstallActivity_GeneratedInjector;
import cz.pelraren.pexeso.ui.activity.install.InstallStepperActivity_GeneratedInjector;
import cz.pelraren.pexeso.ui.activity.settings.BackupSettingsActivity_GeneratedInjector;
import cz.pelraren.pexeso.ui.activity.settings.CalculatorMacroActivity_GeneratedInjector;
import cz.pelraren.pexeso.ui.activity.settings.SettingsPriceListActivity_GeneratedInjector;
import cz.pelraren.pexeso.ui.activity.settings.storage.StorageItemsActivity_GeneratedInjector;
import cz.pelraren.pexeso.ui.activity.settings.storage.StoragePrijemkaItemActivity_GeneratedInjector;
import cz.pelraren.pexeso.ui.fragment.LoginFragment_GeneratedInjector;
import cz.pelraren.pexeso.ui.fragment.dialog.CalculatorPayDialog_GeneratedInjector;
import cz.pelraren.pexeso.ui.fragment.dialog.LicenceDialog_GeneratedInjector;
import cz.pelraren.pexeso.ui.fragment.dialog.StornoCalDialog_GeneratedInjector;
import cz.pelraren.pexeso.ui.fragment.install.LicenceKeyFragment_GeneratedInjector;
import cz.pelraren.pexeso.ui.fragment.install.VatInstalFragment_GeneratedInjector;
import cz.pelraren.pexeso.ui.fragment.screen.DjFragment_GeneratedInjector;
import cz.pelraren.pexeso.ui.fragment.settings.BackupPreferenceFragment_GeneratedInjector;
import cz.pelraren.pexeso.ui.fragment.settings.NewPricelistItem_GeneratedInjector;
import cz.pelraren.shared.di.AppModule;
import cz.pelraren.shared.di.RestModule;
import cz.pelraren.shared.main.license.LicenseDialogFragment_GeneratedInjector;
import cz.pelraren.shared.main.license.LicenseDialogViewModel_HiltModules;
import cz.pelraren.shared.main.secret.SecretFragment_GeneratedInjector;
import cz.pelraren.shared.main.secret.SecretViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Private constructor, since the class only groups the nested components and modules.
 */
public final class App_HiltComponents {
  private App_HiltComponents() {
  }

  @Component(
      modules = {
          AppModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          ApplicationContextModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          RestModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements App_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Innermost component, for views created inside a fragment. It has no modules of its own and
   * sees the bindings of FragmentC and every ancestor.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * FragmentC includes this module, so FragmentC can hand out the ViewWithFragmentC builder
   * through ViewWithFragmentComponentBuilderEntryPoint.
   */
  @Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Fragment-level component listing injectors for twelve fragments and dialogs, and a new Hilt
   * fragment must be added to this list or its injection cannot be resolved. FragmentEntryPoint
   * supplies the default view-model factories for fragments. Its module makes it the parent of
   * ViewWithFragmentC.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements LicenseFragment_GeneratedInjector,
      LoginFragment_GeneratedInjector,
      CalculatorPayDialog_GeneratedInjector,
      LicenceDialog_GeneratedInjector,
      StornoCalDialog_GeneratedInjector,
      LicenceKeyFragment_GeneratedInjector,
      VatInstalFragment_GeneratedInjector,
      DjFragment_GeneratedInjector,
      BackupPreferenceFragment_GeneratedInjector,
      NewPricelistItem_GeneratedInjector,
      LicenseDialogFragment_GeneratedInjector,
      SecretFragment_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * ActivityC includes this module, so activities can build FragmentC.
   */
  @Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Component for views attached directly to an activity rather than a fragment. It sits under
   * ActivityC and has no modules.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  @Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Created for each Hilt view model. HiltViewModelFactory's module and the three BindsModule
   * entries bind LicenseDialogViewModel, LicenseViewModel and SecretViewModel into the map the
   * factory reads. A view model with no BindsModule listed here cannot be built through Hilt.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          LicenseDialogViewModel_HiltModules.BindsModule.class,
          LicenseViewModel_HiltModules.BindsModule.class,
          SecretViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * ActivityRetainedC includes this module, so view model components are children of the retained
   * component rather than of ActivityC.
   */
  @Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Activity-level component listing injectors for thirteen activities, and a new Hilt activity
   * must be added to this list. Its modules make it the parent of FragmentC and ViewC, and its
   * entry points expose those builders plus the view-model factories to Hilt's managers.
   */
  @Subcomponent(
      modules = {
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  public abstract static class ActivityC implements CalculatorActivity_GeneratedInjector,
      PexesoActivity_GeneratedInjector,
      VivaWalletSuccessActivity_GeneratedInjector,
      CalculatorStatsActivity_GeneratedInjector,
      StatisticsBillActivity_GeneratedInjector,
      StatsAllBillsInWorkShiftActivity_GeneratedInjector,
      InstallActivity_GeneratedInjector,
      InstallStepperActivity_GeneratedInjector,
      BackupSettingsActivity_GeneratedInjector,
      CalculatorMacroActivity_GeneratedInjector,
      SettingsPriceListActivity_GeneratedInjector,
      StorageItemsActivity_GeneratedInjector,
      StoragePrijemkaItemActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * ActivityRetainedC includes this module, and ActivityComponentBuilderEntryPoint on that
   * component exposes this builder to ActivityComponentManager.
   */
  @Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Retained component that outlives an activity's configuration changes and parents ActivityC and
   * ViewModelC. The three KeyModule entries contribute the keys HiltViewModelFactory checks to
   * decide whether a requested view model class is built through ViewModelC. Each KeyModule must
   * stay paired with its BindsModule in ViewModelC.
   */
  @Subcomponent(
      modules = {
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          LicenseDialogViewModel_HiltModules.KeyModule.class,
          LicenseViewModel_HiltModules.KeyModule.class,
          SecretViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * SingletonC includes this module, so the root can create retained components.
   */
  @Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Service-level component directly under SingletonC. MultiService_GeneratedInjector gives it the
   * injection method for MultiService, the only service listed.
   */
  @Subcomponent
  public abstract static class ServiceC implements MultiService_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * SingletonC includes this module, and ServiceComponentBuilderEntryPoint on the root exposes
   * this builder to ServiceComponentManager.
   */
  @Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
