package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitcore.configuration.SPConfiguration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory de {@link SPConfiguration}
 */
public final class AppConfiguration2Factory implements Factory<SPConfiguration> {
    private final AppModule module;

    public AppConfiguration2Factory(AppModule module) {
        this.module = module;
    }

    /**
     * Every get() calls the module again; this factory holds no instance.
     */
    @Override
    public SPConfiguration get() {
        return provideAppConfiguration2(module);
    }

    public static AppConfiguration2Factory create(AppModule module) {
        return new AppConfiguration2Factory(module);
    }

    /**
     * A null configuration from the module throws NullPointerException here, so dependents such as
     * ApplicationState never receive null.
     */
    public static SPConfiguration provideAppConfiguration2(AppModule module) {
        return Preconditions.checkNotNull(module.provideAppConfiguration2(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
