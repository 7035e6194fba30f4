/*
 * Defines the app's dependency-injection component tree, with SingletonC as the root Dagger
 * component and every other class here as a subcomponent. Each subcomponent is reached from its
 * parent through a builder module listed in the parent's modules. The chain runs from SingletonC
 * to ActivityRetainedC and ServiceC, from ActivityRetainedC to ActivityC and ViewModelC, from
 * ActivityC to FragmentC and ViewC, and from FragmentC to ViewWithFragmentC. Each component
 * implements entry-point interfaces that expose its child builders or injectors. View model wiring
 * is split, with key modules in ActivityRetainedC and binds modules in ViewModelC.
 */
package sh.dispro.tv;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import dagger.Binds;
import dagger.Component;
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
import dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import jakarta.inject.Singleton;

import sh.dispro.tv.core.di.AppModule;
import sh.dispro.tv.core.di.DataStoreModule;
import sh.dispro.tv.detection.MediaNotificationListener_GeneratedInjector;
import sh.dispro.tv.ui.AppViewModel_HiltModules;
import sh.dispro.tv.ui.screens.auth.AuthViewModel_HiltModules;
import sh.dispro.tv.ui.screens.catalog.CatalogViewModel_HiltModules;
import sh.dispro.tv.ui.screens.detail.MediaDetailViewModel_HiltModules;
import sh.dispro.tv.ui.screens.detection.DetectionViewModel_HiltModules;
import sh.dispro.tv.ui.screens.edit.MediaEditViewModel_HiltModules;
import sh.dispro.tv.ui.screens.home.HomeViewModel_HiltModules;
import sh.dispro.tv.ui.screens.library.LibraryViewModel_HiltModules;
import sh.dispro.tv.ui.screens.settings.SettingsViewModel_HiltModules;
import sh.dispro.tv.ui.screens.stats.StatsViewModel_HiltModules;
import sh.dispro.tv.work.MaintenanceWorker_HiltModule;
import sh.dispro.tv.work.RemoteSyncWorker_HiltModule;

/**
 * Serves only as a namespace for the builder modules and component classes. Each component carries
 * a scope annotation, so a binding marked with that scope gets one instance per component
 * instance; for example, an ActivityScoped object is created once per ActivityC. ViewC and
 * ViewWithFragmentC share ViewScoped even though they hang under different parents.
 */
public final class TvDisproApp_HiltComponents {
  /**
   * The private constructor keeps the holder from being instantiated, because all of its useful
   * content is in its nested types.
   */
  private TvDisproApp_HiltComponents() {
  }

  /**
   * @see dagger.hilt.android.components.FragmentComponent
   */
  @dagger.Module(
      subcomponents = TvDisproApp_HiltComponents.FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * FragmentCBuilderModule is installed in ActivityC, so inside an activity component a request
     * for the generic FragmentComponentBuilder resolves to FragmentC.Builder. ActivityC exposes
     * that builder through FragmentComponentManager.FragmentComponentBuilderEntryPoint. Without
     * this alias, FragmentC could not be reached through the generic builder type and fragments
     * could not get their component.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * @see dagger.hilt.android.components.ActivityRetainedComponent
   */
  @dagger.Module(
      subcomponents = TvDisproApp_HiltComponents.ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * ActivityRetainedCBuilderModule is installed in SingletonC, making ActivityRetainedC.Builder
     * available wherever ActivityRetainedComponentBuilder is requested. SingletonC exposes it
     * through the retained-component builder entry point it implements. The retained component in
     * turn holds the ten view model key modules and the builders for both ActivityC and
     * ViewModelC. Adding a view model therefore means listing its key module there and its binds
     * module in ViewModelC.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * @see dagger.hilt.android.components.ViewWithFragmentComponent
   */
  @dagger.Module(
      subcomponents = TvDisproApp_HiltComponents.ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * ViewWithFragmentCBuilderModule is listed in FragmentC's modules, so a view tied to a
     * fragment gets a ViewWithFragmentC built from the fragment's component. FragmentC exposes
     * that builder through ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint.
     * ViewWithFragmentC lists no modules of its own.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * @see dagger.hilt.android.components.ViewComponent
   */
  @dagger.Module(
      subcomponents = TvDisproApp_HiltComponents.ViewC.class
  )
  interface ViewCBuilderModule {
    /**
     * ViewCBuilderModule is listed in ActivityC's modules rather than FragmentC's, so ViewC is a
     * child of the activity component. ActivityC exposes the builder through
     * ViewComponentManager.ViewComponentBuilderEntryPoint. ViewC, like ViewWithFragmentC, adds no
     * modules.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * @see dagger.hilt.android.components.ViewModelComponent
   */
  @dagger.Module(
      subcomponents = TvDisproApp_HiltComponents.ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * ViewModelCBuilderModule is installed in ActivityRetainedC, not ActivityC, so each ViewModelC
     * is built from the retained component. ViewModelC holds one binds module for each of the same
     * ten view models whose key modules sit in ActivityRetainedC, plus the view model factory
     * module. ViewModelC implements HiltViewModelFactory.ViewModelFactoriesEntryPoint to hand
     * those bindings to the factory.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * @see dagger.hilt.android.components.ActivityComponent
   */
  @dagger.Module(
      subcomponents = TvDisproApp_HiltComponents.ActivityC.class
  )
  interface ActivityCBuilderModule {
    /**
     * ActivityCBuilderModule is installed in ActivityRetainedC, which exposes the builder through
     * ActivityComponentManager.ActivityComponentBuilderEntryPoint. Because ActivityC also
     * implements MainActivity_GeneratedInjector, MainActivity's members are filled from an
     * ActivityC built here.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * @see dagger.hilt.android.components.ServiceComponent
   */
  @dagger.Module(
      subcomponents = TvDisproApp_HiltComponents.ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * ServiceCBuilderModule is installed in SingletonC, which exposes the builder through
     * ServiceComponentManager.ServiceComponentBuilderEntryPoint. ServiceC implements
     * MediaNotificationListener_GeneratedInjector, so that listener service is injected from a
     * ServiceC built through this binding. ServiceC lists no modules of its own.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * @see dagger.hilt.android.components.ViewWithFragmentComponent
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * @see dagger.hilt.android.components.ViewWithFragmentComponent
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * @see dagger.hilt.android.components.ActivityRetainedComponent
   */
  @Subcomponent(
      modules = {
          AppViewModel_HiltModules.KeyModule.class,
          AuthViewModel_HiltModules.KeyModule.class,
          CatalogViewModel_HiltModules.KeyModule.class,
          DetectionViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_ActivitySavedStateHandleModule.class,
          HomeViewModel_HiltModules.KeyModule.class,
          LibraryViewModel_HiltModules.KeyModule.class,
          MediaDetailViewModel_HiltModules.KeyModule.class,
          MediaEditViewModel_HiltModules.KeyModule.class,
          SettingsViewModel_HiltModules.KeyModule.class,
          StatsViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    /**
     * @see dagger.hilt.android.components.ActivityRetainedComponent
     */
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * @see dagger.hilt.android.components.FragmentComponent
   */
  @Subcomponent(
      modules = TvDisproApp_HiltComponents.ViewWithFragmentCBuilderModule.class
  )
  @FragmentScoped
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    /**
     * @see dagger.hilt.android.components.FragmentComponent
     */
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * @see dagger.hilt.android.components.ViewComponent
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    /**
     * @see dagger.hilt.android.components.ViewComponent
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * @see dagger.hilt.android.components.ViewModelComponent
   */
  @Subcomponent(
      modules = {
          AppViewModel_HiltModules.BindsModule.class,
          AuthViewModel_HiltModules.BindsModule.class,
          CatalogViewModel_HiltModules.BindsModule.class,
          DetectionViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HomeViewModel_HiltModules.BindsModule.class,
          LibraryViewModel_HiltModules.BindsModule.class,
          MediaDetailViewModel_HiltModules.BindsModule.class,
          MediaEditViewModel_HiltModules.BindsModule.class,
          SettingsViewModel_HiltModules.BindsModule.class,
          StatsViewModel_HiltModules.BindsModule.class
      }
  )
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    /**
     * @see dagger.hilt.android.components.ViewModelComponent
     */
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * @see dagger.hilt.android.components.ActivityComponent
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  @ActivityScoped
  public abstract static class ActivityC implements ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent,
      MainActivity_GeneratedInjector {
    /**
     * @see dagger.hilt.android.components.ActivityComponent
     */
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * @see dagger.hilt.android.components.ServiceComponent
   */
  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent,
      MediaNotificationListener_GeneratedInjector {
    /**
     * @see dagger.hilt.android.components.ServiceComponent
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * @see dagger.hilt.components.SingletonComponent
   */
  @Component(
      modules = {
          AppModule.class,
          ApplicationContextModule.class,
          DataStoreModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HiltWrapper_WorkerFactoryModule.class,
          MaintenanceWorker_HiltModule.class,
          RemoteSyncWorker_HiltModule.class,
          TvDisproApp_HiltComponents.ActivityRetainedCBuilderModule.class,
          TvDisproApp_HiltComponents.ServiceCBuilderModule.class
      }
  )
  @Singleton
  @javax.inject.Singleton
  public abstract static class SingletonC implements TvDisproApp_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }
}
