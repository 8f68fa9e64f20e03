/*
 * Supplies a ConfigurationObserver from AppModule. get() forwards the module held since
 * construction to the static provide method, and create() builds the same factory as the
 * constructor.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitcore.configuration.ConfigurationObserver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory de {@link ConfigurationObserver}
 */
public final class ConfigurationObserverFactory implements Factory<ConfigurationObserver> {
    private final AppModule module;

    public ConfigurationObserverFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public ConfigurationObserver get() {
        return provideConfigurationObserver(module);
    }

    public static ConfigurationObserverFactory create(AppModule module) {
        return new ConfigurationObserverFactory(module);
    }

    public static ConfigurationObserver provideConfigurationObserver(AppModule module) {
        // checkNotNull throws a NullPointerException with the message if the module yields null;
        // otherwise the observer is returned unchanged.
        return Preconditions.checkNotNull(module.provideConfigurationObserver(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
