/*
 * Supplies the SPConfiguration from AppModule. Because a Dagger Factory is a
 * javax.inject.Provider, an instance of this class can be passed where ApplicationStateFactory
 * expects a configuration provider.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitcore.configuration.SPConfiguration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory de {@link SPConfiguration}
 */
public final class SPConfigurationFactory implements Factory<SPConfiguration> {
    private final AppModule module;

    public SPConfigurationFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public SPConfiguration get() {
        return provideSPConfiguration(module);
    }

    public static SPConfigurationFactory create(AppModule module) {
        return new SPConfigurationFactory(module);
    }

    public static SPConfiguration provideSPConfiguration(AppModule module) {
        // A null configuration from the module makes checkNotNull throw a NullPointerException
        // with this message.
        return Preconditions.checkNotNull(module.provideSPConfiguration(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
