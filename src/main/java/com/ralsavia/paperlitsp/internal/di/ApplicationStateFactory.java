/*
 * Builds an ApplicationState from two dependencies. get() pulls an SPConfiguration and an
 * AppAccountList from their providers, then passes both to AppModule.provideApplicationState and
 * null-checks the result. The providers are queried only inside get(), so constructing the factory
 * does no work upstream.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitcore.configuration.SPConfiguration;
import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.reader.ApplicationState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory de {@link ApplicationState}
 */
public final class ApplicationStateFactory implements Factory<ApplicationState> {

    private final AppModule module;
    /**
     * Read on each get() call; the factory keeps no resolved configuration of its own.
     */
    private final javax.inject.Provider<SPConfiguration> appConfigurationProvider;
    private final javax.inject.Provider<AppAccountList> appAccountListProvider;

    public ApplicationStateFactory(AppModule module, javax.inject.Provider<SPConfiguration> appConfiguration, javax.inject.Provider<AppAccountList> appAccountList) {
        this.module = module;
        this.appConfigurationProvider = appConfiguration;
        this.appAccountListProvider = appAccountList;
    }

    @Override
    public ApplicationState get() {
        // The configuration is passed first and the account list second, matching the parameter
        // order of the module method.
        return provideApplicationState(module, appConfigurationProvider.get(), appAccountListProvider.get());
    }

    public static ApplicationStateFactory create(AppModule module, javax.inject.Provider<SPConfiguration> appConfiguration, javax.inject.Provider<AppAccountList> appAccountList) {
        return new ApplicationStateFactory(module, appConfiguration, appAccountList);
    }

    public static ApplicationState provideApplicationState(AppModule module,
                                                           SPConfiguration config, AppAccountList accountList) {

        // A null state from the module raises a NullPointerException with this message instead of
        // being returned.
        return Preconditions.checkNotNull(module.provideApplicationState(config, accountList),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
