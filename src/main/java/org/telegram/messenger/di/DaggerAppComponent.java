/*
 * Wires the app's dependency graph. The builder takes the Application, creates the three modules
 * and initializes the providers. ApplicationLoader then receives a dispatching injector that maps
 * FileUploader and FileContentProvider to factories for their own subcomponents, and each
 * subcomponent fills its target's fields by calling back into this component. Account, storage,
 * connectivity, power and broadcast objects come from module calls made on every request. The
 * connectivity manager, client factory and clock are held as single instances behind DoubleCheck
 * providers.
 */
package org.telegram.messenger.di;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivivel.android.lib.common.accounts.CurrentAccountProvider;
import com.brivivel.android.lib.common.accounts.UserAccountManager;
import com.brivivel.android.lib.common.device.PowerManagementService;
import com.brivivel.android.lib.common.network.ClientFactory;
import com.brivivel.android.lib.common.network.ConnectivityService;
import com.brivivel.android.lib.common.network.NetworkModule;
import com.brivivel.android.lib.common.network.NetworkModule_ClientFactoryFactory;
import com.brivivel.android.lib.common.network.NetworkModule_ConnectivityManagerFactory;
import com.brivivel.android.lib.common.network.NetworkModule_ConnectivityServiceFactory;
import com.brivivel.android.lib.common.utils.AppPreferences;
import com.brivivel.android.lib.common.utils.Clock;
import com.brivivel.android.lib.common.utils.DeviceModule;
import com.brivivel.android.lib.common.utils.DeviceModule_PowerManagementServiceFactory;
import com.brivivel.android.lib.common.utils.DeviceModule_ProvideAppPreferencesFactory;
import com.brivivel.android.lib.datamodel.UploadsStorageManager;
import com.brivivel.android.lib.providers.FileContentProvider;
import com.brivivel.android.lib.providers.FileContentProvider_MembersInjector;
import com.brivivel.android.lib.resources.files.services.FileUploader;
import com.brivivel.android.lib.resources.files.services.FileUploader_MembersInjector;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.ApplicationLoader_MembersInjector;

public final class DaggerAppComponent implements AppComponent {
    /**
     * The modules are kept so the per-request methods below can pass them to their factory calls.
     */
    private final AppModule appModule;

    private final Application application;

    private final NetworkModule networkModule;

    private final DeviceModule deviceModule;

    /**
     * Wraps the given Application so provider-based factories can take it as an input.
     */
    private Provider<Application> applicationProvider;

    private Provider<ConnectivityManager> connectivityManagerProvider;

    private Provider<Context> contextProvider;

    private Provider<ClientFactory> clientFactoryProvider;

    private Provider<Clock> clockProvider;

    /**
     * Each get on this provider or the next one yields a new subcomponent factory bound to this
     * component.
     */
    private Provider<ComponentsModule_FileUploader.FileUploaderSubcomponent.Factory> fileUploaderSubcomponentFactoryProvider;

    private Provider<ComponentsModule_FileContentProvider.FileContentProviderSubcomponent.Factory> fileContentProviderSubcomponentFactoryProvider;

    /**
     * Passed into subcomponent factories so they can reach this component's private methods and
     * provider fields.
     */
    private final DaggerAppComponent appComponent = this;

    /**
     * Fields are assigned before initialize, and the private methods read these fields instead of
     * the parameters.
     */
    private DaggerAppComponent(AppModule appModuleParam, DeviceModule deviceModuleParam, NetworkModule networkModuleParam, Application applicationParam) {
        this.appModule = appModuleParam;
        this.application = applicationParam;
        this.networkModule = networkModuleParam;
        this.deviceModule = deviceModuleParam;
        initialize(appModuleParam, deviceModuleParam, networkModuleParam, applicationParam);
    }

    public static AppComponent.Builder builder() {
        return new DaggerAppComponent.Builder();
    }

    /**
     * The map has an expected size of 2, keyed by the class to inject. The raw Provider casts let
     * the specific factory providers fit the map's AndroidInjector.Factory<?> value type.
     */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> mapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
        return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(2).put(FileUploader.class, (Provider)this.fileUploaderSubcomponentFactoryProvider).put(FileContentProvider.class, (Provider)this.fileContentProviderSubcomponentFactoryProvider).build();
    }

    private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
        // The second map, for injector factories keyed by class-name strings, is empty, so only
        // the two class keys can be dispatched. A new map and injector are built on each call.
        return DispatchingAndroidInjector_Factory.newInstance(mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), Collections.emptyMap());
    }

    /**
     * Calls the module factory each time; nothing is cached at this level, and the same holds for
     * the methods below.
     */
    private Context context() {
        return AppModule_ContextFactory.context(this.appModule, this.application);
    }

    private AccountManager accountManager() {
        return AppModule_AccountManagerFactory.accountManager(this.appModule, this.application);
    }

    /**
     * Builds the account manager from a fresh context and a fresh Android AccountManager lookup.
     */
    private UserAccountManager userAccountManager() {
        return AppModule_UserAccountManagerFactory.userAccountManager(this.appModule, context(), accountManager());
    }

    private CurrentAccountProvider currentAccountProvider() {
        return AppModule_CurrentAccountProviderFactory.currentAccountProvider(this.appModule, userAccountManager());
    }

    private UploadsStorageManager uploadsStorageManager() {
        return AppModule_UploadsStorageManagerFactory.uploadsStorageManager(this.appModule, context(), currentAccountProvider());
    }

    /**
     * Combines the single-instance connectivity manager and client factory with a fresh
     * userAccountManager call.
     */
    private ConnectivityService connectivityService() {
        return NetworkModule_ConnectivityServiceFactory.connectivityService(this.networkModule, this.connectivityManagerProvider
                .get(), userAccountManager(), this.clientFactoryProvider
                .get());
    }

    private AppPreferences namedAppPreferences() {
        return DeviceModule_ProvideAppPreferencesFactory.provideAppPreferences(this.deviceModule, context());
    }

    /**
     * Needs both a context and named app preferences, each obtained through its own module call.
     */
    private PowerManagementService powerManagementService() {
        return DeviceModule_PowerManagementServiceFactory.powerManagementService(this.deviceModule, context(), namedAppPreferences());
    }

    private LocalBroadcastManager localBroadcastManager() {
        return AppModule_LocalBroadcastManagerFactory.localBroadcastManager(this.appModule, context());
    }

    /**
     * Order matters: applicationProvider must exist before contextProvider, which the connectivity
     * manager and client factory providers wrap. The subcomponent providers are anonymous classes
     * that read appComponent only when get is called.
     */
    private void initialize(final AppModule appModuleParam, final DeviceModule deviceModuleParam, final NetworkModule networkModuleParam, final Application applicationParam) {
        this.fileUploaderSubcomponentFactoryProvider = new Provider<ComponentsModule_FileUploader.FileUploaderSubcomponent.Factory>() {
            public ComponentsModule_FileUploader.FileUploaderSubcomponent.Factory get() {
                return new DaggerAppComponent.FileUploaderSubcomponentFactory(DaggerAppComponent.this.appComponent);
            }
        };
        this.fileContentProviderSubcomponentFactoryProvider = new Provider<ComponentsModule_FileContentProvider.FileContentProviderSubcomponent.Factory>() {
            public ComponentsModule_FileContentProvider.FileContentProviderSubcomponent.Factory get() {
                return new DaggerAppComponent.FileContentProviderSubcomponentFactory(DaggerAppComponent.this.appComponent);
            }
        };
        this.applicationProvider = InstanceFactory.create(applicationParam);
        // contextProvider is not wrapped in DoubleCheck, so each get calls the module again; only
        // the consumers below are memoized.
        this.contextProvider = AppModule_ContextFactory.create(appModuleParam, this.applicationProvider);
        // DoubleCheck stores the first result of get and returns it afterwards, giving one
        // ConnectivityManager per component.
        this.connectivityManagerProvider = DoubleCheck.provider(NetworkModule_ConnectivityManagerFactory.create(networkModuleParam, this.contextProvider));
        this.clientFactoryProvider = DoubleCheck.provider(NetworkModule_ClientFactoryFactory.create(networkModuleParam, this.contextProvider));
        // The single clock is shared by every FileContentProvider this component injects.
        this.clockProvider = DoubleCheck.provider(AppModule_ClockFactory.create(appModuleParam));
    }

    /**
     * Only the dispatching injector field of ApplicationLoader is set.
     */
    public void inject(ApplicationLoader applicationLoader) {
        injectApplicationLoader(applicationLoader);
    }

    private ApplicationLoader injectApplicationLoader(ApplicationLoader instance) {
        ApplicationLoader_MembersInjector.injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
        return instance;
    }

    /**
     * The Application is the only required input. application rejects null with checkNotNull, and
     * build fails through checkBuilderRequirement if application was never called.
     */
    private static final class Builder implements AppComponent.Builder {
        private Application application;

        public DaggerAppComponent.Builder application(Application application) {
            this.application = Preconditions.<Application>checkNotNull(application);
            return this;
        }

        public AppComponent build() {
            Preconditions.<Application>checkBuilderRequirement(this.application, Application.class);
            // The modules are always created with their no-argument constructors, so callers
            // cannot supply other module instances.
            return new DaggerAppComponent(new AppModule(), new DeviceModule(), new NetworkModule(), this.application);
        }
    }

    private static final class FileUploaderSubcomponentFactory implements ComponentsModule_FileUploader.FileUploaderSubcomponent.Factory {
        private final DaggerAppComponent appComponent;

        private FileUploaderSubcomponentFactory(DaggerAppComponent appComponent) {
            this.appComponent = appComponent;
        }

        /**
         * The uploader must be non-null, though the subcomponent does not keep it; the instance to
         * fill is passed again to inject.
         */
        public ComponentsModule_FileUploader.FileUploaderSubcomponent create(FileUploader uploader) {
            Preconditions.<FileUploader>checkNotNull(uploader);
            return new FileUploaderSubcomponentImpl(this.appComponent, uploader);
        }
    }

    private static final class FileUploaderSubcomponentImpl implements ComponentsModule_FileUploader.FileUploaderSubcomponent {
        private final FileUploaderSubcomponentImpl fileUploaderSubcomponentImpl = this;

        private final DaggerAppComponent appComponent;

        private FileUploaderSubcomponentImpl(DaggerAppComponent appComponent, FileUploader uploader) {
            this.appComponent = appComponent;
        }

        public void inject(FileUploader uploader) {
            injectFileUploader(uploader);
        }

        /**
         * userAccountManager is reached three times here: directly, through uploadsStorageManager
         * via currentAccountProvider, and through connectivityService. Each of these is a separate
         * module call.
         */
        private FileUploader injectFileUploader(FileUploader instance) {
            FileUploader_MembersInjector.injectAccountManager(instance, this.appComponent.userAccountManager());
            FileUploader_MembersInjector.injectMUploadsStorageManager(instance, this.appComponent.uploadsStorageManager());
            FileUploader_MembersInjector.injectConnectivityService(instance, this.appComponent.connectivityService());
            FileUploader_MembersInjector.injectPowerManagementService(instance, this.appComponent.powerManagementService());
            FileUploader_MembersInjector.injectLocalBroadcastManager(instance, this.appComponent.localBroadcastManager());
            return instance;
        }
    }

    private static final class FileContentProviderSubcomponentFactory implements ComponentsModule_FileContentProvider.FileContentProviderSubcomponent.Factory {
        private final DaggerAppComponent appComponent;

        private FileContentProviderSubcomponentFactory(DaggerAppComponent appComponent) {
            this.appComponent = appComponent;
        }

        /**
         * Rejects a null provider; the instance to fill is passed again to inject.
         */
        public ComponentsModule_FileContentProvider.FileContentProviderSubcomponent create(FileContentProvider provider) {
            Preconditions.<FileContentProvider>checkNotNull(provider);
            return new FileContentProviderSubcomponentImpl(this.appComponent, provider);
        }
    }

    private static final class FileContentProviderSubcomponentImpl implements ComponentsModule_FileContentProvider.FileContentProviderSubcomponent {
        private final FileContentProviderSubcomponentImpl fileContentProviderSubcomponentImpl = this;

        private final DaggerAppComponent appComponent;

        private FileContentProviderSubcomponentImpl(DaggerAppComponent appComponent, FileContentProvider provider) {
            this.appComponent = appComponent;
        }

        public void inject(FileContentProvider provider) {
            injectFileContentProvider(provider);
        }

        private FileContentProvider injectFileContentProvider(FileContentProvider instance) {
            // Reads the DoubleCheck clock provider, so every injected provider gets the same Clock
            // instance.
            FileContentProvider_MembersInjector.injectClock(instance, this.appComponent.clockProvider.get());
            return instance;
        }
    }
}
