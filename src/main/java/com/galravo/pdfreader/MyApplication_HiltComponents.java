/*
 * Declares the Dagger component tree for the app. SingletonC is the root and has ActivityRetainedC
 * and ServiceC under it. ActivityC and ViewModelC sit under ActivityRetainedC, FragmentC and ViewC
 * under ActivityC, and ViewWithFragmentC under FragmentC. A parent reaches each child through a
 * small module that names the child as a subcomponent and binds the child's Builder to the
 * matching Hilt builder type. Activities and Hilt's managers reach each component through the
 * injector and entry-point interfaces that component implements.
 */
package com.galravo.pdfreader;

import com.galravo.pdfreader.activities.EditPDFActivity_GeneratedInjector;
import com.galravo.pdfreader.activities.MergePDFActivity_GeneratedInjector;
import com.galravo.pdfreader.activities.ReorderPDFPagesActivity_GeneratedInjector;
import com.galravo.pdfreader.activities.SplitPDFActivity_GeneratedInjector;
import com.galravo.pdfreader.ui.components.editpdf.EditPDFViewModel_HiltModules;
import com.galravo.pdfreader.ui.components.main.MainViewModel_HiltModules;
import com.galravo.pdfreader.ui.components.merge.MergePDFViewModel_HiltModules;
import com.galravo.pdfreader.ui.components.reorder.ReorderPDFViewModel_HiltModules;
import com.galravo.pdfreader.ui.components.split.SplitPDFViewModel_HiltModules;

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
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

public final class MyApplication_HiltComponents {
    /**
     * The private constructor keeps this class a holder for nested types only.
     */
    private MyApplication_HiltComponents() {
    }

    /**
     * Installed in SingletonC, this module makes ServiceC its child, so a request for
     * ServiceComponentBuilder is answered with ServiceC.Builder.
     */
    @Module(
        subcomponents = MyApplication_HiltComponents.ServiceC.class
    )
    interface ServiceCBuilderModule {
        @Binds
        ServiceComponentBuilder bind(MyApplication_HiltComponents.ServiceC.Builder builder);
    }

    /**
     * Uses the same pattern for ActivityRetainedC and is also installed in SingletonC.
     */
    @Module(
        subcomponents = MyApplication_HiltComponents.ActivityRetainedC.class
    )
    interface ActivityRetainedCBuilderModule {
        @Binds
        ActivityRetainedComponentBuilder bind(
                MyApplication_HiltComponents.ActivityRetainedC.Builder builder);
    }

    /**
     * Installed in ActivityRetainedC, so each activity component is created beneath an
     * activity-retained one.
     */
    @Module(
        subcomponents = MyApplication_HiltComponents.ActivityC.class
    )
    interface ActivityCBuilderModule {
        @Binds
        ActivityComponentBuilder bind(
                MyApplication_HiltComponents.ActivityC.Builder builder);
    }

    /**
     * Also installed in ActivityRetainedC, which makes view-model components children of the
     * retained component rather than of ActivityC.
     */
    @Module(
        subcomponents = MyApplication_HiltComponents.ViewModelC.class
    )
    interface ViewModelCBuilderModule {
        @Binds
        ViewModelComponentBuilder bind(
                MyApplication_HiltComponents.ViewModelC.Builder builder);
    }

    /**
     * Installed in ActivityC, so view components are built from the activity's component.
     */
    @Module(
        subcomponents = MyApplication_HiltComponents.ViewC.class
    )
    interface ViewCBuilderModule {
        @Binds
        ViewComponentBuilder bind(MyApplication_HiltComponents.ViewC.Builder builder);
    }

    /**
     * Installed in ActivityC, so fragment components hang off the activity component.
     */
    @Module(
        subcomponents = MyApplication_HiltComponents.FragmentC.class
    )
    interface FragmentCBuilderModule {
        @Binds
        FragmentComponentBuilder bind(MyApplication_HiltComponents.FragmentC.Builder builder);
    }

    /**
     * Installed in FragmentC, the only component from which ViewWithFragmentC can be built.
     */
    @Module(
        subcomponents = MyApplication_HiltComponents.ViewWithFragmentC.class
    )
    interface ViewWithFragmentCBuilderModule {
        @Binds
        ViewWithFragmentComponentBuilder bind(
                MyApplication_HiltComponents.ViewWithFragmentC.Builder builder);
    }

    /**
     * Leaf component with no modules. SingletonC exposes its builder through
     * ServiceComponentBuilderEntryPoint.
     */
    @Subcomponent
    public abstract static class ServiceC implements ServiceComponent,
            GeneratedComponent {
        /**
         * Adds no methods; its build steps come from ServiceComponentBuilder, which
         * ServiceCBuilderModule binds to it.
         */
        @Subcomponent.Builder
        interface Builder extends ServiceComponentBuilder {
        }
    }

    @Subcomponent(
        modules = {
                EditPDFViewModel_HiltModules.KeyModule.class,
                HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
                MainViewModel_HiltModules.KeyModule.class,
                MergePDFViewModel_HiltModules.KeyModule.class,
                MyApplication_HiltComponents.ActivityCBuilderModule.class,
                MyApplication_HiltComponents.ViewModelCBuilderModule.class,
                ReorderPDFViewModel_HiltModules.KeyModule.class,
                SplitPDFViewModel_HiltModules.KeyModule.class
        }
    )
    @ActivityRetainedScoped
    public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
            ActivityComponentManager.ActivityComponentBuilderEntryPoint,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
            GeneratedComponent {
        @Subcomponent.Builder
        interface Builder extends ActivityRetainedComponentBuilder {
        }
    }

    /**
     * Implements each activity's injector interface. Without MainActivity_GeneratedInjector here,
     * the cast in Hilt_MainActivity.inject would fail at run time. ActivityEntryPoint is what
     * DefaultViewModelFactories.getActivityFactory reads when Hilt_MainActivity asks for its
     * view-model factory.
     */
    @Subcomponent(
        modules = {
                HiltWrapper_ActivityModule.class,
                HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
                MyApplication_HiltComponents.FragmentCBuilderModule.class,
                MyApplication_HiltComponents.ViewCBuilderModule.class
        }
    )
    public abstract static class ActivityC implements MainActivity_GeneratedInjector,
            EditPDFActivity_GeneratedInjector,
            MergePDFActivity_GeneratedInjector,
            ReorderPDFPagesActivity_GeneratedInjector,
            SplitPDFActivity_GeneratedInjector,
            ActivityComponent,
            DefaultViewModelFactories.ActivityEntryPoint,
            HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
            FragmentComponentManager.FragmentComponentBuilderEntryPoint,
            ViewComponentManager.ViewComponentBuilderEntryPoint,
            GeneratedComponent {
        // Like the other Builder interfaces, it adds nothing beyond the Hilt builder type its
        // module binds it to.
        @Subcomponent.Builder
        interface Builder extends ActivityComponentBuilder {
        }
    }

    /**
     * Holds the BindsModule of each of the five view models. HiltViewModelFactory reaches those
     * bindings through ViewModelFactoriesEntryPoint when it creates a view model.
     */
    @Subcomponent(
        modules = {
                EditPDFViewModel_HiltModules.BindsModule.class,
                HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
                MainViewModel_HiltModules.BindsModule.class,
                MergePDFViewModel_HiltModules.BindsModule.class,
                ReorderPDFViewModel_HiltModules.BindsModule.class,
                SplitPDFViewModel_HiltModules.BindsModule.class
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
     * Leaf with no modules. ActivityC builds it through ViewComponentBuilderEntryPoint.
     */
    @Subcomponent
    public abstract static class ViewC implements ViewComponent, GeneratedComponent {
        @Subcomponent.Builder
        interface Builder extends ViewComponentBuilder {
        }
    }

    /**
     * FragmentEntryPoint gives fragments the view-model factory in the same way that
     * ActivityEntryPoint serves ActivityC. ViewWithFragmentComponentBuilderEntryPoint exposes the
     * builder for its one child.
     */
    @Subcomponent(
        modules = MyApplication_HiltComponents.ViewWithFragmentCBuilderModule.class
    )
    public abstract static class FragmentC implements FragmentComponent,
            DefaultViewModelFactories.FragmentEntryPoint,
            ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
            GeneratedComponent {
        @Subcomponent.Builder
        interface Builder extends FragmentComponentBuilder {
        }
    }

    /**
     * Leaf with no modules, built from FragmentC through
     * ViewWithFragmentComponentBuilderEntryPoint.
     */
    @Subcomponent
    public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
            GeneratedComponent {
        @Subcomponent.Builder
        interface Builder extends ViewWithFragmentComponentBuilder {
        }
    }

    @Component(
        modules = {
                ApplicationContextModule.class,
                HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
                MyApplication_HiltComponents.ActivityRetainedCBuilderModule.class,
                MyApplication_HiltComponents.ServiceCBuilderModule.class
        }
    )
    @Singleton
    public abstract static class SingletonC implements MyApplication_GeneratedInjector,
            FragmentGetContextFix.FragmentGetContextFixEntryPoint,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
            ServiceComponentManager.ServiceComponentBuilderEntryPoint,
            SingletonComponent,
            GeneratedComponent {
    }
}
