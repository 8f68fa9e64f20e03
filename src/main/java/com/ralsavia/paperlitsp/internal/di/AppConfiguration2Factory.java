package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitcore.configuration.AppConfiguration2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory de {@link AppConfiguration2}
 */
public final class AppConfiguration2Factory implements Factory<AppConfiguration2> {
    private final AppModule module;

    public AppConfiguration2Factory(AppModule module) {
        this.module = module;
    }

    /**
     * Every get() calls the module again; this factory holds no instance.
     */
    @Override
    public AppConfiguration2 get() {
        return provideAppConfiguration2(module);
    }

    public static AppConfiguration2Factory create(AppModule module) {
        return new AppConfiguration2Factory(module);
    }

    /**
     * A null configuration from the module throws NullPointerException here, so dependents such as
     * ApplicationState never receive null.
     */
    public static AppConfiguration2 provideAppConfiguration2(AppModule module) {
        return Preconditions.checkNotNull(module.provideAppConfiguration2(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
